/*
 * Value object wrapping a tab id string. Equality and hash come from that string, so two TabIds
 * with the same id are the same map key.
 */
package com.quasara.peb.model.util;

import java.util.Objects;

/**
 * Identifies a tab of an element's editor (the id given to the tab), so that a validation error
 * can point at a whole tab instead of a single attribute.
 */
public class TabId {

	private final String id;

	public TabId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		// Two TabIds with null ids are equal as well.
		return o instanceof TabId other && Objects.equals(id, other.id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}

	@Override
	public String toString() {
		return id;
	}
}
