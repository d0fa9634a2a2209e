/*
 * Placeholder connection whose two ends are new NullEcsDistributor objects, whatever endpoints the
 * constructor receives.
 */
package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.core.NullEcsDistributor;
import com.quasara.peb.model.core.NullObject;

/**
 * Fake Connection required by <code>null</code> Objects
 */
public class NullConnection extends Connection implements NullObject {

	public NullConnection(IConnectable in, IConnectable out) {
		super(new NullEcsDistributor(), new NullEcsDistributor());
	}
}
