/*
 * PersonParty DAO whose saveAsNew cleans both the person and its party address before delegating
 * to save.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.participant.PersonParty;
import com.quasara.peb.model.services.LibraryUtils;

import org.springframework.transaction.annotation.Transactional;

/**
 * PersonPartyDAOImpl extends JpaDaoSupport
 *
 */
public class PersonPartyDAOImpl extends JpaDaoSupport<PersonParty, Long> implements PersonPartyDAO  {

    @Override
    @Transactional
    public PersonParty saveAsNew(PersonParty object) {
        // Address cleanup is needed too, since save then cascades according to the entity mapping.
        LibraryUtils.cleanEntityForHibernate(object);
        LibraryUtils.cleanEntityForHibernate(object.getPartyAddress());
        return save(object);
    }

}
