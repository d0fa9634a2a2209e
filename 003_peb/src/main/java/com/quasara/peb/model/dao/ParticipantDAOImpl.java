/*
 * Participant DAO whose findByName searches participantFamilyName. It is set after super() so it
 * overrides the default.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.administrative.Participant;

public class ParticipantDAOImpl extends JpaDaoSupport<Participant, Long> implements
        ParticipantDAO {

    public ParticipantDAOImpl() {
        super();
        nameField = "participantFamilyName";
    }
}
