/*
 * MechanicalFixation DAO with only the generic JpaDaoSupport behaviour.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.MechanicalFixation;

public class MechanicalFixationDAOImpl extends JpaDaoSupport<MechanicalFixation, Long> implements
        MechanicalFixationDAO {

}
