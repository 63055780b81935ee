// Stand-in for LitePal's DecimalOrm: float and double fields become real columns.
package org.litepal.tablemanager.typechange;

public class DecimalOrm extends OrmChange {

	@Override
	public String[] object2Relation(String className, String fieldName, String fieldType) {
		switch (fieldType) {
		case "float": case "java.lang.Float": case "double": case "java.lang.Double":
			return new String[] { fieldName, "real" };
		default:
			return null;
		}
	}
}
