/*
 * Container of ET_HeatProductionSystem entries, adding no behaviour to its generic base.
 */
package com.quasara.peb.model.core.systems.tech;

public class InstallationTechnicHeating  extends AbstractInstallationTechnic<ET_HeatProductionSystem>{

}
