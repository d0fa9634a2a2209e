/*
 * DAO contract for MechanicalFixation entities with Long ids.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.MechanicalFixation;

public interface MechanicalFixationDAO extends DAO<MechanicalFixation, Long> {
}
