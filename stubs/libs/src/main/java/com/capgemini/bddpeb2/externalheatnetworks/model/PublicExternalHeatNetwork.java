// Stand-in for the outside heat-network service's JSON model: only the members this program calls.
package com.capgemini.bddpeb2.externalheatnetworks.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Full description of one heat network: the overview data plus its fuel type code, power,
 * efficiency and primary energy factor.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PublicExternalHeatNetwork extends PublicExternalHeatNetworkOverview {

	private String fuelType;
	private Double power;
	private Double efficiency;
	private Double primaryEnergyFactor;

	public String getFuelType() {
		return fuelType;
	}

	public Double getPower() {
		return power;
	}

	public Double getEfficiency() {
		return efficiency;
	}

	public Double getPrimaryEnergyFactor() {
		return primaryEnergyFactor;
	}
}
