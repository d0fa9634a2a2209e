/*
 * DAO contract for MaterialUser entities with Long ids.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.MaterialUser;

public interface MaterialUserDAO extends DAO<MaterialUser, Long> {

}
