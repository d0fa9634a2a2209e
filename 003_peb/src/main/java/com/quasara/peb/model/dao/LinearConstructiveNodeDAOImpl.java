/*
 * Generic JPA DAO whose findByName searches referenceName. It is set after super() so it replaces
 * the constructor's default.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.core.LinearConstructiveNode;

public class LinearConstructiveNodeDAOImpl extends JpaDaoSupport<LinearConstructiveNode, Long> implements LinearConstructiveNodeDAO {
    public LinearConstructiveNodeDAOImpl() {
        super();
        nameField = "referenceName";
    }
}
