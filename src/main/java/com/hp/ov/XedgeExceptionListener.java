package com.hp.ov;

/**
 * This interface specifies the callbacks needed for users who must process
 * exception information sent to Xedge.
 */
public interface XedgeExceptionListener
{
    /**
     * The overloads cover each combination of message, level string and cause.
     */
    public void onException(XedgeException exc);
    public void onException(Exception exc);
    public void onException(String message);
    public void onException(String message,String level);
    public void onException(String message,Exception exc);
    public void onException(String message,String level,Exception exc);
}
