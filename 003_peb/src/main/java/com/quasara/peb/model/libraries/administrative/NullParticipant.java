package com.quasara.peb.model.libraries.administrative;

public class NullParticipant extends Participant {

	@Override
	public boolean equals(Object obj) {
		// Any NullParticipant equals any other NullParticipant, whatever their fields.
		return obj instanceof NullParticipant || super.equals(obj);
	}

}
