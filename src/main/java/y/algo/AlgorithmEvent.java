package y.algo;

/**
 * Marker interface of the events an Algorithm emits while it runs.
 */
public interface AlgorithmEvent
{
}
