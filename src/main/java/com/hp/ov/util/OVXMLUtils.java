package com.hp.ov.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.xalan.xslt.XSLTInputSource;
import org.apache.xalan.xslt.XSLTProcessor;
import org.apache.xalan.xslt.XSLTProcessorFactory;
import org.apache.xalan.xslt.XSLTResultTarget;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * This class includes utilities for dealing with/creating XML messages dialogs
 */
public class OVXMLUtils
{
	/* XML helper strings */
	public static final String xmlOVMessageHeader         = "<?xml version=\"1.0\" standalone=\"yes\"?>";
	public static final String xmlBeginOVMessageDialog    = "<OVMessageDialog>";
	public static final String xmlEndOVMessageDialog      = "</OVMessageDialog>";
	public static final String xmlBeginOVSubmap           = "<OVSubmap ";
	public static final String xmlEndOVSubmap             = "</OVSubmap>";
	public static final String xmlElemParent              = "<Parent ";
	public static final String xmlElemChild               = "<Child ";
	public static final String xmlBeginOVTraceRoute       = "<OVTraceRoute>";
	public static final String xmlEndOVTraceRoute         = "</OVTraceRoute>";


	/* XML tag attributes */
	public static final String xmlAttrID                  = "id";
	public static final String xmlAttrName                = "name";
    public static final String xmlAttrPluginID            = "pluginID";   
    public static final String xmlAttrObjectID            = "objectID";
    public static final String xmlAttrObjectClassID       = "objectClassID";
    public static final String xmlAttrActionID            = "actionID";
    public static final String xmlAttrTitle               = "title";
    public static final String xmlAttrSessionID           = "sessionID";
	public static final String xmlAttrBGImage             = "background_image";
	public static final String xmlAttrX                   = "x";
	public static final String xmlAttrY                   = "y";
	public static final String xmlAttrChildSubmap         = "childSubmap";
	public static final String xmlAttrParentSubmap        = "parentSubmap";
	public static final String xmlAttrImg                 = "img";
	public static final String xmlAttrBgColor             = "bgColor";
	public static final String xmlAttrTextColor           = "textColor";
	public static final String xmlAttrDefaultColorScheme  = "defaultColorScheme";
	public static final String xmlAttrWidth               = "width";
	public static final String xmlAttrHeight              = "height";
	public static final String xmlAttrXPos                = "xPos";
	public static final String xmlAttrYPos                = "yPos";

 	/**
 	 * One parser serves every caller. The static parse methods are synchronized on the class, so
 	 * only one parse uses it at a time.
 	 */
 	private static DOMParser m_parser = new DOMParser();

	/**
	 * Runs once at class load, so these settings hold for every parse, including static calls made
	 * before any instance exists.
	 */
	static
	{
		// Do not resolve external entities or load external DTDs
		setParserFeature( "http://xml.org/sax/features/external-general-entities", false );
		setParserFeature( "http://xml.org/sax/features/external-parameter-entities", false );
		setParserFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
	}

	/**
	 * A feature the parser rejects is only logged. The parser keeps its previous setting for it,
	 * and class loading continues.
	 */
	private static void setParserFeature( String feature, boolean value )
	{
		try
		{
			m_parser.setFeature( feature, value );
		}
		catch( SAXNotRecognizedException e )
		{
		  System.out.println("SAXNotRecognizedException thrown while creating XML parser");
		}
		catch( SAXNotSupportedException e )
		{
		  System.out.println("SAXNotSupportedException thrown while creating XML parser");
		}
	}

	/**
	 * Constructor, initialize all required objects necessary to 
	 * create, transform, and parse XML nodes 
	 */
	public OVXMLUtils()
	{
		// Set up the XML parser
		// Turn off validation
		try
		{
			// Each construction sets this again on the shared parser, which also affects the
			// static parse methods.
			m_parser.setFeature( "http://xml.org/sax/features/validation", false );
		}
		catch( SAXNotRecognizedException e )
		{
		  System.out.println("SAXNotRecognizedException thrown while creating XML parser");
		}
		catch( SAXNotSupportedException e )
		{
		  System.out.println("SAXNotSupportedException thrown while creating XML parser");
		}
	}

