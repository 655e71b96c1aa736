package y.anim;

/**
 * This interface ensures that the implementing class
 * is able to perform an animation.
 *
 * AnimationObject objects' state may be changed by an
 * Animation yielding alternative viewpoints.
 */
public interface AnimationObject
{
  /**
   * Abstract principal method of the AnimatableObjects
   *
   * @param state A value between one and animationLength. The biggest value
   * (animationLength) means the animation will be complete.
   * @param steps Hint on how many steps the Animation moves forward.
   * A AnimationObject should only recalculate frames that really influence
   * the animation on screen.
   */
  public void calcNextFrame(int state, int steps);

  /**
   * Clean up method for this AnimatableObject
   *
   * This method is called by an AnimationPlayer when it stopped
   * its animation state.
   */
  public void disposeAnimation();

  /**
   * @return total number of steps this object's animation will run.
   */
  public int getAnimationLength();

  /**
   * May return null, in which case the player sends no SHOW events.
   */
  public AnimationListener getAnimationListener();

  /**@return the desired duration of this animation, measured in
   * milliseconds.
   */
  public long getPreferredDuration();

  /**
   * Init method for this AnimatableObject
   *
   * This method is called by an AnimationPlayer when it starts this
   * particular animation	
   */
  public void initAnimation();
}
