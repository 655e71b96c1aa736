package y.module;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JMenu;

import y.base.YCursor;
import y.base.YList;
import y.option.XMLToolTokenizer;
import y.util.D;

/**
 * Representation of a package is a hierarchial container for YModules
 * and YPackages.
 *
 * Simple packages containing YModules only are specified in 
 * <CODE>.package</CODE>-files with the following format:
 *<TABLE><CODE>
 * <BR>&lt;PACKAGE name="simple.test"&gt;
 *   <BR>&lt;MODULE class="y.layout.grouping.Grouping"&gt;
 *   <BR>&lt;MODULE class="y.layout.tree.TreeReductionStage"&gt;
 *   <BR>&lt;MODULE class="y.layout.hierarchic.HierarchicGroupLayouter"&gt;
 * <BR>&lt;/PACKAGE&gt;
 *</CODE></TABLE>
 *
 * A sample package containing YModules and YPackages:
 *<TABLE><CODE>
 *<BR> &lt;PACKAGE name="com.example.test"&gt;
 *<BR>   &lt;PACKAGE name="com.example.sample"&gt;
 *<BR>     &lt;MODULE class="SimpleLayout"/&gt;
 *<BR>     &lt;MODULE class="Sorting"/&gt;
 *<BR>   &lt;/PACKAGE&gt;
 *<BR>  
 *<BR>   &lt;MODULE class="com.example.test.layout.Sugiyama"/&gt;
 *<BR>   
 *<BR>   &lt;PACKAGE external="y/features/grouping/features.package"/&gt;
 *<BR> &lt;/PACKAGE&gt; 
 *</CODE></TABLE>
 *
 * More complex packages can be defined using the external command:
 * <BR>&lt;PACKAGE external="externalPackage.package" /&gt;
 *
 * Packages that exist only temporarily in the specification file
 * can be called by the class file:
 * <BR>&lt;PACKAGE class="domainspecific.package.PackageClass"&gt;
 *
 * The optional &lt;MODULE name="" &gt; command allows a more readable
 * name to represent the module to the user:
 *<BR>&lt;MODULE class="y.layout.hierarchic.HierarchicLayouter" name="Layered"/&gt;
 *
 * The optional parameter <EM>stable</EM> allows one to specify
 * whether the module or package is stable (i.e. it has been tested
 * and is known to work) or not. Modules and packages with stable="false"
 * are skipped; if the parameter is omitted, they are included.
 *
 *<BR>&lt;MODULE class="y.layout.hierarchic.HierarchicLayouter" stable="true"/&gt;
 *<BR>&lt;MODULE class="y.demo.SimpleLayout" stable="false"/&gt;
 *
 *<BR>&lt;PACKAGE class="y.layout.hierarchic.HierarchicLayouter" stable="true"/&gt;
 *<BR>&lt;PACKAGE class="y.demo.SimpleLayout" stable="false"/&gt;
 *<BR>&lt;PACKAGE name="y.layout.hierarchic" stable="true"/&gt;
 *<BR>&lt;PACKAGE name="y.demo" stable="false"/&gt;
 *
 */
public class YPackage{
	protected String name;
	protected Hashtable modules;
	protected YList moduleNames;
	protected YList packages;

    /**
     * Filled by createPackage on first use and reused afterwards.
     */
    static Class yPackageClass;


	/**
	 * Creates an empty package
	 *
	 * @param name The name of this package
	 */
	public YPackage(String name){
		this.name = name;
		init();
	}

	/**
	 * Creates a package from the file specified with the URL.
	 * The system property <code>y.package</code>, when set
	 * points to the file name such as  etc/test.package.
	 *
	 * @param url A URL pointing to the package
	 */
	public YPackage(URL url){
		init();
		try{
			// When set, the system property replaces the url argument. A malformed value is
			// ignored and the given url is kept.
			String s = System.getProperty("y.package");
			if(s != null){
				s = "file:" + s;
				D.bug(s);
				url = new URL(s);
			}
		}catch(Exception e){
		}
		// If the stream cannot be opened, the failure is only logged and the package stays empty
		// with a null name.
		try{
			initPackage(url.openStream());
		}catch(Exception e){
			D.bug("Package Initialization Problem: \n" + e);
		}
	}

	/**
	 * Creates a package from the specification provided by the Inputstream
	 *
	 * @param is the input stream for a package definition
	 */
	public YPackage(InputStream is){
		init();
		initPackage(is);
	}


