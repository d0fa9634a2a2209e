package com.quasara.peb.model.libraries.openingsVentilation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.services.ServicesFacade;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

/**
 * Model de openings de transfert
 */
public class TransferOpening extends Opening {

	// Regle pour le calcul
	@Enumerated(EnumType.STRING)
	ElementAttributesExtend VENT_OR_SPLIT;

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

	/**
	 * Section des ouvertures de transfert
	 */
	@XStreamOmitField
	protected Double SECTION_OT;

	// *********************************************
	// RELATION DE L'ELEMENTS
	// *********************************************

	/**
	 * Espace source
	 */
	protected Space source;

	/**
	 * espace destination
	 */
	protected Space destination;

	/**
	 * Opening (de transfert symetrique) distant
	 * FIXME change name remove remote, add destination
	 */
	protected TransferOpening remoteOpening;

	// *****************************************************************
	// CONSTRUCTOR
	// *****************************************************************

	public TransferOpening() {
	}

	/**
	 * Constructeur
	 * @param source Espace source
	 * @param destination espace destination
	 */
	public TransferOpening(Space source, Space destination) {
		// The spaces are stored as given; the remote opening stays null until it is set.
		super();
		this.source = source;
		this.destination = destination;
	}

	// *******************************************************
	// Mapping
	// ********************************************************

	@Override
	void initMapping() {

		// VENT_OR_SPLIT comes from ElementAttributesExtend, unlike the other attributes, which
		// come from ElementAttributes.
		converter.mapFieldAttributte(ElementAttributesExtend.VENT_OR_SPLIT);
		converter.mapFieldAttributte(ElementAttributes.V_D2pa);
		converter.mapFieldAttributte(ElementAttributes.V_D10pa);
		converter.mapFieldAttributte(ElementAttributes.OPENING_DESIGNED_10PA);
		converter.mapFieldAttributte(ElementAttributes.SECTION_OT);
	}

	// *****************************************************************
	// GETTER AND SETTER
	// *****************************************************************

	/**
	 * @return the remoteOpening
	 */
	public TransferOpening getRemoteOpening() {
		// This is the symmetric transfer opening on the other side. It is null until it is set.
		return this.remoteOpening;
	}

	/**
	 * @param remoteOpening the remoteOpening to set
	 */
	public void setRemoteOpening(TransferOpening remoteOpening) {
		// Sets only this side of the link; the remote opening's own link is not changed.
		this.remoteOpening = remoteOpening;
	}

	/**
	 * @return the source
	 */
	public Space getSource() {
		return this.source;
	}

	/**
	 * @param source the source to set
	 */
	public void setSource(Space source) {
		this.source = source;
	}

	/**
	 * @return the destination
	 */
	public Space getDestination() {
		return this.destination;
	}

	/**
	 * @param space the destination to set
	 */
	public void setDestinationWithRemoteChange(Space space) {
		// Assigns no field itself. The change is left to changeTransferOpening, which receives the
		// current destination, the new space and this opening.
		ServicesFacade.getInstance().getOpeningVentilationServices().changeTransferOpening(getDestination(), space, this);
	}

	/**
	 * @param destination the destination to set
	 */
	public void setDestination(Space destination) {
		// Assigns the field only and touches no remote opening or service. For the change that
		// goes through the service, see setDestinationWithRemoteChange.
		this.destination = destination;

	}

}
