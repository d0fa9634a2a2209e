/*
 * Thermal capacity at the level of a functional zone. It gathers the thermal capacity of the
 * reference functional part of each energetic sector in the zone, forwards operations to them, and
 * copies its construction type down when the zone has exactly one sector. isApplicable reports
 * whether the zone's residential and rule flags call for this capacity.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

public class FunctionalZoneThermalCapacity extends AbstractElement {

    private FunctionalZone functionalZone;

    public FunctionalZoneThermalCapacity(FunctionalZone functionalZone) {
        this.functionalZone = functionalZone;
    }

    @Override
    public FunctionalZone getFunctionalZone() {
        return functionalZone;
    }

    public List<ThermalCapacity> getEnergeticSectorsThermalCapacity() {
        // Built again on each call, with one entry per energetic sector in the zone's order, so
        // changes to the sector list show up at once.
        List<ThermalCapacity> capacities = new ArrayList<>();
        for (EnergeticSector energeticSector : getFunctionalZone().getEnergeticSectors()) {
            capacities.add(energeticSector.getFunctionalPartReference().getThermalCapacity());
        }
        return capacities;
    }

    @Override
    public Object doOperation(Operation operation, Object... params) {
        Object ret = super.doOperation(operation, params);

        // Runs after this element's own operation, with the same result object passed to each
        // sector capacity.
        doOperationOnCollection(operation, ret, getEnergeticSectorsThermalCapacity());

        return ret;
    }

    public void refreshESConstructionType() {
        //we only do this if there is one instance of the energetic sector
        ElementAttributes constrType = getAttributeValue(ElementAttributes.THERMAL_CAPACITY_CONSTRUCTION_TYPE, ElementAttributes.class);
        if (constrType != null) {
            // With zero or several sectors nothing is copied. Each sector then keeps its own
            // construction type.
            if (getEnergeticSectorsThermalCapacity().size() == 1) {
                // The zone value is converted to the sector-level equivalent and written inside a
                // transaction, marked as an attribute dependency.
                AttributeAndFieldActions.setAttributeWithTransaction(getEnergeticSectorsThermalCapacity().get(0),
                        ElementAttributes.ENERGETIC_SECTOR_TYPE_CONSTRUCTION,
                        AbstractElementUtil.getEsEquivalentConstructionType(constrType), Source.ATTRIBUTE_DEPENDANCY);
            }
        }
    }

    public boolean isApplicable() {
        // Applicable for a residential zone when overheating is required or the zone is IER, and
        // for any zone flagged as URL residential after 2023.
        if ((functionalZone.isExigenceApplicable(Exigence.OVERHEATING) && functionalZone.isResidential())
                || (functionalZone.isIER() && functionalZone.isResidential())
                || functionalZone.isURLResidentialAfter2023()) {
            return true;
        }
        return false;
    }
}
