/*
 * Typed DAO contract for AbstractLinearConstructiveNode entities; adds no methods.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.core.AbstractLinearConstructiveNode;

public interface AbstractLinearConstructiveNodeDAO extends DAO<AbstractLinearConstructiveNode, Long> {
}
