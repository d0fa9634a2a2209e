/*
 * DAO contract for Participant entities with Long ids.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.administrative.Participant;

public interface ParticipantDAO extends DAO<Participant, Long> {
}
