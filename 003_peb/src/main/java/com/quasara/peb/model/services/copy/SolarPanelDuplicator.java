/*
 * Duplicates a SolarPanel inside a Producer container, supplying only a new SolarPanel and leaving
 * all other hooks at their AbstractDuplicator defaults.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.libraries.systems.SolarPanel;

class SolarPanelDuplicator extends AbstractDuplicator<SolarPanel,Producer> {

    SolarPanelDuplicator(Producer container) {
        super(container);
    }

    @Override
    SolarPanel createNewElement() {
        return new SolarPanel();
    }
}