	/**
	 * Append an XML string representing a parent node in the traceroute node hierarchy tree
	 */
	public static void noBodyParent( StringBuffer xmlBuff, String idValue )
	{
		// idValue is written between double quotes without escaping. Example: "n1" gives `
		// <Parent id="n1"/>` and a newline.
		xmlBuff.append("    <Parent id=\"");
		xmlBuff.append(idValue);
		xmlBuff.append("\"/>\n");
	}

	/**
	 * Append an XML string representing a child node in the traceroute node hierarchy tree
	 */
	public static void noBodyChild( StringBuffer xmlBuff, String idValue )
	{
		xmlBuff.append("    <Child id=\"");
		xmlBuff.append(idValue);
		xmlBuff.append("\"/>\n");
	}


	/**
	 * Returns a copy of the string in which every '&' is escaped as "&amp;"
	 * so that it may be used in a valid XML document
	 */
	public static String validXMLString(String str)
	{
		// A null str throws NullPointerException; an empty str returns "".
		String retStr = "";
		
		for(int i = 0; i<str.length(); i++)
		{
			char x = str.charAt(i);
			// 38 is the code of '&'. Other markup characters pass through unchanged. Example:
			// "A&B<" becomes "A&amp;B<".
			if(x == 38)
			{
				retStr += "&amp;";
			}	 
			else 
			{
				retStr += x;
			}              
		}
		return(retStr);
	}

	/**
	 * Save the DOM which was parsed in from XML back to XML and
	 * save it in a file named the way indicated by fURL; false if it could not be written
	 */
	public static synchronized boolean saveXMLDOMToFile(Document doc, URL fURL)
	{

		try
		{
			String file = fURL.toString();

			// strip everything before the first '/' (the scheme)
			// so FileOutputStream gets a plain file path
			file = file.substring(file.indexOf('/'), file.length());


			// The same layout is used in saveXMLElementToStringBuffer, which also omits the
			// declaration.
			OutputFormat format = new OutputFormat();
			format.setIndenting(true);
			format.setIndent(3);
			format.setLineWidth(200);
			format.setPreserveSpace(true);
			format.setStandalone(true);
			format.setLineSeparator("\n");

			FileOutputStream fileOut = new FileOutputStream(file);
			try
			{
				(new XMLSerializer( fileOut, format)).serialize(doc);
			}
			finally
			{
				fileOut.close();
			}
			return true;
		}
		catch( FileNotFoundException e )
		{
			// This catch must stay before the IOException one; FileNotFoundException is its
			// subclass, and the reverse order does not compile.
			System.out.println("FileNotFoundException occurred in OVXMLUtils.saveDOMToFile: " + e );
		}
		catch( IOException e )
		{
			System.out.println("IOException occurred in OVXMLUtils.saveDOMToFile: " + e );
		}
		return false;
	}

	/**
	 * Create a pretty-printed XML string from DOM element and save it in a 
	 * stringbuffer
	 */
	public static synchronized void saveXMLElementToStringBuffer(Element elem, StringBuffer strBuff)
	{
		try
		{
			OutputFormat format = new OutputFormat();
			format.setIndenting(true);
			format.setIndent(3);
			format.setLineWidth(200);
			format.setPreserveSpace(true);
			format.setStandalone(true);
			format.setLineSeparator("\n");
			// There is no declaration, so the text can be appended inside a larger document.
			format.setOmitXMLDeclaration(true);


			// 1024 is only the starting capacity; the stream grows as needed.
			ByteArrayOutputStream outStream = new ByteArrayOutputStream(1024);
			(new XMLSerializer(outStream, format)).serialize(elem);
			// The bytes are decoded with the same encoding the serializer wrote them in.
			strBuff.append(outStream.toString(format.getEncoding()));
		}
		catch( IOException e )
		{
			System.out.println("IOException occurred in OVXMLUtils.saveDOMToFile: " + e );
		}
	}


