// Stand-in for LitePal's TableModel: the schema of one table.
package org.litepal.tablemanager.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class TableModel {

	String tableName;
	String className;
	final Map<String, String> columns = new LinkedHashMap<String, String>();

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void addColumn(String columnName, String columnType) {
		columns.put(columnName, columnType);
	}
}
