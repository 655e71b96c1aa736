package y.base;

/**
 * A Command object can be used to represent user entered actions. These
 * actions can be collected and re-played. This interface provides a
 * very generic way to define operations that can be executed or
 * undone.
 */
public interface Command
{
  /**
   * Executes this command. I.e. the effect of this command is done.
   */
  public void execute();

  /**
   * Redo this command. This will in most cases have exactly the same effect as execute()
   */
  public void redo();

  /**
   * Undo this command. I.e. the effect of this command is 'undone'.
   */
  public void undo();
}
