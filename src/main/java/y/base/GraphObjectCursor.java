package y.base;

/**
 * A cursor over a GraphObjectList, a NodeList or an EdgeList; it serves as node cursor and as
 * edge cursor.
 */
interface GraphObjectCursor extends NodeCursor, EdgeCursor
{
}
