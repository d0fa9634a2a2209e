/*
 * Duplicates a Light into a SpaceLighting container, overriding only the hook that creates the
 * fresh Light.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.libraries.systems.Light;

class LightDuplicator extends AbstractDuplicator<Light, SpaceLighting> {

    LightDuplicator(SpaceLighting container) {
        super(container);
    }

    @Override
    Light createNewElement() {
        return new Light();
    }

}
