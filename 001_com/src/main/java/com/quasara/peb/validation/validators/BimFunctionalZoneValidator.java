/*
 * Rejects the imported total surface of a FunctionalZone when it is non-residential or isRB()
 * holds, reading the value from the IXmlPebUnit mapped to the zone in the adapter's
 * already-imported objects.
 */
package com.quasara.peb.validation.validators;

import com.quasara.peb.XmlElements.IXmlPebUnit;
import com.quasara.peb.adapter.IBimXmlToPebAdapter;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.validation.AbstractBimValidator;

public class BimFunctionalZoneValidator extends AbstractBimValidator<FunctionalZone> {

    public BimFunctionalZoneValidator(IBimXmlToPebAdapter adapter) {
        super(adapter);
    }

    @Override
    public void validate(FunctionalZone entity, IErrors errors) {
        IXmlPebUnit xmlEpbUnit = (IXmlPebUnit) getAdapter().getAlreadyImportedObjects().get(entity);
        boolean isBrussels = entity.isRB();
        // An absent total surface never triggers the rejection, whatever the zone kind.
        if ( xmlEpbUnit.getTotalSurface() != null && (entity.isBimNonResidential() || isBrussels) ){
            rejectValueOfBimElement(entity, "totalSurface", "bim.not.imported.not.supported", errors);
        }
    }
}
