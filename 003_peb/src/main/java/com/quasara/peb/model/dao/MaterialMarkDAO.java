/*
 * DAO contract for MaterialMark entities with Long ids.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.MaterialMark;

public interface MaterialMarkDAO extends DAO<MaterialMark, Long> {}
