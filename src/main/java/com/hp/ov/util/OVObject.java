package com.hp.ov.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/** OVObject is the base class for all of the OpenView
 *  XML objects.  OVObject basically provides a flexible
 *  way of storing attributes associated with the XML
 *  element/node, and a means of displaying this
 *  information in the proper format.
 *
 */

public class OVObject
                implements Serializable
{

  /** A list of this object's attributes
   */
  protected Hashtable           m_attributes       = null;

  /** The type of xml element this object encapsulates
   */
  protected String              m_name             = null;

  /** A list of children of this object
   */
  protected Vector              m_children         = null;

  /** A list of valid actions that can be performed on this object
   */
  protected Vector              m_validActionTypes = null;

  /** Set of domains the object belongs to
   */
  protected HashSet             m_domains          = null;

  public static final String    nullAttrValue      = "";

  /** Common XML attribute lookup names
   */
  public static final String    attrID             = "id";
  public static final String    attrTitle          = "title";
  public static final String    attrImage          = "image";
  public static final String    attrOwner          = "owner";
  public static final String    attrStatus         = "status";


  /** OVObject constructor
   */
  public OVObject()
  {
    m_name = nullAttrValue;
    m_attributes = new Hashtable();
    m_children = new Vector();
    m_validActionTypes = new Vector();
    m_domains = new HashSet();
  }

  /** OVObject constructor that creates a node with
   *  no children
   */
  public OVObject(String Name, String id, String title, String image, String owner)
  {
    m_name = Name;
    m_attributes = new Hashtable();
    m_children = new Vector();
    m_validActionTypes = new Vector();
    m_domains = new HashSet();
    // Hashtable rejects null values, so id, title, image and owner must all be non-null here.
    // addAttribute skips nulls instead.
    m_attributes.put(attrID, id);
    m_attributes.put(attrTitle, title);
    m_attributes.put(attrImage, image);
    m_attributes.put(attrOwner, owner);
  }

  /** OVObject constructor -
   *  Takes an XML node (element) and encapsulates its contents.
   *  Attributes are stored in a hashtable; the element itself
   *  is not kept.
   *
   */
  public OVObject( Element element )
  {
    // Only the element's own attributes are read. Child elements and text content are not turned
    // into children.
    m_name = element.getNodeName();
    m_attributes = new Hashtable();
    m_children = new Vector();
    m_validActionTypes = new Vector();
    m_domains = new HashSet();
    NamedNodeMap attributes = element.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++)
    {
      String attrName = attributes.item(i).getNodeName();
      String attrValue = attributes.item(i).getNodeValue();
      m_attributes.put(attrName, attrValue);
    }
  }

  /** OVObject constructor -
   *  Takes a node name and a hashtable of attributes.
   *  OVObject( Element element ) will only set attributes, not
   *  child elements.
   *
   */
  public OVObject(String Name, Hashtable attributes)
  {
    m_name = Name;
    // The caller's table is used directly, so later changes on either side are shared. A null
    // table makes every later attribute call throw.
    m_attributes = attributes;
    m_children = new Vector();
    m_validActionTypes = new Vector();
    m_domains = new HashSet();
  }

  /** OVObject constructor -
   *  Takes a node name, a hashtable of attributes and
   *  a vector of children.
   *
   */
  public OVObject(String Name, Hashtable attributes, Vector children)
  {
    m_name = Name;
    m_attributes = attributes;
    // Both collections are shared with the caller. With a null children vector, hasChildren
    // returns false, but getChildren and addChild throw.
    m_children = children;
    m_validActionTypes = new Vector();
    m_domains = new HashSet();
  }

  /** Writes the object's data members out to a
      stream in order - this method is called
      through a Serializable object's writeObject
      anytime the object is to be serialized
      (transmitted).
   */
  private void writeObject(ObjectOutputStream os)
  throws IOException
  {
    // The five fields are written in a fixed order that readObject reads back in the same order.
    // Change both methods together.
    os.writeObject(m_attributes);
    os.writeObject(m_name);
    os.writeObject(m_children);
    os.writeObject(m_validActionTypes);
    os.writeObject(m_domains);
  }

  /** Reads the object's data members in from a
      stream in order - this method is called
      through a Serializable object's readMethod
      anytime an object is received through a
      stream.
   */
  private void readObject(ObjectInputStream is)
  throws IOException, ClassNotFoundException
  {
    // No constructor of this class runs on deserialization, so every field must be assigned here
    // from the stream.
    m_attributes       = (Hashtable) is.readObject();
    m_name             = (String) is.readObject();
    m_children         = (Vector) is.readObject();
    m_validActionTypes = (Vector) is.readObject();
    m_domains          = (HashSet) is.readObject();
  }

  /** Set the name tag of this object.
   *  @param name The name of this object used for formatting
   *         the object to XML format.
   */
  public void setName(String name)
  {
      m_name = name;
  }

  /** Get the name tag of this object.
   *  @return The name of this object used for formatting
   *         the object to XML format.
   */
  public String getName()
  {
      return m_name;
  }

  /** Get the global ID of this object.
   *  @return The id attribute of this object parsed as a Long.
   */
  public Long getID()
  {
      // Parses the id attribute as a decimal long, e.g. "42" gives 42. A missing or non-numeric id
      // throws NumberFormatException.
      return new Long(getAttribute(attrID));
  }

  /** Add an attribute to this object.
   *  If the attribute already exists, it will be overwritten.
   *  @param attrName The name (key) of the attribute
   *         to add.
   *  @param attrValue The value of the attribute to add.
   */
  protected void addAttribute(String attrName, String attrValue)
  {
      // A null name or value is ignored, so an existing value is kept rather than removed.
      if (attrName != null && attrValue != null)
      {
          m_attributes.put(attrName, attrValue);
      }
  }

  /** Set an attribute to this object.
   *  If the attribute already exists, it will be overwritten.
   *  @param attrName The name (key) of the attribute
   *         to add.
   *  @param attrValue The value of the attribute to add.
   */
  public void setAttribute(String attrName, String attrValue)
  {
      if (attrName != null && attrValue != null)
      {
          m_attributes.put(attrName, attrValue);
      }
  }

  /** Get an attribute from this object.
   *  @param attrName The name (key) of the attribute
   *         to retrieve.
   *  @return The value of the attribute named attrName.
   */
  public String getAttribute(String attrName)
  {
      String ret = null;
      if (attrName != null)
      {
          // Returns null when the attribute is absent or attrName is null.
          ret = (String)m_attributes.get(attrName);
      }
      return ret;
  }

  /** Get all of the attributes of this object.
   *  Provide a safe avenue for traversing the attributes
   *  that does not permit the caller to disrupt the data
   *  members of the object.
   *
   *  @return A new Hashtable filled with the attributes
   *          of this object.
   */
  public Hashtable getAttributes()
  {
      // The copy is shallow. Changes to it do not reach this object, but values are the same
      // String instances.
      return new Hashtable(m_attributes);
  }

  /** Get all of the child objects of this object.
   *
   *  @return An enumeration that traverses the children.
   */
  public Enumeration getChildren()
  {
      return m_children.elements();
  }

  /** Add a child object to this OVObject.
   *
   *  @param child The new object to be added to this one as a child.
   */
  public void addChild(OVObject child)
  {
          m_children.add(child);
  }

  /** Remove a child object from this OVObject.
   *
   *  @param child The object to be removed from this one's children.
   */
  public void removeChild(OVObject child)
  {
          // Removes only the first element equal to child. Nothing happens when it is absent.
          m_children.remove(child);
  }

  /** Add multiple children to this OVObject.
   *
   *  @param children The vector of new objects to be added to this one as
   *         children.
   */
  public void addChildren(Vector children)
  {
      if (children != null)
      {
          for (int i = 0; i < children.size(); i++)
          {
              // A non-OVObject element throws ClassCastException, and the elements before it stay
              // added.
              m_children.add((OVObject)children.elementAt(i));
          }
      }
  }

  /** Return true if the OVObject has children, false otherwise.
   *
   */
  public boolean hasChildren()
  {
      boolean ret = false;
      // Guards against a null children vector passed to the three-argument constructor.
      if (m_children != null)
      {
          ret = !m_children.isEmpty();
      }
      return ret;
  }

  /** Return true if the Object is in the given domain.
   *
   *  @param domainID The ID of the domain to check for membership in.
   */
  public boolean inDomain(long domainID)
  {
      // The ID is boxed as Long, so m_domains must hold Long values. An Integer of the same value
      // never matches.
      return m_domains.contains(new Long(domainID));
  }

  /** Return the Vector of Strings specifying Action Types the user
   *  may take on this object.
   *
   */
  public Vector getValidActions()
  {
      return new Vector(m_validActionTypes);
  }

  /** Get the owner of this object.
   *
   *  @return The owner of this object.
   */
  public String getOwner()
  {
      return (String)m_attributes.get(attrOwner);
  }

  /** Set the owner of this object.
   *
   *  @param owner The new owner of the object.
   */
  public void setOwner(String owner)
  {
      // Unlike setAttribute, there is no null check. A null owner makes Hashtable throw
      // NullPointerException.
      m_attributes.put(attrOwner, owner);
  }

  /** Retrieve the string format of this object.
   *
   */
  public String toString()
  {
      return toString(true);
  }

  /** Retrieve the string format of this object, to a given
   *  depth of the object tree.
   *  @param includeChildren if true, the children are
   *         included in the output string buffer.
   *
   */
  public String toString(boolean includeChildren)
  {
      StringBuffer buf = new StringBuffer();

      // Same layout as OVMessage: two spaces after the name, attributes in Hashtable order, values
      // written with XML special characters escaped.
      buf.append("<" + m_name + " ");
      String curKey, curVal;
      Enumeration e = m_attributes.keys();

      while (e.hasMoreElements())
      {
          curKey = ((String)e.nextElement());
          curVal = ((String)m_attributes.get(curKey));
          buf.append(" " + curKey + "=\"" + escapeAttr(curVal) + "\"");
      }

      if (includeChildren && hasChildren())
      {
          buf.append(">\n");
          Enumeration ec = m_children.elements();
          OVObject child;
          while (ec.hasMoreElements())
          {
              child = (OVObject)ec.nextElement();
              // Children recurse through toString(), so the whole subtree is emitted. Only each
              // child's first line gets the three-space indent.
              buf.append("   " + child.toString() + "\n");
          }
          buf.append("\n</" + m_name + ">");
      }
      else
      {
          buf.append("/>");
      }

      return buf.toString();
  }

  /** Escape the characters that may not appear literally in a
   *  double-quoted XML attribute value.
   */
  static String escapeAttr(String s)
  {
      StringBuffer out = new StringBuffer(s.length());
      for (int i = 0; i < s.length(); i++)
      {
          char c = s.charAt(i);
          switch (c)
          {
              case '&':  out.append("&amp;");  break;
              case '<':  out.append("&lt;");   break;
              case '>':  out.append("&gt;");   break;
              case '"':  out.append("&quot;"); break;
              default:   out.append(c);
          }
      }
      return out.toString();
  }
}
