package y.layout.orthogonal.kandinsky;

/**
 * Contains statistic information about the latest run of
 * the Kandinsky style Layouter.
 */
public class KandinskyStatistics {

  /**
   * Every field is public and mutable, and each starts at zero.
   */
  public int totalTime;
  public int embedderTime;
  public int layoutTime;
  public int compactionTime;
  public int crossingNumber;
  public int bendNumber;
  public int gridWidth;
  public int gridHeight;

  public KandinskyStatistics() {
    totalTime = 0;
    embedderTime = 0;
    layoutTime = 0;
    compactionTime = 0;
    crossingNumber = 0;
    bendNumber = 0;
    gridWidth = 0;
    gridHeight = 0;
  }

}
