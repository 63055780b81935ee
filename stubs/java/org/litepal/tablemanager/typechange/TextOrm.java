// Stand-in for LitePal's TextOrm: char and String fields become text columns.
package org.litepal.tablemanager.typechange;

public class TextOrm extends OrmChange {

	@Override
	public String[] object2Relation(String className, String fieldName, String fieldType) {
		switch (fieldType) {
		case "char": case "java.lang.Character": case "java.lang.String":
			return new String[] { fieldName, "text" };
		default:
			return null;
		}
	}
}
