/*
 * DAO contract for Light systems with Long ids.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.systems.Light;

public interface LightDAO extends DAO<Light, Long> {}
