/*
 * Pairs an origin with an id and has no setters. A link with a null id is accepted here, but
 * Material then reports no link.
 */
package com.quasara.peb.model.libraries.elements;

public class MaterialSourceLink {

	private MaterialOrigin origin;
	private Long id;

	public MaterialSourceLink(MaterialOrigin origin, Long id) {
		this.origin = origin;
		this.id = id;
	}

	/**
	 * @return the origin
	 */
	public MaterialOrigin getOrigin() {
		return origin;
	}

	/**
	 * @return the id (nullable)
	 */
	public Long getId() {
		return id;
	}
}
