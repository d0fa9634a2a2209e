/*
 * EPBD variant of HeatExchanger that records the date of its EPBD version source. It also lists
 * the EPBD ventilators that point back to it, found by scanning the ventilators of the enclosing
 * VentilationSystemProducer.
 */
package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HeatExchangerEPBD extends HeatExchanger implements IEPBDElement {

	/**
	 * Stored and returned as the same Date object that was passed to the setter.
	 */
	private Date epbdVersionSource;

	/**
	 * Rebuilt on each call. The result is empty when the version flag disallows linking or no
	 * producer is found. Otherwise it keeps only the VentilatorEPBD entries whose
	 * getHeatExchangerEPBD equals this exchanger.
	 */
	public List<VentilatorEPBD> getVentilatorEPBD(){
		List<VentilatorEPBD> ventilatorEPBDList = new ArrayList<>();

		if(VersionDependantValues.getInstance().isHeatExchangerVentilatorLinkable()){
			VentilationSystemProducer ventilationSystemProducer = this.getOneContextHolder(VentilationSystemProducer.class);
			if(ventilationSystemProducer != null){
				for(Ventilator ventilator : ventilationSystemProducer.getVentilators()){
					if((ventilator instanceof VentilatorEPBD) && this.equals(((VentilatorEPBD) ventilator).getHeatExchangerEPBD())){
						ventilatorEPBDList.add((VentilatorEPBD) ventilator);
					}
				}
			}
		}

		return ventilatorEPBDList;
	}

	public Date getEpbdVersionSource() {
		return epbdVersionSource;
	}

	public void setEpbdVersionSource(Date epbdVersionSource) {
		this.epbdVersionSource = epbdVersionSource;
	}
}
