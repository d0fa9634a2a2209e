/*
 * Reads a functional zone's construction-type attribute and turns it into a nature identifier
 * through the injected identifier mapper, which the factory sets up with the nature key table.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit.mapper;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.projectfileexport.rbc.mypermit.Nature;

public class NatureMapper {

    private IdentifierMapper identifierMapper;

    public NatureMapper(IdentifierMapper identifierMapper) {
        this.identifierMapper = identifierMapper;
    }

    public Nature map(FunctionalZone functionalZone) {
        Nature nature = new Nature();
        // A null or unlisted construction type gives a nature with a null identifier rather than
        // an error, because the nature table returns null for both.
        ElementAttributes value = functionalZone.getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, ElementAttributes.class);
        nature.identifier = identifierMapper.map(value);
        return nature;
    }
}
