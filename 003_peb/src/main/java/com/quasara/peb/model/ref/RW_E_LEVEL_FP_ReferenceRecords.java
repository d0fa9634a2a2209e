/*
 * Looks up the reference E-level for a functional part in a fixed table keyed by function type and
 * regulation period. Each row carries a normal value and an optional public-organisation value;
 * the COMMUNE column is null in every row. getReference reads the part's function and its zone's
 * public flag, and may reclassify technical and common spaces as office. It then fetches both the
 * normal and the public value through getReferenceE from the parent class. When the row has a
 * public value, the zone's flag decides which of the two is returned.
 */
package com.quasara.peb.model.ref;

import static com.quasara.peb.model.attr.ElementAttributes.PUBLIC_ORGANIZATION;
import static com.quasara.peb.model.attr.ElementAttributes.RW_REGULATION_PERIODE_07;
import static com.quasara.peb.model.attr.ElementAttributes.RW_REGULATION_PERIODE_09;
import static com.quasara.peb.model.attr.ElementAttributes.RW_REGULATION_PERIODE_11;
import static com.quasara.peb.model.attr.ElementAttributesExtend.*;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.function.Predicate;

public class RW_E_LEVEL_FP_ReferenceRecords extends Abstract_E_LEVEL_FP_ReferenceRecords {

	/**
	 * Built when the class initialises; with the private constructor this is the sole instance, so
	 * records is filled once.
	 */
	private static RW_E_LEVEL_FP_ReferenceRecords instance = new RW_E_LEVEL_FP_ReferenceRecords();

	public static RW_E_LEVEL_FP_ReferenceRecords getInstance() {
		return instance;
	}

	private RW_E_LEVEL_FP_ReferenceRecords() {
	//	@formatter:off
		records = new Object[][] {
			//	 TYPE									PERIODE											NORMAL	COMMUNE	PUBLIC
			{ FP_FUNCTION_GUEST, 					RW_REGULATION_PERIODE_07,									90d,		null,		null 	},
			{ FP_FUNCTION_OFFICE, 					RW_REGULATION_PERIODE_07,									65d,		null,		null 	},
			{ FP_FUNCTION_SCHOOL, 					RW_REGULATION_PERIODE_07,									65d,		null,		null 	},

			{ FP_FUNCTION_HEALTH_WITH_STAY,			RW_REGULATION_PERIODE_07,									90d,		null,		null 	},
			{ FP_FUNCTION_HEALTH_NO_STAY,			RW_REGULATION_PERIODE_07,									90d,		null,		null	},
			{ FP_FUNCTION_HEALTH_OPERATION,         RW_REGULATION_PERIODE_07,                                   90d,         null,       null   },
			{ FP_FUNCTION_IMPORTANT_OCCUPATION, 	RW_REGULATION_PERIODE_07,									90d,		null,		null 	},
			{ FP_FUNCTION_LOW_OCCUPATION, 			RW_REGULATION_PERIODE_07,									90d,		null,		null 	},

			{ FP_FUNCTION_CAFETERIA, 				RW_REGULATION_PERIODE_07,									90d,		null,		null 	},
			{ FP_FUNCTION_KITCHEN, 					RW_REGULATION_PERIODE_07,									90d,		null,		null 	},

			{ FP_FUNCTION_TRADE, 					RW_REGULATION_PERIODE_07,									90d,		null,		null 	},

			{ FP_FUNCTION_SPORT_GYMNASIUM,			RW_REGULATION_PERIODE_07,									90d,		null,		null 	},
			{ FP_FUNCTION_SPORT_FITNESS,			RW_REGULATION_PERIODE_07,									90d,		null,		null 	},
			{ FP_FUNCTION_SPORT_SAUNA,				RW_REGULATION_PERIODE_07,									90d,		null,		null 	},

			{ FP_FUNCTION_TECHNICAL_SPACES, 		RW_REGULATION_PERIODE_07,									90d,		null,		null 	},
			{ FP_FUNCTION_COMMON, 					RW_REGULATION_PERIODE_07,									90d,		null,		null 	},		
			{ FP_FUNCTION_OTHER,					RW_REGULATION_PERIODE_07,									90d,		null,		null 	},
			{ FP_FUNCTION_UNKNOWN,					RW_REGULATION_PERIODE_07,									90d,		null,		null 	},

			{ FP_FUNCTION_OFFICE,					RW_REGULATION_PERIODE_09,									65d,		null,		45d 	},
			{ FP_FUNCTION_SCHOOL,					RW_REGULATION_PERIODE_09,									65d,		null,		45d 	},

			{ FP_FUNCTION_OFFICE,					RW_REGULATION_PERIODE_11,									45d,		null,		null 	},
			{ FP_FUNCTION_SCHOOL,					RW_REGULATION_PERIODE_11,									45d,		null,		null 	},
		};
	//	@formatter:on
	}


