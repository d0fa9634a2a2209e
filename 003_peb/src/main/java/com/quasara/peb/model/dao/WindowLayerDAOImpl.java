/*
 * WindowLayer persistence, inherited wholly from JpaDaoSupport with Long keys.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.WindowLayer;

public class WindowLayerDAOImpl extends JpaDaoSupport<WindowLayer, Long> implements WindowLayerDAO{

}
