// Stand-in for LitePal's AssociationsModel: a table association.
package org.litepal.tablemanager.model;

public class AssociationsModel {

	String tableName;
	String associatedTableName;
	String tableHoldsForeignKey;
	int associationType;

	public void a(String tableName) {
		this.tableName = tableName;
	}

	public void b(String associatedTableName) {
		this.associatedTableName = associatedTableName;
	}

	public void c(String tableHoldsForeignKey) {
		this.tableHoldsForeignKey = tableHoldsForeignKey;
	}

	public void a(int associationType) {
		this.associationType = associationType;
	}
}
