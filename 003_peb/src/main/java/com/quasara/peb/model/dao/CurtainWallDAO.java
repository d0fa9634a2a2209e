/*
 * Typed DAO contract for CurtainWall entities; adds no methods.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.CurtainWall;

public interface CurtainWallDAO extends DAO<CurtainWall, Long> {
}
