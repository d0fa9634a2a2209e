/*
 * Turns a functional zone's class-type attribute into an affectation that carries an identifier,
 * leaving the lookup to the injected identifier mapper.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit.mapper;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.projectfileexport.rbc.mypermit.Affectation;

public class AffectationMapper {

    private IdentifierMapper identifierMapper;

    public AffectationMapper(IdentifierMapper identifierMapper){
        this.identifierMapper = identifierMapper;
    }

    public Affectation map(FunctionalZone functionalZone) {
        Affectation affectation = new Affectation();
        // The attribute is read as an ElementAttributes value and passed on as is; with the
        // factory's wiring, null or an unlisted class gives the affectation a null identifier.
        ElementAttributes value = functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class);
        affectation.identifier = identifierMapper.map(value);
        return affectation;
    }
}
