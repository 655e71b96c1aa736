package com.hp.ov.nvapplet;

import com.hp.ov.Xedge;
import com.hp.ov.XedgeListener;
import com.hp.ov.console.client.OVGUIApplet;
import com.hp.ov.console.client.OVGUIRemoteServer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.ToolTipManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Displays NNM's XML files in a Java applet.
 */
public class NVApplet extends OVGUIApplet
    implements XedgeListener, ActionListener
{
     /**
      * Order matters: the listener is detached and the panes cleared while xedge is still set, and
      * only then is the reference dropped. After this, getXedge() returns null.
      */
     public void destroy()
     {
         dbg("Destroying applet - logging out");
         xedge.removeListener(this);
         getContentPane().removeAll();
         xedge = null;
         super.destroy();
         runGarbageCollection("Finished logging out");
     }


     public void actionPerformed(ActionEvent e)
     {
     }


     /**
      * Bring up a dialog to show find GUI
      * @return the search string entered in the find dialog (null if none)
      */
     public String getFindDialogSearchString()
     {
         // A null return covers both a cancelled dialog and an empty entry. For an empty entry an
         // error dialog is shown first.
         dbg("Bringing up find dialog");

           // Create the dialog box, and
           // position it near the upper left of the applet

         FindDialog fDialog = new FindDialog();
         fDialog.setLocationRelativeTo(this);
         // This overrides the position set just above. The dialog goes one sixth of the applet's
         // size in from its top-left screen corner: a 600x300 applet at (100,50) puts it at
         // (200,100).
         fDialog.setLocation((int)this.getLocationOnScreen().getX() +
                             this.getWidth()/6,
                             (int)this.getLocationOnScreen().getY() +
                             this.getHeight()/6);

           // Display the dialog and wait for user interaction

         fDialog.setModal(true);
         // The dialog is made modal before show(), so this call blocks until it is dismissed and
         // the find string can be read next.
         fDialog.show();

           // Get the search string entered in the dialog

         String findText = fDialog.getFindString();
         dbg("findText:" + findText);

           // If null is returned user canceled
           // -- return null, otherwise return search string

         if (findText == null)
         {
           return null;
         }
         else
         {
           // An empty string is reported to the user and turned into null, so callers never
           // receive "".
           if (findText.length() == 0)
           {
             String errorMsg =
               MsgHandler.getString(getMyResourceBundle(), 1, "Find");
             String errorSpecifics =
                MsgHandler.getString(getMyResourceBundle(), 2, "Please enter a search string");
             displayErrorMessage(errorMsg, errorSpecifics);
             return null;
           }
         }
         return findText;
     }


     /**
      * Returns the NVPopupMenuHandler object to caller
      * @return the menu handler object.
      */
     public NVPopupMenuHandler getMenuHandler()
     {
         return pmHandler;
     }


     /**
      * Return the value of a given attribute in the applet tag. If no such
      * parameter is assigned, return the empty string rather than null.
      * @param name the name of the parameter (applet tag attribute) to get.
      * @return the value of the given parameter (applet tag attribute)
      */
     public String getNonNullParameter(String name)
     {
         String retValue;

         // Callers rely on this never being null and call length() or equalsIgnoreCase() on it
         // directly.
         retValue = getParameter(name);
         if (retValue == null)
         {
             retValue = "";
         }
         return retValue;
     }


     public static long[] getTotalNodes(Xedge xe)
     {
         // This moves the xedge current-node cursor to the first node. getNodeNextID() below walks
         // from that cursor, so this must come first, and the caller's current node is changed as
         // a side effect.
         xe.setCurrentNode(xe.getNodeFirstID());
         long totalNodes=0, current=xe.getNodeFirstID();
         long nodeStatusCritical = 0;
         long nodeStatusMajor    = 0;
         long nodeStatusMinor    = 0;
         long nodeStatusWarning  = 0;
         long nodeStatusNormal   = 0;
         long nodeStatusUnmgd    = 0;
         long nodeStatusUnknown  = 0;

         // The node iteration ends when the id is -1.
         while (current != -1)
         {
             totalNodes++;
             // Status names are matched ignoring case. Each node adds to exactly one bucket or to
             // none.
             String status = xe.getNodeAttribute(current, "modifier_attribute1");
             if (status.equalsIgnoreCase("status_Critical"))
             {
                 nodeStatusCritical++;
             }
             else if (status.equalsIgnoreCase("status_Major"))
             {
                 nodeStatusMajor++;
             }
             else if (status.equalsIgnoreCase("status_Minor"))
             {
                 nodeStatusMinor++;
             }
             else if (status.equalsIgnoreCase("status_Warning"))
             {
                 nodeStatusWarning++;
             }
             else if (status.equalsIgnoreCase("status_Normal"))
             {
                 nodeStatusNormal++;
             }
             else if (status.equalsIgnoreCase("status_Unmanaged"))
             {
                 nodeStatusUnmgd++;
             }
             else if (status.equalsIgnoreCase("status_Unknown"))
             {
                 nodeStatusUnknown++;
             }
             else
             {
                staticDbg("getTotalNodes(): Unknown status: " + status);
                // A node with an unrecognised status is logged and taken back out of the total, so
                // t[0] always equals the sum of t[1] to t[7].
                totalNodes--;
             }
             current = xe.getNodeNextID();
         }
         // Layout: 0 total, 1 critical, 2 major, 3 minor, 4 warning, 5 normal, 6 unmanaged, 7
         // unknown. Nodes with Critical, Normal and "foo" give {2,1,0,0,0,1,0,0}.
         long[] t = new long[8];
         t[0] = totalNodes;
         t[1] = nodeStatusCritical;
         t[2] = nodeStatusMajor;
         t[3] = nodeStatusMinor;
         t[4] = nodeStatusWarning;
         t[5] = nodeStatusNormal;
         t[6] = nodeStatusUnmgd;
         t[7] = nodeStatusUnknown;

         return t;
     }

    public Xedge getXedge()
    {
       return xedge;
    }


    public static final ResourceBundle getMyResourceBundle()
    {
        return resourceBundle;
    }


    public void init()
    {
         super.init();

         String potentialQS = null;
         // This is read first so that every later dbg() in init honours it. The field is static,
         // so the last init() to run sets it for all instances in the class loader.
         debugEnabled = getNonNullParameter("debug").equalsIgnoreCase("true");
         clientID = getNonNullParameter("clientID");
         String servletPort = getNonNullParameter("servletPort");
         String servletPath = getNonNullParameter("servletPath");
         String userLocale_language = getNonNullParameter("locale_language");
         String userLocale_country = getNonNullParameter("locale_country");
         String userLocale_variant = getNonNullParameter("locale_variant");
         Locale myLocale = new Locale(userLocale_language, userLocale_country,
                                       userLocale_variant);
         // The resource bundle must be loaded before initI18Nstrings(), which reads it through
         // getMyResourceBundle().
         resourceBundle = MsgHandler.getResourceBundle(myLocale);
         // This creates stLabel, pmHandler and stPanel, which createWindow() and the message
         // handlers use.
         initI18Nstrings();
         try
         {
             maxConnMinutes =
                 Integer.parseInt(getNonNullParameter("maxConnMinutes"));
         }
         catch (NumberFormatException nfe)
         {
             // A missing parameter also ends up here, because getNonNullParameter gives "" and
             // parseInt("") throws.
             maxConnMinutes = 4;
             dbg("Setting maxConnMinutes to the default of " +
                 maxConnMinutes);
         }
         // servletName is static. It feeds the servlet path below and prefixes every staticDbg
         // line.
         servletName = getNonNullParameter("servletName");
         setMaxConnectionRetries(maxConnMinutes);
		 dbg("\nNode View Applet\nVERSION B.06.31 Tue Jun 18 15:22:16 MDT 2002NNM Release B.06.31:\n\t" +
		    xedge.getVersionInfo() +
		    "\n" +
			"language:" + userLocale_language +
			" country:" + userLocale_country +
			" variant:" + userLocale_variant + " gave locale:" + myLocale +
			"\n\tUsing Resource Bundle:" + resourceBundle);

		String servletURLPrefix = "";

        OVGUIRemoteServer.setJavaRMIEnabled(false);

         if (servletPort.length() > 0)
         {
             // The port is included only when given. With port 8080, path "/a/" and name "S" the
             // result is ":8080/a/S".
             servletURLPrefix += ":" + servletPort;
         }
         setServletPath(servletURLPrefix + servletPath + servletName);

         // now we will log on to the remote server
         dbg("calling login...");
         // A null result means login failed, and the page is reloaded. A non-null result carries
         // the login message.
         StringBuffer emsg = login("NVApplet", clientID);
         if (emsg == null)
         {
             /* Login failed: reload the page by composing the current
                URL from the pieces of getDocumentBase() plus the
                queryString parameter.
             */

             dbg("login failed");
             try
             {
                 URL du = getDocumentBase();
                 String protocol = du.getProtocol();
                 String host     = du.getHost();
                 int    port     = du.getPort();
                 String path     = du.getPath();
                 potentialQS = getParameter("queryString");

                 StringBuffer compositeURL = new
                     StringBuffer(protocol + "://" + host);
                 // getPort() is -1 when the document URL has no explicit port, so no ":port" is
                 // added.
                 if (port != -1)
                 {
                     compositeURL.append(":" + port);
                 }
                 compositeURL.append(path);
                 // Without a queryString parameter the page is reloaded without any "?" part.
                 if (potentialQS != null)
                 {
                     compositeURL.append("?" + potentialQS);
                 }
                 try
                 {
                     URL u = new URL(compositeURL.toString());
                     dbg("reloading using getAppletContext().showDocument(\"" +
                         u.toExternalForm() + "\")");
                     getAppletContext().showDocument(u);
                 }
                 catch (MalformedURLException mue)
                 {
                    dbg("cannot reload \"" +
                        compositeURL.toString() + "\": " + mue);
                 }
             }
             catch (Exception e)
             {
                // Reload failures are only logged. The applet then stays without a window or data.
                dbg("cannot reload: " + e);
             }
         }
         else
         {
             // we were logged in correctly, so we show the NNM xml data to the client
             dbg("login succeeded: " + emsg.toString());
             // The window is built before loadNNM(), so xedge already sits in the content pane
             // when the XML is loaded.
             createWindow();
             loadNNM();
             new MenuSettingsParser(this);
              /* Keep tooltips visible for up to a minute. */
             ToolTipManager.sharedInstance().setDismissDelay(60000);

             // Servlet updates are started last, so notifications only arrive once stPanel,
             // stLabel and the loaded map exist.
             setupParkingServletUpdates();
         }
     }


    /**
     * Process messages received from the XML Parking lot servlet.
     * @param msgTopic the topic of the notification message.
     * @param msgPath the path of the notification message.
     * @param body a String presentation of the body of the notification message.
     * @param msgBody a DOM representation of the body of the notification message.
     * @param msgDoc the DOM document that the msgBody belongs to.
     */
    public void processNotifyMessage(String msgTopic, String msgPath,
                                   String body, Element msgBody, Document msgDoc)
     {
        //let the xedge object parse the DOM tree in order to update
        //its XML map data structure
        xedge.updateXMLFromDOMNode(msgBody);

        // This has to follow the xedge update, because the counts are read from the updated map.
        refreshStatusPanel();

        runGarbageCollection("Updated XML");
    }

	/**
	 * Process "other" messages received from the XML Parking lot servlet
     * that are not notification messages.
     * @param msgTopic the topic of the notification message.  Messages use the
     *                topic to refer to actions that can be handled by the applet.
     * @param msgPath the path of the notification message.
     * @param body a String presentation of the body of the notification message.
     * @param msgBody a DOM representation of the body of the notification message.
     * @param msgDoc the DOM document that the msgBody belongs to.
	 */
    public void processOtherMessage(String msgTopic, String msgPath,
                                   String body, Element msgBody, Document msgDoc)
    {

        // Topics are matched exactly and case-sensitively.
        if  (msgTopic.equals("displayErrorPopup"))
        {
           String errorMsg =
               MsgHandler.getString(getMyResourceBundle(), 3, "Dynamic View Error");
           // For error popups the body is shown as the source and msgPath as the message text.
           displayErrorMessage(errorMsg, body, msgPath);
        }
        else if (msgTopic.equals("displayWarningPopup"))
        {
	       String warningMsg =
                  MsgHandler.getString(getMyResourceBundle(), 4, "Dynamic View Warning");
           displayWarningMessage(warningMsg, msgPath);
        }
        else if (msgTopic.equals("displayInfoPopup"))
        {
	       String infoMsg =
               MsgHandler.getString(getMyResourceBundle(), 5, "Dynamic View Information");
           displayInformationMessage(infoMsg, msgPath);
        }
        else if (msgTopic.equals("updateStatusBar"))
        {
            updateStatusLabel(msgPath);
        }
        /* Keep-alive messages need no handling. */
        else if (msgTopic.equals("keepAlive"))
        {
        }
        else
        {
            // Unknown topics are only written when debug output is enabled.
            printErrorMessage("Received an unknown notification from servlet." +
                              "  messageTopic:" +
                              msgTopic + " messageSubTopic:" + msgPath +
                              " message:" + msgBody);
        }
    }

//***********************************XedgeListener interface********************
    /**
     * Do nothing when someone adds an edge
     */
    public void onAddEdge(long edgeID1, long edgeID2){}

    /**
     * Do nothing when someone adds the node
     */
    public void onAddNode(long nodeID, double x, double y){}

    /**
     * On mouse left click
     */
    public void onMouseLeftClick(String objs, long id, double x, double y)
    {
        dbg("Current node:" + xedge.getCurrentNode());
    }

    /**
     * On mouse left double click
     */
    public void onMouseLeftDoubleClick(String objs, long id, double x, double y)
    {
        dbg("DoubleClick on "+objs+" id:"+id);

        URL location = null;

         try {
            // A reference URL in the XML wins. The dblClickURL set via setDblClickAction is only
            // the fallback.
            location = getURLfromXML(objs, id);
            if (location == null) {
                //
                // no URL present in XML, try URL via properties
                //
                if (dblClickURL != null && dblClickURL.length() > 0) {
                    dbg("No URL in .XML file, using default URL");
                    String urlStr = DynamicMenuItem.
                                        expandURL(dblClickURL,getXedge(),0);
                    location = new URL(urlStr);
                } else {
                    // no URL to use.
                    dbg("No URL in .XML file nor default dblClick()");
                    return;
                }
            }

            dbg("Calling Double Click location: " + location);
            // The page is opened in a new browser window.
            getAppletContext().showDocument(location, "_blank");

         }
         catch(java.net.MalformedURLException e)
         {
			// Only the fallback URL can throw here. getURLfromXML handles its own failures and
			// returns null.
			printErrorMessage("Could not showDocument(" + location + ")");
            e.printStackTrace();
         }
    }

    /**
     * On mouse over
     */
    public void onMouseOver(String arg1,long id,double x,double y){}

    /**
     * On mouse right click
     */
    public void onMouseRightClick(String objs, long id, double x, double y)
    {
        dbg("Right Click objectName:" + objs + " " + id + "");

        // Objects other than "node" and "graph" get no popup menu.
        if (objs.equals("node"))
        {

            /* Right-clicking a selected node keeps the current (possibly
             * multiple) selection. In case the right click node is
             * unselected, we unselect all the other objects and select
             * that node.
             */
            if (!xedge.isNodeSelected(id))
            {
              xedge.unselectAllObjects();
              xedge.selectNode(id);
            }

            // The clicked node becomes the current node before its popup menu is built and shown.
            xedge.setCurrentNode(id);
            // The popup is placed at view coordinates converted from the world coordinates of the
            // click.
            pmHandler.getNodePopupMenu(id).
                        show(xedge,
                             xedge.worldToViewX(x),
                             xedge.worldToViewY(y));
        }

        if (objs.equals("graph"))
        {
            pmHandler.getGraphPopupMenu(x, y).
                          show(xedge,
                               xedge.worldToViewX(x),
                               xedge.worldToViewY(y));
        }
    }

    /**
     * On mouse right double click
     */
    public void onMouseRightDoubleClick(String objs, long id, double x, double y)
    {
    }

    public void print(Graphics g)
    {
       // The graph image is drawn YBUFFER (20) pixels down, below the status panel.
       stPanel.print(g);/* Status Panel includes Search Panel print also */
       g.drawImage(xedge.getGraphImage(), 0, YBUFFER, this);
    }

	public void dbg(String msg)
	{
		if (debugEnabled)
                {
                    // Each line is tagged with this applet's clientID. staticDbg then adds the
                    // servletName prefix.
                    staticDbg("(#" + clientID + ") " + msg);
                }
	}


	public static void staticDbg(String msg)
	{
		if (debugEnabled)
                {
                   String str = "[" + servletName +  "] " + msg;
                   System.out.println(str);
                }
	}


    public static void printErrorMessage(String msg)
    {
       // Like all output here, this prints only when debugging is enabled.
       staticDbg("\nINTERNAL ERROR:\n" + msg + "\n");
    }


    /* Update the nodeStatus Panel to show Refreshed Values */
    public void refreshStatusPanel()
    {
       long nodeTotals[] = getTotalNodes(xedge);
       stPanel.setCounts(nodeTotals);
       dbg("Refreshing Status Panel");
       // Exactly one of stLabel and stPanel occupies NORTH. This swaps the label out for the panel
       // the first time; updateStatusLabel swaps back.
       if ( !stPanel.isVisible() )
       {
           getContentPane().remove(stLabel);
           stLabel.setVisible(false);
           getContentPane().add(stPanel,BorderLayout.NORTH);
           stPanel.setVisible(true);
       }
    }


  public void setDblClickAction(String action)
  {
        dbg("Setting doubleClick Action to " + action);
        dblClickURL = action;
  }


//********************************Private Methods******************************

    private void createWindow()
    {
        getContentPane().setLayout(new BorderLayout());
        int xBuf, yBuf;
        /*
         * Set Graph Area (where lines and nodes are shown) to the size
         * that is 2*XBUFFER smaller in each direction than the size of the applet.
         */
        xBuf = XBUFFER;
        // Both margins use XBUFFER, so a 600x400 applet gets a 580x380 graph area.
        yBuf = XBUFFER;
        Dimension graphD = new Dimension(
                                            getSize().width - (2 * xBuf),
                                            getSize().height - (2 * yBuf)
                                        );
        dbg("setGraphSize(" + graphD + ")");
        xedge.setGraphSize(graphD);
        /** Add the graph panel (xedge) **/
        getContentPane().add(xedge,BorderLayout.CENTER);

	    // The label is given a 20x20 size so the NORTH area has a height before any text arrives.
	    stLabel.setMinimumSize(new Dimension(20,20));
	    stLabel.setPreferredSize(new Dimension(20,20));
        /**Add the label for status messages **/
        getContentPane().add(stLabel,BorderLayout.NORTH);
        // Show panel with Status Panel instead
        stPanel.setVisible(false);
    }


    /**
     * Returns null for an unknown object type, a missing or empty reference, a reference starting
     * with ';', or a URL that cannot be built.
     */
    private URL getURLfromXML(String obj_type, long id)
    {
        String       reference       = null;
        URL          location        = null;
        String       urlLocationStr  = null;
        String       origUrlStr      = null;
        int          semiColonPos    = 0;

	    if(obj_type.equalsIgnoreCase("node"))
	    {
            // if I have a reference attribute, it will have the url in it
		   reference = xedge.getNodeAttribute(id, "reference");
		}
        else if(obj_type.equalsIgnoreCase("edge"))
		{
            // if I have a reference attribute, it will have the url in it
		    reference = xedge.getEdgeAttribute(id, "reference");
		}
        else if(obj_type.equalsIgnoreCase("port"))
		{
            // if I have a reference attribute, it will have the url in it
		    reference = xedge.getPortAttribute(id, "reference");
		}
		else
		{
		  dbg("getURLfromXML() unknown objectName:" + obj_type);
          return null;
		}

        //
        // We expect to see a URL location followed by a ';', followed
        // by optional parameter strings.
        //

        if ((reference == null) || (reference.length() == 0))
		{
		   dbg("getURLfromXML(): No reference info for " +
               obj_type + " id:" + id + " encoded in .xml");
           return null;
        }

        semiColonPos = reference.indexOf(';');
        if (semiColonPos == 0)
		{
		   dbg("getURLfromXML(): No URL info for " +
               obj_type + " id:" + id + " encoded in reference:\"" +
               reference + "\"");
           return null;
        }
        else if (semiColonPos > 0)
		{
            urlLocationStr = reference.substring(0, semiColonPos);
        }
        else
        {
            urlLocationStr = reference;
        }
        origUrlStr = urlLocationStr;

        // Check for macro character expansion
        urlLocationStr = DynamicMenuItem.expandURL(urlLocationStr, getXedge(), 0);
        dbg("getURLfromXML(" + obj_type + " id:" + id + ") reference: " +
            "\"" + reference + "\"" +
            " gave URL location: " +
            "\"" + origUrlStr + "\", expanded to \"" +
            urlLocationStr + "\"");

        try {
            if (urlLocationStr.indexOf("http://") != 0) {
                // starts with anything but "http://":
                // resolve it relative to the code base
                dbg("expanding relative URL: DocumentBase: " +
                    this.getDocumentBase());
                location = new URL(this.getCodeBase(), urlLocationStr);
            } else {
                location = new URL(urlLocationStr);
            }
        } catch (Exception e) {
            dbg("getURLfromXML() exception: " + e + " while resolving URL: " +
            urlLocationStr + ", no double click action will be performed.");
            return null;
        }
        return location;
    }

    private void runGarbageCollection(String msg)
    {
         long allMem = 0;
         long origFreeMem = 0;
         // Memory figures are only gathered when debugging, because they are used only for the log
         // line.
         if (debugEnabled)
         {
             allMem = Runtime.getRuntime().totalMemory();
             origFreeMem = Runtime.getRuntime().freeMemory();
             dbg("Running garbage collection...");
         }
         System.gc();
         if (debugEnabled)
         {
             long freeMem = Runtime.getRuntime().freeMemory();
             // These are integer percentages of totalMemory. 16384 KB free of 65536 KB gives 25.
             long origFreePercent = origFreeMem * 100L / allMem;
             long newFreePercent = freeMem * 100L / allMem;
             dbg(
                    msg + ": " +
                    "garbage collection made freeMem bytes go from " +
                    origFreeMem / 1024L +
                    " Kbytes (" + origFreePercent + "%)" +
                    " to " + freeMem / 1024L +
                    " Kbytes (" + newFreePercent + "%)" +
                    " of available " + allMem / 1024L + " Kbytes");
         }
    }

    private void loadNNM()
    {
        // The listener is registered before loading, so mouse callbacks work as soon as the map is
        // shown.
        xedge.addListener(this);
        // The map is view-only: no editing, resizing, moving or animation.
        xedge.setEditable(false);
        xedge.setZoomableObjects(true);
        xedge.setResizableNodes(false);
        xedge.setMoveable(false);
        xedge.setAnimation(false);

        /** Fill the xml and the xsl filenames from the parameters **/
        String xmlFileNameVal = getNonNullParameter("xml");
        String xslFileNameVal = getNonNullParameter("xsl");


        dbg("Calling loadXML(" + xmlFileNameVal + ", " + xslFileNameVal + ")");



        // On failure the user gets an error dialog naming both files, and the applet goes on
        // without icons or shapes.
        boolean status = xedge.loadXML(xmlFileNameVal, xslFileNameVal);
        if(!status)
        {
            // If loadXML fails, ask the user to check the web servers
            displayErrorMessage(
                new MessageFormat(MsgHandler.getString(getMyResourceBundle(), 6, "Could not loadXML({0}, {1})\nVerify the web servers by running:\n\novstart ovhpas\novstart httpd    (On Unix)\nOr check IIS     (On Windows)\n\nNo icons or shapes will be displayed.")).format(
                    new Object[]
                    {
                        xmlFileNameVal,  xslFileNameVal
                    }
                )
            );
        }

        xedge.setEdgeLabelsVisible(true);
    }

    private final void initI18Nstrings()
    {
        // Runs after resourceBundle is set in init(), so the texts come from the user's locale.
        stLabel = new JLabel(MsgHandler.getString(getMyResourceBundle(), 7, "Loading Nodes..."));
        pmHandler = new NVPopupMenuHandler(this);
        stPanel =  new StatusPanel();
    }


  private void displayErrorMessage(String errorMsg, String errorSpecificMsg)
  {
     NonModalJOptionPane.showMessageDialog(
            xedge,
            errorSpecificMsg,
            errorMsg,
            JOptionPane.ERROR_MESSAGE
     );
  }


  private void displayErrorMessage(String errorMsg, String source, String message)
  {
    String bodyLabel = MsgHandler.getString(getMyResourceBundle(), 8, "Source: ");
    // The result reads "Source: <source>", a newline, then "Message: <message>".
    String errorSpecifics =  bodyLabel + source + "\n";
    String errorLabel =  MsgHandler.getString(getMyResourceBundle(), 9, "Message: ");
    errorSpecifics += errorLabel;
    errorSpecifics += message;
    displayErrorMessage(errorMsg, errorSpecifics);
  }

    private void displayErrorMessage(String errorMsg)
    {
      String msgLabel = MsgHandler.getString(getMyResourceBundle(), 10, "Error");
      displayErrorMessage(msgLabel,errorMsg);
    }


  private void displayWarningMessage(String warningMsg, String warningMsgSpecifics)
  {
    NonModalJOptionPane.showMessageDialog(
            xedge,
            warningMsgSpecifics,
            warningMsg,
            JOptionPane.WARNING_MESSAGE
     );
  }



  private void displayInformationMessage(String infoMsg, String infoMsgSpecifics)
  {
    NonModalJOptionPane.showMessageDialog(
            xedge,
            infoMsgSpecifics,
            infoMsg,
            JOptionPane.INFORMATION_MESSAGE
     );
  }


    private void loadXMLFromDOMNode(Node xmlDOM)
   {
        xedge.loadXMLFromDOMNode(xmlDOM);
   }


   private void loadXMLFromString(String xmlString, String xslFilename)
   {
        xedge.loadXMLFromString(xmlString, xslFilename);
   }


   private void updateStatusLabel(String labelVal)
   {
     // Replace all new line characters with spaces.
     labelVal = labelVal.replace('\n', ' ');

     stLabel.setText(labelVal);
     // This mirrors refreshStatusPanel: the panel is swapped out for the label.
     if (!stLabel.isVisible())
     {
 		getContentPane().remove(stPanel);
        stPanel.setVisible(false);
        getContentPane().add(stLabel,BorderLayout.NORTH);
        stLabel.setVisible(true);
     }
   }


//*********************************Member Variables***************************
    private static boolean debugEnabled = false;
    private Xedge xedge = new Xedge();
    private NVPopupMenuHandler pmHandler;
    private StatusPanel stPanel;

    private JLabel stLabel;

    private String clientID = "";
    private static String servletName = "";
    /**
     * This is the border around the graph area on each side, in pixels.
     */
    private final int XBUFFER = 10;
    /**
     * This is the vertical offset of the graph image when printing.
     */
    private final int YBUFFER = 20;
    private String dblClickURL = null;
    private int maxConnMinutes = 4;

    private static ResourceBundle resourceBundle;
}
