package y.layout;

import y.base.YList;
import y.geom.LineSegment;
import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YPointCursor;
import y.geom.YPointPath;
import y.geom.YVector;
import y.util.D;

/**
 * Modes CENTER_SLIDER and SIDE_SLIDER share the byte range with the placement positions below.
 * CENTER_SLIDER and CENTER_RATIO are both 0, which getModelPositions relies on.
 */
public class SliderEdgeLabelModel implements EdgeLabelModel {
  public final static byte CENTER_SLIDER = 0;
  public final static byte SIDE_SLIDER = 1;
  public final static byte CENTER_RATIO = 0;
  public final static byte TAIL_RATIO = 1;
  public final static byte HEAD_RATIO = 2;
  public final static byte LEFT_RATIO = 3;
  public final static byte RIGHT_RATIO = 4;

  /**
   * Minimum distance between label and edge, measured in label width and
   * height.
   */
  private double minDistance = 1;


  /**
   * Maximum distance between label and edge, measured in label width and
   * height, up to which shifted placements are generated.
   */
  private double maxDistance = 1;


  /**
   * Density of sampling of potential label positions. Has to be >=1. Actually
   * adds density*2 additional positions for checks. If density is 1, label is
   * positioned along an edge section with at least 2 points regarding
   * dimensions and position. A density of 2 will result in at least 3 points
   * for checking.
   */
  private double density = 1.0;

  /**
   * center or side
   */

  private byte mode;
  

  public SliderEdgeLabelModel(byte mode) {
    this.mode = mode;
  }

  /**
   * Calculates the offset of a center or side-anchored edge label for
   * a specified position.
   */
  private YPoint calcOffset(double ratio, YPoint sp, YPoint tp,
      YDimension interDimension, byte placementModel) {
    YPoint result;
    double dx = tp.getX() - sp.getX();
    double dy = tp.getY() - sp.getY();
    double dxa = Math.abs(dx);
    double dya = Math.abs(dy);
    double m = dy/dx;

    double interWidth = interDimension.getWidth();
    double interHeight = interDimension.getHeight();
    double interRatio = interHeight/interWidth;
    double actXoffset;
    double actYoffset;
    
    //actual offset
    double minOffset;
    // Picks the axis along which the segment spans more label extents. Example: dx=100, dy=20 and
    // a 20x10 label give 5 > 2, so x is used.
    if ( (dxa / interWidth) > (dya / interHeight)) {
      //determine min number of steps on x-axis
      minOffset = 1 / dxa;
      // in labelwidth up and downsteps needed to be able have it
      // label at target
      actXoffset = ratio * (1 - 2 * minOffset - interWidth/ dxa) + minOffset;
      actYoffset = actXoffset * dy;
      actXoffset *= dx;
    } else {
        minOffset = 1 / dya;
        // in labelwidth up and downsteps needed to be able have it
        // label at target
        actYoffset = ratio * (1 - 2 * minOffset - interHeight/ dya) + minOffset;
        actXoffset = actYoffset * dx;
        actYoffset *= dy;
    }
    // For a flat segment the label is centred vertically on the line. For a steep one it is
    // centred horizontally. A backward segment shifts the label by its full extent so it lies over
    // the segment.
    if (placementModel == CENTER_RATIO) {

      if (Math.abs(m) < interRatio) {
        if (dx < 0)
          actXoffset -= interWidth;
        actYoffset -= interHeight/2;
      } else {
        if (dy < 0)
          actYoffset -= interHeight;
        actXoffset -= interWidth/2;
      }

      result = new YPoint(actXoffset, actYoffset);
    } else
      result = calcSideOffsets(dx, dy, m, interWidth,
         interHeight, interRatio, placementModel, 
         actXoffset, actYoffset);

    return result;
  }

