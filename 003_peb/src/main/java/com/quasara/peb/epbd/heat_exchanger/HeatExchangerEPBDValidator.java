/*
 * Decides whether an imported heat-exchanger row is kept: it is rejected with a debug log that
 * names the row through its toString, unless its category reads "4.4.2" after trimming and its
 * regulation type is not null.
 */
package com.quasara.peb.epbd.heat_exchanger;

import com.quasara.peb.epbd.AbstractEPBDValidator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HeatExchangerEPBDValidator extends AbstractEPBDValidator<HeatExchanger_Record> {
	
	private static final Logger log = LogManager.getLogger(HeatExchangerEPBDValidator.class);

	public HeatExchangerEPBDValidator() {
		super();
	}

	@Override public Boolean validate(HeatExchanger_Record element2validate) {
        if (element2validate.category == null || !"4.4.2".equals(element2validate.category.trim())) {
            log.debug(element2validate + " is not an heat exchanger");
            return false;
        }

        // A row whose regulation type is null is dropped even when its category matches.
        if (element2validate.regulationType == null) {
            log.debug(element2validate + " has issue with his regulation type");
            return false;
        }

        return true;
    }
}
