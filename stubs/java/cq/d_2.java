// Stand-in for LitePal's NumericOrm (obfuscated cq.d_2): int, long and short fields become integer columns.
package cq;

public class d_2 extends e_2 {

	@Override
	public String[] a(String className, String fieldName, String fieldType) {
		switch (fieldType) {
		case "int": case "java.lang.Integer": case "long": case "java.lang.Long": case "short": case "java.lang.Short":
			return new String[] { fieldName, "integer" };
		default:
			return null;
		}
	}
}
