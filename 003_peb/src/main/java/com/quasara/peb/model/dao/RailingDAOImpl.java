/*
 * Railing persistence, inherited wholly from JpaDaoSupport with Long keys.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Railing;

public class RailingDAOImpl extends JpaDaoSupport<Railing, Long> implements RailingDAO{

}
