/*
 * A Material subtype whose two constructors only delegate to Material's.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.ref.RefMaterial;

public class MaterialDRT extends Material {

	public MaterialDRT() {
		super();

	}

	public MaterialDRT(RefMaterial refMat) {
		super(refMat);
	}

}