	/**
	 * Synchronized method which parses an XML string and returns the resulting DOM.
	 */
	public static synchronized Document createXMLDOMFromString(String XMLStr)
	{
		// Stays null on any parse failure, so callers must check for null.
		Document doc = null;

		try
		{
			StringReader strReader = new StringReader(XMLStr);
			InputSource inStream = new InputSource(strReader);

			// Parse the input into a DOM, quit if there are any problems
			m_parser.parse( inStream );
			// The parser's document belongs to its latest parse. It is read inside the
			// synchronized method, before another parse can replace it.
			doc = m_parser.getDocument();
		}
		catch( SAXException e )
		{
			System.out.println("SAX Exception while parsing XML string: " + XMLStr );
		}
		catch( IOException e )
		{
			System.out.println("IO Exception while parsing XML string");
		}
		return doc;
	}

	/**
	 * Synchronized method which parses an XML file and returns the resulting DOM.
	 */
	public static synchronized Document createXMLDOMFromFile(String fileName)
	{
		Document doc = null;

		try
		{
			// A null name returns null without touching the parser.
			if( fileName != null )
			{
				// Parse the input into a DOM, quit if there are any problems
				m_parser.parse( fileName );
				doc = m_parser.getDocument();
			}
		}
		catch( SAXException e )
		{
			System.out.println("SAX Exception while parsing XML file " + fileName + ": " + e);
		}
		catch( IOException e )
		{
			System.out.println("IO Exception while parsing XML file " + fileName + ": " + e);
		}
		return doc;
	}

	/**
	 * Synchronized method which applies an XSL stylesheet given as an URL string.
	 */
	public static synchronized Document applyStyleSheet(Element xmlDOM, String xslFileURL)
	{
		// Any failure, including an unreadable stylesheet URL, is logged and gives null.
		try {
			XSLTProcessorFactory.getProcessor();
			return(applyStyleSheet(new XSLTInputSource(xmlDOM),new XSLTInputSource(xslFileURL), null));
		}
		catch(Exception e){	System.out.println("OVXMLUtils::applyStyleSheet exception:" + e.getMessage());}
		return(null);
	}

	/**
	 * Synchronized method which applies an XSL stylesheet given as a DOM element,
	 * passing the given parameters to the stylesheet.
	 */
	public static synchronized Document applyStyleSheet(Element xmlDOM, Element xslDOM,Hashtable parameters)
	{
		try {
			XSLTProcessorFactory.getProcessor();
			return(applyStyleSheet(new XSLTInputSource(xmlDOM),new XSLTInputSource(xslDOM), parameters));
		}
		catch(Exception e){	System.out.println("OVXMLUtils::applyStyleSheet exception:" + e.getMessage());}
		return(null);
	}

	/**
	 * Applies an XSL stylesheet given as an XSLTInputSource
	 */
	private static Document applyStyleSheet(XSLTInputSource xmlDOM, XSLTInputSource xslFileNode, Hashtable parameters)
	{
		try
		{
			XSLTProcessor processor = XSLTProcessorFactory.getProcessor();
	
			// Keys and values must be Strings. Any other type throws ClassCastException, which the
			// catch below turns into a null result.
			if(parameters != null)
			{
				Enumeration propsList = parameters.keys();
				String paramName  = "";
				String paramValue = "";
				
				while(propsList.hasMoreElements())
				{
					paramName  = (String)(propsList.nextElement());
					paramValue = (String) parameters.get(paramName);
					
					// createXString hands the value over as a string, not as an XPath expression.
					processor.setStylesheetParam(paramName, processor.createXString(paramValue));
				}
			}
			// The result goes into a new document owned by the caller.
			DocumentImpl documentNode = new DocumentImpl();
			processor.process(xmlDOM,xslFileNode, new XSLTResultTarget(documentNode));
			return(documentNode);
		}
		catch(Exception e){	System.out.println("OVXMLUtils::applyStyleSheet exception:" + e.getMessage());}
		return(null);
	}

