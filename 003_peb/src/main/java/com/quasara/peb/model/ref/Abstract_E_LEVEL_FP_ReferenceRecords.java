/*
 * Stores reference E values for each functional-part function and regulation period, in rows that
 * subclasses fill. A lookup returns the value from the latest period that is not after the
 * requested date, counted from the project region's first period. It returns null when no row
 * matches.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.handling.EnergyStructureModel;

public abstract class Abstract_E_LEVEL_FP_ReferenceRecords {

	protected Object[][] records;
	
	public static final int COLUMN_FP_FUNCTION       = 0;
	public static final int COLUMN_DATE              = 1;
	public static final int COLUMN_E                 = 2; 
	public static final int COLUMN_E_IER             = 3; 
	public static final int COLUMN_E_PUBLIC_ORGANISATION = 4; 
	
	/**
	 * column picks the value column, such as COLUMN_E; every matching row must have at least
	 * column + 1 entries, or the read throws ArrayIndexOutOfBoundsException. Functions are matched
	 * by identity. A row is taken only if its period is at or after the last kept one and not
	 * after date.
	 */
	public Double getReferenceE(ElementAttributesExtend fpFunction, ElementAttributes date, int column) {
		Double valueToReturn = null;
		ElementAttributes periodSave = getFirstPeriod();
		for(Object[] record : records){
			if(record[COLUMN_FP_FUNCTION] == fpFunction 
					&& date.compareTo((ElementAttributes)record[COLUMN_DATE])>=0
					&& ((ElementAttributes)record[COLUMN_DATE]).compareTo(periodSave)>=0){
				periodSave = (ElementAttributes)record[COLUMN_DATE];
				valueToReturn = (Double)record[column];
			}
		}
		return valueToReturn;
	}
	
	/**
	 * Gives the starting floor for the period scan, which depends on the region of the currently
	 * loaded project; an unknown region throws.
	 */
	private ElementAttributes getFirstPeriod() {
		switch (EnergyStructureModel.getInstance().getProject().getRegion()) {
		case WALLONIE:
			return ElementAttributes.RW_REGULATION_PERIODE_01;
		case BRUXELLES:
			return ElementAttributes.RBC_REGULATION_PERIODE_01;
		case VLAANDEREN:
			return ElementAttributes.VL_REGULATION_PERIODE_01;
		default:
			throw new IllegalArgumentException("Unknown Region");
		}
	}
	
	/**
	 * Reads the part's FP_FUNCTION attribute and always asks for the COLUMN_E value.
	 */
	public Double getReference(FunctionalPart functionalPart, ElementAttributes energyRegulation) {
		return getReferenceE(functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class), energyRegulation, COLUMN_E);
	}

}
