package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.participant.PersonParty;

/**
 * PersonPartyDAO extends DAO
 *
 */
public interface PersonPartyDAO extends DAO<PersonParty, Long> {}
