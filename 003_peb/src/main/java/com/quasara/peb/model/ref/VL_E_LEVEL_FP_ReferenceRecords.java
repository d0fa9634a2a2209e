package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.util.AbstractElementUtil;

/**
 * Reference E-levels per function type and regulation period, looked up from the records table by
 * the parent class.
 */
public class VL_E_LEVEL_FP_ReferenceRecords extends Abstract_E_LEVEL_FP_ReferenceRecords {

    // singleton
    private static VL_E_LEVEL_FP_ReferenceRecords instance = new VL_E_LEVEL_FP_ReferenceRecords();

    /**
     * The single instance is built when the class loads, so the table is filled before any caller
     * can reach it.
     */
    public static VL_E_LEVEL_FP_ReferenceRecords getInstance() {
        return instance;
    }

    /**
     * Private so the table exists only once, through getInstance().
     */
    private VL_E_LEVEL_FP_ReferenceRecords() {
        // Each row is {function, regulation period, column 2, column 3, column 4}. getReference
        // reads column 2 for the normal case, column 3 for IER parts and column 4 for public
        // organizations. Column 4 is null except for a few functions, and in every row column 3 is
        // at least column 2 and column 4 is at most column 2; e.g. office in period 09 gives 55
        // normal, 90 IER, 50 public. Period 19 has no rows for health operation, important
        // occupation, kitchen, gymnasium or fitness. A new period needs a row for every function
        // that should resolve in it.
        records = new Object[][] {
            new Object[] { ElementAttributesExtend.FP_FUNCTION_GUEST, ElementAttributes.VL_REGULATION_PERIODE_09, 80d, 130d, null }, // guest rooms > regulation period 2009
            new Object[] { ElementAttributesExtend.FP_FUNCTION_OFFICE, ElementAttributes.VL_REGULATION_PERIODE_09, 55d, 90d, 50d }, // office > regulation period 2009
            new Object[] { ElementAttributesExtend.FP_FUNCTION_SCHOOL, ElementAttributes.VL_REGULATION_PERIODE_09, 55d, 90d, null }, // education > regulation period 2009
            new Object[] { ElementAttributesExtend.FP_FUNCTION_HEALTH_WITH_STAY, ElementAttributes.VL_REGULATION_PERIODE_09, 80d, 130d, null }, // health rooms with a mean stay > regulation period 2009
            new Object[] { ElementAttributesExtend.FP_FUNCTION_HEALTH_NO_STAY, ElementAttributes.VL_REGULATION_PERIODE_09, 80d, 130d, null }, // health rooms with a short stay or no stay (therapeutics...) > regulation period 2009
            new Object[] { ElementAttributesExtend.FP_FUNCTION_HEALTH_OPERATION, ElementAttributes.VL_REGULATION_PERIODE_09, 60d, 105d, null }, // health operation rooms > regulation period 2009
            new Object[] { ElementAttributesExtend.FP_FUNCTION_IMPORTANT_OCCUPATION, ElementAttributes.VL_REGULATION_PERIODE_09, 80d, 130d, 80d }, // room with an important occupant load > regulation period 2009
            new Object[] { ElementAttributesExtend.FP_FUNCTION_LOW_OCCUPATION, ElementAttributes.VL_REGULATION_PERIODE_09, 80d, 130d, null }, // room with a low occupant load > regulation period 2009
            new Object[] { ElementAttributesExtend.FP_FUNCTION_CAFETERIA, ElementAttributes.VL_REGULATION_PERIODE_09, 70d, 120d, 70d }, //cafeteria,cafe,... > regulation period 2009
            new Object[] { ElementAttributesExtend.FP_FUNCTION_KITCHEN, ElementAttributes.VL_REGULATION_PERIODE_09, 70d, 120d, 70d }, //kitchen > regulation period 2009
            new Object[] { ElementAttributesExtend.FP_FUNCTION_TRADE, ElementAttributes.VL_REGULATION_PERIODE_09, 70d, 120d, null }, //trade > regulation period 2009
            new Object[] { ElementAttributesExtend.FP_FUNCTION_SPORT_GYMNASIUM, ElementAttributes.VL_REGULATION_PERIODE_09, 65d, 115d, null }, //gymnasium > regulation period 2009
            new Object[] { ElementAttributesExtend.FP_FUNCTION_SPORT_FITNESS, ElementAttributes.VL_REGULATION_PERIODE_09, 65d, 115d, null }, //fitness > regulation period 2009
            new Object[] { ElementAttributesExtend.FP_FUNCTION_SPORT_SAUNA, ElementAttributes.VL_REGULATION_PERIODE_09, 65d, 115d, null }, //sauna > regulation period 2009
            new Object[] { ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES, ElementAttributes.VL_REGULATION_PERIODE_09, 55d, 90d, 50d }, // technical rooms (sani-rooms, workshops...) > regulation period 2009
            new Object[] { ElementAttributesExtend.FP_FUNCTION_COMMON, ElementAttributes.VL_REGULATION_PERIODE_09, 55d, 90d, 50d }, // common rooms (stairways,passageways...) > regulation period 2009
            new Object[] { ElementAttributesExtend.FP_FUNCTION_OTHER, ElementAttributes.VL_REGULATION_PERIODE_09, 85d, 130d, null }, // other use > regulation period 2009
            new Object[] { ElementAttributesExtend.FP_FUNCTION_UNKNOWN, ElementAttributes.VL_REGULATION_PERIODE_09, 85d, 130d, null }, // unknown (default) > regulation period 2009

            new Object[] { ElementAttributesExtend.FP_FUNCTION_GUEST, ElementAttributes.VL_REGULATION_PERIODE_12, 70d, 110d, null }, // guest rooms > regulation period 2012
            new Object[] { ElementAttributesExtend.FP_FUNCTION_OFFICE, ElementAttributes.VL_REGULATION_PERIODE_12, 55d, 90d, 50d }, // office > regulation period 2012
            new Object[] { ElementAttributesExtend.FP_FUNCTION_SCHOOL, ElementAttributes.VL_REGULATION_PERIODE_12, 55d, 90d, null }, // education > regulation period 2012
            new Object[] { ElementAttributesExtend.FP_FUNCTION_HEALTH_WITH_STAY, ElementAttributes.VL_REGULATION_PERIODE_12, 70d, 105d, null }, // health rooms with a mean stay > regulation period 2012
            new Object[] { ElementAttributesExtend.FP_FUNCTION_HEALTH_NO_STAY, ElementAttributes.VL_REGULATION_PERIODE_12, 65d, 110d, null }, // health rooms with a short stay or no stay (therapeutics...) > regulation period 2012
            new Object[] { ElementAttributesExtend.FP_FUNCTION_HEALTH_OPERATION, ElementAttributes.VL_REGULATION_PERIODE_12, 50d, 80d, null }, // health operation rooms > regulation period 2012
            new Object[] { ElementAttributesExtend.FP_FUNCTION_IMPORTANT_OCCUPATION, ElementAttributes.VL_REGULATION_PERIODE_12, 65d, 100d, 65d }, // room with an important occupant load > regulation period 2012
            new Object[] { ElementAttributesExtend.FP_FUNCTION_LOW_OCCUPATION, ElementAttributes.VL_REGULATION_PERIODE_12, 65d, 100d, null }, // room with a low occupant load > regulation period 2012
            new Object[] { ElementAttributesExtend.FP_FUNCTION_CAFETERIA, ElementAttributes.VL_REGULATION_PERIODE_12, 60d, 100d, 60d }, //cafeteria,cafe,... > regulation period 2012
            new Object[] { ElementAttributesExtend.FP_FUNCTION_KITCHEN, ElementAttributes.VL_REGULATION_PERIODE_12, 55d, 95d, 55d }, //kitchen > regulation period 2012
            new Object[] { ElementAttributesExtend.FP_FUNCTION_TRADE, ElementAttributes.VL_REGULATION_PERIODE_12, 60d, 100d, null }, //trade > regulation period 2012
            new Object[] { ElementAttributesExtend.FP_FUNCTION_SPORT_GYMNASIUM, ElementAttributes.VL_REGULATION_PERIODE_12, 50d, 85d, null }, //gymnasium > regulation period 2012
            new Object[] { ElementAttributesExtend.FP_FUNCTION_SPORT_FITNESS, ElementAttributes.VL_REGULATION_PERIODE_12, 40d, 85d, null }, //fitness > regulation period 2012
            new Object[] { ElementAttributesExtend.FP_FUNCTION_SPORT_SAUNA, ElementAttributes.VL_REGULATION_PERIODE_12, 50d, 95d, null }, //sauna > regulation period 2012
            new Object[] { ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES, ElementAttributes.VL_REGULATION_PERIODE_12, 45d, 70d, 45d }, // technical rooms (sani-rooms, workshops...) > regulation period 2012
            new Object[] { ElementAttributesExtend.FP_FUNCTION_COMMON, ElementAttributes.VL_REGULATION_PERIODE_12, 55d, 90d, 50d }, // common rooms (stairways,passageways...) > regulation period 2012
            new Object[] { ElementAttributesExtend.FP_FUNCTION_OTHER, ElementAttributes.VL_REGULATION_PERIODE_12, 80d, 120d, null }, // other use > regulation period 2012
            new Object[] { ElementAttributesExtend.FP_FUNCTION_UNKNOWN, ElementAttributes.VL_REGULATION_PERIODE_12, 80d, 110d, null }, // unknown (default) > regulation period 2012

            new Object[] { ElementAttributesExtend.FP_FUNCTION_GUEST, ElementAttributes.VL_REGULATION_PERIODE_18, 70d, 85d, null }, // guest rooms > regulation period 2018
            new Object[] { ElementAttributesExtend.FP_FUNCTION_OFFICE, ElementAttributes.VL_REGULATION_PERIODE_18, 50d, 90d, 50d }, // office > regulation period 2018
            new Object[] { ElementAttributesExtend.FP_FUNCTION_SCHOOL, ElementAttributes.VL_REGULATION_PERIODE_18, 55d, 90d, null }, // education > regulation period 2018
            new Object[] { ElementAttributesExtend.FP_FUNCTION_HEALTH_WITH_STAY, ElementAttributes.VL_REGULATION_PERIODE_18, 70d, 75d, null }, // health rooms with a mean stay > regulation period 2018
            new Object[] { ElementAttributesExtend.FP_FUNCTION_HEALTH_NO_STAY, ElementAttributes.VL_REGULATION_PERIODE_18, 65d, 90d, null }, // health rooms with a short stay or no stay (therapeutics...) > regulation period 2018
            new Object[] { ElementAttributesExtend.FP_FUNCTION_HEALTH_OPERATION, ElementAttributes.VL_REGULATION_PERIODE_18, 50d, 60d, null }, // health operation rooms > regulation period 2018
            new Object[] { ElementAttributesExtend.FP_FUNCTION_IMPORTANT_OCCUPATION, ElementAttributes.VL_REGULATION_PERIODE_18, 65d, 75d, 65d }, // room with an important occupant load > regulation period 2018
            new Object[] { ElementAttributesExtend.FP_FUNCTION_LOW_OCCUPATION, ElementAttributes.VL_REGULATION_PERIODE_18, 65d, 75d, null }, // room with a low occupant load > regulation period 2018
            new Object[] { ElementAttributesExtend.FP_FUNCTION_CAFETERIA, ElementAttributes.VL_REGULATION_PERIODE_18, 60d, 75d, 60d },
            //cafeteria,cafe,... > regulation period 2018
            new Object[] { ElementAttributesExtend.FP_FUNCTION_KITCHEN, ElementAttributes.VL_REGULATION_PERIODE_18, 55d, 70d, 55d }, //kitchen > regulation period 2018
            new Object[] { ElementAttributesExtend.FP_FUNCTION_TRADE, ElementAttributes.VL_REGULATION_PERIODE_18, 60d, 75d, null }, //trade > regulation period 2018
            new Object[] { ElementAttributesExtend.FP_FUNCTION_SPORT_GYMNASIUM, ElementAttributes.VL_REGULATION_PERIODE_18, 50d, 60d, null }, //gymnasium > regulation period 2018
            new Object[] { ElementAttributesExtend.FP_FUNCTION_SPORT_FITNESS, ElementAttributes.VL_REGULATION_PERIODE_18, 40d, 60d, null }, //fitness > regulation period 2018
            new Object[] { ElementAttributesExtend.FP_FUNCTION_SPORT_SAUNA, ElementAttributes.VL_REGULATION_PERIODE_18, 50d, 75d, null }, //sauna > regulation period 2018
            new Object[] { ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES, ElementAttributes.VL_REGULATION_PERIODE_18, 45d, 50d, 45d }, // technical rooms (sani-rooms, workshops...) > regulation period 2018
            new Object[] { ElementAttributesExtend.FP_FUNCTION_COMMON, ElementAttributes.VL_REGULATION_PERIODE_18, 50d, 90d, 50d }, // common rooms (stairways,passageways...) > regulation period 2018
            new Object[] { ElementAttributesExtend.FP_FUNCTION_OTHER, ElementAttributes.VL_REGULATION_PERIODE_18, 80d, 110d, null }, // other use > regulation period 2018
            new Object[] { ElementAttributesExtend.FP_FUNCTION_UNKNOWN, ElementAttributes.VL_REGULATION_PERIODE_18, 80d, 90d, null }, // unknown (default) > regulation period 2018

            new Object[] { ElementAttributesExtend.FP_FUNCTION_GUEST, ElementAttributes.VL_REGULATION_PERIODE_19, 70d, 80d, null }, // guest rooms > regulation period 2019
            new Object[] { ElementAttributesExtend.FP_FUNCTION_OFFICE, ElementAttributes.VL_REGULATION_PERIODE_19, 50d, 70d, 50d }, // office > regulation period 2019
            new Object[] { ElementAttributesExtend.FP_FUNCTION_SCHOOL, ElementAttributes.VL_REGULATION_PERIODE_19, 55d, 65d, null }, // education > regulation period 2019
            new Object[] { ElementAttributesExtend.FP_FUNCTION_HEALTH_WITH_STAY, ElementAttributes.VL_REGULATION_PERIODE_19, 60d, 70d, null }, // health rooms with a mean stay > regulation period 2019
            new Object[] { ElementAttributesExtend.FP_FUNCTION_HEALTH_NO_STAY, ElementAttributes.VL_REGULATION_PERIODE_19, 65d, 75d, null }, // health rooms with a short stay or no stay (therapeutics...) > regulation period 2019
            new Object[] { ElementAttributesExtend.FP_FUNCTION_LOW_OCCUPATION, ElementAttributes.VL_REGULATION_PERIODE_19, 55d, 65d, null }, // room with a low occupant load > regulation period 2019
            new Object[] { ElementAttributesExtend.FP_FUNCTION_CAFETERIA, ElementAttributes.VL_REGULATION_PERIODE_19, 55d, 65d, 55d }, //cafeteria,cafe,... > regulation period 2019
            new Object[] { ElementAttributesExtend.FP_FUNCTION_TRADE, ElementAttributes.VL_REGULATION_PERIODE_19, 50d, 60d, null }, //trade > regulation period 2019
            new Object[] { ElementAttributesExtend.FP_FUNCTION_SPORT_SAUNA, ElementAttributes.VL_REGULATION_PERIODE_19, 45d, 60d, null }, //sauna > regulation period 2019
            new Object[] { ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES, ElementAttributes.VL_REGULATION_PERIODE_19, 35d, 45d, 35d }, // technical rooms (sani-rooms, workshops...) > regulation period 2019
            new Object[] { ElementAttributesExtend.FP_FUNCTION_COMMON, ElementAttributes.VL_REGULATION_PERIODE_19, 50d, 60d, 50d }, // common rooms (stairways,passageways...) > regulation period 2019
            new Object[] { ElementAttributesExtend.FP_FUNCTION_OTHER, ElementAttributes.VL_REGULATION_PERIODE_19, 70d, 80d, null }, // other use > regulation period 2019
            new Object[] { ElementAttributesExtend.FP_FUNCTION_UNKNOWN, ElementAttributes.VL_REGULATION_PERIODE_19, 80d, 80d, null }, // unknown (default) > regulation period 2019
        };
    }

