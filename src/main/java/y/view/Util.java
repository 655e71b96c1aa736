package y.view;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;

/**
 This is a utility class.
*/
public final class Util {
  private Util(){
  }
  
  /**
   * These scratch objects are one instance shared by every caller; their contents last only until
   * the next user writes them.
   */
  public static Point2D POINT2D = new Point2D.Double();
  public static float[] FLOAT6 = new float[6];
  public static float[] FLOAT2 = new float[2];
  
  /**Enable Anti Aliasing for graphics rendering.*/
  static public void alias(Graphics2D g2d){
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
  }

   /**Disable Anti Aliasing for graphics rendering.*/
  static public void unalias(Graphics2D g2d){
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
  }

  /**
   * Fixed absolute tolerance of one millionth.
   */
  public static final double EPSILON = 0.000001;
}
