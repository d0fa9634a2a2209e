/*
 * Models a shutter element that holds attribute-backed fields, a material and a link to a window.
 * initMapping registers each field with the converter under the attribute constant of the same
 * name. toAttributes and toFields run the shutter's own converter first and then the material's
 * conversion, so both move in the same direction together. doOperation lets the inherited
 * operation run, then repeats it on the material and passes along the inherited result.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AttachmentHolder;
import com.quasara.peb.model.core.DisplayableAttribute;
import com.quasara.peb.model.core.MaterialContainer;
import com.quasara.peb.model.dao.IEntity;
import com.quasara.peb.model.libraries.ConverterUtils;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

public class Shutter extends AbstractUserElement implements IEntity, MaterialContainer, AttachmentHolder {

	/**
	 * Each field below is left out of XStream serialization and has a same-named attribute
	 * registered in initMapping; VOLET_TYPE_CLASSE is persisted by its enum name.
	 */
	@XStreamOmitField
	Double VOLET_FENTE_B1;
	@XStreamOmitField
	Double VOLET_FENTE_B2;
	@XStreamOmitField
	Double VOLET_FENTE_B3;
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
	ElementAttributes VOLET_TYPE_CLASSE;
	@XStreamOmitField
	Double DELTA_R;
	@XStreamOmitField
	Boolean Rsh_DIRECT;
	@XStreamOmitField
	Boolean DELTA_R_DIRECT;
	@XStreamOmitField
	Double Rsh;
	@XStreamOmitField
	Double EpaisseurVolet;
	@XStreamOmitField
	Boolean VOLET_TYPE_DIRECT;

	/**
	 * Starts as a fresh Material, so toAttributes, toFields and doOperation have one to work on
	 * until a setter replaces it.
	 */
	@DisplayableAttribute
	private Material material = new Material();

	/**
	 * Plain reference with no attribute mapping; neither the conversion methods nor doOperation
	 * touch it.
	 */
	private Window window;

	@Override
	void initMapping() {
		converter.mapFieldAttributte(ElementAttributes.VOLET_FENTE_B1);
		converter.mapFieldAttributte(ElementAttributes.VOLET_FENTE_B2);
		converter.mapFieldAttributte(ElementAttributes.VOLET_FENTE_B3);
		converter.mapFieldAttributte(ElementAttributes.VOLET_TYPE_CLASSE);
		converter.mapFieldAttributte(ElementAttributes.DELTA_R);
		converter.mapFieldAttributte(ElementAttributes.Rsh_DIRECT);
		converter.mapFieldAttributte(ElementAttributes.Rsh);
		converter.mapFieldAttributte(ElementAttributes.DELTA_R_DIRECT);
		converter.mapFieldAttributte(ElementAttributes.EpaisseurVolet);
		converter.mapFieldAttributte(ElementAttributes.VOLET_TYPE_DIRECT);	
	}
	
	public void setWindow(Window window) {
		this.window = window;
	}

	public Window getWindow() {
		return window;
	}
	
	

	@Override
	public Material getMaterial() {
		return material;
	}

	@Override
	public void setMaterial(Material material) {
		this.material = material;
	}

	/**
	 * MaterialUser must be a Material subtype for this assignment to compile; it overwrites the
	 * same field as the other setter.
	 */
	@Override
	public void setMaterial(MaterialUser material) {
		this.material = material;
	}

	@Override
	public void toAttributes() {
		getConverter().toAttributes();
		ConverterUtils.toAttributtes(material);
	}

	@Override
	public void toFields() {
		getConverter().toFields();
		ConverterUtils.toFields(material);
	}
	
	@Override
	public Object doOperation(Operation operation, Object... params) {
		Object ret = super.doOperation(operation,params);
		doOperationOnElement(operation, ret, material);
		return ret;
	}	
}