	/**
	 * Retourne le niveau E de référence de la partie fonctionnelle pour la période
	 * donnée ; la valeur publique est retenue pour une organisation publique.
	 *
	 * @param functionalPart
	 * @param date
	 * @return
	 */
	@Override
	public Double getReference(FunctionalPart functionalPart, ElementAttributes date) {
		// functionType may be replaced further down, so the table lookups use this local and not
		// the attribute stored on the part.
		ElementAttributesExtend functionType = functionalPart.getAttributeValue(FP_FUNCTION,ElementAttributesExtend.class);
		FunctionalZone functionalZone = functionalPart.getFunctionalZone();
		Boolean publicOrganisation = functionalZone.getAttributeValue(PUBLIC_ORGANIZATION, Boolean.class);

		// Registers the zone's PUBLIC_ORGANIZATION with DataManager as a needed attribute, since
		// its value can decide the result below.
		DataManager.getInstance().addNeededAttribute(functionalZone, ElementAttributes.PUBLIC_ORGANIZATION);
		// From the 2019 regulation on, a technical or common part is looked up as office when its
		// zone holds only office, school, technical or common parts. For example, a zone of one
		// office part and one technical part gives 2 == 2, so the technical part gets the office
		// rows. Adding a kitchen part gives 3 against 2, and the part keeps its own type and its
		// 90 value from period 07.
		if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2019() && (functionType == FP_FUNCTION_TECHNICAL_SPACES || functionType == FP_FUNCTION_COMMON)) {
			// les espaces techniques et communs se comptent comme surface de bureau
			Predicate<FunctionalPart> functionalPartPredicate = fp -> fp.getAttributeValue(FP_FUNCTION,ElementAttributesExtend.class) == FP_FUNCTION_OFFICE
																	|| fp.getAttributeValue(FP_FUNCTION,ElementAttributesExtend.class) == FP_FUNCTION_SCHOOL
																	|| fp.getAttributeValue(FP_FUNCTION,ElementAttributesExtend.class) == FP_FUNCTION_TECHNICAL_SPACES
																	|| fp.getAttributeValue(FP_FUNCTION,ElementAttributesExtend.class) == FP_FUNCTION_COMMON;
			if (functionalPart.getFunctionalZone().getFunctionalParts().size() == functionalPart.getFunctionalZone().getFunctionalParts().stream().filter(functionalPartPredicate).count()) {
				// uniquement des surfaces de bureau, d'école, techniques ou communes
				functionType = FP_FUNCTION_OFFICE;
			}
		}

		// calcul des références normale et publique
		Double normalELevel = getReferenceE(functionType , date, 2);
		// Indexes 2 and 4 match the NORMAL and PUBLIC columns of records. For OFFICE these give 65
		// and 45 in period 09, and 65 and null in period 07.
		Double publicELevel = getReferenceE(functionType , date, 4);

		if (publicELevel == null) {
			// pas de cas d'organisation public => valeur normal
			return normalELevel;
		} else {
			// With a public value present, true gives that value and false gives the normal one.
			// OFFICE in period 09 yields 45 for a public organisation and 65 otherwise.
			if (publicOrganisation != null) {
				if (publicOrganisation) {
					return publicELevel;
				} else {
					return normalELevel;
				}
			}
		}

		// Reached only when the row has a public value but the zone's flag is null; the choice
		// stays undecided and no reference is returned.
		return null;
	}

}
