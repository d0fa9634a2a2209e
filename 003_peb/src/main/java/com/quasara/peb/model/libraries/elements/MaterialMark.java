/*
 * Persisted quality mark of a material, built from a mark type whose constant name becomes the
 * mark's name; equality, hashing and sorting all rest on type and name, while identifier and
 * version are left out of XStream output.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.dao.IEntity;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Objects;

/**
 * Quality mark of a material (one per mark type), with the free reference of the certificate.
 * Its name is the mark type name, so stored marks are matched by type.
 */
public class MaterialMark implements IEntity, Serializable, Comparable<MaterialMark> {

	private static final long serialVersionUID = 1L;

	/**
	 * Kinds of quality marks a material can carry.
	 */
	public enum MarkType {
		CE, BENOR, ATG
	}

	@XStreamOmitField
	private Long id;
	@XStreamOmitField
	private int version;
	private String name;
	private MarkType marktype;
	private String reference;

	/**
	 * Leaves type and name null; such a mark sorts first and equals only other marks with both
	 * fields null.
	 */
	public MaterialMark() {
	}

	public MaterialMark(MarkType marktype) {
		this.marktype = marktype;
		this.name = marktype.name();
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public int getVersion() {
		return version;
	}

	@Override
	public void setVersion(int version) {
		this.version = version;
	}

	@Override
	public String getName() {
		return name;
	}

	public MarkType getMarktype() {
		return marktype;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * Marks sort by name; a mark without name comes first.
	 */
	@Override
	public int compareTo(MaterialMark o) {
		// For marks built from a type the name is the constant name, so they sort alphabetically:
		// ATG, then BENOR, then CE.
		return Objects.compare(name, o.name, Comparator.nullsFirst(Comparator.<String>naturalOrder()));
	}

	/**
	 * A material holds one mark per type, so two marks of the same type are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		// Identifier, version and reference are ignored, so a stored mark and a new one of the
		// same type are equal; hashCode uses the same two fields, which keeps it consistent with
		// this.
		return obj instanceof MaterialMark other && marktype == other.marktype && Objects.equals(name, other.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(marktype, name);
	}
}
