/*
 * Typed DAO contract for AirtightnessMeasureComponent entities with Long keys; adds no methods.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.AirtightnessMeasureComponent;

public interface AirtightnessMeasureDAO extends DAO<AirtightnessMeasureComponent, Long> {
}
