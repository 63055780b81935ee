// Stand-in for LitePal's AssociationsModel: a table association.
package org.litepal.tablemanager.model;

public class AssociationsModel {

	String tableName;
	String associatedTableName;
	String tableHoldsForeignKey;
	int associationType;

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setAssociatedTableName(String associatedTableName) {
		this.associatedTableName = associatedTableName;
	}

	public void setTableHoldsForeignKey(String tableHoldsForeignKey) {
		this.tableHoldsForeignKey = tableHoldsForeignKey;
	}

	public void setAssociationType(int associationType) {
		this.associationType = associationType;
	}
}
