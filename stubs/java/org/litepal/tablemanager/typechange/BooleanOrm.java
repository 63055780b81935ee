// Stand-in for LitePal's BooleanOrm: boolean fields become integer columns.
package org.litepal.tablemanager.typechange;

public class BooleanOrm extends OrmChange {

	@Override
	public String[] object2Relation(String className, String fieldName, String fieldType) {
		switch (fieldType) {
		case "boolean": case "java.lang.Boolean":
			return new String[] { fieldName, "integer" };
		default:
			return null;
		}
	}
}
