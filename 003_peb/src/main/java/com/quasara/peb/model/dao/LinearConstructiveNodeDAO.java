/*
 * DAO contract for LinearConstructiveNode entities with Long ids.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.core.LinearConstructiveNode;

public interface LinearConstructiveNodeDAO extends DAO<LinearConstructiveNode, Long> {
}
