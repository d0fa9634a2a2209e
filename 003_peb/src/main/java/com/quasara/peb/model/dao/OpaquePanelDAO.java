/*
 * DAO contract for OpaquePanel entities with Long ids.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.OpaquePanel;

public interface OpaquePanelDAO extends DAO<OpaquePanel, Long> {
}
