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

	public void a(String selfClassName) {
		this.selfClassName = selfClassName;
	}

	public void b(String associatedClassName) {
		this.associatedClassName = associatedClassName;
	}

	public void c(String classHoldsForeignKey) {
		this.classHoldsForeignKey = classHoldsForeignKey;
	}

	public void a(Field field) {
		associateOtherModelFromSelf = field;
	}

	public void b(Field field) {
		associateSelfFromOtherModel = field;
	}

	public void a(int associationType) {
		this.associationType = associationType;
	}
}
