/*
 * Holds one DOM document and a cursor for reading or building it. The document comes from parsing
 * a file or string, from an XSLT transform, from an existing node, or from an empty tree, and it
 * can be written to a file or a string. The cursor m_node moves among siblings through the
 * GoToNext methods. PushDown saves the cursor in the m_parent stack and leaves it null, meaning
 * "before the first child", and PopUp restores it. Attribute iteration, setNodeName, setNodeValue
 * and setNextAttribute all act on the node under the cursor, so callers must position it first.
 */
package com.hp.ov;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.xalan.xpath.xdom.XercesLiaison;
import org.apache.xalan.xslt.XSLTInputSource;
import org.apache.xalan.xslt.XSLTProcessor;
import org.apache.xalan.xslt.XSLTProcessorFactory;
import org.apache.xalan.xslt.XSLTResultTarget;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This is the class that interacts with the DOM structure and serves
 * as the intermediary between the Java objects and the XML data.
 * This class manages the DOM tree associated with the graph and
 * methods associated with walking through the tree.
 */
public class XDGxml
{
    /**
     * Owner document used to create every new node; each load or MakeTree replaces it.
     */
    Document m_doc = null;
    /**
     * Null means either that the walk ran past the last sibling or that PushDown has just moved
     * into a level and no GoToNext call has been made yet.
     */
    Node m_node = null;
    static final int m_max_levels = 100;
    /**
     * Stack of saved cursors; only entries below m_level are meaningful, and higher slots may hold
     * stale nodes.
     */
    Node m_parent[] = new Node[m_max_levels];
    /**
     * Null when no attribute walk is in progress; the next getNextAttribute call then starts a new
     * walk over the cursor's attributes.
     */
    NamedNodeMap m_attributes = null;
    int m_attribute_count = 0;
    int m_attribute_index = 0;
    int m_level = 0;

    /**
     * Input for Transform when no URL is given, so the stylesheet still receives a document whose
     * root is a single directed_graph element.
     */
    static final String DEFAULT_XML_STRING =
        "<?xml version='1.0' encoding='UTF-8'?>"+
        "\n<directed_graph version='1.0'/>";

    /**
     * Load the XML data from the file specified by urlString. If a stylesheet
     * is provided, a transformation will first be done.
     */
    public boolean LoadTree(String urlString, String stylesheet)
    {
        boolean OK = true;

        // A null or empty stylesheet means the file is parsed as it is, with no transform.
        if(stylesheet==null || stylesheet.length()==0) {
            try {
                DOMParser domParser = createParser();
                domParser.parse(urlString);
                m_doc = domParser.getDocument();
            } catch(Exception e) {
                e.printStackTrace();
                // A parse failure discards any previous document, so the cursor also becomes null
                // and the method returns false.
                m_doc = null;
            }
        }
        else {
            m_doc = (Document)Transform(urlString,stylesheet);
        }

        // The cursor is reset to the document node, but m_level and m_parent are not cleared here.
        m_node = m_doc;

        if(m_doc==null){
            System.out.println("LoadTree: DOMParser returned null.");
            OK = false;
        }

        return OK;
    }

    /**
     * Load the XML data from the XML formatted string. If a stylesheet
     * is provided, a transformation will first be done.
     */
    public boolean LoadTreeFromString(String xmlString, String stylesheet)
    {
        boolean OK = true;

        if(stylesheet==null || stylesheet.length()==0) {
            try {
                StringReader stringReader = new StringReader(xmlString);
                InputSource inputSource = new InputSource(stringReader);
                DOMParser domParser = createParser();
                domParser.parse(inputSource);
                m_doc = domParser.getDocument();
            } catch(Exception e) {
                e.printStackTrace();
                m_doc = null;
            }
        }
        else {
            // Unlike LoadTree, the stylesheet here is the stylesheet text itself, because
            // TransformFromString reads it through a StringReader.
            m_doc = (Document)TransformFromString(xmlString,stylesheet);
        }

        m_node = m_doc;

        if(m_doc==null){
            System.out.println("LoadTreeFromString: DOMParser returned null.");
            OK = false;
        }

        return OK;
    }

    /**
     * Create a DOM parser that accepts a DOCTYPE but does not load
     * external entities or external DTDs.
     */
    private static DOMParser createParser() throws SAXException
    {
        DOMParser domParser = new DOMParser();
        // These three features stop the parser from fetching external general entities, external
        // parameter entities and external DTDs named by a DOCTYPE.
        domParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        domParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        domParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return domParser;
    }

