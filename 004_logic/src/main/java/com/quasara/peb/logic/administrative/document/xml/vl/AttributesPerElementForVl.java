/*
 * Exposes, as one eager instance, the attribute table that the BCCA filter service supplies for
 * the VL export.
 */
package com.quasara.peb.logic.administrative.document.xml.vl;

import com.quasara.peb.adapter.BCCAFilterService;
import com.quasara.peb.logic.administrative.document.xml.common.AttributesPerElementForAll;

public class AttributesPerElementForVl extends AttributesPerElementForAll {

	private static AttributesPerElementForVl instance = new AttributesPerElementForVl();

	private AttributesPerElementForVl() {
		// This local instance is the filter service, not the class's own singleton; its map
		// replaces the inherited one wholesale after the implicit super() call.
		BCCAFilterService instance = BCCAFilterService.getInstance();
		this.map = instance.getBCCAFilteredAttributes();
	}

	public static AttributesPerElementForVl getInstance() {
		return instance;
	}
}
