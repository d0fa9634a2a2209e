// Stand-in for the outside heat-network service's JSON model: only the members this program calls.
package com.capgemini.bddpeb2.externalheatnetworks.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One entry of the heat-network list: its reference, the localities it serves and its usage codes.
 * Jackson fills the fields through their getters' names.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PublicExternalHeatNetworkOverview {

	private String administrativeReference;
	private List<Locality> localities;
	private List<String> heatUsage;

	public String getAdministrativeReference() {
		return administrativeReference;
	}

	public List<Locality> getLocalities() {
		return localities;
	}

	public List<String> getHeatUsage() {
		return heatUsage;
	}
}
