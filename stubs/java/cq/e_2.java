// Stand-in for LitePal's OrmChange (obfuscated cq.e_2): maps a field type to a column type.
package cq;

public abstract class e_2 {

	/** Returns {column name, column type} when the field type is one this parser handles, else null. */
	public abstract String[] a(String className, String fieldName, String fieldType);
}
