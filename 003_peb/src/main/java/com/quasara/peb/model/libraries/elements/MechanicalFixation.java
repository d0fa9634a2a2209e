/*
 * Describes a mechanical fixation within a layer: its type, framing square type, whether the
 * facade system meets the conditions, and a centre-to-centre distance and fixation count, each
 * with a flag saying whether it is known. Each field is registered under an explicit name against
 * a MECHANICAL_FIXATION_ attribute key. The Layer comes from the context holders and the Paroi
 * from that Layer. bearingWallLayer is a separate reference that is set directly and carried over
 * by copy.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Copyable;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.dao.IEntity;
import com.quasara.peb.model.services.LibraryUtils;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

public class MechanicalFixation extends AbstractUserElement implements IEntity, Copyable<MechanicalFixation> {
	@XStreamOmitField
	IElementAttributes TYPE;

	@XStreamOmitField
	// Ja of Nee
	Boolean FACADE_SYSTEM_MEETS_TRD_CONDITIONS;

	@XStreamOmitField
	IElementAttributes FRAMING_SQUARE_TYPE;

	@XStreamOmitField
	Boolean CENTRE_TO_CENTRE_DISTANCE_KNOWN;

	@XStreamOmitField
	Double CENTRE_TO_CENTRE_DISTANCE;

	@XStreamOmitField
	Boolean AMOUNT_OF_FIXATIONS_KNOWN;

	@XStreamOmitField
	Integer AMOUNT_OF_FIXATIONS;

	/**
	 * This field is not registered with the converter, so attribute conversion leaves it
	 * untouched.
	 */
	private Layer bearingWallLayer;

	/**
	 * This field is excluded from XStream output. -1 means no source hashCode is recorded.
	 */
	@XStreamOmitField
	private int originalHashcode = -1;

	@Override
	void initMapping() {
		// The field name is passed explicitly because each key carries a MECHANICAL_FIXATION_
		// prefix that the field name lacks.
		converter.mapFieldAttributte(ElementAttributesExtend.MECHANICAL_FIXATION_TYPE, "TYPE");
		converter.mapFieldAttributte(ElementAttributesExtend.MECHANICAL_FIXATION_FACADE_SYSTEM_MEETS_TRD_CONDITIONS,
				"FACADE_SYSTEM_MEETS_TRD_CONDITIONS");
		converter.mapFieldAttributte(ElementAttributesExtend.MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE,
				"FRAMING_SQUARE_TYPE");
		converter.mapFieldAttributte(ElementAttributesExtend.MECHANICAL_FIXATION_CENTRE_TO_CENTRE_DISTANCE_KNOWN,
				"CENTRE_TO_CENTRE_DISTANCE_KNOWN");
		converter.mapFieldAttributte(ElementAttributesExtend.MECHANICAL_FIXATION_CENTRE_TO_CENTRE_DISTANCE,
				"CENTRE_TO_CENTRE_DISTANCE");
		converter.mapFieldAttributte(ElementAttributesExtend.MECHANICAL_FIXATION_AMOUNT_OF_FIXATIONS_KNOWN,
				"AMOUNT_OF_FIXATIONS_KNOWN");
		converter.mapFieldAttributte(ElementAttributesExtend.MECHANICAL_FIXATION_AMOUNT_OF_FIXATIONS,
				"AMOUNT_OF_FIXATIONS");
	}

	public Layer getLayer() {
		return getOneContextHolder(Layer.class);
	}

	@Override
	public Paroi getParoi() {
		// Dereferences getLayer's result without a check, so it depends on a Layer context holder
		// being present.
		return getLayer().getParoi();
	}

	@Override
	public void toAttributes() {
		// Conversion runs through this element's converter directly, without calling the
		// superclass method.
		getConverter().toAttributes();
	}

	@Override
	public void toFields() {
		getConverter().toFields();
	}

	@Override
	public void copy(MechanicalFixation o, boolean updateuuid) {

		// The bearing wall layer is shared with o. It is assigned only when o has one, so a null
		// on o leaves this object's current value in place.
		super.copy(o);
		this.originalHashcode = o.hashCode();
		Layer bearingWallLayerToCopy = o.getBearingWallLayer();
		if (bearingWallLayerToCopy != null) {
			this.setBearingWallLayer(bearingWallLayerToCopy);
		}

		if (updateuuid) {
			LibraryUtils.syncEntities(this, o);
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

	public Layer getBearingWallLayer() {
		return bearingWallLayer;
	}

	public void setBearingWallLayer(Layer bearingWallLayer) {
		this.bearingWallLayer = bearingWallLayer;
	}

}
