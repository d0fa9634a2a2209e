/*
 * Accepts a ventilator record only when at least one of its two electrical powers is present, and
 * logs the French product id of each rejected record at debug level.
 */
package com.quasara.peb.epbd.ventilator;

import com.quasara.peb.epbd.AbstractEPBDValidator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VentilatorEPBDValidator extends AbstractEPBDValidator<Ventilator_Record>  {

    private static final Logger log = LogManager.getLogger(VentilatorEPBDValidator.class);

    @Override
    public Boolean validate(Ventilator_Record record) {
        // One power alone is enough, so a record with only pElec2 still passes.
        if(record.pElec1 == null && record.pElec2 == null){
            log.debug("missing electrical power for " + record.productId_fr);
            return false;
        }

        return true;
    }
}
