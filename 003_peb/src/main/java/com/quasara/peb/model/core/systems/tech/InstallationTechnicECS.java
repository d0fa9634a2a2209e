/*
 * Container of ET_InstallationECS entries, adding no behaviour to its generic base.
 */
package com.quasara.peb.model.core.systems.tech;

public class InstallationTechnicECS extends AbstractInstallationTechnic<ET_InstallationECS>{
	
}