	/**
	 * Adds a module to this package. If the <EM>className</EM> is fully qualified,
	 * the simple class name is used as identifier of the module in this package.
	 * YModule instantiation is deferred until needed, for example when the getModules
	 * method is called.
	 *
	 * @param className The classname of the module
	 */
	public void addModule(String className){
		// For example "y.layout.tree.TreeReductionStage" is stored under "TreeReductionStage"; a
		// name without a dot is used whole.
		int index = className.lastIndexOf('.');
		if(index < 0){
			addModule(className, className);
		}else{
			addModule(className.substring(index + 1, className.length()), className);
		}
	}

	/**
	 * Adds a module to this package
	 * YModule instantiation is deferred until needed, for example when the getModules
	 * method is called.
	 *
	 * @param moduleName The name of the module
	 * @param className The classname of the module
	 */
	public void addModule(String moduleName, String className){
		// Adding a name twice replaces the map entry but lists the name twice, so the menu shows
		// it twice.
		modules.put(moduleName, className);
		moduleNames.add(moduleName);
	}


	/**
	 * Add a module instance to this package
	 *
	 * @param moduleName The name of the module
	 * @param module the module to be added
	 * @see #addModule(String,String)
	 */
	public void addModule(String moduleName, YModule module){
		modules.put(moduleName, module);
		moduleNames.add(moduleName);
	}

	/**
	 * Add a module instance to this package
	 *
	 * @param module the module to be added
	 * @see #addModule(String,String)
	 */
	public void addModule(YModule module){
		// The module's own name is the key; a null name makes Hashtable.put throw a
		// NullPointerException.
		modules.put(module.getModuleName(), module);
		moduleNames.add(module.getModuleName());
	}

	/**
	 * Adds a subpackage to this package
	 *
	 * @param yPackage the subpackage to be added
	 */
	public void addPackage(YPackage yPackage){
		packages.add(yPackage);
	}

	/**
	 * Creates a sub menu of items representing the contained
	 * YModules and subpackages in this package. The menu item names are
	 * the names of the modules and packages in this package.
	 */
	public void addToMenu(JMenu menu, YPackageMenuListener listener){
		new YPackageMenu(this, listener).addToMenu(menu);
	}

	/**
	 * Loads the class with the given name, turning a missing class into a
	 * <code>NoClassDefFoundError</code>.
	 */
	static Class classForName(String className){
	  try {
		return Class.forName(className);
	  } catch (ClassNotFoundException ex) {
		throw new NoClassDefFoundError(ex.getMessage());
	  }
	}
		
	/**
	 * Creates a sub menu of items representing the contained
	 * YModules and subpackages in this package. The menu item names are
	 * the names of the modules and packages in this package.
	 */
	public JMenu createMenu(YPackageMenuListener listener){
		return new YPackageMenu(this, listener).createMenu();
	}

	/**
	 * A convenience method for creating YPackages that reside in the same
	 * place as this class file.
	 */
	public static YPackage createPackage(String packageSpecTxt){
		// The path is resolved from the class loader's root, not relative to the y.module package.
		return new YPackage((yPackageClass != null ? yPackageClass : (yPackageClass = classForName("y.module.YPackage"))).getClassLoader().getResource(packageSpecTxt));
	}


	/**
	 * Gets one of the contained  YModules.
	 */
	public YModule getModule(String className){
		// The key is the module name. A stored class name is instantiated on first request through
		// its no-argument constructor and replaced by the instance, so later calls return the same
		// object. On failure the error is printed, null is returned and the class name stays, so
		// the next call tries again.
		Object m = modules.get(className);
		if(m instanceof YModule)
			return (YModule)m;
		if(m instanceof String){
			try{
				YModule mustD = (YModule)Class.forName((String)m).newInstance();
				modules.remove(m);
				modules.put(className, mustD);
				return mustD;
			}catch(Exception x){
				System.err.println("Cannot create instance of class: " + m);
			}
		}
		return null;
	}

	/**
	 * Gets the <code>YCursor</code> containing the names of all
	 * owned YModules of this package.
	 */
	public YCursor getModuleNames(){
		return moduleNames.cursor();
	}

	/**
	 * Returns the hashtable containing the known
	 * YModules of this package.
	 */
	public java.util.Hashtable getModules(){
		return modules;
	}

	/**
	 * Gets the name of this package
	 */
	public String getName(){
		return name;
	}

	/**
	 * Gets the <code>YCursor</code> containing all
	 * owned packages.
	 */
	public YCursor getPackages(){
		return packages.cursor();
	}

