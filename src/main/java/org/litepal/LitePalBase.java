/*
 * Turns model classes into table schemas and association descriptions by reflection. getTableModel
 * maps each private, non-static field of a supported type to a column through the first OrmChange
 * parser that accepts it. getAssociations and getAssociationInfo scan every private, non-primitive
 * field for references to other registered models and check the referenced class for a field
 * pointing back. They record the result either as table-level AssociationsModel entries or as
 * field-level AssociationsInfo entries. Both scans go through analyzeClassFields, whose mode flag
 * decides which of the two shared, reused collections is filled.
 */
package org.litepal;

import org.litepal.crud.model.AssociationsInfo;
import org.litepal.parser.LitePalAttr;
import org.litepal.tablemanager.model.AssociationsModel;
import org.litepal.tablemanager.model.TableModel;
import org.litepal.tablemanager.typechange.BooleanOrm;
import org.litepal.tablemanager.typechange.DateOrm;
import org.litepal.tablemanager.typechange.DecimalOrm;
import org.litepal.tablemanager.typechange.NumericOrm;
import org.litepal.tablemanager.typechange.OrmChange;
import org.litepal.tablemanager.typechange.TextOrm;
import org.litepal.util.BaseUtility;
import org.litepal.util.DBUtility;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.litepal.exceptions.DatabaseGenerateException;

/**
 * LitePal中的模型解析器，可以将model以及关联的model映射成数据表
 */
public abstract class LitePalBase {
	public static final String TAG = "LitePalBase";

	/**
	 * 收集所有model中相关联的model时用来表示工作模式为收集model之间的简单关联
	 */
	private static final int GET_ASSOCIATIONS_ACTION = 1;

	/**
	 * 收集所有model中相关联的model时用来表示工作模式为收集model之间的详细关联
	 */
	private static final int GET_ASSOCIATION_INFO_ACTION = 2;

	/**
	 * 存储模型关联的集合
	 */
	private Collection mAssociationModels;

	/**
	 * 存储模型详细关联的集合
	 */
	private Collection mAssociationInfos;

	/**
	 * 模型解析器，用于判断成员变量为哪种数据库可识别类型
	 * 
	 */
	private OrmChange[] typeChangeRules = {
		new NumericOrm(), 
		new TextOrm(),
		new BooleanOrm(),
		new DecimalOrm(),
		new DateOrm()
	};
	

	/**
	 * 解析模型类成一个可映射成数据库实体的表schema
	 * 
	 * @param className
	 *            model的类名
	 * @return model类所映射的表的schema
	 */
	protected TableModel getTableModel(String className) {
		// 根据类名获取对应的数据表名称，作为表的schema名称
		String tableName = DBUtility.getTableNameByClassName(className);
		
		// 创建一个表schema，并设置类名
		TableModel table = new TableModel();
		table.setTableName(tableName);
		table.setClassName(className);
		
		// 获取每个成员变量，对每个变量进行解析
		for (Field field : (List<Field>) getSupportedFields(className)) {
			// The type name comes from Class.getName, e.g. "int" for a primitive and
			// "java.lang.String" for a String, and is what each parser matches against.
			String fieldName = field.getName();
			String fieldTypeName = field.getType().getName();
			// The parsers are tried in array order and the first non-null result wins, so
			// reordering typeChangeRules changes which column type a field gets.
			for (OrmChange parser : typeChangeRules ) {
				String[] nameAndType = parser.object2Relation(className, fieldName, fieldTypeName);
				// 如果成员变量在当前解析器是支持的类型，则添加为成员变量
				if(nameAndType != null){
					// Index 0 of the pair is the column name and index 1 the column type; a field
					// that no parser accepts gets no column and raises no error.
					table.addColumn(nameAndType[0], nameAndType[1]);
					break;
				}
			}
		}
		
		return table;
	}

	/**
	 * 收集所有model间相关联的model
	 * 
	 * @param allClassNames
	 *            所有的model的类名
	 * @return 包涵所有关联到的model的Association的集合
	 */
	protected Collection getAssociations(List allClassNames) {
		// The set is created lazily and then reused: each call clears it and returns the same
		// instance, so a caller still holding an earlier result sees it emptied and refilled.
		if (mAssociationModels == null) {
			mAssociationModels = new HashSet();
		}
		mAssociationModels.clear();
		for (Iterator iterator = allClassNames.iterator(); iterator.hasNext();) {
			String className = (String) iterator.next();
			// All classes share one set, so a DatabaseGenerateException for a missing class leaves
			// it holding only the entries found so far.
			analyzeClassFields(className, GET_ASSOCIATIONS_ACTION);
		}

		return mAssociationModels;
	}

