package y.view;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Stack;

import y.base.YCursor;
import y.base.YList;

/**
 * Keeps one current mode, installed only on the container's current view and only when that is a
 * Graph2DView; pushMode and popMode keep earlier modes on a stack.
 */
public class ViewControl implements ViewChangeListener {

  private ViewMode currentMode;
  private Graph2DView view;

  private YList modes;

  //used for managing push and pop of modestack
  private Stack modeStack;
  protected ViewContainer vc;
  private PropertyChangeSupport propertyChangeSupport;

  /**
  Constructor.
  */
  public ViewControl() {
    modes = new YList();
    modeStack = new Stack();
    currentMode = null;
    propertyChangeSupport = new PropertyChangeSupport(this);
  }

  /**
  Constructor.
  @param vc the <code>ViewContainer</code> that holds the views;
    The ViewControl registers itself as <code>ViewChangeListener</code>.
   */
  public ViewControl(ViewContainer vc) {
    this();
    setViewContainer(vc);
  }

  /** Adds a new mode to the list of registered modes.
  */
  public void add(ViewMode newMode) {
    modes.addLast(newMode);
  }

  /**
   Adds a <code>PropetyChangeListener</code>.
   The property changes:
   <ul>
   <li>name: "Mode"
   oldValue: previous ViewMode
   newValue: current ViewMode
   </ul>

  @param l the <code>PropertyChangeListener</code>
  */
  public void addPropertyChangeListener(PropertyChangeListener l) {
    propertyChangeSupport.addPropertyChangeListener(l);
  }

  /**
   * A null view or mode does nothing; otherwise the mode is added to the view before being told
   * its view and activated.
   */
  protected static void activateMode(Graph2DView view, ViewMode mode) {
    if (view == null) {
      return;
    }
    if (mode == null) {
      return;
    }

    view.addViewMode(mode);
    mode.setActiveView(view);
    mode.activate(true);
  }

  protected static void deactivateMode(Graph2DView view, ViewMode mode) {
    if (view == null) {
      return;
    }
    if (mode == null) {
      return;
    }

    view.removeViewMode(mode);

    mode.activate(false);
  }

  /*
   * ViewChangeListener interface
   */
  public void currentViewChanged(View view) {
    // The old view loses the mode before the switch; a view that is no Graph2DView leaves the mode
    // current but installed nowhere.
    deactivateMode(this.view, currentMode);

    if (view instanceof Graph2DView) {
      this.view = (Graph2DView) view;
      activateMode(this.view, currentMode);
    } else {
      this.view = null;
    }

  }

  /**  Drops a <code>ViewContainer</code> */
  public void dropViewContainer() {
    vc = null;
    if (view != null) {
      view.removeViewMode(currentMode);
    }
  }


  /**
   * Get the currently active <code>ViewMode</code>.
   *
   * @return ViewMode current mode
   */
  public ViewMode getCurrentMode() {
    return currentMode;
  }

  /**Returns a <code>YCursor</code>, which allows iteration over the <code>ViewMode</code> instances
    registered in this <code>ViewControl</code>.
  */
  public YCursor getModes() {
    return modes.cursor();
  }

  /**
  Get the <code>ViewContainer</code> that is controlled by this <code>ViewControl</code>
  @return the <code>ViewContainer</code> managed; may be <code>null</code>
  */
  public ViewContainer getViewContainer() {
    return vc;
  }

  /**
  Resets the current mode to the last on the view mode stack. Use <code>pushMode</code> to
  set a new top of the view mode stack.   <br>
  Note: A pop on the empty stack will produce an <code>EmptyStackException</code>.
  @see #pushMode
  */
  public void popMode() {
    // On an empty stack this throws before any state changes.
    setToCurrent( (ViewMode) modeStack.pop());
  }


  /**
  Pushes the current mode on the <code>ViewMode</code> stack and sets
  <code>newmode</code> as the current mode.  <br>
  Note:  This is an alternative to using <code>setMode</code>,
  <br>The current mode should be reset with <code>popMode</code>.
  @see #popMode
  */
  public void pushMode(ViewMode newmode) {
    newmode.setPushed(true);
    // The pushed mode may be null; popping it back then installs nothing, since activateMode
    // ignores null.
    modeStack.push(currentMode);
    setToCurrent(newmode);
  }


  /** removes a mode from list.*/
  public void remove(ViewMode a) {
    modes.remove(a);
  }


  /**
   * Setzt den Modus auf das <code>ViewMode</code> newmode.
   * @param newmode ViewMode
   */
   public void setMode(ViewMode newmode) {
     // Discards pushed modes, so a later popMode without pushMode throws.
     modeStack.clear();
     setToCurrent(newmode);
   }


  protected void setToCurrent(ViewMode newmode) {
    if (this.currentMode != null) {
      deactivateMode(view, this.currentMode);
    }
    // Fired before the assignment, so listeners still read the old mode from getCurrentMode; equal
    // non-null old and new values fire no event.
    propertyChangeSupport.firePropertyChange("Mode", this.currentMode, newmode);
    currentMode = newmode;

    activateMode(view, currentMode);
  }


  /**
  Sets a new <code>ViewContainer</code>.
  @param vc the <code>ViewContainer</code>.
  */
  public void setViewContainer(ViewContainer vc) {
    // The previous container is dropped first, taking the current mode off its view.
    if (this.vc != null) {
      dropViewContainer();
    }

    if (vc != null) {

      vc.addViewChangeListener(this);
      this.vc = vc;
      this.view = null;

      View v = vc.getCurrentView();
      if (v != null) {
        if (v instanceof Graph2DView) {
          this.view = (Graph2DView) v;
        }
      }

      if ( (view != null) && (currentMode != null)) {
        // Reinstalls the current mode on the new view; old and new are the same, so no "Mode"
        // event fires.
        setToCurrent(currentMode);
      }
    }



  }




}