  /**
   * Calculates the offset for a shifted edge label.
   */
  private YPoint calcSideOffsets(double dx, double dy, double m,
      double interWidth, double interHeight, double interRatio,
      byte placementModel, double actXoffset, double actYoffset) {
    boolean LEFT;
    boolean UP;

    if (Math.abs(m) < interRatio) { //Is on vertical target face
      UP = isUP(placementModel, dx, dy);

      // calculation of ymodelparameters
      if (dx < 0)
        actXoffset -= interWidth;
      if (UP)
        actYoffset -= interHeight;
      // case: length of pos. shiftlength > radius
      if (m > 0) {
        if (dx > 0 && !UP)
          actYoffset += Math.abs(m) * interWidth;

        if (dx < 0 && UP)
          actYoffset -= Math.abs(m) * interWidth;
      }
      if (m < 0) {
        if (dx > 0 && UP)
          actYoffset -= Math.abs(m) * interWidth;

        if (dx < 0 && !UP)
          actYoffset += Math.abs(m) * interWidth;
      }
    } else {// is on horizontal target face
      LEFT = isLEFT(placementModel, dx, dy);

      if (dy < 0)
        actYoffset -= interHeight;

      if (LEFT)
        actXoffset -= interWidth;

      // Here the slope is taken as dx/dy, because the shift runs along x.
      m = 1 / m;
      if (m > 0) {
        if (dy > 0 && !LEFT)
          actXoffset += Math.abs(m) * interHeight;

        if (dy < 0 && LEFT)
          actXoffset -= Math.abs(m) * interHeight;
      }
      if (m < 0) {
        if (dy > 0 && LEFT)
          actXoffset -= Math.abs(m) * interHeight;

        if (dy < 0 && !LEFT)
          actXoffset += Math.abs(m) * interHeight;
      }
    }
    return new YPoint(actXoffset, actYoffset);
  }

  /**
   * Calculates the ratios for segments in a polyline edge.
   * @return the length of the polyline edge
   */
  private double calculateCurveOffsetValues(YPointPath edgePath, double[] ratios, double[] absRatios) {
    double edgelen;
    YPoint lastPoint = null;
    YPoint nextPoint = null;
    double dx, dy;

    YPointCursor pIt = edgePath.points();

    if(!pIt.ok())
      return 0;

    edgelen = 0.0;
    nextPoint = pIt.point();
    pIt.next();

    while (pIt.ok()) {
      lastPoint = nextPoint;
      nextPoint = pIt.point();

      dx = lastPoint.getX() - nextPoint.getX();
      dy = lastPoint.getY() - nextPoint.getY();

      edgelen += Math.sqrt(dx * dx + dy * dy);

      pIt.next();
    }

    pIt = edgePath.points();
    lastPoint = null;
    nextPoint = pIt.point();
    pIt.next();

    int ocnt = 0;
    double dimvaluem3, dimvaluem1;
    dimvaluem1 = 0.0;

    while (pIt.ok()) {
      lastPoint = nextPoint;
      nextPoint = pIt.point();
      dx = lastPoint.getX() - nextPoint.getX();
      dy = lastPoint.getY() - nextPoint.getY();
      dimvaluem3 = Math.sqrt(dx * dx + dy * dy);

      absRatios[ocnt] = dimvaluem1;

      ratios[ocnt] = dimvaluem3 / edgelen;
      dimvaluem1 += dimvaluem3;

      ocnt++;
      pIt.next();
    }

    return edgelen;
  }

  public Object getDefaultParameter() {
    ModelParameter mparam;
    // A side label defaults to segment 0 at ratio 0. A centre label defaults to the middle of
    // segment 0.
    if (mode == SIDE_SLIDER)
      mparam = new ModelParameter(0, 0, new YVector(0, 0),
          HEAD_RATIO, 0.0);
    else
      mparam = new ModelParameter(0, 0.5, new YVector(0, 0), CENTER_RATIO, 0.0);
    return mparam;
  }

