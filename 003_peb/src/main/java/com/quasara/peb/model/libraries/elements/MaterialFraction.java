/*
 * Pairs a material with a fraction and the layer that holds it, plus wood-structure and roof-type
 * attributes registered with the converter. Conversion cascades: toAttributes and toFields first
 * convert this element and then the contained material through ConverterUtils. copy deep-copies
 * the material into a new Material or MaterialUser that matches the source's runtime class. The
 * layer, by contrast, is shared by reference.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AttachmentHolder;
import com.quasara.peb.model.core.Copyable;
import com.quasara.peb.model.core.MaterialContainer;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.libraries.ConverterUtils;
import com.quasara.peb.model.services.LibraryUtils;
import com.quasara.peb.model.validation.framework.Size;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Transient;

public class MaterialFraction extends AbstractUserElement
		implements Copyable<MaterialFraction>, MaterialContainer, AttachmentHolder {

	private Material material;
	private Double fraction;
	private Layer layer;

	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes TYPE_STRUCUTRE_WOOD_WALL;

	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes TYPE_STRUCUTRE_WOOD_FLOOR;

	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes TYPE_TOITURE;

	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes WOOD_STRUCTURE_MATERIAL_FRACTION_INTRODUCTION;

	@XStreamOmitField
	Boolean MATERIAL_HAS_ENTRETOISE;

	@XStreamOmitField
	Double WOOD_BOIS_LARGEUR;

	@XStreamOmitField
	Double WOOD_ENTRAXE;

	@XStreamOmitField
	Boolean WOOD_ENTRETOISES;

	@XStreamOmitField
	Double BOIS_FRACTION;

	@Transient
	private int originalHashcode = -1;

	/**
	 * Starts with a blank Material and a fraction of 0, so getMaterial is non-null here. The layer
	 * stays null until it is set.
	 */
	public MaterialFraction() {
		super();

		material = new Material();
		fraction = 0d;
	}

	@Override
	void initMapping() {

		converter.mapFieldAttributte(ElementAttributes.TYPE_STRUCUTRE_WOOD_WALL);
		converter.mapFieldAttributte(ElementAttributes.TYPE_STRUCUTRE_WOOD_FLOOR);
		converter.mapFieldAttributte(ElementAttributes.TYPE_TOITURE);
		converter.mapFieldAttributte(ElementAttributes.WOOD_STRUCTURE_MATERIAL_FRACTION_INTRODUCTION);
		converter.mapFieldAttributte(ElementAttributes.MATERIAL_HAS_ENTRETOISE);
		converter.mapFieldAttributte(ElementAttributesExtend.WOOD_BOIS_LARGEUR);
		converter.mapFieldAttributte(ElementAttributesExtend.WOOD_ENTRAXE);
		converter.mapFieldAttributte(ElementAttributesExtend.WOOD_ENTRETOISES);
		converter.mapFieldAttributte(ElementAttributesExtend.BOIS_FRACTION);
	}

	/**
	 * @param material
	 * @param fraction
	 * @param layer
	 */
	public MaterialFraction(Material material, double fraction, Layer layer) {
		super();
		this.material = material;
		this.fraction = fraction;
		this.layer = layer;
	}

	/**
	 * @return the material
	 */
	@Override
	public Material getMaterial() {
		return material;
	}

	/**
	 * @param material the material to set
	 */
	@Override
	public void setMaterial(Material material) {
		this.material = material;
	}

	@Override
	public void setMaterial(MaterialUser material) {
		this.material = material;
	}

	/**
	 * @return the fraction
	 */
	public Double getFraction() {
		return fraction;
	}

	/**
	 * @param fraction the fraction to set
	 */
	public void setFraction(Double fraction) {
		this.fraction = fraction;
	}

	@Override
	public void toAttributes() {
		// This element's own fields are converted before the contained material's.
		super.toAttributes();
		ConverterUtils.toAttributtes(this.material);
	}

	@Override
	public void toFields() {
		super.toFields();
		ConverterUtils.toFields(this.material);
	}

	/**
	 * @param layer the layer to set
	 */
	public void setLayer(Layer layer) {
		this.layer = layer;
	}

	/**
	 * @return the layer
	 */
	public Layer getLayer() {
		return layer;
	}

	@Override
	public void copy(MaterialFraction o, boolean updateuuid) {
		super.copy(o);
		originalHashcode = o.hashCode();
		if (o.getMaterial() == null) {
			this.material = null;
		} else if (o.getMaterial() instanceof MaterialUser) {
			this.material = new MaterialUser();
			this.material.copy(o.getMaterial(), false);
			this.material.setReferenceName(o.getMaterial().getReferenceName());
		} else {
			this.material = new Material();
			this.material.copy(o.getMaterial(), false);
			this.material.setReferenceName(o.getMaterial().getReferenceName());
		}
		if (updateuuid) {
			LibraryUtils.syncEntities(this, o);
		}
		if (o.getFraction() == null) {
			this.fraction = null;
		} else {
			this.fraction = o.getFraction();
		}
		if (o.getLayer() != null) {
			this.layer = o.getLayer();
		} else {
			this.layer = null;
		}
	}

	@Override
	public int getOriginalHashcode() {
		return originalHashcode;
	}

	@Override
	public void removeOriginalHashcode() {
		this.originalHashcode = -1;
	}

	/**
	 * In region VL the reference name is validated to at most 128 characters.
	 */
	@Override
	@Size(region = Region.VL, fieldName = "referenceName", max = 128, reason = "EPBS/EPBA isolerendelagentype > materiaal.naam")
	public String getReferenceName() {
		return super.getReferenceName();
	}
}
