/*
 * Two gender constants, male and female, with no fields.
 */
package com.quasara.peb.model.administrative.participant;

public enum ParticipantGender {

	GENDER_MALE, GENDER_FEMALE;
}
