package com.quasara.peb.model.dao;

import com.quasara.peb.model.core.systems.MixedProductionSystem;

/**
 * MixedProductionSystemDAOImpl extends TranslatedElementDAO
 *
 */
public class MixedProductionSystemDAOImpl extends TranslatedElementDAO<MixedProductionSystem> implements MixedProductionSystemDAO {

}
