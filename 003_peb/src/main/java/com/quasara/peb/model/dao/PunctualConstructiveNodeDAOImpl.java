/*
 * Punctual constructive node persistence whose constructor points the inherited nameField at
 * referenceName.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.core.PunctualConstructiveNode;

public class PunctualConstructiveNodeDAOImpl extends JpaDaoSupport<PunctualConstructiveNode, Long> implements PunctualConstructiveNodeDAO{

	public PunctualConstructiveNodeDAOImpl() {
		nameField = "referenceName";
	}
	
}
