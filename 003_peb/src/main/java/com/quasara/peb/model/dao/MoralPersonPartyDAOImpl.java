/*
 * PersonParty-style DAO for moral persons; saveAsNew also runs the party address through
 * LibraryUtils.cleanEntityForHibernate before the shared save.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.participant.MoralPersonParty;
import com.quasara.peb.model.services.LibraryUtils;

import org.springframework.transaction.annotation.Transactional;

/**
 * MoralPersonPartyDAOImpl extends JpaDaoSupport
 *
 */
public class MoralPersonPartyDAOImpl extends JpaDaoSupport<MoralPersonParty, Long> implements MoralPersonPartyDAO {

    @Override
    @Transactional
    public MoralPersonParty saveAsNew(MoralPersonParty object) {
        // Both the party and its address are cleaned before save picks persist or merge.
        LibraryUtils.cleanEntityForHibernate(object);
        LibraryUtils.cleanEntityForHibernate(object.getPartyAddress());
        return save(object);
    }
}
