/*
 * Serves a material reference table stored as rows of objects, where each row holds an index, a
 * group and a type in fixed columns. Subclasses fill records and origin and supply the default
 * materials for a group. The group and type listings scan every row and collect values in a
 * HashSet, so the returned lists hold no duplicates and have no set order.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.elements.MaterialOrigin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractMaterialReferenceRecords<T extends RefMaterial> implements IRefMaterialRecords<T> {

	private static final Logger log = LogManager.getLogger(AbstractMaterialReferenceRecords.class);

	public static final int COLUMN_MATERIAL_INDEX  = 0;
	public static final int COLUMN_MATERIAL_GROUP  = 1;
	public static final int COLUMN_MATERIAL_TYPE   = 2; 
	
	MaterialOrigin origin;
	
	Object[][] records;
	
	@Override
	public List<IElementAttributes> getGroups() {
		Set<IElementAttributes> keys = new HashSet<IElementAttributes>();
		for(Object[] record : records){
			keys.add((IElementAttributes)record[COLUMN_MATERIAL_GROUP]);
		}
		return new ArrayList<>(keys);
	}


	@Override
	public List<IElementAttributes> getTypes(IElementAttributes group) {
		Set<IElementAttributes> keys = new HashSet<IElementAttributes>();
		for(Object[] record : records){
			// Groups are matched by identity (==), so the exact same instance must be passed; an
			// unmatched group gives an empty list.
			if(record[COLUMN_MATERIAL_GROUP] == group) {
				keys.add((IElementAttributes)record[COLUMN_MATERIAL_TYPE]);
			}
		}
		return new ArrayList<>(keys);
	}
	
	@Override
	public abstract List<T> getDefaultRefMaterials(IElementAttributes group);
	
	public MaterialOrigin getOrigin() {
		return origin;
	}

}
