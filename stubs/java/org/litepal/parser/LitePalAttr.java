// Stand-in for LitePal's LitePalAttr: the configured model class names
// (none are configured in this app).
package org.litepal.parser;

import java.util.ArrayList;
import java.util.List;

public class LitePalAttr {

	private static final LitePalAttr instance = new LitePalAttr();
	private final List<String> classNames = new ArrayList<String>();

	public static LitePalAttr getInstance() {
		return instance;
	}

	public List<String> getClassNames() {
		return classNames;
	}
}
