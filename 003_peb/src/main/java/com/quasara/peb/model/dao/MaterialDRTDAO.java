/*
 * DAO contract for MaterialDRT entries with Long ids.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.MaterialDRT;

public interface MaterialDRTDAO extends DAO<MaterialDRT, Long> {}
