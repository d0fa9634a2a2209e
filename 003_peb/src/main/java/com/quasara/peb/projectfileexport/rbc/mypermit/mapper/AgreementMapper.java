/*
 * Wraps a participant's agreement number in an agreement whose identifier has type "CODE", using
 * the string overload of the identifier mapper.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit.mapper;

import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.projectfileexport.rbc.mypermit.Agreement;

public class AgreementMapper {

    private IdentifierMapper identifierMapper;

    public AgreementMapper(IdentifierMapper identifierMapper) {
        this.identifierMapper = identifierMapper;
    }

    public Agreement map(Participant participant) {
        Agreement agreement = new Agreement();
        // The string overload never consults a key source, so the plain no-argument identifier
        // mapper that the factory passes in is enough here.
        agreement.identifier = identifierMapper.map(participant.getParticipantNumberOfAgrement());
        return agreement;
    }
}
