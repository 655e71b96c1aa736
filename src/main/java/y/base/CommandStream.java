package y.base;

/**
 * A CommandStream supports navigation through command
 * objects by maintaining a cursor on the stream.
 * One can move the cursor back or forward in the stream.
 * As soon as one adds a command to the stream instead of moving
 * back or forward, all commands after the current position of
 * the cursor are discarded.
 */
public class CommandStream
{
    /**
     * Commands are stored oldest first. After a push or a forward, cellPointer marks the command
     * last done. After a backward, it marks the command just returned for undo.
     */
    private YList data;

// define stack operations
    private final int PUSH = 0;
    private final int FORWARD = 1;
    private final int BACKWARD = 2;
    private final int NONE = 3;
    private int lastAction;

// define stream cursor
    private ListCell cellPointer;

// defines maximum length of the stream
    private int maxSize;

    /**
     * constructor. Creates an empty CommandStream
     */
    public CommandStream(){
        this.data = new YList();
        this.lastAction = NONE;
        this.maxSize = Integer.MAX_VALUE;
    }

    /**
     * Moves the Cursor one step back in the stream
     * and returns the command that is highlighted afterwards.
     * Calling undo for this command is safe, since the data is
     * not destroyed until a new command is added to the stream.
     * @return the command reached by moving the cursor one step back
     */
    public Command backward(){
        if( ! backwardPossible()){
            return null;
        }
        // After a push or a forward, the command at the pointer is the one to undo. Only
        // consecutive backward calls move the pointer first.
        switch(lastAction){
            case PUSH:
                // nothing to do, cellPointer points to the last
                // element
                break;
            case BACKWARD:
                // move cellPointer one step back
                cellPointer = cellPointer.pred();
                break;
            case FORWARD:
                // nothing to do, cellPointer points to the right
                // place
                break;
            case NONE:
                // we should not get here, since we already
                // tested backwardPossible()
                return null;
        }
        // With commands A and B pushed, backward returns B, then A. After that, backwardPossible
        // is false because the pointer is on the first cell.
        lastAction = BACKWARD;
        return (Command) cellPointer.getInfo();
    }

    /**
     * Determines whether backward()
     * can be called safely.
     * @return true if calling back() is safe
     */
    public boolean backwardPossible(){
        switch(lastAction){
            case PUSH:
                // stack-size is at least 1, since we have pushed
                // something. therefore we can move one step back
                return true;
            case NONE:
                return false;
            case BACKWARD:
                // stack-size is at least 1, since we have moved back
                // we only can't move backward, if the pointer points
                // to the top element, which is the first element in
                // our implementation of the stack
                return cellPointer != data.firstCell();
            case FORWARD:
                // last action was forward, therefore we can move back
                return true;
            default:
                return false;
        }
    }

    /**
     * Removes all elements from the stream.
     * Afterwards <code>backwardPossible()</code> and
     * <code>forwardPossible()</code>
     * return both false, indicating that no commands
     * can be retrieved from this stream.
     */
    public void clear(){
        data.clear();
        lastAction = NONE;
        // A null pointer is never dereferenced, because with NONE every navigation method returns
        // false or null first.
        cellPointer = null;
    }

    /**
     * Removes all elements from the stream
     * from the end of the list up to and not including
     * the given command.
     */
    public void clearTo(Command command){
        // The search compares by identity. If the command is not in the stream, everything is
        // removed.
        for(ListCell topCell = data.lastCell(); topCell != null; topCell = topCell.pred()){
            if(topCell.getInfo() != command){
                data.removeCell(topCell);
            } else{
                break;
            }
        }
        if(data.size() == 0){
            lastAction = NONE;
        } else{
            // The stream then behaves as if the remaining last command had just been pushed.
            lastAction = PUSH;
            cellPointer = data.lastCell();
        }
    }

    /**
     * Removes all elements from the stream from the end of
     * the list up to and not including the given cell.
     */
    private void clearUpTo(ListCell cell){
        ListCell topCell = data.lastCell();
        // A null cell removes every element.
        while(topCell != null && topCell != cell){
            data.removeCell(topCell);
            topCell = topCell.pred();
        }
    }

    /**
     * Moves the cursor one step forward in the stream
     * and returns the command retrieved.
     * @return the command reached by moving one step forward
     */
    public Command forward(){
        if( ! forwardPossible()){
            return null;
        }
        switch(lastAction){
            case PUSH:
                // not reachable, forwardPossible() is false after a push
                return null;
            // The command just returned by backward is returned again so it can be redone.
            case BACKWARD:
                // Nothing to do, the cellPointer points to the intended
                // element
                break;
            case FORWARD:
                // there was moved forward before, so we just move
                // the pointer another step further
                cellPointer = cellPointer.succ();
                break;
            case NONE:
                return null;
            default:
                break;
        }
        lastAction = FORWARD;
        return (Command) cellPointer.getInfo();
    }

    /**
     * Determines whether forward()
     * can be called safely.
     * @return true if calling forward() is safe
     */
    public boolean forwardPossible(){
        switch(lastAction){
            case PUSH:
                return false;
            case NONE:
                return false;
            // The cell that backward returned is still present, so a step forward always exists.
            case BACKWARD:
                // That is legal if we are not standing on the
                // upper element in the stream, i.e. there is
                // another command ahead
                return true;
            case FORWARD:
                return cellPointer.succ() != null;
            default:
                return false;
        }
    }

    /**
     * Returns the maximum size of the stream.
     * Defaults to <code>Integer.MAX_VALUE</code>
     */
    public int getMaximumSize(){
        return maxSize;
    }

    /**
     * Removes the first elements hat exceed the given maximum size.
     * @param max the maximum number of elements needed to be in the stream.
     */
    private void pruneToSize(int max){
        if(max > 0){
            while(data.size() > max){
                data.pop();
            }
        } else{
            data.clear();
        }
    }

    /**
     * Adds a command to the stream. Removes all elements that may follow
     * the current cursor position.
     */
    public void push(Command command){
        switch(lastAction){
            case PUSH:
                break;
            case BACKWARD:
                // we cannot perform a forward here, since this would do
                // exactly the same as we attempt to
                // therefore, we have to delete the command queue and
                // push the command
                clearUpTo(cellPointer.pred());
                break;
            case FORWARD:
                // we cannot perform a forward here, since this would do
                // exactly the same as we attempt to
                // therefore, we have to delete the command queue and
                // push the command
                clearUpTo(cellPointer);
                break;
            case NONE:
                // not on stream, just push
                break;
            default:
                break;
        }
        // now we simply append the command
        // but first we have to make sure that we don't exceed our
        // maximum size
        pruneToSize(maxSize - 1);
        cellPointer = data.addLast(command);
        lastAction = PUSH;
    }

    /**
     * Sets the maximum size of the stream.
     * @param newSize The new maximum number of elements.
     */
    public void setMaximumSize(int newSize){
        // The new limit is not applied to existing entries until the next push.
        this.maxSize = newSize;
    }
}