	/**
	 * 收集单个model相关联的model
	 * 
	 * @param className
	 *            模型类名
	 * @return 包涵该模型相关联的model的Association的集合
	 */
	protected Collection getAssociationInfo(String className) {
		// Same lazy, clear-then-fill reuse as getAssociations, so the returned set is overwritten
		// by the next call.
		if (mAssociationInfos == null) {
			mAssociationInfos = new HashSet();
		}
		mAssociationInfos.clear();
		analyzeClassFields(className, GET_ASSOCIATION_INFO_ACTION);
		return mAssociationInfos;
	}

	/**
	 * 收集模型类中可映射成数据表字段的成员变量集合
	 * 
	 * @param className
	 *            model的类名
	 * @return 可持久化的成员变量
	 */
	protected List getSupportedFields(String className) {
		List result = new ArrayList();
		Class clazz = null;
		try {
			// An unknown class name becomes a DatabaseGenerateException instead of the checked
			// ClassNotFoundException.
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new DatabaseGenerateException("can not find a class named "
					+ className);
		}
		// getDeclaredFields returns only the fields declared on this class, so private fields
		// inherited from a superclass never become columns.
		for (Field field : clazz.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			// Only private, non-static fields whose type passes BaseUtility.isFieldTypeSupported become columns; public,
			// protected and static fields are skipped.
			if (Modifier.isPrivate(modifiers) && !Modifier.isStatic(modifiers)
					&& BaseUtility.isFieldTypeSupported(field.getType().getName())) {
				result.add(field);
			}
		}

		return result;
	}

	/**
	 * 判断某一类型是否为集合或列表
	 * 
	 * @param clazz
	 *            需要检查的类
	 * @return 若该类是集合或列表, 则返回true, 否则返回false
	 */
	protected boolean isCollection(Class clazz) {
		// Only List and Set subtypes count: ArrayList and HashSet return true, while a Map or any
		// other Collection type returns false.
		return isList(clazz) || isSet(clazz);
	}

	/**
	 * 判断某一类型是否为列表
	 * 
	 * @param clazz
	 *            需要检查的类
	 * @return 若该类是列表, 则返回true, 否则返回false
	 */
	protected boolean isList(Class clazz) {
		return List.class.isAssignableFrom(clazz);
	}

	/**
	 * 判断某一类型是否为集合
	 * 
	 * @param clazz
	 *            需要检查的类
	 * @return 若该类是集合, 则返回true, 否则返回false
	 */
	protected boolean isSet(Class clazz) {
		return Set.class.isAssignableFrom(clazz);
	}

	/**
	 * 判断该成员变量是主键还是普通属性变量
	 * 
	 * @param fieldName
	 *            成员变量名
	 * @return 是主键则返回true, 否则返回false
	 */
	protected boolean isIdColumn(String fieldName) {
		// The check ignores case, so "ID" and "_Id" match while "userId" does not.
		return "_id".equalsIgnoreCase(fieldName)|| "id".equalsIgnoreCase(fieldName);
	}

	/**
	 * 通过类的名称获取model之间关联的外键
	 * 
	 * @param associatedClassName
	 *            model类的名称，如Album，Song
	 * @return 相应model的外键名称
	 */
	protected String getForeignKeyColumnName(String associatedClassName) {
		// The associated class name gets "_id" appended, e.g. "Album" becomes "Album_id", before
		// BaseUtility.changeCase adjusts its case.
		return BaseUtility.changeCase(associatedClassName + "_id");
	}

	/**
	 * 比较两个名称对应的表名，返回表名排序较小的那个名称
	 * 
	 * @param firstName
	 *            字段名称
	 * @param secondName
	 *            和上述出现关联关系的字段名称
	 * 
	 * @return 对应表名排序较小的原始名称
	 */
	@Deprecated
	protected String getNameOfSmallerTable(String firstName, String secondName) {
		// Ties go to secondName because of the >= test; if the names map to tables "album" and
		// "song", firstName is returned since "album" sorts first.
		return DBUtility.getTableNameByClassName(firstName).compareTo(DBUtility.getTableNameByClassName(secondName)) >= 0 ? secondName : firstName;
	}

