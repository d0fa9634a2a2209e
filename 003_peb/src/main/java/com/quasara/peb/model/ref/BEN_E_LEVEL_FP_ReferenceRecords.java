/*
 * Holds one shared set of reference E values, one for each functional-part function, all dated at
 * the first Flemish regulation period. Callers use getInstance and the inherited getReferenceE or
 * getReference. For example, an office function gives 50.0, and both OTHER and UNKNOWN give 80.0.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;

public class BEN_E_LEVEL_FP_ReferenceRecords extends Abstract_E_LEVEL_FP_ReferenceRecords{

	/**
	 * Built eagerly when the class loads, and the private constructor blocks other instances, so
	 * every caller shares the same records array.
	 */
	private static BEN_E_LEVEL_FP_ReferenceRecords instance = new BEN_E_LEVEL_FP_ReferenceRecords();
	
	public static BEN_E_LEVEL_FP_ReferenceRecords getInstance() {
		return instance;
	}
	
	private BEN_E_LEVEL_FP_ReferenceRecords() {
		// Each row has only three entries (function, date, E), so only COLUMN_E can be read.
		// Asking getReferenceE for COLUMN_E_IER or COLUMN_E_PUBLIC_ORGANISATION on a matching row
		// would index past the row and throw. A function with no row here gives null. For a
		// Flemish project, any period from VL_REGULATION_PERIODE_01 on returns these values,
		// because no later row replaces them.
		records = new Object[][]{
				// FP_FUNCTION, DATE, E
				{ ElementAttributesExtend.FP_FUNCTION_GUEST,                     ElementAttributes.VL_REGULATION_PERIODE_01,   70.0 },
				{ ElementAttributesExtend.FP_FUNCTION_OFFICE,                    ElementAttributes.VL_REGULATION_PERIODE_01,   50.0 },
				{ ElementAttributesExtend.FP_FUNCTION_SCHOOL,                    ElementAttributes.VL_REGULATION_PERIODE_01,   55.0 },
				{ ElementAttributesExtend.FP_FUNCTION_HEALTH_WITH_STAY,          ElementAttributes.VL_REGULATION_PERIODE_01,   70.0 },
				{ ElementAttributesExtend.FP_FUNCTION_HEALTH_NO_STAY,            ElementAttributes.VL_REGULATION_PERIODE_01,   65.0 },
				{ ElementAttributesExtend.FP_FUNCTION_HEALTH_OPERATION,          ElementAttributes.VL_REGULATION_PERIODE_01,   50.0 },
				{ ElementAttributesExtend.FP_FUNCTION_IMPORTANT_OCCUPATION,      ElementAttributes.VL_REGULATION_PERIODE_01,   65.0 },
				{ ElementAttributesExtend.FP_FUNCTION_LOW_OCCUPATION,            ElementAttributes.VL_REGULATION_PERIODE_01,   65.0 },
				{ ElementAttributesExtend.FP_FUNCTION_CAFETERIA,                 ElementAttributes.VL_REGULATION_PERIODE_01,   60.0 },
				{ ElementAttributesExtend.FP_FUNCTION_KITCHEN,                   ElementAttributes.VL_REGULATION_PERIODE_01,   55.0 },
				{ ElementAttributesExtend.FP_FUNCTION_TRADE,                     ElementAttributes.VL_REGULATION_PERIODE_01,   60.0 },
				{ ElementAttributesExtend.FP_FUNCTION_SPORT_GYMNASIUM,           ElementAttributes.VL_REGULATION_PERIODE_01,   50.0 },
				{ ElementAttributesExtend.FP_FUNCTION_SPORT_FITNESS,             ElementAttributes.VL_REGULATION_PERIODE_01,   40.0 },
				{ ElementAttributesExtend.FP_FUNCTION_SPORT_SAUNA,               ElementAttributes.VL_REGULATION_PERIODE_01,   50.0 },
				{ ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES,          ElementAttributes.VL_REGULATION_PERIODE_01,   45.0 },
				{ ElementAttributesExtend.FP_FUNCTION_COMMON,                    ElementAttributes.VL_REGULATION_PERIODE_01,   50.0 },
				{ ElementAttributesExtend.FP_FUNCTION_OTHER,                     ElementAttributes.VL_REGULATION_PERIODE_01,   80.0 },
				{ ElementAttributesExtend.FP_FUNCTION_UNKNOWN,                   ElementAttributes.VL_REGULATION_PERIODE_01,   80.0 },
		};
	}

}
