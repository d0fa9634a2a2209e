/*
 * A glass-brick wall element that carries a separate joint Material next to its own
 * attribute-backed fields. initMapping registers those fields with the inherited converter.
 * toAttributes, toFields and doOperation each run the superclass behaviour first and then apply
 * the same step to the joint. The element reports no protections. Its attachment attributes add
 * the directly entered PAROI_GLASS_BRICKS_UGL and GG_I only when direct entry is flagged and both
 * attributes are present.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.MaterialHolder;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.libraries.ConverterUtils;
import com.quasara.peb.model.util.ParoiClassifier;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GlassBrick extends AbstractUserParoi implements MaterialHolder, TranslucidElement {

	/**
	 * The joint is outside the mapped-field list, so the overrides below pass it explicitly to
	 * conversion and to operations; setJoint flags any non-null material as a joint before storing
	 * it.
	 */
	Material joint;

	/**
	 * Each of the following fields mirrors the element attribute of the same name registered in
	 * initMapping; XStreamOmitField keeps them out of XStream output.
	 */
	@XStreamOmitField
	Double PAROI_GLASS_BRICKS_UGL;
	@XStreamOmitField
	Double LAYER_D;
	@XStreamOmitField
	Double LAYER_MATERIAL_RECTANGULAR_LENGTH;
	@XStreamOmitField
	Double LAYER_MATERIAL_RECTANGULAR_HEIGHT;
	@XStreamOmitField
	Double LAYER_JOINT_FRACTION;
	@XStreamOmitField
	Double LAYER_BRIQUE_AREA;
	@XStreamOmitField
	Double LAYER_JOINT_AREA;
	@XStreamOmitField
	Double LAYER_JOINT_WIDTH;
	@XStreamOmitField
	Double MATERIAL_MASS;
	@XStreamOmitField
	Double MATERIAL_VOLUME;
	/**
	 * JPA stores these enum-valued fields by constant name rather than ordinal.
	 */
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes LAYER_MASONRY_REEL_VOLUMICMASS_CALCUL;
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes LAYER_JOINT_METHOD;
	@XStreamOmitField
	Boolean PAROI_GLASS_BRICKS_UGL_DEFAULT;
	@XStreamOmitField
	Boolean PAROI_GLASS_BRICKS_UGL_DIRECT;
	@XStreamOmitField
	Double PAROI_GLASS_BRICKS_LAMBDA;
	@XStreamOmitField
	Double GG_I;
	@XStreamOmitField
	Boolean PAROI_NEW_OR_RENEWED;

	public GlassBrick() {
		typeOf = ParoiType.TypeOf.GLASS_BRICK;
	}

	@Override
	void initMapping() {
		converter.mapFieldAttributte(ElementAttributesExtend.PAROI_NEW_OR_RENEWED);
		converter.mapFieldAttributte(ElementAttributes.LAYER_D);
		converter.mapFieldAttributte(ElementAttributes.PAROI_GLASS_BRICKS_UGL);
		converter.mapFieldAttributte(ElementAttributes.LAYER_MATERIAL_RECTANGULAR_LENGTH);
		converter.mapFieldAttributte(ElementAttributes.LAYER_MATERIAL_RECTANGULAR_HEIGHT);
		converter.mapFieldAttributte(ElementAttributes.LAYER_JOINT_FRACTION);
		converter.mapFieldAttributte(ElementAttributes.LAYER_BRIQUE_AREA);
		converter.mapFieldAttributte(ElementAttributes.LAYER_JOINT_AREA);
		converter.mapFieldAttributte(ElementAttributes.LAYER_JOINT_WIDTH);
		converter.mapFieldAttributte(ElementAttributes.MATERIAL_MASS);
		converter.mapFieldAttributte(ElementAttributes.MATERIAL_VOLUME);
		converter.mapFieldAttributte(ElementAttributes.LAYER_MASONRY_REEL_VOLUMICMASS_CALCUL);
		converter.mapFieldAttributte(ElementAttributes.PAROI_GLASS_BRICKS_UGL_DEFAULT);
		converter.mapFieldAttributte(ElementAttributes.PAROI_GLASS_BRICKS_UGL_DIRECT);
		converter.mapFieldAttributte(ElementAttributes.LAYER_JOINT_METHOD);
		converter.mapFieldAttributte(ElementAttributes.PAROI_GLASS_BRICKS_LAMBDA);
		converter.mapFieldAttributte(ElementAttributes.GG_I);
	}

	@Override
	public void toAttributes() {
		// The element's own conversion runs first, then the joint Material is converted through
		// ConverterUtils, since it is not one of the mapped fields.
		super.toAttributes();
		ConverterUtils.toAttributtes(joint);
	}

	@Override
	public void toFields() {
		super.toFields();
		ConverterUtils.toFields(joint);
	}

	public Material getJoint() {
		return joint;
	}

	/**
	 * A null material clears the joint without setting any attribute; a non-null one gets
	 * MATERIAL_IS_JOINT set to true on the passed object itself.
	 */
	public void setJoint(Material material) {
		if (material != null) {
			material.setAttributeValue(ElementAttributes.MATERIAL_IS_JOINT, true);
		}
		joint = material;
	}

	@Override
	public Object doOperation(Operation operation, Object... params) {
		// The superclass result is handed to doOperationOnElement together with the joint, and
		// that same result object is what this method returns.
		Object ret = super.doOperation(operation, params);
		doOperationOnElement(operation, ret, joint);
		return ret;
	}

	@Override
	public List<Protection> getProtections() {
		// A new empty list is built on each call, so glass bricks never expose protections.
		return new ArrayList<>();
	}

	@Override
	public boolean isProtectionAndShadyAngleUnavailable() {
		// The result is true if either check fails: the paroi does not need E attributes, or the
		// element has no solar gains.
		return !ParoiClassifier.isEAttributesNeeded(getParoi()) || !hasSolarGains();
	}

	@Override
	public List<IElementAttributes> getAttachmentAttributes() {
		// The superclass list is copied so that adding to it here leaves the superclass result
		// untouched.
		List<IElementAttributes> attachmentAttributes = new ArrayList<>(super.getAttachmentAttributes());
		// Example: direct flag true with PAROI_GLASS_BRICKS_UGL present but GG_I absent adds
		// nothing; all three conditions must hold to add both attributes.
		boolean direct_U = getAttributeBooleanValue(ElementAttributes.PAROI_GLASS_BRICKS_UGL_DIRECT);
		if (direct_U 
				&& hasAttribute(ElementAttributes.PAROI_GLASS_BRICKS_UGL)
				&& hasAttribute(ElementAttributes.GG_I)) {
			attachmentAttributes.addAll(Arrays.asList(ElementAttributes.PAROI_GLASS_BRICKS_UGL, ElementAttributes.GG_I));
		}
		return attachmentAttributes;
	}
}
