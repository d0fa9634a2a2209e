package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.participant.MoralPersonParty;

/**
 * MoralPersonPartyDAO extends DAO
 *
 */
public interface MoralPersonPartyDAO extends DAO<MoralPersonParty, Long> {}
