/*
 * Combines the shared date check with a type-specific validator; && short-circuits, so the
 * specific validator only sees records that have both dates.
 */
package com.quasara.peb.epbd;

public class EPBDValidatorEngine {

    public static Boolean validate(AbstractEPBDRecord record){
        CommonEPBDValidator commonEPBDValidator = new CommonEPBDValidator();
        return commonEPBDValidator.validate(record);
    }

    public static Boolean validate(AbstractEPBDRecord record, AbstractEPBDValidator validator){
        return validate(record) && validator.validate(record);
    }


}