	/**
	 * 收集model之间的关联，并添加入关联集合
	 * 
	 * @param className
	 *            model的类名
	 * @param mode
	 *            工作模式，需要先指定该方法的模式，行使相应的职能
	 */
	private void analyzeClassFields(String className, int mode) {
		Class clazz = null;
		try {
			// The Class.forName calls inside the two condition methods also throw
			// ClassNotFoundException, so a missing associated class is reported here under
			// className.
			clazz = Class.forName(className);
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				// 只需要检查成员变量是否依附于其他model
				if (isPrivateAndNonPrimitive(field)) {
					oneToAnyConditions(className, field, mode);
					manyToAnyConditions(className, field, mode);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new DatabaseGenerateException("can not find a class named "
					+ className);
		}
	}

	/**
	 * 判断成员变量是否可能指向其他的model，即成员变量为私有且不是基本类型
	 * 
	 * @param field
	 *            类的成员变量
	 * @return 若变量为私有且不是基本类型，则返回true，否则返回false
	 */
	private boolean isPrivateAndNonPrimitive(Field field) {
		return Modifier.isPrivate(field.getModifiers())
				&& !field.getType().isPrimitive();
	}

	/**
	 * 添加从当前model指向其他model的关联关系或关联详情
	 * 
	 * @param className
	 *            当前model
	 * @param field
	 *            存储其他model的成员变量
	 * @param mode
	 *            模式
	 * @throws ClassNotFoundException
	 */
	private void oneToAnyConditions(String className, Field field,
			int mode) throws ClassNotFoundException {
		Class clazz;
		clazz = field.getType();
		// 确保成员变量为model，否则不作处理
		if (!LitePalAttr.getInstance().getClassNames().contains(clazz.getName())) {
			return;
		}
		// 标示当前成员变量指向的model是否存在着关联关系
		boolean association = false;
		Field[] associatedFields = Class.forName(clazz.getName())
				.getDeclaredFields();
		for (int i = 0; i < associatedFields.length; i++) {
			Field associatedField = associatedFields[i];
			// A non-private last field still reaches the one-way check below.
			if (!Modifier.isPrivate(associatedField.getModifiers()) && i < associatedFields.length - 1) {
				continue;
			}
			Class associatedClazz = associatedField.getType();
			// 若其他model中存储当前model类型的成员变量，则进行关联详情添加
			if (className.equals(associatedClazz.getName())) {
				if (mode == GET_ASSOCIATIONS_ACTION) {
					addIntoAssociationModelCollection(className, clazz.getName(), clazz.getName(), 1);
				} else if (mode == GET_ASSOCIATION_INFO_ACTION) {
					addIntoAssociationInfoCollection(className, clazz.getName(),
							clazz.getName(), field, associatedField, 1);
				}
				// The flag is never reset, so each matching back field adds its own entry, and any
				// match suppresses the one-way fallback.
				association = true;
				// 若其他model中存储有当前model集合或列表，则进行关联详情添加
			} else if (isCollection(associatedClazz)
					&& className.equals(getGenericTypeName(associatedField))) {
				if (mode == GET_ASSOCIATIONS_ACTION) {
					addIntoAssociationModelCollection(className, clazz.getName(), className, 2);
				} else if (mode == GET_ASSOCIATION_INFO_ACTION) {
					addIntoAssociationInfoCollection(className, clazz.getName(), className,
							field, associatedField, 2);
				}
				association = true;
			}

			// The one-way case is checked only at the last index, so a referenced model that
			// declares no fields never enters the loop and records nothing.
			if (i == associatedFields.length - 1 && !association) {
				// 若成员变量指向的model中没有指回当前model的成员变量，仍按当前model指向该model的关联添加
				if (mode == GET_ASSOCIATIONS_ACTION) {
					addIntoAssociationModelCollection(className, clazz.getName(), clazz.getName(), 1);
				} else if (mode == GET_ASSOCIATION_INFO_ACTION) {
					// A null associatedField records that the other model has no field pointing
					// back.
					addIntoAssociationInfoCollection(className, clazz.getName(),
							clazz.getName(), field, null, 1);
				}
			}
		}
	}

	/**
	 * 添加当前model通过集合或列表成员指向其他model的关联关系或关联详情
	 * 
	 * @param className
	 *            当前model类名
	 * @param field
	 *            当前model中的集合或列表成员，存储其他model
	 * @param mode
	 *            工作模式
	 */
	private void manyToAnyConditions(String className, Field field,
			int mode) throws ClassNotFoundException {
		if (!isCollection(field.getType())) {
			return;
		}
		// 获取集合或列表对应的model
		String associatedClassName = getGenericTypeName(field);
		if (!LitePalAttr.getInstance().getClassNames().contains(associatedClassName)) {
			return;
		}
		boolean association = false;
		Field[] associatedFields = Class.forName(associatedClassName)
				.getDeclaredFields();
		for (int i = 0; i < associatedFields.length; i++) {
			Field associatedField = associatedFields[i];
			// A non-private last field still reaches the one-way check below.
			if (!Modifier.isPrivate(associatedField.getModifiers()) && i < associatedFields.length - 1) {
				continue;
			}
			Class associatedClazz = associatedField.getType();
			// Example: Album with a List<Song>, where Song has an Album field, records type 2 with
			// Song as the foreign-key holder.
			if (className.equals(associatedClazz.getName())) {
				if (mode == GET_ASSOCIATIONS_ACTION) {
					addIntoAssociationModelCollection(className, associatedClassName,
							associatedClassName, 2);
				} else if (mode == GET_ASSOCIATION_INFO_ACTION) {
					addIntoAssociationInfoCollection(className, associatedClassName,
							associatedClassName, field, associatedField,
							2);
				}
				association = true;
			} else if (isCollection(associatedClazz)
					&& className.equals(getGenericTypeName(associatedField))) {
				if (mode == GET_ASSOCIATIONS_ACTION) {
					// When both sides hold collections of each other, the entry is type 3 and no
					// foreign-key class is passed.
					addIntoAssociationModelCollection(className, associatedClassName, null, 3);
				} else if (mode == GET_ASSOCIATION_INFO_ACTION) {
					addIntoAssociationInfoCollection(className, associatedClassName, null,
							field, associatedField, 3);
				}
				association = true;
			}

			// With no field pointing back, the collection is still recorded as type 2 with the
			// element model as the foreign-key holder.
			if (i == associatedFields.length - 1 && !association) {
				if (mode == GET_ASSOCIATIONS_ACTION) {
					addIntoAssociationModelCollection(className, associatedClassName,
							associatedClassName, 2);
				} else if (mode == GET_ASSOCIATION_INFO_ACTION) {
					addIntoAssociationInfoCollection(className, associatedClassName,
							associatedClassName, field, null,
							2);
				}
			}
		}
	}

	/**
	 * 添加简单关联
	 * 
	 * @param className
	 *            当前关联的中心model
	 * @param associatedClassName
	 *            与中心model有关联的model名（主动关联）
	 * @param associatedClassNameWithForeignKey
	 *            与中心model有关联的model（被动关联）
	 * @param associationType
	 *            关联的类型
	 */
	private void addIntoAssociationModelCollection(String className, String associatedClassName,
			String associatedClassNameWithForeignKey, int associationType) {
		// This form stores table names from DBUtility rather than class names.
		AssociationsModel association = new AssociationsModel();
		association.setTableName(DBUtility.getTableNameByClassName(className));
		association.setAssociatedTableName(DBUtility.getTableNameByClassName(associatedClassName));
		association.setTableHoldsForeignKey(DBUtility.getTableNameByClassName(associatedClassNameWithForeignKey));
		association.setAssociationType(associationType);
		// Adding needs mAssociationModels to exist, which getAssociations ensures before it scans
		// in GET_ASSOCIATIONS_ACTION mode.
		mAssociationModels.add(association);
	}

	/**
	 * 添加详细关联
	 * 
	 * @param className
	 *            当前关联的中心model
	 * @param associatedClassName
	 *            与中心model有关联的model名（主动关联）
	 * @param associatedClassNameWithForeignKey
	 *            与中心model有关联的model（被动关联）
	 * @param field
	 *            中心model中指向关联model的字段
	 * @param associatedField
	 *            关联的model中指向中心model的字段
	 * @param associationType
	 *            关联的类型
	 */
	private void addIntoAssociationInfoCollection(String className,
			String associatedClassName, String associatedClassNameWithForeignKey,
			Field field, Field associatedField, int associationType) {
		// This form keeps class names and both linking Field objects; associatedField is null for
		// one-way associations.
		AssociationsInfo association = new AssociationsInfo();
		association.setSelfClassName(className);
		association.setAssociatedClassName(associatedClassName);
		association.setClassHoldsForeignKey(associatedClassNameWithForeignKey);
		association.setAssociateOtherModelFromSelf(field);
		association.setAssociateSelfFromOtherModel(associatedField);
		association.setAssociationType(associationType);
		// mAssociationInfos is created by getAssociationInfo before it scans in
		// GET_ASSOCIATION_INFO_ACTION mode.
		mAssociationInfos.add(association);
	}

	/**
	 * 获取列表或集合成员的泛型元素类名
	 * 
	 * @param field
	 *            model的列表或集合成员
	 * @return 列表或集合成员对应的model名，如model A中有顺序列表成员存放model B，传入A的这个字段，则得到B
	 */
	private String getGenericTypeName(Field field) {
		String result = null;
		Type genericType = field.getGenericType();
		// Only a parameterized declaration yields a name; a raw List or Set leaves result null.
		if (genericType != null && genericType instanceof ParameterizedType) {
			ParameterizedType aType = (ParameterizedType) genericType;
			Type[] fieldArgTypes = aType.getActualTypeArguments();
			// The first type argument is taken as the element class, so a List<Song> field gives
			// Song's fully qualified class name.
			Class fieldArgClass = (Class) fieldArgTypes[0];
			result = fieldArgClass.getName();
		}
		return result;
	}

}
