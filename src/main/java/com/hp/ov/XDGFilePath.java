package com.hp.ov;

import java.net.URL;

/**
 * Resolves pathnames against a home URL. With no home set, it uses the directory of the last
 * pathname that had one.
 */
public class XDGFilePath
{

  final static int NODE = 0;
  final static int EDGE = 1;

  static XDGFilePath m_instance = null;

  static String defaultPath = "";
  static java.net.URL home = null;

  private XDGFilePath()
  {
  }

  private static XDGFilePath instance()
  {
    if (m_instance == null)
    {
      m_instance = new XDGFilePath();
    }
    return m_instance;
  }

  public static void setHome(java.net.URL h)
  {
    instance().home = h;
  }

  public static java.net.URL getHome()
  {
    return instance().home;
  }

  public static String resolve(String pathname)
  {
    String resolvedPath = pathname;

    if (pathname == null || pathname.length() == 0)
    {
      resolvedPath = "";
    }
    else
    {
      try
      {
        java.net.URL url = null;

        // Example: "maps/a.xml" stores "maps/", and a later "b.xml" becomes "maps/b.xml". A name
        // without a slash leaves the stored prefix unchanged.
        if (instance().home == null)
        {

          // pathname is not null.

          int slash = pathname.lastIndexOf('/');
          int backslash = pathname.lastIndexOf('\\');
          int last = slash > backslash ? slash : backslash;

          if (last >= 0)
          {
            // pathname contains a directory portion. Remember it for subsequent use
            // with relative pathnames.
            // Include the last slash or backslash that was found.
            instance().defaultPath = new String(pathname.substring(0, last + 1));
          }
          else
          {
            // Tack the default path onto the pathname
            if (instance().defaultPath.length() > 0)
            {
              StringBuffer buf = new StringBuffer();
              pathname = buf.append(instance().defaultPath)
                  .append(pathname).toString();
            }
          }

          // If this file name starts with a protocol prefix, then use it to make a url.
          // If not, just send it back as is.

          if (pathname.startsWith("http://") || pathname.startsWith("file:///"))
          {
            url = new java.net.URL(pathname);
            resolvedPath = url.toString();
          }
          else
          {
            resolvedPath = pathname;
          }

        }
        else
        {
          // With home set, the default directory is neither used nor updated.
          url = new java.net.URL(instance().home, pathname);
          resolvedPath = url.toString();
        }

      }
      catch (Exception e)
      {
        // Just return the unmodified pathname with an error msg in case of exception.
        System.out.println("EXCEPTION:" + e + " while resolving pathname: " + pathname);
      }
    }

    // After an exception this still holds the pathname as passed in, without any default directory
    // added.
    return resolvedPath;
  }

  public static String resolveLocal(String pathname)
  {
    String resolvedPath = resolve(pathname);
    return resolvedPath.substring(
        (resolvedPath.startsWith("file:/")) ? 6 : 0);
  }

} /* end XDGFilePath class */

/* end of file */
