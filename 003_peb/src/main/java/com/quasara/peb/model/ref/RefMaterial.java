package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.elements.MaterialOrigin;

/**
 * Description d'un matériaux proposé par defaut correspondant à un groupe et
 * un type donné.
 * La référence peut être homogene ou bien hétérogène.
 */
public abstract class RefMaterial {

	IElementAttributes group;
	IElementAttributes type;
	Long id;
	boolean homogeneous;
	MaterialOrigin origin;

	/**
	 * Record layout: index 0 is the Long id, 1 the group and 2 the type; any other types throw
	 * ClassCastException. Origin stays null until setOrigin is called, and homogeneous is not set
	 * here, so it defaults to false.
	 */
	protected RefMaterial(Object[] record) {
		id = (Long) record[0];
		group = (IElementAttributes) record[1];
		type = (IElementAttributes) record[2];
	}

	public IElementAttributes getType() {
		return type;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		// l'identifiant n'est pas modifiable
	}

	public IElementAttributes getGroup() {
		return group;
	}

	public boolean isHomogeneous() {
		return homogeneous;
	}

	public abstract RefMaterial factory(Object[] record);

	@Override
	public String toString() {
		return "Group=" + group + ", type=" + type + ", ID=" + id + ", origin=" + origin;
	}

	public MaterialOrigin getOrigin() {
		return origin;
	}

	public void setOrigin(MaterialOrigin origin) {
		this.origin = origin;
	}

	public String getName() {
		return "Name -- " + type + " " + id;
	}
}
