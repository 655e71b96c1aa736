package y.view;

/**
A <code>ViewContainer</code> holds a Graph2DView.
 */
public interface ViewContainer {

  /**
  Adds a <code>ViewChangeListener</code>.
 */
  void addViewChangeListener(ViewChangeListener vcl);

  /**
  Get current view contained. This might be <code>null</code>.
  */
  View getCurrentView();

  /**
  Get the <code>ViewControl</code> that controls this <code>ViewContainer</code>.
  Note: The ViewControl coordinates the modes to be set in the Graph2DView.  <br>
  */
  ViewControl getViewControl();
}
