/*
 * Front for identifier lookups. Each constructor sets at most one key source, and each overload
 * uses only its own. Attribute and role lookups return null when their source was not supplied,
 * while strings are always wrapped as "CODE" identifiers.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit.mapper;

import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.projectfileexport.rbc.mypermit.Identifier;

public class IdentifierMapper {

    private IdentifierKeyProvider identifierKeyProvider;

    private IdentifierKeyRole identifierKeyRole;

    public IdentifierMapper(){}

    public IdentifierMapper(IdentifierKeyProvider identifierKeyProvider) {
        this.identifierKeyProvider = identifierKeyProvider;
    }

    public IdentifierMapper(IdentifierKeyRole identifierKeyRole){
        this.identifierKeyRole = identifierKeyRole;
    }

    /**
     * A null result means either that this mapper was built without a key provider or that the
     * provider had no entry, and callers cannot tell the two apart.
     */
    public Identifier map(ElementAttributes value) {
        if(identifierKeyProvider != null)
            return identifierKeyProvider.get(value);
        return null;
    }

    public Identifier map(Roles roles){
        if(identifierKeyRole != null)
            return identifierKeyRole.get(roles);
        return null;
    }

    /**
     * Needs no key source, so any constructor works; for example, "12345" becomes an Identifier
     * with value "12345" and type "CODE".
     */
    public Identifier map(String value) {
        return new Identifier(value, "CODE");
    }
}
