// Stand-in for LitePal's DBUtility (obfuscated cr.c_2): table names from class names.
package cr;

public class c_2 {

	/** The table name of a model class: its simple name. */
	public static String a(String className) {
		return className == null ? null : className.substring(className.lastIndexOf('.') + 1);
	}
}
