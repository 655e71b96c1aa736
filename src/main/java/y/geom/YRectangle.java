package y.geom;

/**
 * Objects of this class represent two dimensional rectangles,
 * i.e point with dimension (x,y,width,height).
 * This YRectangle implements the PlaneObject interface.
 */
public class YRectangle extends YDimension implements PlaneObject
{
   /** The x-coordinate of the rectangles location.*/
	protected double x;
    /** The y-coordinate of the rectangles location.*/
	protected double y;

    public YRectangle(){
        this(0.0d, 0.0d, 0.0d, 0.0d);
    }
    /**
	 * Creates a rectangle with given location and dimension.
     */
	public YRectangle(double x, double y, double width, double height){
       super(width, height);
	    this.x = x;
	    this.y = y;
	}
    /**
	 * Creates a rectangle with given location and dimension.
     */
	public YRectangle(YPoint location, YDimension dim){
        this(location.getX(), location.getY(), dim.getWidth(), dim.getHeight());
	}

    /**
     * this implementation of the PlaneObject method returns
     * this, since the objects BoundingBox is of course itself.
     */
    public YRectangle getBoundingBox(){ return this; }


    /**
	 * Get location of this Rectangle.
     */
	public YPoint getLocation(){
	    // A new point on every call. Changing it leaves the rectangle unchanged.
	    return new YPoint(x, y);
	}

    /**
	 * Get x-coordinate of this Rectangle.
     */
	public double getX(){
	    return x;
	}
    /**
	 * Get y-coordinate of this Rectangle.
     */
	public double getY(){
	    return y;
	}

    /**
	 * Returns whether two rectangles intersect.
     */
	public static boolean intersects(YRectangle rect1, YRectangle rect2){
	       // The intervals are closed, so shared edges count as intersecting. Example: (0,0,1,1)
	       // and (1,0,1,1) intersect. This differs from boxIntersectsSegment, where edge contact
	       // does not count.
	       if (rect1.getX() > rect2.getX() + rect2.getWidth()
	        || rect1.getX() + rect1.getWidth() < rect2.getX()
	        || rect1.getY() > rect2.getY() + rect2.getHeight()
	        || rect1.getY() + rect1.getHeight() < rect2.getY()
	       ){
	           return false;
	       }
	       return true;
	}
}
