/*
 * Validates a Paroi imported from BIM XML against the IXmlConstruction mapped to it in the
 * adapter's already-imported objects. Slope and orientation are rejected unless the element is a
 * roof or translucid, and a Paroi already stored under the same BIM id may not change its TypeOf.
 */
package com.quasara.peb.validation.validators;

import com.quasara.peb.XmlElements.IXmlConstruction;
import com.quasara.peb.adapter.IBimXmlToPebAdapter;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.composite.OperationFindByBimId;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;
import com.quasara.peb.validation.AbstractBimValidator;

public class BimConstructionValidator extends AbstractBimValidator<Paroi> {


    public BimConstructionValidator(IBimXmlToPebAdapter adapter) {
        super(adapter);
    }

    @Override
    public void validate(Paroi entity, IErrors errors) {
        // Expects the entity to be a key of the imported-object map with an IXmlConstruction
        // value; any other value type fails this cast.
        IXmlConstruction xmlConstruction = (IXmlConstruction) getAdapter().getAlreadyImportedObjects().get(entity);
        
        // Roofs and translucid types are exempt; for every other Paroi, a slope and an orientation
        // present in the XML are each reported as a separate rejection.
        if ( entity.getTypeOf() != ParoiType.TypeOf.ROOF && !((Object) entity.getType() instanceof TranslucidElement)){
            if ( xmlConstruction.getSlope() != null ){
                rejectValueOfBimElement(entity, ElementAttributes.THETA, "bim.not.imported.not.supported", errors);            
            }
            if ( xmlConstruction.getOrientation() != null ){
                rejectValueOfBimElement(entity, ElementAttributes.PHI, "bim.not.imported.not.supported", errors);
            }
        }
        ParoiType paroiType = getAdapter().getBimImportService().getBimEnumAdapter().getParoiType(xmlConstruction);

        // On ne peux pas changer le type de type
        Paroi storedParoi = OperationFindByBimId.findElement(Paroi.class,entity.getBimId());
        if( storedParoi != null ){
            // Compares against the TypeOf derived from the incoming XML, not the entity's own
            // type, so a stored ROOF whose XML now maps to another TypeOf is rejected; new BIM ids
            // skip this check.
            if ( storedParoi.getType().getTypeOf() != paroiType.getTypeOf()){
               errors.extendedRejectValue("Type", "errors",
                                            Messages.getError("bim.paroi.change.not.allowed"),
                                            entity);               
            }
                
        }
    }
    
}
