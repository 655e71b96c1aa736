/*
 * Builds the message element exchanged between components, storing topic, subtopic, type, sender
 * and optional status as entries in the attribute table inherited from OVObject. The constructors
 * differ only in what they add after those fixed fields: a status, extra attributes, or extra
 * attributes plus child objects. A caller may also attach a raw text body. toString(boolean)
 * overrides the inherited form so that this body is written inside the element, after any
 * children.
 */
package com.hp.ov.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** OVMessage is the top-level object that is passed
 *  between components.
 *
 *  There are three types of messages:
 *    - request   - example: send login request
 *    - reply     - example: success/fail reply to login
 *    - notify    - example: add new object notification
 *
 */

public class OVMessage extends OVObject
{
  // Topics.

  public static final String  TOPIC_ENUMERATE_PLUGINS             = "enumeratePlugins";
  public static final String  TOPIC_ENUMERATE_OBJECTS             = "enumerateObjects";
  public static final String  TOPIC_ENUMERATE_ACTIONS             = "enumerateActions";
  public static final String  TOPIC_CORRELATE_RELATIONSHIPS       = "correlateRelationships";
  public static final String  TOPIC_PROCESS_REQUEST_FORM_TEMPLATE = "processRequestFormTemplate";
  public static final String  TOPIC_PROCESS_COMMAND               = "processCommand";
  public static final String  TOPIC_DISPLAY_ERROR_POPUP           = "displayErrorPopup";
  public static final String  TOPIC_DISPLAY_WARNING_POPUP         = "displayWarningPopup";
  public static final String  TOPIC_DISPLAY_INFORMATION_POPUP     = "displayInfoPopup";
  public static final String  TOPIC_ACKNOWLEDGE                   = "acknowledge";
  public static final String  TOPIC_GET_INFO                      = "getInfo";
  public static final String  TOPIC_UPDATE_STATUSBAR              = "updateStatusBar";
  public static final String  TOPIC_KEEPALIVE                     = "keepAlive";

  // Define all subTopics for TOPIC_PROCESS_COMMAND
  public static final String  SUBTOPIC_COMMAND_LOGIN              = "login";
  public static final String  SUBTOPIC_COMMAND_LOGOUT             = "logout";
  public static final String  SUBTOPIC_COMMAND_DRILL_DOWN         = "drillDown";
  /**
   * Shares the value "acknowledge" with TOPIC_ACKNOWLEDGE; the two can only be told apart by the
   * attribute they are stored under.
   */
  public static final String  SUBTOPIC_COMMAND_ACKNOWLEDGE        = "acknowledge";
  public static final String  SUBTOPIC_COMMMAND_UNACKNOWLEDGE     = "unacknowledge";
  public static final String  SUBTOPIC_COMMAND_OPEN               = "open";
  public static final String  SUBTOPIC_COMMAND_CLOSE              = "close";
  public static final String  SUBTOPIC_NULL                       = "";

  public static final String  TOPIC_NOTIFY_EVENT                  = "notifyEvent";

  // Define all subTopics for TOPIC_NOTIFY_EVENT.
  public static final String  SUBTOPIC_EVENT_UPDATE_OBJECTS       = "updateObjects";
  public static final String  SUBTOPIC_EVENT_REMOVE_OBJECTS       = "removeObjects";
  public static final String  SUBTOPIC_EVENT_NEW_OBJECTS          = "newObjects";
  public static final String  SUBTOPIC_EVENT_PLUGIN_CONNECT       = "pluginConnect";
  public static final String  SUBTOPIC_EVENT_PLUGIN_DISCONNECT    = "pluginDisconnect";
  public static final String  SUBTOPIC_EVENT_CHAT_INIT            = "initiateChatSession";
  public static final String  SUBTOPIC_EVENT_CHAT_END             = "endChatSession";
  public static final String  SUBTOPIC_EVENT_CHAT_TEXT            = "chatText";



  // Types.

  public static final String  TYPE_NOTIFY                  = "notify";
  public static final String  TYPE_REQUEST                 = "request";
  public static final String  TYPE_REPLY                   = "reply";

  // Statii.

  public static final String  STATUS_NORMAL                      = "normal";
  public static final String  STATUS_INVALID_SESSION_ID      = "ERROR_INVALID_SESSION_ID";
  public static final String  STATUS_TIMEOUT_NO_RESPONSE     = "ERROR_TIMEOUT_NO_RESPONSE";
  public static final String  STATUS_TIMEOUT_PARTIAL_RESPONSE     = "ERROR_TIMEOUT_PARTIAL_RESPONSE";

  // Attribute lookup keys for generic message fields.

  public static final String  xmlElementName               = "OVMessage";
  public static final String  attrTopic                    = "topic";
  public static final String  attrSubTopic                 = "subTopic";
  public static final String  attrType                     = "type";
  public static final String  attrSender                   = "sender";
  public static final String  attrStatus                   = "status";
  public static final String  attrRequestingThreadID       = "threadID";
  public static final String  attrMsgID                    = "msgID";
  public static final String  attrSessionID                = "sessionID";

