/*
 * Immutable key naming a model element by its class and identifier; the Lombok-generated equals
 * and hashCode compare both fields, so holders work as map keys and still match after
 * serialization.
 */
package com.quasara.peb.model.core;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * Reference to a model element by its class and PEB identifier. Two holders are equal when both
 * the class and the identifier are equal, so an element and its serialized copy share one holder.
 */
@Getter
@EqualsAndHashCode
public class IdentifierHolder implements Serializable {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("rawtypes")
	private final Class clazz;
	private final Long id;

	@SuppressWarnings("rawtypes")
	public IdentifierHolder(Class clazz, Long id) {
		this.clazz = clazz;
		this.id = id;
	}
}
