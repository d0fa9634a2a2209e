/*
 * Protection persistence, inherited wholly from JpaDaoSupport with Long keys.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Protection;

public class ProtectionDAOImpl extends JpaDaoSupport<Protection, Long> implements ProtectionDAO{

	
	
}