    /** Optional auxilliary body of message containing information that will
     *  be XML formatted.
     */
    private StringBuffer m_auxilliaryBody = null;

    /** OVMessage constructor
     */
    public OVMessage(String topic, String subTopic, String type, String sender)
    {
      setName(xmlElementName);
      // addAttribute skips null names and values, so a null argument leaves that attribute absent
      // rather than failing on the Hashtable's null check.
      addAttribute(attrTopic, topic);
      addAttribute(attrSubTopic, subTopic);
      addAttribute(attrType, type);
      addAttribute(attrSender, sender);
    }

    /** OVMessage constructor
     */
    public OVMessage(String topic, String subTopic, String type, String sender, String status)
    {
      setName(xmlElementName);
      addAttribute(attrTopic, topic);
      addAttribute(attrSubTopic, subTopic);
      addAttribute(attrType, type);
      addAttribute(attrSender, sender);
      addAttribute(attrStatus, status);
    }

    /** OVMessage constructor
     */
    public OVMessage(String topic, String subTopic, String type, String sender, Hashtable attributes)
    {
      setName(xmlElementName);
      addAttribute(attrTopic, topic);
      addAttribute(attrSubTopic, subTopic);
      addAttribute(attrType, type);
      addAttribute(attrSender, sender);
      // The extra attributes are added after the fixed ones, so a "topic" key in the table
      // overwrites the topic argument. Keys and values are cast to String, so any other type
      // throws ClassCastException.
      if (attributes != null)
      {
        Enumeration e = attributes.keys();
        while (e.hasMoreElements())
        {
          String curKey = ((String)e.nextElement());
          String curVal = ((String)attributes.get(curKey));
          addAttribute(curKey, curVal);
        }
      }
    }

    /** OVMessage constructor
     */
    public OVMessage(String topic, String subTopic, String type, String sender, Hashtable attributes, Vector children)
    {
      setName(xmlElementName);
      addAttribute(attrTopic, topic);
      addAttribute(attrSubTopic, subTopic);
      addAttribute(attrType, type);
      addAttribute(attrSender, sender);
      if (attributes != null)
      {
        Enumeration e = attributes.keys();
        while (e.hasMoreElements())
        {
          String curKey = ((String)e.nextElement());
          String curVal = ((String)attributes.get(curKey));
          addAttribute(curKey, curVal);
        }
      }
      if (children != null)
      {
        for (int i = 0; i < children.size(); i++)
        {
          Object child = children.elementAt(i);
          // Elements that are not OVObjects are skipped without error. For example, a Vector of
          // OVObject a, the String "x" and OVObject b yields the children a and b.
          if (child instanceof OVObject)
          {
            addChild((OVObject)child);
          }
        }
      }
    }

    /** Add an arbitrary StringBuffer as an auxilliary body of this
     *  message.  This StringBuffer should contain a well-formed
     *  XML string.
     *
     *  @param buf the StringBuffer to add to the OVMessage
     */
    public void addChildAsStringBuffer(StringBuffer buf)
    {
        // Keeps the caller's buffer itself, so later appends to it show up in toString output. A
        // second call replaces the earlier body, and passing null removes it.
        m_auxilliaryBody = buf;
    }

    /** Retrieve the string format of this message.
     *
     */
    public String toString(boolean includeChildren)
    {
      // Because the inherited no-argument toString calls toString(true), printing an OVMessage
      // also reaches this method and includes the body.
      StringBuffer buf = new StringBuffer();
      // Both this append and each attribute add a space, so output begins with two spaces, as in
      // <OVMessage  topic="getInfo" ...>.
      buf.append("<" + m_name + " ");
      String curKey, curVal;
      // Attributes appear in Hashtable enumeration order, not in insertion order.
      Enumeration e = m_attributes.keys();
      while (e.hasMoreElements())
      {
        curKey = ((String)e.nextElement());
        curVal = ((String)m_attributes.get(curKey));
        // Only values are escaped; keys are written as given.
        buf.append(" " + curKey + "=\"" + OVObject.escapeAttr(curVal) + "\"");
      }
      // Three layouts follow: children followed by the body, the body alone, or a self-closing
      // tag.
      if (includeChildren && hasChildren())
      {
          buf.append(">\n");
          Enumeration ec = m_children.elements();
          OVObject child;
          while (ec.hasMoreElements())
          {
              child = (OVObject)ec.nextElement();
              // Each child is written with its own children included, whatever includeChildren
              // says here.
              buf.append("   " + child.toString() + "\n");
          }
          if (m_auxilliaryBody != null) buf.append(m_auxilliaryBody);
          buf.append("\n</" + m_name + ">");
      }
      else if (m_auxilliaryBody == null)
      {
          // Reached when there is no body and either includeChildren is false or there are no
          // children.
          buf.append("/>");
      }
      else
      {
          // The body is still written when includeChildren is false. toString(false) on a message
          // with children and a body gives an open tag, the body, and a closing tag, with the
          // children left out.
          buf.append(">\n");
          buf.append(m_auxilliaryBody);
          buf.append("\n</" + m_name + ">");
      }
      return buf.toString();
    }
}
