/*
 * Validates every functional zone of the imported buildings, then every wall (paroi) of those
 * zones. Each level has its own BIM validator sharing the import adapter, and the path strings
 * pick the targets below the container's top BimInfo.
 */
package com.quasara.peb.validation;

import com.quasara.peb.adapter.IBimXmlToPebAdapter;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.validation.validators.BimConstructionValidator;
import com.quasara.peb.validation.validators.BimFunctionalZoneValidator;

public class BimContainerValidator extends AbstractBimContainerValidator {

    public BimContainerValidator(AbstractElement project, IBimXmlToPebAdapter adapter) {
        super(project, adapter);
    }

    @Override
    public void validate(BimImportContainer target, IErrors errors) {
        validate("top.buildings[].functionalZones[]", new BimFunctionalZoneValidator(adapter));
        validate("top.buildings[].functionalZones[].parois[]", new BimConstructionValidator(adapter));
    }
}
