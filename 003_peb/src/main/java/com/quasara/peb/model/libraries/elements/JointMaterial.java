/*
 * A Material used as a joint, created either empty or by copying selected attributes from another
 * Material. Its initMapping registers nothing, so no fields mirror attributes.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;

public class JointMaterial extends Material {

	public JointMaterial() {
		// Implicit empty constructor
	}

	@Override
	void initMapping() {
		// No attribute here
	}

	/**
	 * Homogeneity is read as Boolean, and group and type as ElementAttributes; the masses, lambdas
	 * and thicknesses are copied untyped. Attributes not listed here, MATERIAL_IS_JOINT included,
	 * are not carried over. A null mat throws a NullPointerException on the first read.
	 */
	public JointMaterial(Material mat) {
		setAttribute(ElementAttributes.MATERIAL_IS_HOMOGENEOUS,
				mat.getAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS, Boolean.class));
		setAttribute(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE_MIN,
				mat.getAttributeValue(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE_MIN));
		setAttribute(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE_MAX,
				mat.getAttributeValue(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE_MAX));
		setAttribute(ElementAttributes.MATERIAL_GRP,
				mat.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class));
		setAttribute(ElementAttributes.MATERIAL_TYPE,
				mat.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class));
		setAttribute(ElementAttributes.LAMBDA_Ue, mat.getAttributeValue(ElementAttributes.LAMBDA_Ue));
		setAttribute(ElementAttributes.LAMBDA_Ui, mat.getAttributeValue(ElementAttributes.LAMBDA_Ui));
		setAttribute(ElementAttributes.LAMBDA_U,  mat.getAttributeValue(ElementAttributes.LAMBDA_U));
		setAttribute(ElementAttributes.EpaisseurMin, mat.getAttributeValue(ElementAttributes.EpaisseurMin));
		setAttribute(ElementAttributes.EpaisseurMax, mat.getAttributeValue(ElementAttributes.EpaisseurMax));
		setSourceLink(mat.getSourceLink());
	}
}
