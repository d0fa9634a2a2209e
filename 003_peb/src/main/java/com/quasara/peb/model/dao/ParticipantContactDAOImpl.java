/*
 * ParticipantContact DAO using only the generic JpaDaoSupport behaviour.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.administrative.ParticipantContact;

public class ParticipantContactDAOImpl extends JpaDaoSupport<ParticipantContact,Long> implements ParticipantContactDAO {

}
