/*
 * Typed DAO contract for Door entities; adds no methods.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Door;

public interface DoorDAO extends DAO<Door, Long> {
}