    /**
     * Load the XML data from a DOM Node.
     */
    public boolean loadTreeFromDOMNode(Node node)
    {
        // A null node leaves the current document and cursor untouched.
        boolean result = true;

        if (node != null) {
            // The cursor starts at the given node, not at the document. If node is itself a
            // Document, it is used as the document.
            m_doc = (node.getNodeType()==Node.DOCUMENT_NODE) ?
                (Document)node : node.getOwnerDocument();
            // The level stack is not reset, so any PushDown levels from an earlier walk stay in
            // place.
            m_node = node;
        }else{
            result = false;
        }

        return result;
    }

    /**
     * Do a transformation with the previously provided XML data and the XSL Style Sheet.
     */
    private Node Transform(String urlString, String stylesheet)
    {
        Node rootNode = null;

        try {
            XSLTProcessor xalan_processor = XSLTProcessorFactory.getProcessor(new XercesLiaison());
            XSLTInputSource xml = null;
            // A null or empty URL uses DEFAULT_XML_STRING as the source document.
            if(urlString==null || urlString.length()==0) {
                StringReader stringReader = new StringReader(DEFAULT_XML_STRING);
                InputSource inputSource = new InputSource(stringReader);
                xml = new XSLTInputSource(inputSource);
            }
            else {
                xml = new XSLTInputSource(urlString);
            }

            // Here the stylesheet argument is used as a system identifier, such as a file or URL,
            // not as stylesheet text.
            XSLTInputSource stylesheetIS = new XSLTInputSource(stylesheet);

            // The transform result is built into this fresh document, which becomes the loaded
            // tree.
            DocumentImpl doc = new DocumentImpl();

            xalan_processor.process(xml,
                                    stylesheetIS,
                                    new XSLTResultTarget(doc));
            rootNode = doc;
        } catch (SAXException se) { se.printStackTrace(); }

        return rootNode;
    }

    /**
     * Do a transformation with XML data from a String and a given stylesheet.
     */
    private Node TransformFromString(String xmlString, String stylesheet)
    {
        Node rootNode = null;

        try {
            StringReader xmlStringReader = new StringReader(xmlString);
            InputSource xmlInputSource = new InputSource(xmlStringReader);
            StringReader stylesheetStringReader = new StringReader(stylesheet);
            InputSource stylesheetInputSource = new InputSource(stylesheetStringReader);

            XSLTProcessor xalan_processor = XSLTProcessorFactory.getProcessor(new XercesLiaison());
            XSLTInputSource xsltXmlInputSource = new XSLTInputSource(xmlInputSource);
            XSLTInputSource xsltStylesheetInputSource = new XSLTInputSource(stylesheetInputSource);

            DocumentImpl doc = new DocumentImpl();
            xalan_processor.process(xsltXmlInputSource,
                                    xsltStylesheetInputSource,
                                    new XSLTResultTarget(doc));
            rootNode = doc;
        } catch (SAXException se) { se.printStackTrace(); }

        return rootNode;
    }

    /**
     * Make a DOM DocumentImpl.
     */
    public void MakeTree()
    {
        // After this call, setNodeName at level 0 appends to the document node, so the first name
        // given becomes the document element.
        m_doc = new DocumentImpl();
        m_node = m_doc;
    }

    /**
     * Save this XDGxml DOM to a file given by urlString. Returns false if it could not be written.
     */
    public boolean SaveTree(String urlString)
    {
        try {
            // The output settings are derived from m_doc itself.
            org.apache.xml.serialize.OutputFormat format = new org.apache.xml.serialize.OutputFormat(m_doc);
            FileOutputStream fos = new FileOutputStream(urlString);
            OutputStreamWriter out = new OutputStreamWriter(fos,"UTF-8");
            org.apache.xml.serialize.BaseMarkupSerializer xml_serializer = new org.apache.xml.serialize.XMLSerializer(out,format);
            xml_serializer.asDOMSerializer();
            // Only the document element's subtree is serialized, so nodes outside the root element
            // are not written.
            xml_serializer.serialize(m_doc.getDocumentElement());
            xml_serializer.endDocument();
            out.close();
            return true;
        } catch(Exception e)
        {
            e.printStackTrace();
            // Any exception returns false, including the NullPointerException raised when no
            // document is loaded.
            return false;
        }
    }

    /**
     * Get the DOM Document.
     */
    public Node getDOM()
    {
        return m_doc;
    }

