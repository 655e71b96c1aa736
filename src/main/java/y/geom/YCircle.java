package y.geom;

import java.util.Enumeration;
import java.util.Vector;

public class YCircle {
  /**
   * Center of this circle.
   */
  private YPoint center;

  /**
   * Radius of this circle.
   */
  private double radius;

  /**
   * Constructor
   * Generates an new circle with the specified radius around the point (0|0).
   */
  public YCircle(final double radius){
    this.center=new YPoint(0.0,0.0);
    this.radius=radius;
  }

  /**
   * Constructor
   * Generates an new circle with the specified radius around |center|.
   */
  public YCircle(final YPoint center,final double radius){
    this.center=center;
    this.radius=radius;
  }

  /**
   * Create a new instance by setting the center and radius of this circle.
   * As the circle is defined by two points and the radius these
   * points and the radius will be put in relation.
   * 
   * ps.: the points must not have equal coordinates
   */
  public YCircle(final YPoint p1,final YPoint p2, final double radius){
    // p1 and p2 lie on the circle. The center is their midpoint moved perpendicular by sqrt(r^2 -
    // (d/2)^2). Example: a distance of 6 with r = 5 gives an offset of 4. A radius below half the
    // distance makes this NaN.
    YVector v = new YVector(p2,p1);
    v.scale(0.5);
    YPoint c = YVector.add(p1,v); // Point between p1 and p2
    YVector v_ortho = YVector.orthoNormal(v);
    double v_length = v.length();
    v_ortho.scale(Math.sqrt((radius*radius)-(v_length*v_length)));
    c = YVector.add(c,v_ortho);
    this.center=c;
    this.radius=radius;
  }

  /**
   * Gives the center of this circle.
   */
  public YPoint getCenter(){
    return this.center;
  }

  /**
   * Gives the intersection between this circle and l, or null if there is none.
   * If l is a tangent of the circle the returned array holds a single point.
   */
  public YPoint[] getCut(final AffineLine l){
    // Params for the line.
    final double a=l.getA();
    final double b=l.getB();
    final double c=l.getC();
    // Params for the circle.
    final double s1=center.getX();
    final double s2=center.getY();

    /** The line is cut with the circle using analytical geometry:
     *  the formula of a circle with the center <s1/s2> and the radius <r>
     *  is ((x-s1)^2)+((y-s2)^2)=r^2. Using the line formula we substitute x
     *  (if A is unequal to zero, since we divide by A) or y (if A is zero,
     *  then y=-c/b) and solve the resulting quadratic equation.
     */


    // First possibility: A unequal to zero.
    if (l.getA()!=0) {
      // We use the formula: x=((-b*y)-c)/a
      // p(y)=(1+((b^2)/(a^2)))*(y^2)+y(((2*b*c)/(a^2))+((2*b*a*s1)/(a^2))-(2*s2))+(((c^2)/(a^2))+((2*c*s1)/a)+(s1^2)+(s2^2)-(r^2))
      final double p2=(1+((b*b)/(a*a)));
      final double p1=((((2*b*c)+(2*b*a*s1))/(a*a))-(2*s2));
      final double p0=(((c*c)/(a*a))+((2*c*s1)/a)+(s1*s1)+(s2*s2)-(radius*radius));
      // Dividing by p2 makes the quadratic monic: y^2 + yi2*y + yi3 = 0, with discriminant
      // (yi2/2)^2 - yi3.
      final double yi2=p1/p2;
      final double yi3=p0/p2;
      final double one_quarter_yi2 = (yi2*yi2)/4;
      // Tangency is only reported when the discriminant is exactly 0. Rounding usually gives two
      // near-equal points or none instead.
      if (one_quarter_yi2 - yi3 < 0) {
        //no cuts
        return null;
      } else if (one_quarter_yi2 - yi3 == 0) {
        // one cut
        YPoint[] a1 = new YPoint[1];
        final double myi=(-yi2)/2;
        // x is recovered from the line equation a*x + b*y + c = 0.
        a1[0]=new YPoint(((-b*myi)-c)/a,myi);
        return a1;
      }
      // two cuts
      YPoint[] a2 = new YPoint[2];
      final double root = Math.sqrt(one_quarter_yi2 - yi3);
      // The root with the smaller y is stored first.
      final double yi=((-yi2)/2)-root;
      final double x2=((-b*yi)-c)/a;
      a2[0]=new YPoint(x2,yi);
      final double yi_2=((-yi2)/2)+root;
      final double x2_2=((-b*yi_2)-c)/a;
      a2[1]=new YPoint(x2_2,yi_2);
      return a2;
    }
    //Second case: A=0.
    //p(x) = x^2+x(-2*s1)+((c/b+s2)^2)-(r^2)+(s1^2)
    final double p2=1;
    final double p1=(-2*s1);
    // With a = 0 the line is y = -c/b, and the quadratic is solved for x.
    final double p0=(((c/b)+s2)*((c/b)+s2))-(radius*radius)+(s1*s1);
    final double yi2=p1/p2;
    final double yi3=p0/p2;
    final double one_quarter_yi2 = (yi2*yi2)/4;
    if (one_quarter_yi2 - (yi3) < 0) {
      //no cuts
      return null;
    } else if (one_quarter_yi2 - (yi3) == 0) {
      // one cut
      YPoint[] a1 = new YPoint[1];
      a1[0]=new YPoint((-yi2)/2, (-c)/b);
      return a1;
    }
    // two cuts
    YPoint[] a2 = new YPoint[2];
    final double xi=((-yi2)/2)-Math.sqrt(one_quarter_yi2 - yi3);
    a2[0]=new YPoint(xi,(-c)/b);
    final double xi_2=((-yi2)/2)+Math.sqrt(one_quarter_yi2 - yi3);
    a2[1]=new YPoint(xi_2,(-c)/b);
    return a2;
  }

