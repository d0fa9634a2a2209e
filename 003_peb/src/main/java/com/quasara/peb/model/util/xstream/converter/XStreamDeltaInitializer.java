/*
 * Marks three fields as omitted for a given XStream model version through XStreamHelper.omitField:
 * individualProducerIds on Connection, optionHandler on Layer and buildingDF on Participant. The
 * class holds only this static method and has a private constructor, so it is never instantiated.
 */
package com.quasara.peb.model.util.xstream.converter;

import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.util.xstream.XStreamHelper;

/**
 * The Class XStreamDeltaInitializer.
 */
public class XStreamDeltaInitializer {

	private XStreamDeltaInitializer() {
	}

	/**
	 * Apply delta model version.
	 * 
	 * @param mv
	 *            the model version
	 */
	public static void applyDelta(XStreamHelper.PEBXStreamModelVersion mv) {

		XStreamHelper.omitField(mv,Connection.class,"individualProducerIds");
		
		XStreamHelper.omitField(mv, Layer.class, "optionHandler");
		
		XStreamHelper.omitField(mv,Participant.class,"buildingDF");
	}

}
