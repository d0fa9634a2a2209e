/*
 * Holds the reference U and R values for each wall classification and regulation period as a
 * static table in records, which the parent class reads. Each row gives a ParoiClassification, a
 * period, a U value, an R value and a third value under the CLIMATISATION heading, with null where
 * the row gives none. Periods 01, 03 and 04 each list the same twelve classifications, period 07
 * lists six and period 13 lists one, so a classification may have no row for a later period. The
 * single instance is reached through getInstance.
 */
package com.quasara.peb.model.ref;

import static com.quasara.peb.model.attr.ElementAttributes.RW_REGULATION_PERIODE_01;
import static com.quasara.peb.model.attr.ElementAttributes.RW_REGULATION_PERIODE_03;
import static com.quasara.peb.model.attr.ElementAttributes.RW_REGULATION_PERIODE_04;
import static com.quasara.peb.model.attr.ElementAttributes.RW_REGULATION_PERIODE_07;
import static com.quasara.peb.model.attr.ElementAttributes.RW_REGULATION_PERIODE_13;
import static com.quasara.peb.model.exigences.ParoiClassification.*;

import com.quasara.peb.util.GlobalValues;

/**
 * records is inherited from the parent class; this subclass only fills it and adds no lookup of
 * its own.
 */
public class RW_U_R_VALUEReferenceRecords extends AbstractU_R_VALUEReferenceRecords {

	/**
	 * Created when the class initialises, so the constructor and the GlobalValues.isAdministration
	 * test inside it run only once. A later change of that flag does not alter the stored table.
	 */
	private static RW_U_R_VALUEReferenceRecords instance = new RW_U_R_VALUEReferenceRecords();

	public static RW_U_R_VALUEReferenceRecords getInstance() {
		return instance;
	}

