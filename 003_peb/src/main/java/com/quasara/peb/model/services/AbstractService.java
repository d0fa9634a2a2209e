/*
 * Base for services whose behaviour is tuned by a per-instance set of ServiceOptions flags.
 * Options are added, queried and removed through that set, and runWithUnsetAttributeCheck turns
 * one flag on only while a callback runs.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.exceptions.UserChoiceNeededException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

public abstract class AbstractService {
	
	/**
	 * A HashSet, so adding an option twice keeps one entry, and getServiceOptions returns the
	 * options in no fixed order.
	 */
	public Set<ServiceOptions> serviceOptions = new HashSet<ServiceOptions>();
	
	public ServiceOptions[] getServiceOptions() {
		return serviceOptions.toArray(new ServiceOptions[0]);
	}
	
	public boolean hasOption(ServiceOptions serviceOption) {
		return serviceOptions.contains(serviceOption);
	}

	public void removeServiceOption(ServiceOptions serviceOption) {
		serviceOptions.remove(serviceOption);
	}

	public void addServiceOptions(ServiceOptions... serviceOptions) {
		if(serviceOptions != null) {
			this.serviceOptions.addAll(Arrays.asList(serviceOptions));
		}
	}
	
	public boolean isLibraryDefinition() {
		return ServiceOptions.isLibraryContext(serviceOptions);
	}
	
	/**
	 * Returns null, not false, when the callback throws UserChoiceNeededException. The finally
	 * block removes UNSET_ATTRIBUTE_CHECK even if it was already set before the call.
	 */
	protected Boolean runWithUnsetAttributeCheck(Function<AbstractService, Boolean> function) {
		try {
			addServiceOptions(ServiceOptions.UNSET_ATTRIBUTE_CHECK);
			return function.apply(this);
		} catch (UserChoiceNeededException e) {
			return null;
		} finally {
			removeServiceOption(ServiceOptions.UNSET_ATTRIBUTE_CHECK);
		}
	}
	
}
