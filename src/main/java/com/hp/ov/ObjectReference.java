/*
 * Base record for a graph object: an id, several label and attribute strings, a free-form data
 * string, visibility, and links to a containing group, its contained members, a generating object
 * and generated objects. Subclasses supply getType, which toString uses. The copy constructor and
 * copy both share the link tables and user object rather than duplicating them; the copy
 * constructor starts a fresh empty labels list, while copy hands over the same list.
 */
package com.hp.ov;

import java.util.ArrayList;

import y.base.IntHashtable;

public abstract class ObjectReference 
{
        /**
         * Read in each constructor, so changing it affects only objects built afterwards.
         */
        public static boolean DEFAULT_VISIBILITY = true;  // will be respected by objects of newly created subclasses
        public long id;
	public String label;
	public String reference;
	public String short_label;
	public String base_attribute;
	public String modifier_attribute1;
	public String modifier_attribute2;
        public String data;
        
        public boolean visible;
        /**
         * isGroup, isGrouped and isVirtual only test whether containees, container and generator
         * are non-null.
         */
        public IntHashtable containees;
        public ObjectReference container;
        public ObjectReference generator;
        public IntHashtable generateds;
        public Object userObject;
        public String subGraphXMLURI;
        public String subGraphXSLURI;
        public ArrayList labels;
        public boolean highlighted = false; 

	public static void setDefaultVisibility(boolean b) { DEFAULT_VISIBILITY = b; }
	public static boolean getDefaultVisibility() { return DEFAULT_VISIBILITY; }
        
	/**
	 * Strings start empty rather than null, id starts at -1, and all links start null.
	 */
	public ObjectReference()
	{
		id = -1;
		label = "";		
		reference = "";
		short_label = "";
		base_attribute = "";
		modifier_attribute1 = "";
		modifier_attribute2 = "";
                data = "";
                
		visible = DEFAULT_VISIBILITY;
                containees = null;
                container = null;
                generator = null;
                generateds = null;
                userObject = null;
                subGraphXMLURI = subGraphXSLURI = null;
                labels = new ArrayList(1);
	}

	public ObjectReference(long id, String label, String reference,
			String short_label, String base_attribute,
			String modifier_attribute1, String modifier_attribute2, String data)
	{
		this.id = id;
		this.label = label;		
		this.reference = reference;
		this.short_label = short_label;
		this.base_attribute = base_attribute;
		this.modifier_attribute1 = modifier_attribute1;
		this.modifier_attribute2 = modifier_attribute2;
                this.data = data;
		visible = DEFAULT_VISIBILITY;
                containees = null;
                container = null;
                generator = null;
                generateds = null;
                userObject = null;
                subGraphXMLURI = subGraphXSLURI = null;
                labels = new ArrayList(1);
	}
        
        /**
         * Field-by-field copy that shares every reference, except that labels starts as a new
         * empty list.
         */
        public ObjectReference(ObjectReference ogd)
        {
	    id = ogd.id;
	    label = ogd.label;
	    reference = ogd.reference;
	    short_label = ogd.short_label;
	    base_attribute = ogd.base_attribute;
	    modifier_attribute1 = ogd.modifier_attribute1;
	    modifier_attribute2 = ogd.modifier_attribute2;
            data = ogd.data;
	    visible = ogd.visible;
            containees = ogd.containees;
            container = ogd.container;
            generator = ogd.generator;
            generateds = ogd.generateds;
            userObject = ogd.userObject;
            subGraphXMLURI = ogd.subGraphXMLURI;
            subGraphXSLURI = ogd.subGraphXSLURI;
            labels = new ArrayList(1);
        }

        public String toString() { return getType()+": "+id; }
	
        public abstract String getType();
        
        public boolean isGrouped()
        {
            if (container != null) return true;
            return false;
        }
        
        public boolean isGroup()
        {
            if (containees != null) return true;
            return false;
        }
        
        public boolean isVirtual()
        {
            if (generator != null) return true;
            return false;
        }
        
        /**
         * Copies every field into dst by reference, including the labels list; subclass copy
         * methods call this before adding their own fields.
         */
        protected void copy(ObjectReference dst)
        {
	    dst.id = id;
	    dst.label = label;		
	    dst.reference = reference;
	    dst.short_label = short_label;
	    dst.base_attribute = base_attribute;
	    dst.modifier_attribute1 = modifier_attribute1;
	    dst.modifier_attribute2 = modifier_attribute2;
            dst.data = data;
	    dst.visible = visible;
            dst.containees = containees;
            dst.container = container;
            dst.generator = generator;
            dst.generateds = generateds;
            dst.userObject = userObject;
            dst.subGraphXMLURI = subGraphXMLURI;
            dst.subGraphXSLURI = subGraphXSLURI;
            dst.labels = labels;
        }
        
}
