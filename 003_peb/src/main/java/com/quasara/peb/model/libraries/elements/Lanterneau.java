/*
 * A skylight element (typeOf LANTERNEAU) whose fields mirror the AVEC_COSTIERE flag, GG_I, A_RC,
 * U_RC, A_R, U_R, Utp and AREA_LANTERNEAU. initMapping registers them with the converter. The
 * element never has protections, and protections and shading angle count as unavailable whenever
 * AbstractElementUtil does not find it applicable at level E.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.List;

/**
 * Lucarne /Lanterneau
 */
public class Lanterneau extends AbstractUserParoi implements TranslucidElement {

	/**
	 * Each field mirrors the attribute of the same name registered in initMapping and is left out
	 * of XStream output.
	 */
	@XStreamOmitField
	Boolean AVEC_COSTIERE;
	@XStreamOmitField
	Double GG_I;
	@XStreamOmitField
	Double A_RC;
	@XStreamOmitField
	Double U_RC;
	@XStreamOmitField
	Double A_R;
	@XStreamOmitField
	Double U_R;
	@XStreamOmitField
	Double Utp;
	@XStreamOmitField
	Double AREA_LANTERNEAU;
	@XStreamOmitField
	Boolean PAROI_NEW_OR_RENEWED;

	public Lanterneau() {
		typeOf = ParoiType.TypeOf.LANTERNEAU;
	}

	@Override
	void initMapping() {
		// Most keys come from ElementAttributesExtend; only GG_I and Utp come from
		// ElementAttributes.
		converter.mapFieldAttributte(ElementAttributesExtend.PAROI_NEW_OR_RENEWED);
		converter.mapFieldAttributte(ElementAttributesExtend.AVEC_COSTIERE);
		converter.mapFieldAttributte(ElementAttributes.GG_I);
		converter.mapFieldAttributte(ElementAttributesExtend.U_RC);
		converter.mapFieldAttributte(ElementAttributesExtend.A_RC);
		converter.mapFieldAttributte(ElementAttributesExtend.A_R);
		converter.mapFieldAttributte(ElementAttributesExtend.U_R);
		converter.mapFieldAttributte(ElementAttributes.Utp);
		converter.mapFieldAttributte(ElementAttributesExtend.AREA_LANTERNEAU);
	}

	@Override
	public List<Protection> getProtections() {
		// A new empty list is returned on every call, so no protections are ever attached.
		return new ArrayList<>();
	}

	@Override
	public boolean isProtectionAndShadyAngleUnavailable() {
		// Availability rests only on the level-E applicability check, not on paroi classification
		// or solar gains.
		return !AbstractElementUtil.isApplicableLevelE(this);
	}
}
