/*
 * A doubly linked cell holding one info object; YList sets its next and prev links, which pred and
 * succ return (null at either end).
 */
package y.base;

public class ListCell 
{
    ListCell next;
    ListCell prev;
    Object info;

    ListCell(Object info)
    {
        this.info = info;
    }
      
    public Object getInfo()
    {
        return info;
    }

	  public ListCell pred()
	  {
	    return prev;
	  }
	  
	  public void setInfo(Object info)
	  {
	    this.info = info;
	  }

	  public ListCell succ()
	  {
	    return next;
	  }
}
