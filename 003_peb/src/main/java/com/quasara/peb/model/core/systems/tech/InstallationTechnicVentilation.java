/*
 * Container of ET_InstallationVentilation entries, adding no behaviour to its generic base.
 */
package com.quasara.peb.model.core.systems.tech;

public class InstallationTechnicVentilation extends AbstractInstallationTechnic<ET_InstallationVentilation> {

	

}
