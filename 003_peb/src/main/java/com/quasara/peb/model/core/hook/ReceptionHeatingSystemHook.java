/*
 * Overrides how a heating reception system reports its reception status. While the reception
 * service says the system is not under reception, RECEPTION_DONE reads as NOT_UNDER_RECEPTION,
 * whatever is stored. Otherwise, and for every other key, the base hook answers.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.systems2017.receptionheatingsystem.ReceptionHeatingSystem;
import com.quasara.peb.model.core.systems2017.receptionheatingsystem.ReceptionHeatingSystemService;

/**
 * Hook ReceptionHeatingSystem
 */
public class ReceptionHeatingSystemHook extends Hook<ReceptionHeatingSystem> {

    @Override
    public <V> V getAttribute(ReceptionHeatingSystem element, IElementAttributes key, Class<V> type, Source source) {
        if(key.getElementAttributesExtend() == ElementAttributesExtend.RECEPTION_DONE
                && !ReceptionHeatingSystemService.getInstance().isUnderReception(element)) {
            return (V) ElementAttributesExtend.NOT_UNDER_RECEPTION;
        }
        return super.getAttribute(element, key, type, source);
    }
}
