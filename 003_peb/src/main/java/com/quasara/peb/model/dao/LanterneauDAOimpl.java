/*
 * Lanterneau DAO; all behaviour comes from AbstractUserParoiDAOHelper.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Lanterneau;

public class LanterneauDAOimpl extends
        AbstractUserParoiDAOHelper<Lanterneau> implements LanterneauDAO {

}