  /**
   * Gives the radius of this circle.
   */
  public double getRadius(){
    return this.radius;
  }

  /**
   * Calculates the intersections of the circle with the defined rectangle.
   * If there are two intersections they are ordered by their angle relative
   * to the center of the rectangle.
   */
  public YPoint[] getRectCut(final YPoint p, final YDimension d){
    // p is the minimum corner and d the size. Cuts with the horizontal edges are kept within the x
    // range, and cuts with the vertical edges within the y range, both inclusive. A hit at a
    // corner passes both filters and can appear twice.
    YPoint inter1;
    YPoint inter2;
    YPoint[] inter;
    final Vector intersections = new Vector(2);
    final Vector pointcollection1 = new Vector(4);
    inter=this.getXCut(p.getY());
    if (inter!=null){
      for (int i=0;i<inter.length;i++){
        pointcollection1.addElement(inter[i]);
      }
    }
    inter=this.getXCut(p.getY()+d.getHeight());
    if (inter!=null){
      for (int i=0;i<inter.length;i++){
        pointcollection1.addElement(inter[i]);
      }
    }
    Enumeration enum1 = pointcollection1.elements();
    while (enum1.hasMoreElements()){
      YPoint po = (YPoint)enum1.nextElement();
      if (po.getX()>=p.getX() && po.getX()<=p.getX()+d.getWidth()){
        intersections.addElement(po);
      }
    }
    final Vector pointcollection2 = new Vector(4);
    inter=this.getYCut(p.getX());
    if (inter!=null){
      for (int i=0;i<inter.length;i++){
        pointcollection2.addElement(inter[i]);
      }
    }
    inter=this.getYCut(p.getX()+d.getWidth());
    if (inter!=null){
      for (int i=0;i<inter.length;i++){
        pointcollection2.addElement(inter[i]);
      }
    }
    enum1 = pointcollection2.elements();
    while (enum1.hasMoreElements()){
      YPoint po = (YPoint)enum1.nextElement();
      if (po.getY()>=p.getY() && po.getY()<=p.getY()+d.getHeight()){
        intersections.addElement(po);
      }
    }
    if (intersections.size()==0){
      return null;
    }
    YPoint[] a = new YPoint[intersections.size()];
    /* return if we not have only two elements in our collection...
     * then we want to sort the result to get the right order.
     */
    if (intersections.size()!=2){
      for(int i=0;i<intersections.size();i++){
        a[i] = ((YPoint)(intersections.elementAt(i)));
      }
      return a;
    }
    inter1=(YPoint)intersections.elementAt(0);
    inter2=(YPoint)intersections.elementAt(1);
    final YVector v_so = new YVector(1.d,0.f);
    final YVector v_m = new YVector(p.getX()+(d.getWidth()/2.d),p.getY()+(d.getHeight()/2.d));
    final YVector v_i1 = new YVector(inter1.getX(),inter1.getY());
    final YVector v_i2 = new YVector(inter2.getX(),inter2.getY());
    final double ang_m = YVector.angle(v_so,v_m);
    final double ang_i1 = YVector.angle(v_so,v_i1);
    final double dang_i1 = Angle.addAngle(ang_i1,-ang_m);
    final double ang_i2 = YVector.angle(v_so,v_i2);
    final double dang_i2 = Angle.addAngle(ang_i2,-ang_m);
    // The point with the smaller angle difference is placed first.
    if (dang_i1 < dang_i2){
      a[0]=inter1;
      a[1]=inter2;
    } else{
      a[0]=inter2;
      a[1]=inter1;
    }
    return a;
  }

