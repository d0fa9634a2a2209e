// Stand-in for the outside heat-network service's JSON model: only the members this program calls.
package com.capgemini.bddpeb2.externalheatnetworks.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** A place served by a heat network. Jackson fills the fields through their getters' names. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Locality {

	private String name;
	private String postalCode;

	public String getName() {
		return name;
	}

	public String getPostalCode() {
		return postalCode;
	}
}
