package com.hp.ov.util;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.rmi.server.UID;

/** OVUUIDGenerator creates URL-encoded unique identifiers.
 *
 */


public class OVUUIDGenerator
{
  private InetAddress m_hostAddress      = null;
  private String      m_hostAddressString    = null;

  /** OVUUIDGenerator constructor
   *  @param hostAddress the host address; ignored if null.
   */
  public OVUUIDGenerator(InetAddress hostAddress)
  {
    if (hostAddress != null)
    {
      m_hostAddress = hostAddress;
      // InetAddress.toString gives "name/address". After URL encoding the slash becomes %2F, and a
      // colon is appended.
      m_hostAddressString = URLEncoder.encode(m_hostAddress.toString()).trim() + ":";
    }
  }

  /** Create a new unique identifier, URL-encoded.
   */
  public static String createUUID()
  {
    // Static, so it never uses the host address. The colons in UID.toString are encoded as %3A.
    return(URLEncoder.encode((new UID()).toString()).trim());
  }

}
