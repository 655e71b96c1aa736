package com.hp.ov;

/**
  An axis-aligned rectangle given by its top left and bottom right corners.
  Boxes can be merged to get a single BoundingBox that bounds all of them.
*/
public class BoundingBox {
   public static final double SMALL_NUMBER = -100000000000.0; //-1E11
   public static final double BIG_NUMBER = 1000000000000.0; //1E12

   public double topLeftX, topLeftY, bottomRightX, bottomRightY;

   /**
     Constructor that initializes the object to an invalid 
     BoundingBox's values.  Use valid() to test for validity.
   */
   public BoundingBox() {
      // Starts inverted, with the top left at 1E12 and the bottom right at -1E11. valid() is then
      // false, and the first merge() takes the other box's corners on every side.
      topLeftX = BIG_NUMBER;
      topLeftY = BIG_NUMBER;
      bottomRightX = SMALL_NUMBER;
      bottomRightY = SMALL_NUMBER;
   }

   /**
     Constructor that initializes the specified values.
   */
   public BoundingBox(
         double topLeftX, double topLeftY,
         double bottomRightX, double bottomRightY) {
      this.topLeftX     = topLeftX;
      this.topLeftY     = topLeftY;
      this.bottomRightX = bottomRightX;
      this.bottomRightY = bottomRightY;
   }

   /**
     Expands this box so that it also encloses the given box.
   */
   public void merge(BoundingBox other) {
      // Each side is widened on its own. Merging in a default (inverted) box changes nothing,
      // because its corners never beat those of a real box.
      if (other.topLeftX < topLeftX)
         topLeftX = other.topLeftX;
      if (other.topLeftY < topLeftY)
         topLeftY = other.topLeftY;
      if (other.bottomRightX > bottomRightX)
         bottomRightX = other.bottomRightX;
      if (other.bottomRightY > bottomRightY)
         bottomRightY = other.bottomRightY;
   }

   /**
     Returns true if the given point 
     is enclosed in this bounding box.
   */
   public boolean contains(double x, double y) {
      // Edges count as inside. An inverted box contains no point.
      if ((x >= topLeftX) && (x <= bottomRightX) &&
            (y >= topLeftY) && (y <= bottomRightY))
         return true;
      return false;
   }

   /**
     Returns true if this is a valid BoundingBox,
      i.e. the top left coordinates are not greater than
      the bottom right coordinates.
   */
   public boolean valid() {
      if ((topLeftX <= bottomRightX) &&
            (topLeftY <= bottomRightY))
         return true;
      return false;
   }

   public String toString() {
      // The int casts truncate toward zero, so 2.9 prints as 2 and -2.9 prints as -2.
      return "Top Left:(" + (int) topLeftX + "," 
            + (int) topLeftY + "); Bottom Right:("
            + (int) bottomRightX + "," + (int) bottomRightY + ")";
   }
}
