package y.anim;

import y.base.Command;

/**
 * Abstract class to represent an animation as a conventional command.
 */

public abstract class AnimationCommand
implements AnimationObject, Command
{
  // the maximum time for the animation (in ms)
  protected long preferredDuration = 0;
  /** Number of steps a full animation will run */
  protected int animationLength;
  
  /**
   * May be null. Both emit and the player then skip the notification.
   */
  private AnimationListener listener;

  protected AnimationCommand(AnimationListener listener){
    this.listener = listener;
  }

  /**
   * Abstract principal method of the AnimatableObjects
   *
   * @param state A value between one and animationLength. The biggest value
   * (animationLength) means the animation will be complete.
   * @param steps Hint on how many steps the Animation moves forward.
   * A AnimationObject should only recalculate frames that really influence
   * the animation on screen.
   */
  public abstract void calcNextFrame(int state, int steps);

  /** Clean up method for this AnimatableObject
   *
   * This method is called by an AnimationPlayer when it stopped
   * its animation state.
   */
  public abstract void disposeAnimation();

  /**
   * Fires an AnimationEvent
   */
  protected void emit(AnimationEvent event) {
    // Without a listener, events are dropped silently.
    if(listener != null)
      listener.animationPerformed(event);
  }

  /**
   * Executes the command by creating an AnimationPlayer and using it
   * to play the animation.
   */
  public void execute(){
    // Each call builds a new player at speed 1.0 and blocks the calling thread until the animation
    // has finished.
    AnimationPlayer ap = new AnimationPlayer();
    ap.animate(this);
  }

  public int getAnimationLength(){
    return animationLength;
  }

  public AnimationListener getAnimationListener(){
    return listener;
  }


  /** Returns the desired amount of time for this animation.
   * @return the desired duration of this animation, measured in
   * milliseconds.
   */
  public long getPreferredDuration(){
    return preferredDuration;
  }

  /**
   * Init method for this AnimatableObject
   *
   * This method is called by an AnimationPlayer when it starts this
   * particular animation	
   */
  public abstract void initAnimation();

  /**
   * Executes the command like the execute method.
   */
  public abstract void redo();

  /** Sets the total number of steps this animation will run.
   */
  public void setAnimationLength(int animationLength){
    // The player divides the preferred duration by this length. A length of 1 or less plays a
    // single frame with state 1.
    this.animationLength = animationLength;
  }

  public void setAnimationListener(AnimationListener listener){
    this.listener = listener;
  }

  /** Sets a preferred speed for this animator.
   * This setting is is just a hint for players on how you prefer to
   * have your animation run. Player may ignore this setting in favor of
   * finishing an animation at all or finishing it in an given amount
   * of time.	
   */
  public void setPreferredDuration(long milliseconds){
    // The default of 0 makes the player wait its minimum of 1 ms per frame.
    preferredDuration = milliseconds;
  }

  /**
   * Undo for a AnimationCommand. 
   */
  public abstract void undo();
}