  /**
   * Calculates intersections of the circle with a given y value.
   * The values are returned in an YPoint array.
   */
  public YPoint[] getXCut(final double yp){
    //p(x)=x^2+x(-2*s1)+(s1^2)+(yp^2)-(2*s2*yp)+(s2^2)-(radius^2)

    final double s1=center.getX();
    final double s2=center.getY();
    // Monic in x: x^2 + p1*x + p0. Example: center (0,0), radius 5, yp = 3 gives p0 = -16 and
    // roots -4 and 4.
    final double p1=(-2*s1);
    final double p0=(s1*s1)+(yp*yp)-(2*s2*yp)+(s2*s2)-(radius*radius);
    final double one_quarter_p1 = p1*p1/4;
    if (one_quarter_p1 - p0 < 0) {
      //no cuts
      return null;
    }
    else if (one_quarter_p1 - p0 == 0) {
      // one cut
      YPoint[] a1 = new YPoint[1];
      // Tangency requires an exact zero discriminant.
      a1[0]=new YPoint((-p1/2),yp);
      return a1;
    }
    // two cuts
    YPoint[] a2 = new YPoint[2];
    // The smaller x is stored first.
    final double x = (-p1/2)-Math.sqrt(one_quarter_p1 - p0);
    a2[0]=new YPoint(x,yp);
    final double x_2 = (-p1/2)+Math.sqrt(one_quarter_p1 - p0);
    a2[1]=new YPoint(x_2,yp);
    return a2;
  }

  /**
   * Calculates intersections of the circle with a given x-value.
   * The values are returned in an YPoint array.
   */
  public YPoint[] getYCut(final double xp){
    //p(x) = y^2 + y*(-2*s2)+(s2^2)+(xp^2)-(2*s1*xp)+(s1^2)-(radius^2)

    final double s1=center.getX();
    final double s2=center.getY();
    final double p1=(-2*s2);
    final double p0=(s2*s2+xp*xp-2*s1*xp+s1*s1-radius*radius);
    // Evaluated left to right, p1/2*p1/2 equals p1^2/4.
    if ((p1/2*p1/2)-p0 < 0) {
      //no cuts
      return null;
    }else if ((p1/2*p1/2)-p0 == 0) {
      YPoint[] a1 = new YPoint[1];
      a1[0]=new YPoint(xp,(-p1/2));
      return a1;
    }
    final YPoint[] a2 = new YPoint[2];
    final double y = (-p1/2)-Math.sqrt((p1/2*p1/2)-p0);
    a2[0]=new YPoint(xp,y);
    final double y_2 = (-p1/2)+Math.sqrt((p1/2*p1/2)-p0);
    a2[1]=new YPoint(xp,y_2);
    return a2;
  }
}
