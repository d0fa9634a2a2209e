/*
 * Property persistence, inherited wholly from JpaDaoSupport with Long keys.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.cstc.Property;

public class PropertyDAOImpl extends JpaDaoSupport<Property, Long> implements PropertyDAO{

}
