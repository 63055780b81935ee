// Stand-in for LitePal's AssociationsInfo: a model association with its fields.
package org.litepal.crud.model;

import java.lang.reflect.Field;

public class AssociationsInfo {

	String selfClassName;
	String associatedClassName;
	String classHoldsForeignKey;
	Field associateOtherModelFromSelf;
	Field associateSelfFromOtherModel;
	int associationType;

	public void setSelfClassName(String selfClassName) {
		this.selfClassName = selfClassName;
	}

	public void setAssociatedClassName(String associatedClassName) {
		this.associatedClassName = associatedClassName;
	}

	public void setClassHoldsForeignKey(String classHoldsForeignKey) {
		this.classHoldsForeignKey = classHoldsForeignKey;
	}

	public void setAssociateOtherModelFromSelf(Field field) {
		associateOtherModelFromSelf = field;
	}

	public void setAssociateSelfFromOtherModel(Field field) {
		associateSelfFromOtherModel = field;
	}

	public void setAssociationType(int associationType) {
		this.associationType = associationType;
	}
}
