/*
 * Builds an intervenor for one participant by combining the agreement made from its agreement
 * number with the role made from its roles.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit.mapper;

import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.projectfileexport.rbc.mypermit.Intervenor;

public class IntervenorMapper {

    private AgreementMapper agreementMapper;
    private RoleMapper roleMapper;

    public IntervenorMapper(AgreementMapper agreementMapper, RoleMapper roleMapper) {
        this.agreementMapper = agreementMapper;
        this.roleMapper = roleMapper;
    }

    public Intervenor map(Participant participant) {
        Intervenor intervenor = new Intervenor();
        // Both sub-mappers read the same participant independently, so their order does not
        // matter; a role is still created even when its identifier comes back null.
        intervenor.agreement = agreementMapper.map(participant);
        intervenor.role = roleMapper.map(participant);
        return intervenor;
    }
}