  public YList getLabelCandidates(EdgeLabelLayout label, EdgeLayout el, NodeLayout sln, NodeLayout tln) {
    byte[] placeModels = getModelPositions(mode);
    YDimension intermediateDimension = new YDimension(label.getBox().getWidth(), label.getBox().getHeight());
    double interWidth = intermediateDimension.getWidth();
    double interHeight = intermediateDimension.getHeight();
    YList resultlist = new YList();
    
    // getLabelPlacement must clip the path the same way, or the stored segment numbers would point
    // at other segments.
    YPointPath edgePath = LayoutTool.getEdgeClippedOnBB(el, sln, tln);
    YPointCursor pc = edgePath.points();
    if (!pc.ok()) {
      YPoint trivialsp = new YPoint(sln.getX(), sln.getY());
      EdgeLabelCandidate trivialCandidate = new EdgeLabelCandidate(trivialsp, intermediateDimension, label, null);
      return resultlist;
    }
    double[] eloffsets = new double[edgePath.length() - 1];
    double[] absoffsets = new double[edgePath.length() -1];
    double edgelen = calculateCurveOffsetValues(edgePath, eloffsets, absoffsets);

    YPoint nextPoint = pc.point();
    D.bug(this, "First Point: " + nextPoint);
    pc.next();
    YPoint lastPoint;
    YPoint testPoint;

    int segmentnumber = 0;
    double dx;
    double dy;

    while (pc.ok()) {
      lastPoint = nextPoint;
      nextPoint = pc.point();
      D.bug(this, "Next Point: " + nextPoint);
      dx = nextPoint.getX() - lastPoint.getX();
      dy = nextPoint.getY() - lastPoint.getY();

      // Every place model, ratio and shift round adds one candidate per segment.
      double[] potratios = getPotentialRatios(dx, dy, interWidth, interHeight);
      boolean isCenter;

      //for every possible position, a segment tests
      for (int l = 0; l < placeModels.length; l++) {
        isCenter = false;
        if (placeModels[l] == CENTER_RATIO)
          isCenter = true;

        //calculating the offset vector at first
        YVector ovec = getOffsetVec(dx, dy, interWidth, interHeight, placeModels[l]);
        YVector pvec = null;
        // The first shift is perpendicular to the step vector, scaled by minDistance. Each later
        // round adds one more step of ovec.
        pvec = YVector.getNormal(ovec);
        pvec.scale(minDistance);
        //test local position and adjusted local positions
        //there are at most 5 offsets during adjustment
        int maxcnt = 5;
        int cnt = 0;
        do {
          cnt++;
          for (int m = 0; m < potratios.length; m++) {

            double ratio = potratios[m];
            testPoint = calcOffset(ratio, lastPoint, nextPoint,
              intermediateDimension, placeModels[l]);

            //adding offset vector
            testPoint = YVector.add(testPoint, pvec);
            testPoint= YPoint.add(testPoint, lastPoint);
            // Position along the whole edge. Example: with segments of 30 and 70, ratio 0.5 on
            // segment 1 gives 0.3 + 0.5 * 0.7 = 0.65.
            double absRatio = absoffsets[segmentnumber] / edgelen + ratio * eloffsets[segmentnumber];
            ModelParameter newParameter = new ModelParameter(
                segmentnumber, ratio, pvec,
                placeModels[l], absRatio);
            EdgeLabelCandidate newCandidate = new EdgeLabelCandidate(testPoint, intermediateDimension, newParameter, label, isCenter);
            resultlist.add(newCandidate);
          }
          // pvec changes in place here. Candidates stay unaffected only because ModelParameter
          // copies the vector.
          pvec.add(ovec);
          D.bug(this, "New Iteration.." + interWidth + " " + interHeight);

        } while (YVector.add(pvec, ovec).length() < maxDistance && mode != CENTER_SLIDER && cnt < maxcnt );
      }

      pc.next();
      segmentnumber++;
    }
    return resultlist;
  }

