package y.util;

public final class YVersion {

    public static String currentVersionString()
    {
        // Fixed text, independent of the byte constants below.
        return "Y Version 1.0";
    }

    /**
    * First stable version
    */
    public static final byte VERSION_1 = 0;
    /**
    * Second stable version
    */
    public static final byte VERSION_2 = 1;
    /**
    * Third stable version
    */
    public static final byte VERSION_3 = 2;
    /**
    * Fourth stable version
    */
    public static final byte VERSION_4 = 3;
    
    /**
    * Experimental version
    */
    public static final byte VERSION_EXPERIMENTAL = 127;
    
}
