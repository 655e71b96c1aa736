package y.layout;

/**
 * Rates label candidates: labeling algorithms prefer candidates with a higher profit.
 */
public interface ProfitModel
{
  /** Returns the profit of placing a label at the given candidate. */
  double getProfit(LabelCandidate candidate);
}
