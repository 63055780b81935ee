// Stand-in for LitePal's OrmChange: maps a field type to a column type.
package org.litepal.tablemanager.typechange;

public abstract class OrmChange {

	/** Returns {column name, column type} when the field type is one this parser handles, else null. */
	public abstract String[] object2Relation(String className, String fieldName, String fieldType);
}
