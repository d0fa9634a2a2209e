/*
 * JPA DAO for AbstractLinearConstructiveNode entities, inheriting JpaDaoSupport behaviour and
 * setting its name field to referenceName.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.core.AbstractLinearConstructiveNode;

public class AbstractLinearConstructiveNodeDAOImpl extends JpaDaoSupport<AbstractLinearConstructiveNode, Long>
        implements AbstractLinearConstructiveNodeDAO {
	
	public AbstractLinearConstructiveNodeDAOImpl(){
		nameField = "referenceName";
	}
}
