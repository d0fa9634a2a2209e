/*
 * Scope values an attachment can apply to, defaulting to Project.
 */
package com.quasara.peb.model.administrative.attachment;

public enum PorteeType {
	Project,
	Building,
	FunctionalZone

}
