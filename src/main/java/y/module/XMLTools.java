/*
 * Scans simple XML-like markup one token at a time through an XMLToolTokenizer, as YPackage does
 * when reading package files. Every method consumes tokens from the same tokenizer, so each call
 * resumes where the previous one stopped and tags must be requested in document order. findTag and
 * nextTag move past a "<" and its tag name, then findKeyValuePairs reads name="value" attributes
 * up to ">", with findString collecting each quoted value. Exceptions from nextToken are
 * swallowed, and loops end through hasMoreTokens.
 */
package y.module;

import java.util.Properties;

import y.option.XMLToolTokenizer;
import y.util.D;

class XMLTools {

  /**
   * Level passed with every D.bug call in this class.
   */
  private static int dLevel = 5;


  /**
   * Returns the text of all tokens before the first "<" whose following token equals tag, with the
   * "<" tokens left out, or null if no such tag occurs.
   */
  public static String findEndTag(XMLToolTokenizer i,String tag) {
    StringBuffer result = new StringBuffer();
    
    D.bug( dLevel,"Search tag.. "+tag); 
    String input = "";
    while (i.hasMoreTokens() && !input.equals(tag))  {    
      D.bug( dLevel,"Search <.. "); 
      while (i.hasMoreTokens() && !input.equals("<"))  {    
	try {
	input = i.nextToken();
	} catch(Exception e) {};
	if(!input.equals("<"))  {    
	  result.append(input);
	}
      }
      try {
	input = i.nextToken();
      } catch(Exception e) {};
      if(!input.equals(tag))  {    
      result.append(input);
      }
    }
    // Reached also when the tokens run out, with input holding the last token read.
    if(!input.equals(tag))  {    
      D.bug( dLevel,"Tag not found !");
      return null;
    }
    D.bug( dLevel,"Tag found, search key value pairs.. "+tag); 
    if(input.equals(tag)) {
      String name = "";
      java.util.Properties p = new java.util.Properties();
      while(name!=null) {
	name = findString(i);
	if(name==null)
	  return result.toString();
	while (i.hasMoreTokens() && !input.equals("=") )  {    
	  try {
	    input = i.nextToken();
	  } catch(Exception e) {};
	}
	p.setProperty(name,findString(i));
      }
    }
    return result.toString();
  }


  private static void findKeyValuePairs(XMLToolTokenizer i,java.util.Properties p)  {
    String name = "";
    while(i.hasMoreTokens()) { 
    // Starting at "\n" makes the whitespace loop read at least one token.
    String input = "\n";
    // skip whitespace tokens
    while (i.hasMoreTokens() && (input.equals("\t") || 
				 input.equals("\n") || 
				 input.equals("\r") || 
				 input.equals(" ") || 
				 input.equals("\f"))
	   ) {
      
	try {
	  input = i.nextToken();
	  D.bug( dLevel,"Examin token "+input);
	} catch(Exception e) {};
    }
    // An empty tag body or whitespace before ">" ends the scan here.
    if(input.equals(">")) {
      return;
    }
    name = input; 
    
    
    D.bug( dLevel,"Found name: "+name);
    if(!i.hasMoreTokens())
      return;
    // Stops at "=" or ">", so any tokens between the name and "=" are dropped.
    while (i.hasMoreTokens() && !input.equals("=") && !input.equals(">"))  {    
      try {
	input = i.nextToken();
      } catch(Exception e) {};
    }
    // A name with no "=" before ">" ends the tag and is not stored, except a "/" (a tag closed in
    // itself), which is stored as the key "/".
    if(input.equals(">")) {
      if(name.equals("/"))
	p.setProperty("/", "");
      break;
    }
    p.setProperty(name,findString(i));
    
  }
  }
  
  /**
   * Skips to the first quote token, returning null if ">" comes first, then joins the tokens up to
   * the next quote. For tokens ", a, space, b, " the result is "a b". If the tokens run out, the
   * partial text is returned.
   */
  private static String findString(XMLToolTokenizer i) {
    String input = "";
    String result="";
    while (i.hasMoreTokens() && !input.equals("\""))  {    
      try {
	input = i.nextToken();
	if(input.equals(">")) return null;
      } catch(Exception e) {};
    }
    String toInput = "";
    while (i.hasMoreTokens() && !toInput.equals("\""))  {    
      try {
	toInput = i.nextToken();
	if(!toInput.equals("\""))
	  result+=toInput;
      } catch(Exception e) {};
    }
    return result;
  }



  public static java.util.Properties findTag(XMLToolTokenizer i,String tag) {

    D.bug( dLevel,"Search tag.. "+tag); 
    String input = "";
    // Each pass skips to a "<" and reads the token after it as the candidate name. For "<MODULE
    // ...><PACKAGE" with tag "PACKAGE", the first pass rejects MODULE.
    while (i.hasMoreTokens() && !input.equals(tag))  {    
      D.bug( dLevel,"Search <.. "); 
      while (i.hasMoreTokens() && !input.equals("<"))  {    
	try {
	input = i.nextToken();
	} catch(Exception e) {};
      }
      try {
	input = i.nextToken();
      } catch(Exception e) {};
    }
    
    if(!input.equals(tag))  {    
      D.bug( dLevel,"Tag not found !");
      return null;
    }
    D.bug( dLevel,"Tag found, search key value pairs.. "+tag); 
    if(input.equals(tag)) {
      java.util.Properties p = new java.util.Properties();
      findKeyValuePairs(i,p);
      return p;
    }else return null;
  }

  
  /**
   * Fills the caller's Properties and returns the token after the next "<", which YPackage
   * compares with "PACKAGE", "MODULE" and "/PACKAGE". Returns null when no token follows that "<".
   */
  public static String nextTag(XMLToolTokenizer i,java.util.Properties p) {

    String tag = "";
    D.bug( dLevel,"Search tag.. "); 
    String input = "";
    D.bug( dLevel,"Search <.. "); 
    while (i.hasMoreTokens() && !input.equals("<"))  {    
      try {
	input = i.nextToken();
      } catch(Exception e) {};
    }
    if(!i.hasMoreTokens())
      return null;
    try {
      tag = i.nextToken();
    } catch(Exception e) {};
    D.bug( dLevel,"Tag "+tag+" found, search key value pairs.. "+tag); 
    findKeyValuePairs(i,p);
    return tag;
  }


}
