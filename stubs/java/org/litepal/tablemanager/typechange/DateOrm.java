// Stand-in for LitePal's DateOrm: java.util.Date fields become integer columns.
package org.litepal.tablemanager.typechange;

public class DateOrm extends OrmChange {

	@Override
	public String[] object2Relation(String className, String fieldName, String fieldType) {
		switch (fieldType) {
		case "java.util.Date":
			return new String[] { fieldName, "integer" };
		default:
			return null;
		}
	}
}
