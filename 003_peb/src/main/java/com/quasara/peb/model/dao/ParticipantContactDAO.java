/*
 * DAO contract for ParticipantContact entities with Long ids.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.administrative.ParticipantContact;

public interface ParticipantContactDAO extends DAO<ParticipantContact, Long>{

}
