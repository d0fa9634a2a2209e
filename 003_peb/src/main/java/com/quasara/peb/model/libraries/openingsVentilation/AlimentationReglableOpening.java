package com.quasara.peb.model.libraries.openingsVentilation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AlimentationOpening;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.validation.framework.Size;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

/**
 * Model de openings d'alimentation
 */
public class AlimentationReglableOpening extends Opening implements AlimentationOpening {

	// Regle pour le calcul
	/**
	 * Classe OAR
	 */
	@Enumerated(EnumType.STRING)
	@XStreamOmitField
	ElementAttributes OPENING__CLASSE_OAR;

	/**
	 * Valeur de Debits min pour 2Pa
	 */
	@XStreamOmitField
	Double V_D2pa;

	/**
	 * Valeur de Debits min pour 10Pa
	 */
	@XStreamOmitField
	Double V_D10pa;

	/**
	 * Valeur des fuites max pour 2Pa
	 */
	@XStreamOmitField
	Double Q1_2pa;

	/**
	 * Valeur des fuites max pour 10Pa
	 */
	@XStreamOmitField
	Double Q1_10pa;

	/**
	 * Valeur de longeur moyenne pour 2Pa
	 */
	@XStreamOmitField
	Double LO_2pa;

	/**
	 * Valeur de longeur moyenne pour 10Pa
	 */
	@XStreamOmitField
	Double LO_10pa;

	/**
	 * Ouvertures A-g variables
	 */
	@XStreamOmitField
	Boolean ALIMENTATIONREGLABLE_IS_LONGUER_VARIABLE;

	/**
	 * Bouche design 10pa
	 */
	@XStreamOmitField
	Boolean OPENING_DESIGNED_10PA;

	/**
	 * Bouche mesure sur J-0
	 */
	@XStreamOmitField
	Double BOUCHE_MESURE_JOUR_L0;

	/**
	 * Lists the attributes the converter exchanges with this class's fields during toAttributes
	 * and toFields.
	 */
	@Override
	void initMapping() {

		// Called from getConverter right after the converter is created, so converter is not null
		// here.
		converter.mapFieldAttributte(ElementAttributes.OPENING__CLASSE_OAR);
		converter.mapFieldAttributte(ElementAttributes.V_D2pa);
		converter.mapFieldAttributte(ElementAttributes.V_D10pa);
		converter.mapFieldAttributte(ElementAttributes.Q1_2pa);
		converter.mapFieldAttributte(ElementAttributes.Q1_10pa);

		converter.mapFieldAttributte(ElementAttributes.ALIMENTATIONREGLABLE_IS_LONGUER_VARIABLE);
		converter.mapFieldAttributte(ElementAttributes.OPENING_DESIGNED_10PA);
		converter.mapFieldAttributte(ElementAttributes.BOUCHE_MESURE_JOUR_L0);

	}

	/**
	 * definit ke systeme est compatible avec EPBD pour les circuit d'alimentation regable
	 */
	@Override
	public boolean isEPBDApplicable() {
		// This supply type is EPBD applicable, unlike the base default of false.
		return true;
	}

	/**
	 * Overridden only to attach the 64-character VL name limit.
	 */
	@Override
	@Size(region = Region.VL, fieldName = "name", max = 64, reason = "EPBS/EPBA RTO.naam")
	public String getName() {
		return super.getName();
	}

}
