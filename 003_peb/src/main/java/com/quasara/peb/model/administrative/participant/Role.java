/*
 * Nine roles; every role except OTHER has a matching _CONTACT constant.
 */
package com.quasara.peb.model.administrative.participant;

public enum Role {
	
    WORK_CHECKER_ARCHITECT, WORK_CHECKER_ARCHITECT_CONTACT, ARCHITECT, ARCHITECT_CONTACT, ADVISOR, ADVISOR_CONTACT, DECLARANT, DECLARANT_CONTACT, OTHER;

}