  public YPoint getLabelPlacement(YDimension intermediateDimension, EdgeLayout el, NodeLayout sln, NodeLayout tln, Object param) {

    ModelParameter mp = (ModelParameter) param;
    int segment = mp.getSegmentNumber();
    byte placemodel = mp.getLabelPosition();
    double ratio = mp.getRatio();
    YVector ovec = mp.getOffsetVector();

    YPointPath edgePath = LayoutTool.getEdgeClippedOnBB(el, sln, tln);
    LineSegment actSegment = edgePath.getLineSegment(segment);
    // An index beyond the clipped path falls back to the source node position.
    if (actSegment == null)
      return new YPoint(sln.getX(), sln.getY());
    YPoint sp = actSegment.getFirstEndPoint();
    YPoint tp = actSegment.getSecondEndPoint();
    YPoint result;

    result = calcOffset(ratio, sp, tp,
    intermediateDimension, placemodel);
    result = YVector.add(result, ovec);
    result= YPoint.add(result, sp);
    return result;
  }

  /**
   * new byte[1] is {0}, which is CENTER_RATIO. Any other mode prints an error and yields null.
   */
  private final static byte[] getModelPositions(byte model) {
    if (model == CENTER_SLIDER) {
      //here, the ratio doesn't matter.. as long as it is between 0 and 1
      return new byte[1];
    } else if (model == SIDE_SLIDER)
      return new byte[] {LEFT_RATIO, RIGHT_RATIO};
    else {
      System.err.println("SliderEdgeLabelModel:: ERROR - placement model " + model + " unknown!");
      return null;
    }
  }

  public YVector getOffsetVec(double dx, double dy, double interWidth, double interHeight, byte modelparam) {
    YVector result;
    double m = dy/dx;
    //Diese Beiden Vektoren stehen senkrecht auf dem Labelrand
    if (Math.abs(m) > (interHeight / interWidth)) { //fits slope best in Y-Direction ( on vertical border of label)
      if (dy >= 0)
        result = new YVector(interWidth/density, 0);
      else
        result = new YVector(-interWidth/density, 0);

      //Change Model corresponding to slope direction
      if (dy > 0 && modelparam == HEAD_RATIO)
        modelparam = RIGHT_RATIO;
      if (dy <= 0 && modelparam == HEAD_RATIO)
        modelparam = LEFT_RATIO;
      if (dy > 0 && modelparam == TAIL_RATIO)
        modelparam = LEFT_RATIO;
      if (dy <= 0 && modelparam == TAIL_RATIO)
        modelparam = RIGHT_RATIO;
    } else { //mit Y-Achse
      if (dx > 0)
        result = new YVector(0, -interHeight/density);
      else
        result = new YVector(0, interHeight/density);

      //Change Model corresponding to slope direction
      if (dx > 0 && modelparam == HEAD_RATIO)
        modelparam = LEFT_RATIO;
      if (dx <= 0 && modelparam == HEAD_RATIO)
        modelparam = RIGHT_RATIO;
      if (dx > 0 && modelparam == TAIL_RATIO)
        modelparam = RIGHT_RATIO;
      if (dx <= 0 && modelparam == TAIL_RATIO)
        modelparam = LEFT_RATIO;
    }

    //adds the changed modelparam to the offset vector
    switch (modelparam) {
      case CENTER_RATIO:
        result = new YVector(0, 0);
        break;
      case LEFT_RATIO:
        break;
      case RIGHT_RATIO:
        result.scale( -1);
        break;
      case TAIL_RATIO:
        break;
      case HEAD_RATIO:
        result.scale( -1);
        break;
      default:
        System.out.println("Unknown position model");
        break;
    }
    return result;

  }

