package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.core.systems.ISharable;
import com.quasara.peb.model.services.ServiceOptions;

/**
 * Sharable system that reports, under given service options, whether it acts as a cogenerator.
 */
public interface ICogen extends ISharable {
	public boolean isCogenerator(ServiceOptions ... serviceOptions);
}
