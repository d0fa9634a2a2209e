package com.quasara.peb.model.libraries.openingsVentilation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EvacuationOpening;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.validation.framework.Size;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

/**
 * Model de openings d'evacuation
 */
public class EvacuationReglableOpening extends Opening implements EvacuationOpening {

	// Regle pour le calcul
	/**
	 * Valeur de Debits min pour 2Pa
	 */
	@XStreamOmitField
	protected Double V_D2pa;

	/**
	 * Valeur de Debits min pour 10Pa
	 */
	@XStreamOmitField
	protected Double V_D10pa;

	/**
	 * Bouche design 10pa
	 */
	@XStreamOmitField
	Boolean OPENING_DESIGNED_10PA;

	// =========================================================================
	// Methodes
	// =========================================================================

	@Override
	void initMapping() {

		// Lists the attributes the converter exchanges with this class's fields.
		converter.mapFieldAttributte(ElementAttributes.V_D2pa);
		converter.mapFieldAttributte(ElementAttributes.V_D10pa);
		converter.mapFieldAttributte(ElementAttributes.OPENING_DESIGNED_10PA);
	}

	/**
	 * Valeur de section minimale
	 */
	private Double minimalSectionValue;

	public void setMinimalSectionValue(Double minimalSectionValue) {
		this.minimalSectionValue = minimalSectionValue;
	}

	public Double getMinimalSectionValue() {
		return minimalSectionValue;
	}

	/**
	 * Indique si l'opening est pris en compte pour le niveau E :
	 * en VL et en residentiel, seulement si ENOUGH_REGLABLE_ER est vrai
	 */
	public boolean shouldBeTakenIntoAccountForELevel() {
		// Only residential openings in the VL region depend on ENOUGH_REGLABLE_ER. Every other
		// case, including all regions other than VL, counts toward the E level.
		if (isVL()) {
			if (isResidential()) {
				if (!getAttributeBooleanValue(ElementAttributes.ENOUGH_REGLABLE_ER)) {
					return false;
				} else {
					return true;
				}
			} else {
				return true;
			}
		}
		return true;
	}

	/**
	 * Overridden only to attach the 64-character VL name limit.
	 */
	@Override
	@Size(region = Region.VL, fieldName = "name", max = 64, reason = "EPBS/EPBA RAO.Name")
	public String getName() {
		return super.getName();
	}
}
