/*
 * Contract for objects that hold a list of EcsDistributor items and let callers add and remove
 * them.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.core.systems2017.EcsDistributor;

import java.util.List;

public interface EcsDistributorContainer {
	List<EcsDistributor> getEcsDistributors();
	
	void addEcsDistributor(EcsDistributor ecsDistributor);
	
	boolean remove(EcsDistributor ecsDistributor);
}
