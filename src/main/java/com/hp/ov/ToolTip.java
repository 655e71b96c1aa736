/*
 * Holds tool tip text and turns plain text into HTML with paragraph breaks after a set number of
 * letters. The static helpers detect an existing HTML marker and wrap plain text. An instance
 * stores the text together with a flag saying whether it is already HTML, and formatValue trusts
 * that flag instead of inspecting the text.
 */
package com.hp.ov;

import java.util.StringTokenizer;

public class ToolTip {

    public static String DEFAULT_TOOL_TIP  = "";
    public static int DEFAULT_CHARACTER_PER_LINE  = 25;

    
    public static boolean isHTMLToolTip(String value) {
        if (value == null)
            return false;
        // Whitespace is collapsed and the text upper-cased, so tags such as "< html >" are found.
        value = trim(value).toUpperCase();
        if (value.indexOf("<HTML>") < 0 && value.indexOf("< HTML>") < 0 && value.indexOf("<HTML >") < 0 && value.indexOf("< HTML >") < 0)
            return false;
        return true;
    }

    public static String format(String value, int char_per_line) {
        if (isHTMLToolTip(value))
            return value;
        else
            return makeHTML(value, char_per_line);
    }
    
    //**********************************************************************//
    //************************** static helpers ****************************//
    //**********************************************************************//

    protected static String trim(String s)  {
	 // Collapses each run of spaces, tabs, newlines and carriage returns into one space and drops
	 // leading and trailing whitespace; null passes through.
	 if( s==null )
	  return s;

	 StringBuffer sb = new StringBuffer(s.length());
	 StringTokenizer st = new StringTokenizer(s," \n\t\r");
	 boolean first = true;
	 while (st.hasMoreTokens())  {
	  if (!first)
	   sb.append(" ");
	  sb.append(st.nextToken());
	  first = false;
	 }
	 return sb.toString();
 }


 /**
  * Joins words with single spaces and adds <P> after the word that brings the letter count, spaces
  * excluded, to char_per_line, then restarts the count. With a limit of 10, "hello world again"
  * counts 5, then 10, giving "<HTML>hello world<P> again</HTML>". Text with no words yields null,
  * and null text or a non-positive limit is returned unchanged.
  */
 protected static String makeHTML(String s, int char_per_line)  {
	 if( s==null || char_per_line<=0 )
	  return s;

	 StringBuffer sb = new StringBuffer(s.length());
	 StringTokenizer st = new StringTokenizer(s," \n\t\r");
	 boolean first = true;
	 String token = null;
	 int count = 0;
	 while (st.hasMoreTokens())  {
	  if (!first)
	   sb.append(" ");
	  token = st.nextToken();
	  sb.append(token);
	  count += token.length();
	  if( count>=char_per_line ) {
		  sb.append("<P>");
		  count = 0;
	  }
	  first = false;
	 }
	 if( sb.length()>0 )
		 return "<HTML>"+sb.toString()+"</HTML>";
	 else
	 	return null;
 }

 //**********************************************************************//
 //******************************* ctors ********************************//
 //**********************************************************************//
 
 public ToolTip()  {
  isHTML = false;
  toolTip = DEFAULT_TOOL_TIP;
 }

 public ToolTip(String s)  {
  isHTML = false;
  toolTip = s;
 }

 public ToolTip(String s, boolean f)  {
  isHTML = f;
  toolTip = s;
 }

 //**********************************************************************//
 //************************** public members ****************************//
 //**********************************************************************//

 public String getValue()  {
  return toolTip;
 }

 public void setValue(String s)  {
  // The one-argument setter always clears the HTML flag.
  isHTML = false;
  toolTip = s;
 }

 public void setValue(String s, boolean f)  {
  isHTML = f;
  toolTip = s;
 }

 public boolean isHTML()  {
  return isHTML;
 }
 
 public String formatValue() {
     return formatValue(DEFAULT_CHARACTER_PER_LINE);
 }
 
/**
 * Null text yields DEFAULT_TOOL_TIP, while whitespace-only text yields null from makeHTML.
 */
public String formatValue(int char_per_line)  {
    if (toolTip == null)
        return DEFAULT_TOOL_TIP;
    if (isHTML)
        return toolTip;
    else
        return makeHTML(toolTip, char_per_line);
}


 //**********************************************************************//
 //***************************** data members ***************************//
 //**********************************************************************//

 protected boolean isHTML;
 /**
  * Returned as is when isHTML is set; otherwise it is wrapped on each format call.
  */
 protected String toolTip;
} //**** End of class ToolTip ****//
