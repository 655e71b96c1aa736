/*
 * Supplies JavaBeans introspection data for the applet class, which is looked up by name once and
 * cached in a static field. It adds the bean info of the applet's superclass, describes the applet
 * class itself, offers no icon and hides the Layout property; introspection failures are rethrown
 * as Errors.
 */
package com.hp.ov.nvapplet;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean info for NVApplet.
 */
public class NVAppletBeanInfo extends SimpleBeanInfo
{
    /**
     * The first instance loads the class and stores it in the static field, so later instances
     * reuse it without another lookup.
     */
    private final Class beanClass =
        (nvAppletClass == null) ?
         (nvAppletClass = classForName("com.hp.ov.nvapplet.NVApplet")):
          nvAppletClass;

    public BeanInfo[] getAdditionalBeanInfo()
    {
        try
        {
            // Introspecting the superclass supplies its inherited properties and events alongside
            // the ones described here.
            BeanInfo nvAppletBeanInfo = Introspector.getBeanInfo(beanClass.getSuperclass());
            BeanInfo b[] = new BeanInfo[1];
            b[0] = nvAppletBeanInfo;
            return b;
        }
        catch(IntrospectionException e)
        {
            throw new Error(e.toString());
        }
    }


    public BeanDescriptor getBeanDescriptor()
    {
        return new BeanDescriptor(beanClass);
    }


    public Image getIcon(int iconKind)
    {
        return null;
    }


    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            PropertyDescriptor p1 = new PropertyDescriptor("Layout",
                beanClass,
                "getLayout",
                "setLayout");
            // Hidden marks Layout as a property builder tools should not show to users.
            p1.setHidden(true);
            PropertyDescriptor pd[] = {p1};
            return pd;
        }
        catch(IntrospectionException e)
        {
            throw new Error(e.toString());
        }
    }


    /**
     * Rethrowing as the unchecked NoClassDefFoundError lets the field initializer above call this
     * without a try block.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }


    static Class nvAppletClass;
}
