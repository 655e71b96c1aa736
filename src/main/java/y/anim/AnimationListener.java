package y.anim;

/**
 * Listens to the events an animation sends, e.g. to show each of its frames.
 */
public interface AnimationListener
{
  /**
   * Called by an animation, with a hint of what to do.
   */
  void animationPerformed(AnimationEvent e);
}
