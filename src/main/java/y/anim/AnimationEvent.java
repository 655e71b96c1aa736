package y.anim;

/**
 * A object of this class conveys different hints which can be
 * interpretet by one of the complex animators.
 * Future versions may permit one event to comprise several
 * different hints at the same time.
 *
 * These events are similar to java.awt.event.ActionEvent objects.
 */
public class AnimationEvent
{
  /* These hints are valid for a state saver. */

  /** Save the state of the object in a conventional way. */
  public static final int SHOW = 0;
  /**
   * Temporary save state. You may omit updating the display to
   * achieve a higher speed.
   */
  public static final int OPTIMIZE_ON = 1;
  /** Save your state (if necessary because of former optimization). */
  public static final int OPTIMIZE_OFF = 2;

  /**
   * The value is not checked against the constants. AnimationPlayer sends SHOW after every frame.
   */
  private int hint;

  /** Creates an AnimationEvent with hint as the hint it comprises. "hint"
         * should be one of the static class constants (e.g. "OPTIMIZE_ON").
         */
  public AnimationEvent(int hint){
    // Any int is accepted and returned unchanged by getHint.
    this.hint = hint;
  }

  /** Gets the hint.
   * Should be one of the static class constants (e.g. "OPTIMIZE_ON").
   */
  public int getHint(){
    return hint;
  }}
