package com.quasara.peb.model.libraries.openingsVentilation;

import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.validation.framework.Size;

/**
 * Model des openings de type recylage
 */
public class RecyclingOpening extends Opening {

	/**
	 * Espace source
	 */
	protected Space source;

	/**
	 * Espace destination
	 */
	protected Space destination;

	/**
	 * Opening distant
	 */
	protected RecyclingOpening remoteOpening;

	// *****************************************************************
	// CONSTRUCTOR
	// *****************************************************************


	public RecyclingOpening() {
		// Source, destination and remote opening all stay null.
		super();
	}
	/**
	 * Constructeur
	 * @param source Espace source
	 * @param destination espace destination
	 */
	public RecyclingOpening(Space source, Space destination) {
		// The spaces are stored as given. The destination may be null, as in the single-space
		// subclass constructors.
		this.source = source;
		this.destination = destination;


	}

	@Override
	void initMapping() {
	}

	// *****************************************************************
	// GETTER AND SETTER
	// *****************************************************************

	/**
	 * @return the remoteOpening
	 */
	public RecyclingOpening getRemoteOpening() {
		// The constructors never set this link, so it is null until setRemoteOpening is called.
		return this.remoteOpening;
	}

	/**
	 * @param remoteOpening the remoteOpening to set
	 */
	public void setRemoteOpening(RecyclingOpening remoteOpening) {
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
	 * @param destination the destination to set
	 */
	public void setDestination(Space destination) {
		this.destination = destination;
	}

	// *******************************************************
	// Methode
	// ********************************************************

	@Override
	@Size(region = Region.VL, fieldName = "name", max = 64)
	public String getName() {
		// Overridden only to attach the 64-character VL name limit.
		return super.getName();
	}

}
