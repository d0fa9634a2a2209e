/*
 * Supplies one shared table of limit values per wall classification and regulation period to the
 * lookup logic inherited from AbstractU_R_VALUEReferenceRecords. The private constructor fills the
 * inherited records field, and getInstance hands out the single instance built when the class
 * loads. Each row holds a ParoiClassification, a period and then four numeric entries that are
 * either a Double or null. Later period groups repeat only some classifications: for example,
 * PAROI_OPAQUE_TOITURES_PLAFONDS and PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL have rows only at
 * PERIODE_01 and PERIODE_04.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.exigences.ParoiClassification;

public class RB_U_R_VALUEReferenceRecords extends AbstractU_R_VALUEReferenceRecords {
	/**
	 * Built eagerly in the static initializer, so the table exists before the first getInstance
	 * call, and the private constructor allows no second instance.
	 */
	private static RB_U_R_VALUEReferenceRecords instance = new RB_U_R_VALUEReferenceRecords();

	/**
	 * Every caller shares this one object and therefore the same records array.
	 */
	public static RB_U_R_VALUEReferenceRecords getInstance() {
		return instance;
	}

	/**
	 * Assigns the table to the inherited records field; this class reads no other state.
	 */
	private RB_U_R_VALUEReferenceRecords() {
		// Row layout: classification, period, then four value columns, where null leaves that
		// column empty for the row. The columns used change between periods:
		// PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL has 1.0 and then 1.5 in the fifth entry at PERIODE_01
		// and PERIODE_04, but 0.24 in the third entry at PERIODE_10. Only the PERIODE_10 rows for
		// transparent walls and curtain walls fill the sixth entry, with 1.5 and 2.0.
		// PAROI_TRANSLUCIDE_NON_VITRAGES has a single row, at PERIODE_07.
		records = new Object[][] { { ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT, ElementAttributes.RBC_REGULATION_PERIODE_01, 2.5,
				1.6, null, null }, { ParoiClassification.PAROI_OPAQUE_TOITURES_PLAFONDS, ElementAttributes.RBC_REGULATION_PERIODE_01, 0.30, null, null,
				null }, { ParoiClassification.PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL, ElementAttributes.RBC_REGULATION_PERIODE_01, 0.40, null, null, null },
				{ ParoiClassification.PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL, ElementAttributes.RBC_REGULATION_PERIODE_01, null, null, 1.0, null },
				{ ParoiClassification.PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE, ElementAttributes.RBC_REGULATION_PERIODE_01, null, null, 1.0, null },
				{ ParoiClassification.PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR, ElementAttributes.RBC_REGULATION_PERIODE_01, 0.6, null, null, null },
				{ ParoiClassification.PAROI_OPAQUE_AUTRE_PLANCHERS, ElementAttributes.RBC_REGULATION_PERIODE_01, 0.4, null, 1.0, null },
				{ ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE, ElementAttributes.RBC_REGULATION_PERIODE_01, 2.9, null, null, null },
				{ ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX, ElementAttributes.RBC_REGULATION_PERIODE_01, 2.9, 1.6, null, null },
				{ ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK, ElementAttributes.RBC_REGULATION_PERIODE_01, 3.5, null, null, null },
				{ ParoiClassification.PAROI_ENTRE_DEUX_VOLUMES_PROTEGES, ElementAttributes.RBC_REGULATION_PERIODE_01, 1.0, null, null, null },
				{ ParoiClassification.PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE, ElementAttributes.RBC_REGULATION_PERIODE_01, 1.0, null, null, null },

				{ ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT, ElementAttributes.RBC_REGULATION_PERIODE_04, 1.8, 1.1, null, null },
				{ ParoiClassification.PAROI_OPAQUE_TOITURES_PLAFONDS, ElementAttributes.RBC_REGULATION_PERIODE_04, 0.24, null, null, null },
				{ ParoiClassification.PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL, ElementAttributes.RBC_REGULATION_PERIODE_04, 0.24, null, null, null },
				{ ParoiClassification.PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL, ElementAttributes.RBC_REGULATION_PERIODE_04, null, null, 1.5, null },
				{ ParoiClassification.PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE, ElementAttributes.RBC_REGULATION_PERIODE_04, null, null, 1.4, null },
				{ ParoiClassification.PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR, ElementAttributes.RBC_REGULATION_PERIODE_04, 0.3, null, null, null },
				{ ParoiClassification.PAROI_OPAQUE_AUTRE_PLANCHERS, ElementAttributes.RBC_REGULATION_PERIODE_04, 0.3, null, 1.75, null },
				{ ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE, ElementAttributes.RBC_REGULATION_PERIODE_04, 2.0, null, null, null },
				{ ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX, ElementAttributes.RBC_REGULATION_PERIODE_04, 2.0, 1.1, null, null },
				{ ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK, ElementAttributes.RBC_REGULATION_PERIODE_04, 2.0, null, null, null },
				{ ParoiClassification.PAROI_ENTRE_DEUX_VOLUMES_PROTEGES, ElementAttributes.RBC_REGULATION_PERIODE_04, 1.0, null, null, null },
				{ ParoiClassification.PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE, ElementAttributes.RBC_REGULATION_PERIODE_04, 1.0, null, null, null },
				{ ParoiClassification.PAROI_TRANSLUCIDE_NON_VITRAGES, ElementAttributes.RBC_REGULATION_PERIODE_07, 2.0, 1.4, null, null },

				{ ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT, ElementAttributes.RBC_REGULATION_PERIODE_10, 1.5, 1.1, null, 1.5 },
				{ ParoiClassification.PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL, ElementAttributes.RBC_REGULATION_PERIODE_10, 0.24, null, null, null },
				{ ParoiClassification.PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE, ElementAttributes.RBC_REGULATION_PERIODE_10, 0.24, null, null, null },
				{ ParoiClassification.PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR, ElementAttributes.RBC_REGULATION_PERIODE_10, 0.24, null, null, null },
				{ ParoiClassification.PAROI_OPAQUE_AUTRE_PLANCHERS, ElementAttributes.RBC_REGULATION_PERIODE_10, 0.24, null, null, null },
				{ ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX, ElementAttributes.RBC_REGULATION_PERIODE_10, 2.0, 1.1, null, 2.0 },
				{ ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE, ElementAttributes.RBC_REGULATION_PERIODE_10, 2.0, null, null, null } };

	}
}
