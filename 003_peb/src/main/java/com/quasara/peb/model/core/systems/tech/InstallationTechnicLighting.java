/*
 * Keeps the single lighting installation added in its constructor. The overridden add and remove
 * return false and change nothing, so getEt_installationLighting can rely on index 0.
 */
package com.quasara.peb.model.core.systems.tech;

public class InstallationTechnicLighting  extends AbstractInstallationTechnic<ET_InstallationLighting>{
	/**
	 * For Lighting, this must contain 1 element. 
	 */
	public InstallationTechnicLighting() {
		ET_InstallationLighting et_installationLighting= new ET_InstallationLighting();
		// Calls super.add because this class's own add refuses every addition.
		super.add(et_installationLighting);
	}

	public ET_InstallationLighting getEt_installationLighting() {
		return getET_SubSystems().get(0);
	}
	@Override
	public boolean add(ET_InstallationLighting et_installationLighting) {
		return false;
	}
	
	@Override
	public boolean remove(ET_InstallationLighting et_installationLighting) {
		return false;
	}

	@Override
	public boolean canBeRemoved() {
		return true;
	}

}
