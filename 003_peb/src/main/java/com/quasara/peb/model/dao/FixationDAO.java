package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Fixation;

/**
 * The DAO interface for the Fixation elements
 *
 */
public interface FixationDAO extends DAO<Fixation, Long> {
}
