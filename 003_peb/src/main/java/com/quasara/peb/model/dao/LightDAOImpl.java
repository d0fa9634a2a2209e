package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.systems.Light;

/**
 * LightDAOImpl extends TranslatedElementDAO
 *
 */
public class LightDAOImpl extends TranslatedElementDAO<Light> implements LightDAO {

}
