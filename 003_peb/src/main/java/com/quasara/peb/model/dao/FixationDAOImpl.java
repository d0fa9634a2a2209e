package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Fixation;

/**
 * The JPA implementation of the Fixation DAO
 *
 */
public class FixationDAOImpl extends JpaDaoSupport<Fixation, Long> implements FixationDAO {
}
