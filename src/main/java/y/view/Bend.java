/*
 * Holds one bend point of an edge's path: its coordinates, a selection flag and the edge realizer
 * that owns it. Position changes go through moveBy or setLocation, and both mark the owning
 * realizer dirty; only moveBy also reports the bend through bendChanged.
 */
package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

import y.base.Edge;

/**
 * An actual bend.
 */
public class Bend 
{
  private EdgeRealizer father;
  private boolean selected;
  private double xpos,ypos;

  
  protected Bend(EdgeRealizer father, double x, double y)
  {
    this.father=father;
    xpos=x;
    ypos=y;
  }
  
  /**
   *
   * @return true if point (x,y) lies within a radius of 5 around the bend
   */
  public boolean contains(double x, double y)
  {
    // Compares the squared distance with 25, so the boundary is excluded: a bend at (0,0) tested
    // with (3,4) gives 9+16=25 and returns false.
    return
      ((xpos-x)*(xpos-x))+
      ((y-ypos)*(y-ypos))<25.0;
  }
  
  public Edge getEdge()
  {
    return father.getEdge();
  }
  
  public double getX()
  {
    return xpos;
  }
  
  public double getY()
  {
    return ypos;
  }

  public boolean isInBox(double x, double y, double w, double h)
  {
    // All four edges of the box count as inside.
    return xpos<=x+w && xpos>=x && ypos<=y+h && ypos>=y;
  }
  
  /**
   *
   * @return true if the bend is selected
   */
  public boolean isSelected()
  {
    return selected;
  }
  
  public void moveBy(double dx, double dy)
  {
    xpos+=dx;
    ypos+=dy;
    father.bendChanged(this);
    father.setDirty();
  }
 
  /**
   * paint the bend
   */
  public void paint(Graphics2D gfx)
  {
    // Unselected bends draw nothing; a selected one gets a dashed black circle of radius 5, the
    // same radius contains uses, and the previous color and stroke are restored afterwards.
    if(isSelected())
    {
      Color tmpColor=gfx.getColor();
      Stroke tmpStroke=gfx.getStroke();
      gfx.setStroke(LineType.DASHED_4);
      gfx.setColor(Color.black);
      father.setDirty();
      Util.alias(gfx);
      gfx.drawOval((int)xpos-5,(int)ypos-5,10,10);
      Util.unalias(gfx);
      gfx.setColor(tmpColor);
      gfx.setStroke(tmpStroke);
    }
  }
  
  public void setLocation(double x, double y)
  {
    xpos=x;
    ypos=y;
    father.setDirty();
  }
 
  /**
   * mark the bend as selected
   */
  public void setSelected(boolean what)
  {
    selected=what;
  }
 
  void setX(double x)
  {
    setLocation(x,ypos);
  }
  
  void setY(double y)
  {
    setLocation(xpos,y);
  }
  
  public String toString()
  {
    return new StringBuffer("(").append(xpos).append(' ').
      append(ypos).append(')').toString();
  
  }
}
