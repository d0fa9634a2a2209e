/*
 * Two participant kinds as bare constants carrying no extra data.
 */
package com.quasara.peb.model.administrative.participant;

public enum ParticipantType {
	
    PERSONNE_MORALE, PERSONNE_PHSIQUE;
}
