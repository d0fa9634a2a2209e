/*
 * DAO contract for MaterialEPBD entries with Long ids.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.MaterialEPBD;

public interface MaterialEPBDDAO extends DAO<MaterialEPBD, Long> {

}
