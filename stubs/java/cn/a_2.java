// Stand-in for LitePal's LitePalAttr (obfuscated cn.a_2): the configured model class names
// (none are configured in this app).
package cn;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

	private static final a_2 instance = new a_2();
	private final List<String> classNames = new ArrayList<String>();

	public static a_2 a() {
		return instance;
	}

	public List<String> d() {
		return classNames;
	}
}
