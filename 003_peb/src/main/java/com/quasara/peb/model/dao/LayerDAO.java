/*
 * DAO contract for Layer entities with Long ids.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Layer;

public interface LayerDAO extends DAO<Layer, Long> {

}
