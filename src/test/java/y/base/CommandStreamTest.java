/*
 * Checks the undo stream's cursor. push adds after the current position, backward and forward hand
 * back commands for the caller to undo or redo, and pushing after stepping back drops the commands
 * ahead.
 */
package y.base;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** D15: the undo stream. */
class CommandStreamTest
{
  /** A command that appends to a shared log. */
  static class Cmd implements Command
  {
    final String name;
    final StringBuffer log;
    /**
     * Each action logs a sign followed by the name, so the log records which calls ran and in what
     * order.
     */
    Cmd(String name, StringBuffer log) { this.name = name; this.log = log; }
    public void execute() { log.append('+').append(name); }
    public void redo() { log.append('>').append(name); }
    public void undo() { log.append('-').append(name); }
  }

  @Test
  void undoRedoAndBranching()
  {
    StringBuffer log = new StringBuffer();
    CommandStream cs = new CommandStream();
    assertFalse(cs.backwardPossible());
    Command a = new Cmd("a", log), b = new Cmd("b", log), c = new Cmd("c", log);
    cs.push(a);
    cs.push(b);
    assertFalse(cs.forwardPossible());
    cs.backward().undo();
    cs.backward().undo();
    assertFalse(cs.backwardPossible());
    cs.forward().redo();
    cs.forward().redo();
    assertFalse(cs.forwardPossible());
    // backward returns the latest command first, and forward replays in push order. Only the undo
    // and redo calls made here appear in the log.
    assertEquals("-b-a>a>b", log.toString());

    // undo b, then push c: b is dropped from the stream
    assertSame(b, cs.backward());
    cs.push(c);
    assertFalse(cs.forwardPossible());
    assertSame(c, cs.backward());
    assertSame(a, cs.backward());
    assertFalse(cs.backwardPossible());

    // The cursor stands before a, so pushing b drops a and c as the forward part. With the limit
    // at 2, the stream then holds exactly b and c.
    cs.setMaximumSize(2);
    cs.push(b);
    cs.push(c);
    assertSame(c, cs.backward());
    assertSame(b, cs.backward());
    assertFalse(cs.backwardPossible());
  }
}
