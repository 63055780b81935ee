// Stand-in for LitePal's DBUtility: table names from class names.
package org.litepal.util;

public class DBUtility {

	/** The table name of a model class: its simple name. */
	public static String getTableNameByClassName(String className) {
		return className == null ? null : className.substring(className.lastIndexOf('.') + 1);
	}
}
