/*
 * Produces the role part of an intervenor by looking up the participant's roles through an
 * identifier mapper set up with the role key table.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit.mapper;

import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.projectfileexport.rbc.mypermit.Role;

public class RoleMapper {

    private IdentifierMapper identifierMapper;

    public RoleMapper(IdentifierMapper identifierMapper) {
        this.identifierMapper = identifierMapper;
    }

    /**
     * The no-argument form returns a role with no identifier assigned.
     */
    public Role map() {
        return new Role();
    }

    public Role map(Participant participant) {
        Role role = new Role();
        role.identifier = identifierMapper.map(participant.getRoles());
        return role;
    }

}