	private void init(){
		modules = new Hashtable();
		moduleNames = new YList();
		packages = new YList();
	}
	public void initPackage(InputStream is){


		String fileContent;


		StringBuffer sb=new StringBuffer();
		int value;

		try{
		  BufferedReader in = new BufferedReader(new InputStreamReader(is));
		  // Reads the whole stream with the platform default charset before tokenizing. On an
		  // IOException, whatever was read so far is still parsed.
		  while ((value=in.read()) != -1){
			sb.append((char)value);
		  }
		  in.close();
		}
		catch (IOException e){
		  D.show(e);
		}

		fileContent = sb.toString();


		XMLToolTokenizer i = new XMLToolTokenizer(fileContent);

		// Only the first PACKAGE tag names this package; without it the name is "NONAME".
		java.util.Properties p = XMLTools.findTag(i,"PACKAGE");
		D.bug(this,"PACKAGE properties:"+p);
		if (p!=null) {
		  name = p.getProperty("name",
				"NONAME");
		} 
		else {
		  name = "NONAME";
		}
		initPackage(i);
	}


	/**
	 * Reads tags until "/PACKAGE" or the end of the tokens. A nested PACKAGE with neither external
	 * nor class recurses on the same tokenizer and consumes up to its own "/PACKAGE", so the
	 * package tree follows the nesting in the file.
	 */
	public void initPackage(XMLToolTokenizer i){
		D.bug(this,">>>initPackage(XMLTok)");
		
		boolean cont = true;
		while(cont){
		 String name,access,external, pClass;
		 String nextTag;

		 access = null;
		 pClass = null;


		 java.util.Properties p= new java.util.Properties();
		 nextTag = XMLTools.nextTag(i,p);
		 D.bug(this,"TAG properties:"+p);
		 D.bug(this,"nextTag = "+nextTag);

		if((nextTag==null)||(nextTag.equals("/PACKAGE"))) {
		  break;
		}

		 if(nextTag.equals("PACKAGE")){

		access = p.getProperty("stable");
		external = p.getProperty("external");
		pClass = p.getProperty("class");

		D.bug(this,"pClass="+pClass+" external="+external+" stable="+access);

		// Boolean.valueOf treats any value other than "true" (ignoring case) as false. So
		// stable="yes" also skips the package up to its "/PACKAGE". A tag closed in itself ("/>",
		// recorded by XMLTools under the key "/") has no content and no "/PACKAGE" of its own.
		if(access != null && !Boolean.valueOf(access).booleanValue()){

		  if(p.getProperty("/") == null) XMLTools.findTag(i,"/PACKAGE");
		  continue;
		}

		if(external != null){ 
		// The path is resolved as a class loader resource and parsed as a separate package.
		InputStream is = this.getClass().getClassLoader().getResourceAsStream(external);
		if(is != null){
		  addPackage(new YPackage(is));
		}else{
		  System.err.println("Cannot find referenced Package: " + external);
		}
		if(p.getProperty("/") == null) XMLTools.findTag(i,"/PACKAGE");
		} else {
		if(pClass != null){
		  try{
		// The class must be a YPackage with a public no-argument constructor. Any failure is
		// logged and the entry is skipped.
		YPackage pak = (YPackage)Class.forName(pClass).newInstance();
		addPackage(pak);
		}catch (Exception e) {
	    D.bug(this,"Can't load package "+pClass);
		}
		} else {
		YPackage yp = new YPackage(p.getProperty("name","NONAME"));
		if(p.getProperty("/") == null) yp.initPackage(i);
		addPackage(yp);
		}
	      }
	    }

            if(nextTag.equals("MODULE")) {
            access = p.getProperty("stable");
            name = p.getProperty("name");
            external = p.getProperty("class");

            D.bug(this,"classname="+external+" name="+name+" stable="+access);
            if(external != null){ 
              // skip modules whose class cannot be loaded
              try { 
                     // This only loads the class and does not instantiate it. A module whose class
                     // is missing is skipped and never reaches the menu. A "/MODULE" tag, if one
                     // follows, is passed over by the loop like any other tag.
                     Class.forName(external);
              }
              catch (java.lang.Exception e) {
              	continue;
              }
            }

            if(access != null && !Boolean.valueOf(access).booleanValue()){

            } else { 

            // A name attribute becomes the module's key and menu label; otherwise the simple class
            // name is used. Either way a class attribute is needed, since Hashtable rejects a null
            // key or value.
            if(name != null){ 
            addModule(name,external);
            }
            else {
            addModule(external);
            }
            }
            }
	}
	D.bug(this,"<<<initPackage(XMLTok)");
	}

	/**
	 * Prints the keys in Hashtable order, which need not match the order they were added.
	 */
	public void listModules()
	{
	   System.out.println("package "+getName()+": currently loaded modules:");
	   java.util.Enumeration el = modules.keys();
	   while(el.hasMoreElements())
	   {
			String key = (String)el.nextElement();
			System.out.println(" "+key);
	   }
	}


}
