/*
 * DAO contract for Lanterneau entities with Long ids.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Lanterneau;

public interface LanterneauDAO extends DAO<Lanterneau, Long> {

}