    /**
     * Get this XDGxml DOM Document as a String.
     */
    public String getAsString()
    {
        StringWriter stringWriter = new StringWriter();

        try {
            org.apache.xml.serialize.OutputFormat format =
                new org.apache.xml.serialize.OutputFormat(m_doc);
            org.apache.xml.serialize.BaseMarkupSerializer xml_serializer =
                new org.apache.xml.serialize.XMLSerializer(stringWriter,format);
            xml_serializer.asDOMSerializer();
            xml_serializer.serialize(m_doc.getDocumentElement());
            xml_serializer.endDocument();
            stringWriter.close();
        } catch(Exception e)
        {
            // On failure the text written so far, possibly empty, is still returned.
            e.printStackTrace();
        }

        return stringWriter.toString();
    }

    /**
     * Method to determine if the walking through the DOM trees is
     * completed. This method returns true if the walking has completed.
     * It returns false if traversal down the tree is not completed.
     */
    public boolean EOI()
    {
        // Also true right after PushDown, before the first GoToNext call fills the cursor.
        return (m_node==null);
    }

    /**
     * From the current position of the walking, go to the next element
     * node of the DOM tree. If the current node is null, the first element
     * node of the parent level node is fetched.
     */
    public void GoToNextElementNode()
    {
        // The start point depends on the state: a null cursor inside a level starts at the
        // parent's first child, a document node jumps to its root element, and any other node
        // moves to its next sibling. For example, after PushDown on <a><!--c--><b/>t<c/></a>,
        // successive calls land on b, then c, then null.
        if(m_node==null && m_level > 0)
            m_node = m_parent[m_level-1].getFirstChild();
        else if(m_node!=null) {
            if(m_node.getNodeType()==Node.DOCUMENT_NODE)
                m_node = ((Document)m_node).getDocumentElement();
            else
                m_node = m_node.getNextSibling();
        }

        while((m_node!=null) && (m_node.getNodeType()!=Node.ELEMENT_NODE))
            m_node = m_node.getNextSibling();
    }

    public void GoToNextElementNode(String element_name)
    {
        // Works like the no-argument version but also skips elements whose name differs; the
        // comparison is exact and case-sensitive.
        if(m_node==null && m_level > 0)
            m_node = m_parent[m_level-1].getFirstChild();
        else if(m_node!=null) {
            if(m_node.getNodeType()==Node.DOCUMENT_NODE)
                m_node = ((Document)m_node).getDocumentElement();
            else
                m_node = m_node.getNextSibling();
        }

        while((m_node!=null) &&
                  ((m_node.getNodeType()!=Node.ELEMENT_NODE) ||
                       !(m_node.getNodeName().equals(element_name)))
              )
            m_node = m_node.getNextSibling();
    }

    public void GoToFirstElementNode()
    {
        // Inside a level this rewinds to the first element child of the saved parent. At level 0
        // PopUp does nothing, so the call instead moves to the first element child of the current
        // node.
        PopUp();
        PushDown();
        GoToNextElementNode();
    }

    /**
     * Returns true if a child element exists with the given name. If none,
     * returns false.
     */
    public boolean hasChildElement(String elementName)
    {
        boolean hasChild = false;

        // Only direct children of the cursor are checked, and only when the cursor is an element;
        // a null name returns false.
        if (elementName != null && m_node != null &&
                m_node.getNodeType()==Node.ELEMENT_NODE) {
            NodeList nl = m_node.getChildNodes();

            if (nl != null) {
                int len = nl.getLength();

                if (len > 0) {
                        Node n = null;
                    for (int i=0; i<len; i++) {
                        n = nl.item(i);

                        if (n.getNodeType()==Node.ELEMENT_NODE &&
                                elementName.equals(n.getNodeName())) {
                            hasChild = true;
                            return hasChild;
                        }
                    }
                }
            }
        }

        return hasChild;
    }

    public void GoToNextTextNode()
    {
        // From a document node this starts at the document's first child, not at its root element.
        // Both plain text and CDATA nodes are accepted.
        if(m_node==null && m_level > 0)
            m_node = m_parent[m_level-1].getFirstChild();
        else if(m_node!=null) {
            if(m_node.getNodeType()==Node.DOCUMENT_NODE)
                m_node = m_node.getFirstChild();
            else
                m_node = m_node.getNextSibling();
        }

        while((m_node!=null) &&
              (m_node.getNodeType()!=Node.TEXT_NODE) &&
              (m_node.getNodeType()!=Node.CDATA_SECTION_NODE))
            m_node = m_node.getNextSibling();
    }

