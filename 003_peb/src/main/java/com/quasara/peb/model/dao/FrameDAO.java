package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Frame;

/**
 * The DAO interface for the frame elements
 *
 */
public interface FrameDAO extends DAO<Frame, Long> {

}