    /**
     * Returns the reference E-level for the part in the given regulation period, or null when the
     * public-organization question applies but has no answer yet, or when the helper returns null.
     */
    @Override
    public Double getReference(FunctionalPart functionalPart, ElementAttributes date) {

        // The function type picks the row together with the period; the column is chosen below.
        ElementAttributesExtend functionType = functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
        boolean isIER = functionalPart.isIER();
        FunctionalZone functionalZone = functionalPart.getFunctionalZone();
        Boolean publicOrganizationQuestionNeededForELevel = AbstractElementUtil.isPublicOrganizationQuestionNeededForELevel(functionalPart);

        // IER parts always take column 3, whatever the public-organization rules say.
        if ( isIER ) {
            return getReferenceE(functionType, date, 3);
        } else {
            // The helper's Boolean has three states: null means no reference is given here, false
            // means the normal level applies, and true means the answer may change the level.
            if ( publicOrganizationQuestionNeededForELevel != null ) {
                // Both levels are read before any decision, because they are compared to see
                // whether the answer would make a difference at all.
                Double publicELevel = getReferenceE(functionType, date, 4);
                Double normalELevel = getReferenceE(functionType, date, 2);

                // When the two levels are equal, the question is not asked, since either answer
                // gives the same result. A null public level never equals the normal one, so for
                // rows with null in column 4 the question is still asked.
                if ( !publicOrganizationQuestionNeededForELevel || normalELevel.equals(publicELevel)) {
                    return normalELevel;
                }
                else {
                    // The answer lives on the functional zone, not on the part, so every part of
                    // the zone shares it.
                    Boolean publicOrganisation = functionalZone.getAttributeValue(ElementAttributes.PUBLIC_ORGANIZATION, Boolean.class);
                    // The attribute is flagged as needed before its value is checked, so the
                    // question stays registered even after it has been answered.
                    DataManager.getInstance().addNeededAttribute(functionalZone, ElementAttributes.PUBLIC_ORGANIZATION);
                    // With no answer yet, control falls through and null is returned until the
                    // zone attribute is set.
                    if (publicOrganisation != null ) {
                        if (publicOrganisation && publicELevel != null) {
                            return publicELevel;
                        }
                        else {
                            return normalELevel;
                        }
                    }
                }
            }
        }
        // Reached when the helper returned null, or when the public-organization answer is still
        // missing.
        return null;
    }

}
