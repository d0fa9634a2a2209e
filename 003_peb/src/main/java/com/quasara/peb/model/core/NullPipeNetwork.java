/*
 * Placeholder pipe network for no connection, named from a localized message when constructed;
 * otherwise behaves as PipeNetwork.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.util.Messages;

public class NullPipeNetwork extends PipeNetwork implements NullObject {

	public NullPipeNetwork() {
		super();
		this.setName(Messages.getString("waterElement.pipeNetworkConnection.none"));
	}
}
