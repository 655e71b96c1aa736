/*
 * JavaBeans descriptor for OVGUIApplet: it names the bean class and exposes no icon. It leaves
 * property discovery to the Introspector and adds the superclass's BeanInfo for inherited
 * features.
 */
package com.hp.ov.console.client;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * <B>(Internal Use Only)</B>
 * <P>
 * A <em>bean info</em> class for <code>OVGUIApplet</code>.
**/
public class OVGUIAppletBeanInfo extends SimpleBeanInfo
{
    /**
     * The class is resolved by name once and cached in a static field shared by all instances of
     * this descriptor.
     */
    private final Class beanClass = (cachedAppletClass != null)
                                    ? cachedAppletClass
                                    : (cachedAppletClass = loadClass("com.hp.ov.console.client.OVGUIApplet"));

    static Class cachedAppletClass;

    public OVGUIAppletBeanInfo()
    {
    }

    public BeanDescriptor getBeanDescriptor()
    {
        return new BeanDescriptor(beanClass);
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // Null tells the Introspector to find properties through its own automatic analysis.
        return null;
    }

    public BeanInfo[] getAdditionalBeanInfo()
    {
        try
        {
            // Adds the introspected BeanInfo of the superclass so that inherited properties are
            // included.
            return new BeanInfo[] { Introspector.getBeanInfo(beanClass.getSuperclass()) };
        }
        catch (IntrospectionException e)
        {
            throw new Error(e.toString());
        }
    }

    public Image getIcon(int iconKind)
    {
        return null;
    }

    /*
     * Loads a class by name, rethrowing a missing class as an error.
    **/
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // A missing class becomes a NoClassDefFoundError, so a failed lookup stops
            // construction.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
