/*
 * Element whose name comes from its context: the enclosing functional zone's name if one is found,
 * otherwise the building's name, otherwise a fixed default label.
 */
package com.quasara.peb.model.exigences;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;

import java.io.Serializable;

public class ExigenceElement extends AbstractElement {

    private class SerializableObject implements Serializable {
    }
    
    @Override
    public String getName() {
        // The functional zone is checked first, so an element inside both a zone and a building
        // reports the zone's name.
        FunctionalZone fz = getOneContextHolder(FunctionalZone.class);
        if (fz != null) {
            return fz.getName();
        }
        
        Building b = getOneContextHolder(Building.class);
        if (b != null) {
            return b.getName();
        }
        
        return "ExigenceElement-NoName"; //$NON-NLS-1$
    }
}
