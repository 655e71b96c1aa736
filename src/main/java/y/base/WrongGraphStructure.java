/*
 * Unchecked exception that carries only a message naming the structural problem.
 */
package y.base;

/**
 * Thrown when a graph does not have the structure an algorithm requires.
 */
public class WrongGraphStructure extends RuntimeException
{
  public WrongGraphStructure(String msg)
  {
    super(msg);
  }
}