	/**
	 * The U values fall from one period to the next: transparent walls go from U 2.5 and R 1.6 in
	 * period 01 to U 1.5 and R 1.1 in period 07. In periods 01 to 04 some rows, such as walls in
	 * contact with the ground, have a null U and give only the third value. In the period 13 row
	 * the R cell is 1.4 when isAdministration is true at construction and null otherwise. That
	 * conditional has type Double, so the null branch is stored as null rather than unboxed.
	 */
	private RW_U_R_VALUEReferenceRecords() {

		//	@formatter:off
		records = new Object[][] {
			// ParoiClassification									PERIODE													U	R	(CLIMATISATION)
			{ PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT,			RW_REGULATION_PERIODE_01,								2.5, 	1.6,	null									},
			{ PAROI_OPAQUE_TOITURES_PLAFONDS,						RW_REGULATION_PERIODE_01,								0.3, 	null,	null									},
			{ PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL,				RW_REGULATION_PERIODE_01,								0.4, 	null,	null									},
			{ PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL,					RW_REGULATION_PERIODE_01,								null, 	null,	1.0										},
			{ PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE,					RW_REGULATION_PERIODE_01,								null, 	null,	1.0										},
			{ PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR,		RW_REGULATION_PERIODE_01,								0.6, 	null,	null									},
			{ PAROI_OPAQUE_AUTRE_PLANCHERS,							RW_REGULATION_PERIODE_01,								0.4, 	null, 	1.0										},
			{ PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE,RW_REGULATION_PERIODE_01, 								2.9, 	null,	null									},
			{ PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX,			RW_REGULATION_PERIODE_01, 								2.9, 	1.6, 	null									},
			{ PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK,			RW_REGULATION_PERIODE_01, 								3.5, 	null, 	null									},
			{ PAROI_ENTRE_DEUX_VOLUMES_PROTEGES,					RW_REGULATION_PERIODE_01,								1.0,	null,	null									},
			{ PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE,		RW_REGULATION_PERIODE_01,								1.0,	null,	null									},

			// ParoiClassification									PERIODE													U	R	(CLIMATISATION)
			{ PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT,			RW_REGULATION_PERIODE_03,								2.2,	1.3,	null									},
			{ PAROI_OPAQUE_TOITURES_PLAFONDS,						RW_REGULATION_PERIODE_03,								0.27,	null,	null									},
			{ PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL,				RW_REGULATION_PERIODE_03,								0.32,	null,	null									},
			{ PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL,					RW_REGULATION_PERIODE_03,								null,	null,	1.3										},
			{ PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE,					RW_REGULATION_PERIODE_03,								null,	null,	1.2										},
			{ PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR,		RW_REGULATION_PERIODE_03,								0.35,	null,	null									},
			{ PAROI_OPAQUE_AUTRE_PLANCHERS,							RW_REGULATION_PERIODE_03,								0.35,	null,	1.3										},
			{ PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE,RW_REGULATION_PERIODE_03, 								2.2,	null,	null									},
			{ PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX,			RW_REGULATION_PERIODE_03, 								2.2,	1.3, 	null									},
			{ PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK,			RW_REGULATION_PERIODE_03, 								2.2,	null, 	null									},
			{ PAROI_ENTRE_DEUX_VOLUMES_PROTEGES,					RW_REGULATION_PERIODE_03,								1.0,	null,	null									},
			{ PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE,		RW_REGULATION_PERIODE_03,								1.0,	null,	null									},

			// ParoiClassification									PERIODE													U	R	(CLIMATISATION)
			{ PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT,			RW_REGULATION_PERIODE_04,								1.8,	1.1,	null									},
			{ PAROI_OPAQUE_TOITURES_PLAFONDS,						RW_REGULATION_PERIODE_04,								0.24,	null,	null									},
			{ PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL,				RW_REGULATION_PERIODE_04,								0.24,	null,	null									},
			{ PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL,					RW_REGULATION_PERIODE_04,								null,	null,	1.5										},
			{ PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE,					RW_REGULATION_PERIODE_04,								null,	null,	1.4										},
			{ PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR,		RW_REGULATION_PERIODE_04,								0.3,	null,	null									},
			{ PAROI_OPAQUE_AUTRE_PLANCHERS,							RW_REGULATION_PERIODE_04,								0.3,	null, 	1.75									},
			{ PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE,RW_REGULATION_PERIODE_04, 								2.0,	null,	null									},
			{ PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX,			RW_REGULATION_PERIODE_04, 								2.0,	1.1, 	null									},
			{ PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK,			RW_REGULATION_PERIODE_04, 								2.0,	null, 	null									},
			{ PAROI_ENTRE_DEUX_VOLUMES_PROTEGES,					RW_REGULATION_PERIODE_04,								1.0,	null,	null									},
			{ PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE,		RW_REGULATION_PERIODE_04,								1.0,	null,	null									},

			// ParoiClassification									PERIODE													U	R	(CLIMATISATION)
			{ PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT,			RW_REGULATION_PERIODE_07,								1.5,	1.1,	null									},
			{ PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL,					RW_REGULATION_PERIODE_07,								0.24,	null,	null									},
			{ PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE,					RW_REGULATION_PERIODE_07,								0.24,	null,	null				            		},
			{ PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR,		RW_REGULATION_PERIODE_07,								0.24,	null,	null  									},
			{ PAROI_OPAQUE_AUTRE_PLANCHERS,							RW_REGULATION_PERIODE_07,								0.24,	null,	null 									},
			{ PAROI_TRANSLUCIDE_NON_VITRAGES,						RW_REGULATION_PERIODE_07,								2.0,	null,	null									},

			// ParoiClassification									PERIODE													U	R	(CLIMATISATION)
			{ PAROI_TRANSLUCIDE_NON_VITRAGES,						RW_REGULATION_PERIODE_13,								2.0,	GlobalValues.isAdministration ? 1.4d : null,	null	},
		};
		// @formatter:on
	}

}
