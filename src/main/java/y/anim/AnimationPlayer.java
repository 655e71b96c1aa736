package y.anim;

import y.util.D;

/**
 * Normally you will use an instance of this class to animate an
 * <code>AnimationObject</code> or an <code>AnimationCommand</code>.
 */
public class AnimationPlayer
{
  private double speedFactor = 1.0;

  /**
   * Construct a new player.
   */
  public AnimationPlayer(){
    this(1.0);
  }

  /**
   * Constructs a new player with a given speed factor.
   * @param speedFactor the relative speed for this player; values less
   * than one slow down the animation.
   */
  public AnimationPlayer(double speedFactor){
    this.speedFactor = speedFactor;
  }

  /**
   * Takes some object and immediatly starts its animation until completion.
   */
  public void animate(AnimationObject ao){
    // initAnimation runs before the length and duration are read, so it may still set them.
    ao.initAnimation();
    int frames = ao.getAnimationLength();
    long dur = ao.getPreferredDuration();
    long time;
    int states = 1;
    int newSteps = 1;
    // Milliseconds per frame. For example, 1000 ms over 20 frames at speed 1.0 gives 50 ms, and
    // speed 2.0 gives 25 ms. The value is truncated and raised to at least 1.
    long sleepTime = (long)(dur / (frames * speedFactor));
    if(sleepTime <= 0) sleepTime = 1;
    do{
      time = System.currentTimeMillis();
      ao.calcNextFrame(states, newSteps);
      showAnim(ao.getAnimationListener());
      // The loop exits right after the frame whose state reaches the length, so no wait follows
      // the last frame.
      if(states >= frames) break;
      time = System.currentTimeMillis() - time;
      if(time < sleepTime){
        try{      
          // An interruption is only logged. The frame is still counted as one full slot.
          Thread.currentThread().sleep(sleepTime - time);
        } catch(Exception e){
          D.bug("AnimationPlayer: sleep was interrupted!");
        }
        // After waiting, the frame counts as exactly one slot, so the next advance is one step.
        time = sleepTime;
      }
      // Slow frames skip ahead. A frame taking 120 ms with 50 ms slots advances 2 steps. The step
      // count is capped so the final state equals the length exactly.
      newSteps = (int)Math.min(frames - states, time / sleepTime);
      states += newSteps;
    } while(true);
    ao.disposeAnimation();
  }

  /**
   * Slows the speed of this player.
   */
  public void decreaseSpeed(){
    // The factor only becomes exactly zero after repeated division underflows. It is then reset to
    // 0.01.
    speedFactor /= 1.5;
    if(speedFactor == 0){
      speedFactor = 0.01;
    }
  }

  /**
   * Returns the speed setting of this player.
   */
  public double getSpeed(){
    return speedFactor;
  }

  /**
   * Speeds up the speed setting of this player.
   */
  public void increaseSpeed(){
    speedFactor *= 1.5;
  }

  /**
   * Sets the speed setting of this player.
   */
  public void setSpeed(double speedFactor){
    // Used as a divisor in animate: a factor of 2 halves the wait per frame.
    this.speedFactor = speedFactor;
  }

  /**
   * Show the animation.
   */
  private void showAnim(AnimationListener anim){
    if(anim != null)
      anim.animationPerformed(new AnimationEvent(AnimationEvent.SHOW));
  }
}