  private double[] getPotentialRatios(double dx, double dy, double interWidth, double interHeight) {

    double majAbsIncrement = 0;
    int majNumberOfIncrements = 0;
    double dirNormFactor;
    int cnt = 0;
    double result[];

    double dxa = Math.abs(dx);
    double dya = Math.abs(dy);

    dirNormFactor = 0;

    double yfitfactor = dya / interHeight;
    double xfitfactor = dxa / interWidth;
    // determine major difference direction
    if (xfitfactor
        > yfitfactor) {
      //determine max number of steps on x-axis
      majNumberOfIncrements = Math.max( (int) Math.floor(Math.abs(xfitfactor)), 2);
      majNumberOfIncrements = Math.min( (int) (majNumberOfIncrements + (density - 1) * (majNumberOfIncrements - 1)), 20);
      majAbsIncrement = 1 / (double) (majNumberOfIncrements - 1);
      dirNormFactor = interWidth / dxa;
    } else {
      majNumberOfIncrements = Math.max( (int) Math.floor(Math.abs(yfitfactor)), 2);
      majNumberOfIncrements = Math.min( (int) (majNumberOfIncrements + (density - 1) * (majNumberOfIncrements - 1)), 20);
      majAbsIncrement = 1 / (double) (majNumberOfIncrements - 1);
      dirNormFactor = interHeight / dya;
    }

    int i;

    result = new double[ (int) (majNumberOfIncrements + 2 * density)];
    for (i = 0; i < majNumberOfIncrements; i++)
      result[i] = majAbsIncrement * i;

    cnt = majNumberOfIncrements;
    // Ratios outside 0 to 1 let the label slide up to one label extent past either segment end.
    for (int l = 1; l <= density; l++) {
      result[cnt++] = -(l / density) * dirNormFactor;
      result[cnt++] = 1 + (l / density) * dirNormFactor;
    }
    return result;

  }

  /**
   * Returns true for left alignment cases when aligned with the horizontal
   * axis, false when center alignment is used.
   */
  private static boolean isLEFT(byte placemodel,
                          double dx, double dy) {
    if (placemodel == HEAD_RATIO)
      return true;
    else if (placemodel == TAIL_RATIO)
      return false;

    if (dy > 0 && placemodel == RIGHT_RATIO)
      return true;
    if (dy < 0 && placemodel == LEFT_RATIO)
      return true;
    return false;
  }

  /**
   * Returns true for bottom alignment when aligned with the vertical axes,
   * false for center alignment.
   */
  private static boolean isUP(byte placemodel,
                       double dx, double dy) {
    if (placemodel == HEAD_RATIO)
      return true;
    else if (placemodel == TAIL_RATIO)
      return false;

    if (dx > 0 && placemodel == LEFT_RATIO)
      return true;
    if (dx < 0 && placemodel == RIGHT_RATIO)
      return true;
    return false;
  }

  public void setDensity(double density) {
    this.density = density;
  }

/**
 * Sets the min and maxDistance between labels and edges in width & height,
 * the label dimensions.
 *
 * @param minDistance min distance to be held (range 0.0 - N)
 * @param maxDistance max distance for which the label might be placed anywhere
 * if no placement adjacent to the edge could be found (range 0.0 - N), in
 * multiples of the labelwidth.
 */

  public void setDistances(double minDistance, double maxDistance) {
    this.minDistance = minDistance;
    this.maxDistance = maxDistance;
  }

  public static class ModelParameter {
    private int segmentNumber;
    private double ratio;
    private double absRatio;
    private YVector offsetVec;
    private byte labelPosition;

    public double getAbsRatio() {
      return absRatio;
    }

    public byte getLabelPosition() {
      return labelPosition;
    }

    public YVector getOffsetVector() {
      return offsetVec;
    }

    public double getRatio() {
      return ratio;
    }

    public int getSegmentNumber() {
      return segmentNumber;
    }

    public ModelParameter(int segmentNumber, double ratio,
                          YVector offsetVec, byte labelPosition, double absRatio) {
      this.segmentNumber = segmentNumber;
      this.ratio = ratio;
      // The copy keeps the stored offset fixed while getLabelCandidates keeps adding to the vector
      // it passed in.
      this.offsetVec = new YVector(offsetVec);
      this.labelPosition = labelPosition;
      this.absRatio = absRatio;
    }

  }
}
