/*
 * After GENERATOR_POWER or GENERATOR_VOOR_1_JANUARY_2018 changes on an ET_InstallationCooling,
 * asks SystemServices from the ServicesFacade to clean the cooling type if needed; a power change
 * also refreshes the editor context. Child handlers are notified for every key.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.EditorContextHandler;

public class ET_InstallationCoolingHook extends Hook<ET_InstallationCooling> {

    @Override
    public void afterSet(ET_InstallationCooling system, IElementAttributes key, Object value, Source source) {

        SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();

        switch (key.getElementAttributes()) {
        case GENERATOR_POWER:
            systemServices.cleanETCoolingTypeIfNeeded(system);
            EditorContextHandler.refreshContext();
            break;
        default:
            break;
        }

        // This key is matched through getElementAttributesExtend, so it needs its own switch apart
        // from the one on getElementAttributes.
        switch (key.getElementAttributesExtend()) {
        case GENERATOR_VOOR_1_JANUARY_2018:
            systemServices.cleanETCoolingTypeIfNeeded(system);
            break;
        default:
            break;
        }

        notifyChildHandler(system, key, value, source);
    }

}
