package com.quasara.peb.epbd.solar_protection;

import com.quasara.peb.epbd.AbstractEPBDValidator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SolarProtectionEPBDValidator extends AbstractEPBDValidator<SolarProtection_Record> {
    private static final Logger log = LogManager.getLogger(SolarProtectionEPBDValidator.class);

    @Override
    public Boolean validate(SolarProtection_Record r) {
        // A row lacking either the reflection or the transmission factor is rejected and logged at
        // debug level. Its other fields may still be null.
        if (r.FACTEUR_REFLECTION_SOLAIRE == null || r.FACTEUR_TRANSMISSION_SOLAIRE == null) {
            log.debug(r.productId_fr + " has issue with FACTEUR_REFLECTION_SOLAIRE or FACTEUR_TRANSMISSION_SOLAIRE");
            return false;
        } else {
            return true;
        }
    }
}
