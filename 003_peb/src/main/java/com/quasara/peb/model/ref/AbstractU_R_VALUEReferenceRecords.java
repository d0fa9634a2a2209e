/*
 * Looks up limit values for a wall classification (U max, Ug max, mean Uw, R min) in a table of
 * rows keyed by classification and regulation period, which subclasses fill. Each getter scans all
 * rows and keeps the value from the latest period that is not after the requested one. The scan's
 * lower bound is the first period of the project's region. The four getters differ only in the
 * column they read.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.handling.EnergyStructureModel;

public abstract class AbstractU_R_VALUEReferenceRecords {

	/**
	 * Rows are read with the COLUMN_ indexes below; the date column must hold ElementAttributes
	 * and the value columns Double, or the casts throw ClassCastException.
	 */
	protected Object[][] records;
	
	public static final int COLUMN_CLASSIFICATION  = 0;
	public static final int COLUMN_DATE            = 1;
	public static final int COLUMN_U_MAX           = 2; 
	public static final int COLUMN_UG_MAX          = 3; 
	public static final int COLUMN_R_MIN           = 4; 
	public static final int COLUMN_UW_MOYEN        = 5; 

	
	/**
	 * A row is taken when its classification is the same instance and its period lies between
	 * periodSave and periodEnergy, both inclusive; that period then becomes the new floor. The
	 * result does not depend on row order. For example, with rows for periods 01 and 03, a request
	 * for 02 returns the 01 value, and a request for 03 returns the 03 value. Between two rows
	 * with the same period, the later one wins because of >=. Rows whose period orders before the
	 * region's first period never match, and if no row matches the result is null.
	 */
	public Double getReferenceUMax(ParoiClassification classification, ElementAttributes periodEnergy) {
		Double valueToReturn = null;
		ElementAttributes periodSave = getFirstPeriod();
		for(Object[] record : records){
			if(record[COLUMN_CLASSIFICATION] == classification
					&& periodEnergy.compareTo((ElementAttributes)record[COLUMN_DATE])>=0
					&& ((ElementAttributes)record[COLUMN_DATE]).compareTo(periodSave)>=0){
				periodSave = (ElementAttributes)record[COLUMN_DATE];
				valueToReturn = (Double)record[COLUMN_U_MAX];
			}
		}
		return valueToReturn;
	}
	
	public Double getReferenceUgMax(ParoiClassification classification, ElementAttributes periodEnergy) {
		Double valueToReturn = null;
		ElementAttributes periodSave = getFirstPeriod();
		for(Object[] record : records){
			if(record[COLUMN_CLASSIFICATION] == classification
					&& periodEnergy.compareTo((ElementAttributes)record[COLUMN_DATE])>=0
					&& ((ElementAttributes)record[COLUMN_DATE]).compareTo(periodSave)>=0){
				periodSave = (ElementAttributes)record[COLUMN_DATE];
				valueToReturn = (Double)record[COLUMN_UG_MAX];
			}
		}
		return valueToReturn;
	}
	
	public Double getReferenceUwMoyen(ParoiClassification classification, ElementAttributes periodEnergy) {
		Double valueToReturn = null;
		ElementAttributes periodSave = getFirstPeriod();
		for(Object[] record : records){
			if(record[COLUMN_CLASSIFICATION] == classification
					&& periodEnergy.compareTo((ElementAttributes)record[COLUMN_DATE])>=0
					&& ((ElementAttributes)record[COLUMN_DATE]).compareTo(periodSave)>=0){
				periodSave = (ElementAttributes)record[COLUMN_DATE];
				valueToReturn = (Double)record[COLUMN_UW_MOYEN];
			}
		}
		return valueToReturn;
	}
	
	public Double getReferenceRMin(ParoiClassification classification, ElementAttributes periodEnergy) {
		Double valueToReturn = null;
		ElementAttributes periodSave = getFirstPeriod();
		for(Object[] record : records){
			if(record[COLUMN_CLASSIFICATION] == classification
					&& periodEnergy.compareTo((ElementAttributes)record[COLUMN_DATE])>=0
					&& ((ElementAttributes)record[COLUMN_DATE]).compareTo(periodSave)>=0){
				periodSave = (ElementAttributes)record[COLUMN_DATE];
				valueToReturn = (Double)record[COLUMN_R_MIN];
			}
		}
		return valueToReturn;
	}
	
	/**
	 * Reads the region from the shared EnergyStructureModel on every lookup, so a project must be
	 * loaded first; any region other than these three throws.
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

}
