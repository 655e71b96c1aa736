/*
 * Defines exactly six fixed XDGType instances, because the private constructor blocks any others.
 * Each one prints as the same text as the matching XDGStrings constant, so values can be compared
 * by identity and still printed as their tags.
 */
package com.hp.ov;

public final class XDGType {
      private final String name;

      private XDGType(String name) {
          this.name = name;
      }

      public String toString()
      {
         return name;
      }
      
      public static final XDGType NODE   = new XDGType("node");
      public static final XDGType EDGE = new XDGType("edge");
      public static final XDGType PORT = new XDGType("port");
      public static final XDGType NODE_STYLE = new XDGType("node_style");
      public static final XDGType EDGE_STYLE = new XDGType("edge_style");
      public static final XDGType PORT_STYLE = new XDGType("port_style");

}
