/*
 * Reads and writes a node's box; callers treat x and y as its top-left corner.
 */
package y.layout;

public interface NodeLayout {

	double getX();

	double getY();

	double getWidth();

	double getHeight();

	void setLocation(double x, double y);

	void setSize(double w, double h);

}
