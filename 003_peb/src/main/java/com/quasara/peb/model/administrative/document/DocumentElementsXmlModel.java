/*
 * A plain bean holding one documentlist.xml entry. annexeskey and rolekey keep their
 * comma-separated keys as single raw strings; nothing in this class splits, trims or checks them.
 */
package com.quasara.peb.model.administrative.document;

/**
 * One document type read from documentlist.xml: its texts, producer, region, and the comma-separated
 * keys of its annexes and roles. DocumentService builds a DocumentElements from it.
 */
public class DocumentElementsXmlModel {

	private String name;
	private String title;
	private String produceby;
	private String region;
	private String description;
	private String key;
	/**
	 * One string such as "a,b" for two annexe keys. It stays unsplit here, and null means the
	 * entry gave no keys.
	 */
	private String annexeskey;
	/**
	 * Raw comma-separated role keys, kept exactly as read.
	 */
	private String rolekey;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProduceby() {
		return produceby;
	}

	public void setProduceby(String produceby) {
		this.produceby = produceby;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getAnnexeskey() {
		return annexeskey;
	}

	public void setAnnexeskey(String annexeskey) {
		this.annexeskey = annexeskey;
	}

	public String getRolekey() {
		return rolekey;
	}

	public void setRolekey(String rolekey) {
		this.rolekey = rolekey;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
