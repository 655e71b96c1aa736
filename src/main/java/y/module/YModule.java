package y.module;

import y.option.OptionHandler;
import y.util.Timer;
import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.View;

/**
 * Abstract class for a complex graph operation like layout styles, animations.
 */
public abstract class YModule{
  /**
   * The exit status should be set to SUCCESS if the module terminated
   * successfully.
   * @see #setExitStatus
   */
  public static final short SUCCESS = 0;
  /**
   * The exit status should be set to FAILED if the module terminated
   * unsuccessfully.
   * @see #setExitStatus
   */
  public static final short FAILED = 1;
  /**
   * The exit status should be set to PRECONDITION_VIOLATED if certain
   * preconditions weren't fullfilled to run this module.
   * @see #setExitStatus
   */
  public static final short PRECONDITION_VIOLATED = 2;

  /**
   * Reset to SUCCESS at each start; after that only setExitStatus changes it.
   */
  private short exitStatus;
  private String moduleName;
  private String authorName;
  private String description;
  private Timer timer;
  private Graph2D currentGraph;
  private OptionHandler optionHandler;


  public YModule(String moduleName,String authorName,String description){
    timer = new Timer();

    this.moduleName = moduleName;
    this.authorName = authorName;
    this.description = description;
  }

  /**
   * Should be overridden to initialize the module before execution.
   * Called from the run method before exectution of method <code>mainrun</code>
   *
   * @see #mainrun
   * @see #dispose
   */
  protected void init(){
  }

  /**
   * Override this method to create a default OptionHandler to customize this module.
   *
   * @return the option handler for this module, or <code>null</code> if there is none.
   */
  protected OptionHandler createOptionHandler(){
  	return null;
  }

  /**
   * Should be overridden to perform some cleanup actions after execution,
   * i.e. after a call to the mainrun method.
   * Called from the run method after exectution of method <code>mainrun</code>
   *
   * @see #mainrun
   * @see #init
   */
  protected void dispose(){
  }

  /**
   * Calls the fitContent() method of the Graph2DView object associated with this module.
   *
   * @see #getGraph2DView()
   */
  protected void fitGraph2DView(){
    // getGraph2D returns null until setGraph2D or start has been called, so calling this earlier
    // throws a NullPointerException.
    View view = getGraph2D().getCurrentView();
    if (view != null && view instanceof Graph2DView)
      ((Graph2DView)view).fitContent();
  }

   /**
    * Returns the name of the author of this module..
    * @return the name of the author of this module..
    */
  public String getAuthor(){
    return authorName;
  }

  /**
   * Returns the description of this module.
   * @return the description of this module.
   */
  public String getDescription(){
    return description;
  }

  /**
   * Returns the exit status of this module.
   * Can be <code>YModule.SUCCESS</code> or <code>YModule.FAILED</code>.
   * This value should only be valid after the <code>mainrun</code> method
   * of this module has finished.
   * @return this module's exit status.
   */
  public short getExitStatus(){
    return exitStatus;
  }

  /**
   * Returns the Graph2D object this module works on.
   * @return the Graph2D object this module works on.
   */
  protected Graph2D getGraph2D(){
    return currentGraph;
  }

  /**
   * Returns the Graph2DView object this module works on.
   * @return the Graph2DView object this module works on.
   */
  protected Graph2DView getGraph2DView(){
    View view = getGraph2D().getCurrentView();
    return view != null && view instanceof Graph2DView ?
      (Graph2DView)view : null;
  }
  
  /**
   * Gets the name of this module.
   * @return the name of this module.
   */
  public String getModuleName(){
    return moduleName;
  }

  /**
   * Returns the option handler associated with this module.
   * @return the option handler associated with this module.
   */
  public OptionHandler getOptionHandler(){
  	// The handler is created on the first request. If createOptionHandler returns null, it is
  	// asked again on the next call.
  	if(null == optionHandler)
  		optionHandler = createOptionHandler();
  	return optionHandler;
  }

  /**
   * Returns the timer used for measuring execution time
   */
  protected Timer getTimer() {
    return timer;
  }

  protected View getView() {
    return getGraph2D().getCurrentView();
  }

  protected abstract void mainrun();

  /**
   * dispose runs only if mainrun returns normally; an exception skips it.
   */
  protected void run() {
    init();
    mainrun();
    dispose();
  }

  protected void setExitStatus(short status){
    exitStatus = status;
  }

  /**
   * Sets the Graph2D object this module works on.
   * @param graph the Graph2D object this module works on.
   */
  public void setGraph2D(Graph2D graph){
    currentGraph = graph;
  }

  /**
   * Sets the name of this module.
   * @param name the module's name.
   */
  public void setModuleName(String name){
    moduleName = name;
  }

  /**
   * Sets the option handler associated with this module.
   * @param yoh the option handler associated with this module.
   */
  public void setOptionHandler(OptionHandler yoh){
    optionHandler = yoh;
  }

  /**
   * Starts the execution of this module on the given graph.
   */
  public void start(Graph2D graph){
	start(graph, false);
  } 

  /**
   * Only the synchronous path wraps the run in firePreEvent/backupRealizers and firePostEvent. The
   * threaded path returns before the module finishes, so getExitStatus may still read the SUCCESS
   * set here.
   */
  private void start(Graph2D graph, boolean asThread){
    setGraph2D(graph);
    exitStatus = SUCCESS;
    
    if (asThread) {
      Thread t = new Thread(new ModuleRunnable());
      t.setPriority(Thread.MIN_PRIORITY);
      t.start();
    }
    else {
      // The pre event comes before the realizer backup and the post event after run, so both
      // events enclose every change the module makes.
      getGraph2D().firePreEvent();
      getGraph2D().backupRealizers();
      run();
      getGraph2D().firePostEvent();
    }
  }
  

  /**
   * Calls init, mainrun and dispose directly, so an override of run is not used on the threaded
   * path.
   */
  class ModuleRunnable implements Runnable {
    public void run() {
      YModule.this.init();
      YModule.this.mainrun();
      YModule.this.dispose();
    }
  }

  public void startAsThread(Graph2D gv) {
        start(gv, true);
  }
}
