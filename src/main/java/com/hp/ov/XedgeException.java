package com.hp.ov;

/**
 * Exceptions for the Xedge toolkit are handled through
 * this class. This class holds information about the level
 * of crisis (through level) that an exception may cause.
 */
public class XedgeException extends java.lang.Exception
{
    public static final String FATAL = "FATAL";
    public static final String MAJOR = "MAJOR";
    public static final String MINOR = "MINOR";
    public static final String WARNING = "WARNING";

    /**
     * Shared and mutable. Constructors copy the value, so a change affects only exceptions created
     * afterwards.
     */
    public static String DEFAULT_LEVEL = MAJOR;

    public static void setDefaultLevel(String level)
    {
        DEFAULT_LEVEL = level;
    }

    /**
     * Meant to hold one of the four level strings above, but any string is accepted.
     */
    public String level;

    public XedgeException()
    {
        level = DEFAULT_LEVEL;
    }

    public XedgeException(String message)
    {
        super(message);
        level = DEFAULT_LEVEL;
    }

    public XedgeException(String message,String level)
    {
        super(message);
        this.level = level;
    }

    public String getLevel(){ return level; }
}
