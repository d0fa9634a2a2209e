/*
 * Deprecated DAO for DoubleFacade entities using only the wall-type helper's behaviour.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.DoubleFacade;

@Deprecated
public class DoubleFacadeDAOimpl extends AbstractUserParoiDAOHelper<DoubleFacade> implements DoubleFacadeDAO {
}
