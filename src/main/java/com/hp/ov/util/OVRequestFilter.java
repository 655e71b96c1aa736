package com.hp.ov.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/** OVRequestFilter provides a mechanism for filtering
 *  objects by plugin and object class.
 *
 */

public class OVRequestFilter implements Serializable
{
    /** List of plugin names
     */
    Vector m_plugins = null;

    /** List of object classes to include.
     *  (if null, all will be included)
     */
    Vector m_includeObjectClasses = null;

    /** List of object classes to exclude.
     *  (if null, none will be excluded)
     */
    Vector m_excludeObjectClasses = null;

    /** OVRequestFilter constructor
     */
    public OVRequestFilter(
        Vector plugins)
    {
        // Both class filters start null, so includeObjectClass with these values includes every
        // class.
        m_plugins = plugins;
        m_includeObjectClasses = null;
        m_excludeObjectClasses = null;
    }

    /** OVRequestFilter constructor
     */
    public OVRequestFilter(
        Vector plugins,
        Vector includeObjectClasses,
        Vector excludeObjectClasses)
    {
        m_plugins = plugins;
        m_includeObjectClasses = includeObjectClasses;
        m_excludeObjectClasses = excludeObjectClasses;
    }

    /** Get the vector of plugins to filter on.
     *
     */
    public Vector getPlugins()
    {
        return m_plugins;
    }

    /** Get the vector of object classes to include.
     *  If null, all classes will be included.
     */
    public Vector getIncludeObjectClasses()
    {
        return m_includeObjectClasses;
    }

    /** Get the vector of object classes to exclude.
     *  If null, none will be excluded.
     */
    public Vector getExcludeObjectClasses()
    {
        return m_excludeObjectClasses;
    }

    /** Set the vector of plugins to filter on.
     *
     */
    public void setPlugins(Vector pluginNames)
    {
        m_plugins = pluginNames;
    }

    /** Set the vector of object classes to include.
     *  If null, all classes will be included.
     */
    public void setIncludeObjectClasses(Vector objectClasses)
    {
        m_includeObjectClasses = objectClasses;
    }

    /** Set the vector of object classes to exclude.
     *  If null, none will be excluded.
     */
    public void setExcludeObjectClasses(Vector objectClasses)
    {
        m_excludeObjectClasses = objectClasses;
    }

    /** Writes the filter object's data members out to a
        stream in order - this method is called
        through a Serializable object's writeObject
        anytime the object is to be serialized
        (transmitted).
     */
    private void writeObject(ObjectOutputStream os)
    throws IOException
    {
      // Write order must match readObject exactly. Change both together.
      os.writeObject(m_plugins);
      os.writeObject(m_includeObjectClasses);
      os.writeObject(m_excludeObjectClasses);
    }

    /** Reads the filter object's data members in from a
        stream in order - this method is called
        through a Serializable object's readMethod
        anytime an object is received through a
        stream.
     */
    private void readObject(ObjectInputStream is)
    throws IOException, ClassNotFoundException
    {
      m_plugins = (Vector) is.readObject();
      m_includeObjectClasses = (Vector) is.readObject();
      m_excludeObjectClasses = (Vector) is.readObject();
    }

    /** Check whether an object with objectClass should
     *  be included or excluded based on the include/exclude
     *  filter.
     *
     *  @param objectClass the class of the object to be
     *         tested.
     *  @param includeObjectClasses the object classes
     *         to include (if null, all will be included).
     *  @param excludeObjectClasses the object classes
     *         to exclude (if null, none will be excluded).
     */
    public static boolean includeObjectClass(
        String objectClass,
        String includeObjectClasses,
        String excludeObjectClasses)
    {
        // Takes Strings rather than the Vectors held by an instance. Membership is an exact
        // match against the comma-separated names, so "Node" does not match an include string
        // "NodeGroup". A null objectClass throws NullPointerException.
        boolean ret = false;
        // A null include string admits every class. Otherwise only classes found in it pass.
        if (includeObjectClasses != null)
        {
            if (listContainsClass(includeObjectClasses, objectClass))
            {
                ret = true;
            }
        }
        else
        {
            ret = true;
        }
        // Exclusion is checked last and wins. For example, include "router,switch" with exclude
        // "switch": "router" passes, "switch" fails, "hub" fails.
        if (excludeObjectClasses != null)
        {
            if (listContainsClass(excludeObjectClasses, objectClass))
            {
                ret = false;
            }
        }
        return ret;
    }

    private static boolean listContainsClass(String list, String objectClass)
    {
        String[] names = list.split(",");
        for (int i = 0; i < names.length; i++)
        {
            if (objectClass.equals(names[i].trim()))
            {
                return true;
            }
        }
        return false;
    }
}
