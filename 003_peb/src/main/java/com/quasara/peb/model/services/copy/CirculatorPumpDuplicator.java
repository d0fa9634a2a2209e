/*
 * Duplicates circulator pumps into their container with the generic AbstractDuplicator flow,
 * starting from an empty CirculatorPump, and never redisplays the container after copy, undo or
 * redo.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.systems.CirculatorPumpContainer;
import com.quasara.peb.model.libraries.systems.CirculatorPump;

class CirculatorPumpDuplicator extends AbstractDuplicator<CirculatorPump, CirculatorPumpContainer> {

    CirculatorPumpDuplicator(CirculatorPumpContainer element) {
        super(element);
    }

    @Override
    CirculatorPump createNewElement() {
        return new CirculatorPump();
    }

    @Override
    protected boolean isDisplayContainerForDuplicate() {
        return false;
    }
}
