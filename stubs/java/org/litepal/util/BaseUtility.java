// Stand-in for LitePal's BaseUtility: name case and the field types LitePal stores.
package org.litepal.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class BaseUtility {

	private static final List<String> SUPPORTED = Arrays.asList("boolean", "java.lang.Boolean", "float",
			"java.lang.Float", "double", "java.lang.Double", "int", "java.lang.Integer", "long", "java.lang.Long",
			"short", "java.lang.Short", "char", "java.lang.Character", "java.lang.String", "java.util.Date");

	/** Names are kept in lower case. */
	public static String changeCase(String name) {
		return name == null ? null : name.toLowerCase(Locale.US);
	}

	public static boolean isFieldTypeSupported(String fieldType) {
		return SUPPORTED.contains(fieldType);
	}
}
