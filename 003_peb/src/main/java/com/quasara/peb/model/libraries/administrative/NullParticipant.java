package com.quasara.peb.model.libraries.administrative;

public class NullParticipant extends Participant {

	@Override
	public boolean equals(Object obj) {
		// Any NullParticipant equals any other NullParticipant, whatever their fields.
		return obj instanceof NullParticipant || super.equals(obj);
	}

	@Override
	public int hashCode() {
		// All NullParticipants are equal, so they share one hash code.
		return NullParticipant.class.hashCode();
	}

}
