// Stand-in for LitePal's NumericOrm: int, long and short fields become integer columns.
package org.litepal.tablemanager.typechange;

public class NumericOrm extends OrmChange {

	@Override
	public String[] object2Relation(String className, String fieldName, String fieldType) {
		switch (fieldType) {
		case "int": case "java.lang.Integer": case "long": case "java.lang.Long": case "short": case "java.lang.Short":
			return new String[] { fieldName, "integer" };
		default:
			return null;
		}
	}
}
