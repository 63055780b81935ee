// Stand-in for LitePal's TextOrm (obfuscated cq.f_2): char and String fields become text columns.
package cq;

public class f_2 extends e_2 {

	@Override
	public String[] a(String className, String fieldName, String fieldType) {
		switch (fieldType) {
		case "char": case "java.lang.Character": case "java.lang.String":
			return new String[] { fieldName, "text" };
		default:
			return null;
		}
	}
}
