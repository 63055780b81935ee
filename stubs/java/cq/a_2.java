// Stand-in for LitePal's BooleanOrm (obfuscated cq.a_2): boolean fields become integer columns.
package cq;

public class a_2 extends e_2 {

	@Override
	public String[] a(String className, String fieldName, String fieldType) {
		switch (fieldType) {
		case "boolean": case "java.lang.Boolean":
			return new String[] { fieldName, "integer" };
		default:
			return null;
		}
	}
}
