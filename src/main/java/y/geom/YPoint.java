package y.geom;

import java.text.DecimalFormat;

/**
 * Objects of this class represent 2 dimensional points.
 */
public final class YPoint
{
   /**
    * x-coordinate of this point
    */
   private double x = 0;
   /**
    * y-coordinate of this point
    */
   private double y = 0;

   /**
    * formatting used for the string representation
    */
   private static DecimalFormat df = new DecimalFormat("#.###");

   /**
    * creates a new point at position 0 | 0
    */
   public YPoint()
   {
       x=0.d;
       y=0.d;
   }

   /**
    * creates a new point at position |x| | |y|
    */
   public YPoint(double x, double y)
   {
       this.x=x;
       this.y=y;
   }

   /**
    * Returns a new point that is the sum of p1 and p2.
    */
   public static YPoint add(YPoint p1, YPoint p2){
     return new YPoint(p1.getX()+p2.getX(), p1.getY()+p2.getY());
   }

   /**
    * Gives the distance from p1 to p2.
    */
   public static double distance(YPoint p1, YPoint p2)
   {
     return Math.sqrt((p1.getX()-p2.getX())*(p1.getX()-p2.getX())+(p1.getY()-p2.getY())*(p1.getY()-p2.getY()));
   }

   /**
    * Overrides the equals() of the supertype.
    * The coordinates of both points have to be the same.
    * |o| needs to be an instance of YPoint to pass this test.
    */
   public boolean equals(Object o)
   {
     // A null argument fails the instanceof test and returns false.
     if (!(o instanceof YPoint)) {
       return false;
     }
     YPoint p = (YPoint)o;
     // Exact comparison with no tolerance. 0.0 equals -0.0, and a NaN coordinate never equals
     // anything, itself included.
     return (p.getX() == this.getX() && p.getY() == this.getY());
   }

   /**
    * Overrides the hashCode() of the supertype, consistent with equals().
    */
   public int hashCode()
   {
     // Adding 0.0 maps -0.0 to 0.0, so points that are equal get the same hash code.
     long bx = Double.doubleToLongBits(getX() + 0.0d);
     long by = Double.doubleToLongBits(getY() + 0.0d);
     int h = (int)(bx ^ (bx >>> 32));
     return 31 * h + (int)(by ^ (by >>> 32));
   }

   /**
    * Gives the x-coordinate of this |point|.
    */
   public final double getX()
   {
       return x;
   }

   /**
    * Gives the y-coordinate of this |point|.
    */
   public final double getY()
   {
       return y;
   }

   /**
    * Shifts the points coordinates around dx and dy.This immutable method returns the modified point.
    */
   public YPoint moveBy(double dx, double dy)
   {
       // Coordinates are set only in the constructors, so this point is unchanged and a new one is
       // returned.
       return new YPoint(getX() + dx, getY() + dy);
   }

   /**
    * Defines a string representation of this |point|.
    */
   public String toString()
   {
     final StringBuffer buf = new StringBuffer();

     // Prints at most three fraction digits, so 1.23456 becomes "1.235". The decimal separator
     // follows the default locale.
     buf.append("X: ").append(df.format(getX())).append(" Y: ").append(df.format(getY()));
     return buf.toString();
   }
}
