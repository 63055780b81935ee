// Stand-in for LitePal's DateOrm (obfuscated cq.b_2): java.util.Date fields become integer columns.
package cq;

public class b_2 extends e_2 {

	@Override
	public String[] a(String className, String fieldName, String fieldType) {
		switch (fieldType) {
		case "java.util.Date":
			return new String[] { fieldName, "integer" };
		default:
			return null;
		}
	}
}
