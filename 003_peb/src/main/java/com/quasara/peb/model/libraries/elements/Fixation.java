/*
 * Fixation element that owns one Material and maps its numeric and boolean fields to attributes;
 * toAttributes, toFields and doOperation cascade from the fixation to that material. copy mirrors
 * another fixation, records its hashCode as originalHashcode and, when asked, syncs entities
 * through LibraryUtils. The value -1 marks a fixation with no recorded origin. Setting or updating
 * the material rejects MaterialDRT through setMaterial(Material) and MaterialFraction through
 * updateMaterial.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.Copyable;
import com.quasara.peb.model.core.DisplayableAttribute;
import com.quasara.peb.model.core.MaterialContainer;
import com.quasara.peb.model.dao.IEntity;
import com.quasara.peb.model.libraries.ConverterUtils;
import com.quasara.peb.model.services.LibraryUtils;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

public class Fixation extends AbstractUserElement implements IEntity, Copyable<Fixation>, MaterialContainer {

	@XStreamOmitField
	Double D1;
	@XStreamOmitField
	Double NUMBER_OF_FIXATIONS;
	@XStreamOmitField
	Double FIXATION_SECTION;
	@XStreamOmitField
	Boolean FIXATION_GROUP_IS_CROCHET_MUR_CREUX_MACONNES;
	@XStreamOmitField
	Boolean FIXATION_GROUP_IS_CROCHET_MUR_DANS_VIDES_NON_ISOLES;
	@XStreamOmitField
	Boolean FIXATION_IS_SYNTHETIC;
	@XStreamOmitField
	Boolean FIXATION_USE_DEFAULT_VALUES;
	@XStreamOmitField
	Boolean FIXATION_CROSS_ISOLATION;
	@DisplayableAttribute
	private Material material;
	/**
	 * Stays -1 until copy records the source's hashCode, and returns to -1 after
	 * removeOriginalHashcode.
	 */
	@XStreamOmitField
	private int originalHashcode = -1;

	public Fixation() {
		this.material = new Material();
	}

	@Override
	void initMapping() {
		this.converter.mapFieldAttributte(ElementAttributes.D1);
		this.converter.mapFieldAttributte(ElementAttributes.NUMBER_OF_FIXATIONS);
		this.converter.mapFieldAttributte(ElementAttributes.FIXATION_SECTION);
		this.converter.mapFieldAttributte(ElementAttributes.FIXATION_GROUP_IS_CROCHET_MUR_CREUX_MACONNES);
		this.converter.mapFieldAttributte(ElementAttributes.FIXATION_GROUP_IS_CROCHET_MUR_DANS_VIDES_NON_ISOLES);
		this.converter.mapFieldAttributte(ElementAttributes.FIXATION_IS_SYNTHETIC);
		this.converter.mapFieldAttributte(ElementAttributes.FIXATION_USE_DEFAULT_VALUES);
		this.converter.mapFieldAttributte(ElementAttributes.FIXATION_CROSS_ISOLATION);
	}

	@Override
	public Material getMaterial() {
		return this.material;
	}

	@Override
	public void setMaterial(Material material) {
		// The Material overload can receive any subtype, so MaterialDRT is rejected at runtime
		// here; the MaterialUser overload below has no such check.
		if (material instanceof MaterialDRT) {
			throw new IllegalArgumentException("MaterialDRT should not be used here");
		}
		this.material = material;

	}

	@Override
	public void setMaterial(MaterialUser material) {
		this.material = material;
	}

	@Override
	public void toAttributes() {
		this.getConverter().toAttributes();
		ConverterUtils.toAttributtes(this.material);
	}

	@Override
	public void toFields() {
		this.getConverter().toFields();
		ConverterUtils.toFields(this.material);
	}

	@Override
	public void copy(Fixation fixation, boolean syncId) {
		// super.copy handles the inherited state; the hash is recorded from the source afterwards.
		super.copy(fixation);
		this.originalHashcode = fixation.hashCode();

		// The source material is copied into this fixation's existing instance rather than
		// replacing the reference; a null source material leaves ours untouched.
		if (fixation.material != null) {
			this.material.copy(fixation.getMaterial(), false);
		}

		// Without syncId, LibraryUtils.syncEntities is not called, so this fixation and the source
		// are left unsynced.
		if (syncId) {
			LibraryUtils.syncEntities(this, fixation);
		}
	}

	@Override
	public int getOriginalHashcode() {
		return this.originalHashcode;
	}

	@Override
	public void removeOriginalHashcode() {
		this.originalHashcode = -1;
	}

	public void updateMaterial(Material m) {
		// Copies into the current material instance, so any holder of that instance sees the new
		// values.
		this.material.copy(m, false);
	}

	public void updateMaterial(MaterialFraction m) {
		// This overload is chosen whenever the argument's static type is MaterialFraction, and it
		// refuses that type in every case.
		throw new IllegalArgumentException("Fixations cannot have Material Fractions");
	}

	@Override
	public Object doOperation(Operation operation, Object... params) {
		Object ret = super.doOperation(operation, params);
		doOperationOnElement(operation, ret, this.material);
		return ret;
	}
}
