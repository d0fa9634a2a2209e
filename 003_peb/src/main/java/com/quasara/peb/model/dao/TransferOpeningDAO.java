/*
 * Data access contract for TransferOpening entities with Long keys, adding nothing to DAO.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;

public interface TransferOpeningDAO extends DAO<TransferOpening, Long>{

}
