/*
 * Reads XML-like markup token by token from an XMLToolTokenizer without building a tree. Callers
 * position the stream with findTag, findEndTag or nextTag. Each of these consumes tokens through
 * the tag's attribute list and leaves the shared tokenizer advanced, so calls must follow document
 * order. Attribute lists are parsed by findKeyValuePairs, which relies on findString for quoted
 * values.
 */
package y.option;

import java.util.Properties;

import y.util.D;

class XMLTools
{

    /**
     * Debug level passed to D.bug for every trace message in this class.
     */
    private static int dLevel=5;
    /** 
      Searches for the tag named s and returns the text read before it.
        @return String or <code>null</code> if the tag is not found
      */
    public static String findEndTag( XMLToolTokenizer tk, String s )
    {
      String s2 = "";
      StringBuffer sb  = new StringBuffer();

      D.bug(dLevel,"Search tag.. "+s);
      // Every token before the matching tag except '<' goes into sb, including the names of other
      // tags passed over; for example, tokens a,<,b,>,c,<,end with s "end" give "ab>c".
      while( tk.hasMoreTokens() && !s2.equals(s) )
      {
          D.bug(dLevel,"Search <.. ");
          while( tk.hasMoreTokens() && !s2.equals("<") )
          {
              try { s2 = tk.nextToken(); } catch( Exception e ) {}
              if( !s2.equals("<") )
                  sb.append(s2);
          }
          try { s2 = tk.nextToken(); } catch( Exception e ) {}
          if( !s2.equals(s ))
              sb.append(s2);
        }

        if( !s2.equals(s ) )
        {
          D.bug(dLevel,"Tag not found !");
          return null;
        }

        D.bug(dLevel,"Tag found, search key value pairs.. "+s);
        if(s2.equals(s))
        {
          String key = "";
          java.util.Properties p = new java.util.Properties();
          // Attributes after the tag name are consumed until findString meets '>' and returns
          // null, which returns the collected text.
          while( key != null )
          {
              key = findString(tk);
              if( key == null )
                  return sb.toString();
            while( tk.hasMoreTokens() && !s2.equals("=") )
            {
              try { s2 = tk.nextToken(); } catch( Exception e ) {}
            }
            p.setProperty( key, findString(tk));
          }
        }
      return(  sb.toString() );
    }

    private static void findKeyValuePairs( XMLToolTokenizer tk, java.util.Properties p )
    {
      String key = "",s2 = "";
      while( tk.hasMoreTokens() )
      {
        s2 = "\n";
        // s2 starts as a newline, so the whitespace-skipping loop reads at least one token; the
        // first non-whitespace token becomes the key unless it is '>'.
        while( tk.hasMoreTokens() && (s2.equals("\t")||s2.equals("\n")||s2.equals("\r")||s2.equals(" ")||s2.equals("\f") ))
        {
            try{s2 = tk.nextToken(); D.bug(dLevel,"Examin token "+s2);}catch( Exception e ){}
        }

        if( s2.equals(">" ) )
            break;

          key = s2;
          D.bug(dLevel,"Found name: "+s2);

          if( !tk.hasMoreTokens() ) break;
          // Tokens between the key and '=' are skipped; a '>' here ends the list without storing
          // that key.
          while( tk.hasMoreTokens() && !s2.equals("=") && !s2.equals(">"))
          {
            try { s2 = tk.nextToken(); } catch( Exception e ) {}
          }

          if( s2.equals(">"))
              break;

          p.setProperty( key, findString(tk));
      }
    }


    

    /**
     * Skips to an opening quote and joins every token up to the closing quote, so tokens =,",a,
     * ,b," give "a b"; returns null if '>' comes before any quote.
     */
    private static String findString( XMLToolTokenizer tk  )
    {
        String s2 = "";
        String ret = "";
        while( tk.hasMoreTokens() && !s2.equals("\"") )
        {
            try { s2 = tk.nextToken(); if( s2.equals(">")) return null; } catch( Exception e ) {}
        }
        s2 = "";
            while( tk.hasMoreTokens() && !s2.equals("\"") )
            {
              try { s2 = tk.nextToken(); if( !s2.equals("\"")) ret = ret + s2;} catch( Exception e ) {}
            }
        return( ret );
    }

    /** finds the tag
     */
    public static java.util.Properties findTag( XMLToolTokenizer tk, String s )
    {
      String s2 = "";

      D.bug(dLevel,"Search tag.. "+s);
      // Looks for '<' directly followed by a token equal to s; returns null if the stream ends
      // first, otherwise the tag's attributes.
      while( tk.hasMoreTokens() && !s2.equals(s) )
      {
          D.bug(dLevel,"Search <.. ");
          while( tk.hasMoreTokens() && !s2.equals("<") )
          {
              try { s2 = tk.nextToken(); } catch( Exception e ) {}
          }
          try { s2 = tk.nextToken(); } catch( Exception e ) {}
      }

      if( !s2.equals(s ) )
      {
          D.bug(dLevel,"Tag not found !");
          return null;
      }

      D.bug(dLevel,"Tag found, search key value pairs.. "+s);
      if(s2.equals(s))
      {

          java.util.Properties p = new java.util.Properties();

          findKeyValuePairs( tk, p );
          return p;
      }
      return( null );
    }

    /** Reads the next tag and stores its key value pairs in p.
      Return values: returns String tag or null if no further tag is found
     */
    public static String nextTag( XMLToolTokenizer tk,
                                   java.util.Properties p )
    {
      String ret = "";
      D.bug(dLevel,"Search tag.. ");
      String s2 = "";
      D.bug(dLevel,"Search <.. ");
      while( tk.hasMoreTokens() && !s2.equals("<") )
      {
          try { s2 = tk.nextToken(); } catch( Exception e ) {}
      }

      // Null when no token follows the last '<'; otherwise the token after '<' is the tag name and
      // its attributes are added to p.
      if( !tk.hasMoreTokens() ) return( null );
      try { ret = tk.nextToken(); } catch( Exception e ) {}

      D.bug(dLevel,"Tag "+ret+" found, search key value pairs.. "+ret);
      findKeyValuePairs( tk, p );
      return ret;
    }
}
