/*
 * Accepts every on-demand ventilation record unconditionally; because validate always returns
 * true, the importer keeps each non-null sheet row it parses.
 */
package com.quasara.peb.epbd.on_demand_ventilation;

import com.quasara.peb.epbd.AbstractEPBDValidator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OnDemandVentilationEPBDValidator extends AbstractEPBDValidator<OnDemandVentilation_Record> {

    private static final Logger log = LogManager.getLogger(OnDemandVentilationEPBDValidator.class);

    @Override
    public Boolean validate(OnDemandVentilation_Record record) {
        return true;
    }
}
