/*
 * EPBD variant of on-demand ventilation. Its applicability depends on the service of its
 * ventilation system, and it carries an EPBD version date.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;

import java.util.Date;

public class OnDemandVentilationEPBD extends OnDemandVentilation implements IEPBDElement{

	private Date epbdVersionSource;

	public OnDemandVentilationEPBD() {
		super();
	}
	
	public OnDemandVentilationEPBD(VentilationSystem ventilationSystem) {
		super(ventilationSystem);
	}
	
	@Override
	public boolean isApplicable() {
		// A missing ventilation system makes on-demand ventilation not applicable. Otherwise the
		// system's service decides.
		VentilationSystem ventilationSystem = getVentilationSystem();
		if(ventilationSystem != null) {
			return ventilationSystem.getService().isOnDemandVentilationApplicable();
		}
		return false;
	}

	@Override
	public Date getEpbdVersionSource() {
		return this.epbdVersionSource;
	}
	
	@Override
	public void setEpbdVersionSource(Date versionSource) {
		this.epbdVersionSource = versionSource;
	}
	
}
