/*
 * Looks up localized messages by numeric key, falling back to a supplied default when no bundle is
 * loaded or the key is missing.
 */
package com.hp.ov.nvapplet;

import java.util.Locale;
import java.util.ResourceBundle;

public final class MsgHandler {

  public static String getString(ResourceBundle res, int key, String defaultmsg) {
    if (res == null)
      return defaultmsg;
    String msg = defaultmsg;

    try {
      msg = res.getString(key + "");
    }
    catch (Exception e) {
    }

    return msg;
  }

  public static ResourceBundle getResourceBundle(Locale locale) {

    if (locale == null) {
      locale = Locale.getDefault();
    }

    // English locales get no bundle, so getString returns the built-in defaults.
    if (locale.getLanguage().equals("en"))
      return null; // keep the default (english)
    ResourceBundle res = null;
    try {
      res = ResourceBundle.getBundle("com.hp.ov.nvapplet.dynamicViewAppletRes", locale);
    }
    catch (Exception e) {
    }
    return res;
  }
}