    /**
     * This method is responsible for creating a string from an XML DOM element. It will basically
     * take the element, create a character string, the return it. The string my have
     * line feeds, added by the serializer, depending on the flags passed in.
     * NOTE: This methods maintains internal synchronization
     */
	public synchronized String createXMLStringFromElement(Element xmlElement, boolean addFormating, boolean stripParent )
    {
        try
        {
    		// create a piped reader and writer so we can read the xml once it has been written
   			PipedReader       pRedr   = new PipedReader();
    		PipedWriter       pWritr  = new PipedWriter(pRedr);
    		PrintWriter       pWriter = new PrintWriter(new BufferedWriter(pWritr));
    		BufferedReader    reader  = new BufferedReader(pRedr);

    		// create the thread that collects the reader's input into a string
    		DomSerializerReader xmlReader = new DomSerializerReader( this, reader, this);
    		xmlReader.start();

    		// serve the request to write the DOM out to XML
			OutputFormat format = new OutputFormat("xml", "UTF-8", addFormating);
			XMLSerializer serializer = new XMLSerializer( pWriter, format );
			serializer.serialize(xmlElement);
			// Closing ends the stream; the reader then sees -1 and finishes. Without this close,
			// the wait below never ends.
			pWriter.close();

			// wait for the reader to be done processing the xml stream
			while(xmlReader.isDone() == false )
	        {
	            // wait() releases this object's monitor so the reader can notify it. The loop
	            // re-checks isDone, so a wakeup that arrives early, or a reader that finished
	            // before this point, does not matter.
	            wait();
	        }
			String xmlStr = xmlReader.getDOMString();

            if(stripParent == true)
            {
                // Keeps the text from the second '<' on. With the declaration first, only the
                // declaration is dropped: "<?xml ...?><a/>" gives "<a/>". With fewer than two '<',
                // substring(-1) throws, and "" is returned.
                xmlStr = xmlStr.substring(xmlStr.indexOf('<',xmlStr.indexOf('<')+1));
            }
            return(xmlStr);
        }
        catch(Exception e)
        {
            // Failures give an empty string, never null.
            System.out.println("OVXMLUtils::createXMLStringFromElement exception:" + e.getMessage());
            return("");
        }
    }

    // ---------------------------
    private static class DomSerializerReader extends Thread
    {
        /**
         * Collects the pipe's output on its own thread, then wakes the serializing caller.
         */
        private BufferedReader       m_reader;
		private StringBuffer         m_xmlString;
		private boolean              m_threadDone;
		/**
		 * This is the monitor the caller waits on, not a thread.
		 */
		private Object               m_readingThread;
	    private final OVXMLUtils outer;

		// CONSTRUCTOR
        public DomSerializerReader( OVXMLUtils outer, BufferedReader reader, Object writeThread)
        {
            this.outer                   = outer;
			this.m_xmlString         = new StringBuffer();
            this.m_threadDone        = false;
            this.m_readingThread     = null;

            m_reader          = reader;
            m_readingThread   = writeThread;
        }

        /**
        * Test to if the reader thread has completed its work
        */
        synchronized public boolean isDone()
        {
            // Synchronized so the waiting thread sees the value set by setDone.
            return m_threadDone;
        }

        /**
        * Set if done
        */
        synchronized public boolean setDone(boolean done)
        {
            m_threadDone = done;
            return done;
        }

        /**
        * Returns the XML document as a String
        */
        public String getDOMString()
        {
            return m_xmlString.toString();
        }


        /**
        * Reads an XML string out of the pipedReader associated with the instance of the class.
        */
        public void run()
        {
            try
            {
				// Reads in chunks of up to 255 chars; read returns -1 only after the writer
				// closes.
				char[] ch = new char[255];
				int length = m_reader.read(ch);
				while( length != -1 )
                {
					m_xmlString.append(ch, 0, length);
					length = m_reader.read(ch);
                }
                m_reader.close();
            }
            catch(Exception e)
            {
                System.out.println("SerializeDomReader::run exception:" + e.getMessage());
            }
            // signal that the serializer is done and notify that thread
            setDone(true);
            // setDone runs even after an exception, so the caller is never left waiting. The
            // caller checks isDone and waits while holding this monitor, so the notify cannot fall
            // between its check and its wait.
            synchronized(m_readingThread)
            {
                m_readingThread.notify();
            }
        }
    }
}
