/*
 * Container of ET_InstallationCooling entries, adding no behaviour to its generic base.
 */
package com.quasara.peb.model.core.systems.tech;

public class InstallationTechnicCooling extends AbstractInstallationTechnic<ET_InstallationCooling>{
	
}
