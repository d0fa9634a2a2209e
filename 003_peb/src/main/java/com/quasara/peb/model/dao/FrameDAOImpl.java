package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Frame;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * The JPA implementation of the frame dao
 *
 */
public class FrameDAOImpl extends JpaDaoSupport<Frame, Long> implements FrameDAO {

	@Override
	public List<Frame> findAll() {
		// Lists only frames that no AbstractLayer and no CurtainWall references. Both exclusions
		// rely on entity equality in removeAll.
		List<Frame> frames = getEntityManager().createQuery("select g from Frame g").getResultList();
		// exclude the frames used in layers
		frames.removeAll(getEntityManager().createQuery("select al.frame from AbstractLayer al").getResultList());
		// exclude the frames used in curtain walls
		frames.removeAll(getEntityManager().createQuery("select cw.frames from CurtainWall cw").getResultList());
		return frames;
	}
	
	@Transactional
	@Override
	public Frame saveAsNew(Frame frame) {
		// The copy is saved without paroi type, source link or attachment, so the new frame does
		// not share them with the original.
		frame.setParoiType(null);
		frame.setSourceLink(null);		
		frame.setAttachment(null);
		return super.saveAsNew(frame);
	}

}
