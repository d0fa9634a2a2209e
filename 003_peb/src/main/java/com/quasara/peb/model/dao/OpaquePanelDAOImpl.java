/*
 * OpaquePanel DAO using only the generic JpaDaoSupport behaviour.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.OpaquePanel;

public class OpaquePanelDAOImpl extends JpaDaoSupport<OpaquePanel, Long> implements OpaquePanelDAO {

}
