package y.base;

/**
 * A cursor over a GraphObjectList; it serves as node cursor and as edge cursor.
 */
interface GraphObjectCursor extends NodeCursor, EdgeCursor
{
}
