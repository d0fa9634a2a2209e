/*
 * Rejects a solar protection record when either its solar reflection or solar transmission factor
 * is null, logging the French product ID at debug level, so the importer keeps only rows with both
 * factors.
 */
package com.quasara.peb.epbd.solar_protection;

import com.quasara.peb.epbd.AbstractEPBDValidator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SolarProtectionEPBDValidator extends AbstractEPBDValidator<SolarProtection_Record> {
    private static final Logger log = LogManager.getLogger(SolarProtectionEPBDValidator.class);

    @Override
    public Boolean validate(SolarProtection_Record record) {
        if (record.FACTEUR_REFLECTION_SOLAIRE == null || record.FACTEUR_TRANSMISSION_SOLAIRE == null) {
            log.debug(record.productId_fr + " has issue with FACTEUR_REFLECTION_SOLAIRE or FACTEUR_TRANSMISSION_SOLAIRE");
            return false;
        } else {
            return true;
        }
    }
}
