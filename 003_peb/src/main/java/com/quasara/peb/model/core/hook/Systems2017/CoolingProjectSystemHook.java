/*
 * Keeps the ON_MARKET_ON_SEPTEMBER_2015 data of mixed production systems linked to a
 * CoolingProjectSystem in step with its GENERATOR_COLD_BEARING_FLUID_TYPE. beforeSet snapshots
 * their visibility and afterSet compares it with the new one, both through ProjectSystemHook;
 * other keys do nothing here.
 */
package com.quasara.peb.model.core.hook.Systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.systems2017.CoolingProjectSystem;

public class CoolingProjectSystemHook extends ProjectSystemHook<CoolingProjectSystem> {

    @Override
    public void beforeSet(CoolingProjectSystem coolingProjectSystem, IElementAttributes key, Object newValue, Source source) {
        if (key == ElementAttributes.GENERATOR_COLD_BEARING_FLUID_TYPE) {
            // This has to run while the old fluid type is still set, or afterSet would find no
            // difference.
            storeOnMarket2015Visibility(coolingProjectSystem);
        }
    }

    @Override
    public void afterSet(CoolingProjectSystem coolingProjectSystem, IElementAttributes key, Object value, Source source) {
        if (key == ElementAttributes.GENERATOR_COLD_BEARING_FLUID_TYPE) { //Only element that we filter
            clearOnMarketValue(coolingProjectSystem);
        }
    }

}
