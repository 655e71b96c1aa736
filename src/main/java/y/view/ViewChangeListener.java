package y.view;

/**
 * Listener to the change of the current view of a <code>ViewContainer</code>.
 */
public interface ViewChangeListener
{
  /** Called when <code>v</code> became the current view. */
  public void currentViewChanged(View v);
}