    public void PushDown()
    {
        // At depth m_max_levels (100) the call does nothing, so the cursor stays at the same level
        // without any signal.
        if(m_level < m_max_levels) {
            m_parent[m_level++] = m_node;
            m_node = null;
        }
    }

    public void PopUp()
    {
        // The cursor returns to the saved parent, so the next GoToNext call continues among that
        // parent's siblings; at level 0 nothing changes.
        if(m_level > 0)
            m_node = m_parent[--m_level];
    }

    public String getNodeName()
    {
        // Needs a non-null cursor, so check EOI first.
        return m_node.getNodeName();
    }

    public void setNodeName(String element_name)
    {
        // Inside a level, the new element is appended to the saved parent. At level 0 it becomes a
        // child of the cursor itself, so a second call at level 0 nests inside the element just
        // made. The cursor then moves to the new element so that values and attributes can be set
        // on it.
        Element e = m_doc.createElement(element_name);

        if(m_level==0)
            m_node.appendChild(e);
        else
            m_parent[m_level-1].appendChild(e);

        m_node = e;
    }

    public String getNodeValue()
    {
        String value = null;

        if (m_node != null) {
            value = m_node.getNodeValue();
        }

        return value;
    }

    public void setNodeValue(String node_value)
    {
        if(node_value!=null) {
            Text text = null;
            // Values accepted by ToolTip.isHTMLToolTip are stored as CDATA so their markup is
            // written unescaped; other values become ordinary text. Each call appends one more
            // child to the cursor, and a null value is ignored.
            if(ToolTip.isHTMLToolTip(node_value))
                text = m_doc.createCDATASection(node_value);
            else
                text = m_doc.createTextNode(node_value);
            if (text != null) {
                m_node.appendChild(text);
            }
        }
    }

    public String getAttributeValue(String attname)
    {
        String value = null;

        if (attname != null && m_node != null &&
                m_node.getNodeType()==Node.ELEMENT_NODE) {
            // Null is returned only for a null name or a non-element cursor; DOM getAttribute
            // gives an empty string for an attribute that is missing.
            value = ((Element)m_node).getAttribute(attname);
        }

        return value;
    }

    public boolean getNextAttribute()
    {
        boolean gotAttribute = true;

        // The first call takes the cursor's attribute map and starts at index 0, and later calls
        // advance the index. For example, with two attributes the calls return true, true, then
        // false. The false result clears m_attributes, so the following call restarts the walk on
        // whatever node is then under the cursor.
        if(m_attributes==null) {
            if(m_node != null) {
                m_attributes = m_node.getAttributes();
                m_attribute_count = m_attributes.getLength();
                m_attribute_index = 0;
            }
        }
        else
            m_attribute_index++;

        if(m_attribute_index >= m_attribute_count) {
            gotAttribute = false;
            m_attributes = null;
        }

        return gotAttribute;
    }

    public void resetAttributeIndex()
    {
        // While a walk is in progress, the next getNextAttribute call moves from -1 to index 0, so
        // the same attribute list is walked again from the start.
        m_attribute_index = -1;
    }

    public String getAttributeName()
    {
        // Valid only after getNextAttribute has returned true; once the index has passed the count
        // this returns an empty string.
        if(m_attribute_index < m_attribute_count)
            return m_attributes.item(m_attribute_index).getNodeName();
        return "";
    }

    public String getAttributeValue()
    {
        if(m_attribute_index < m_attribute_count)
            return m_attributes.item(m_attribute_index).getNodeValue();
        return "";
    }

    /**
     * Adds the attribute or overwrites an existing one on the cursor, which must be an element.
     */
    public void setNextAttribute(String attributeName,
                                 String attributeValue)
    {
        ((Element)m_node).setAttribute(attributeName,attributeValue);
    }

    public void printDOM()
    {
        printDOM(m_doc,0);
    }

    public void printDOM(Node node,int indent)
    {
        if (node != null) {
            // The loop runs indent+1 times, so the document is printed after two spaces, its
            // children after four, and so on, depth first.
            for (int i=0; i<=indent; i++) {
                System.out.print("  ");
            }

            System.out.println(node);

            NodeList nl = node.getChildNodes();

            if (nl != null) {
                for (int i=0; i<nl.getLength(); i++) {
                    printDOM(nl.item(i),indent+1);
                }
            }
        }
    }

    public Document getCurrentDocument()
    {
        // Returns the same object as getDOM, but typed as a Document.
        return m_doc;
    }
}
