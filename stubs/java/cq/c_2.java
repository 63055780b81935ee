// Stand-in for LitePal's DecimalOrm (obfuscated cq.c_2): float and double fields become real columns.
package cq;

public class c_2 extends e_2 {

	@Override
	public String[] a(String className, String fieldName, String fieldType) {
		switch (fieldType) {
		case "float": case "java.lang.Float": case "double": case "java.lang.Double":
			return new String[] { fieldName, "real" };
		default:
			return null;
		}
	}
}
