package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.HorizontalParoi;

/**
 * The DAO for the handling of Horizontal paroi objects
 *
 */
public interface HorizontalParoiDAO extends DAO<HorizontalParoi, Long> {

}
