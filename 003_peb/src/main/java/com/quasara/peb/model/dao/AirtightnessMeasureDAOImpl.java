/*
 * JPA DAO for AirtightnessMeasureComponent, using JpaDaoSupport's generic operations without
 * overrides.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.AirtightnessMeasureComponent;

public class AirtightnessMeasureDAOImpl extends JpaDaoSupport<AirtightnessMeasureComponent, Long> implements AirtightnessMeasureDAO {
}
