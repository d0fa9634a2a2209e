/*
 * Rejects any record that lacks a validity start or end date and logs its French product id;
 * EPBDValidatorEngine runs this check before any type-specific validator.
 */
package com.quasara.peb.epbd;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CommonEPBDValidator extends AbstractEPBDValidator<AbstractEPBDRecord>{
    private static final Logger log = LogManager.getLogger(CommonEPBDValidator.class);

    @Override
    public Boolean validate(AbstractEPBDRecord record) {
        if (record.validityDateStart == null || record.validityDateEnd == null) {
            log.debug(record.productId_fr+" has issue with validity dates");
            return false;
        }
        return true;
    }
}
