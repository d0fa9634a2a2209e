/*
 * Photovoltaic system holding an ordered list of solar panels, a lazily created admin info, and
 * the envelope that acts as its replica container. Panel area and peak power are summed on demand.
 * Operations run on the system propagate to every panel and to the admin info. A producer service
 * is built fresh for each request, and outgoing connections are limited to functional zones.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.AdminSystemInfo;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.tech.IAdminSystemInfoContainer;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.libraries.systems.ISolarPanelContainer;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.systems2017.PhotovoltaicSystemProducerService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotovoltaicSystem extends AbstractReplicableElement<PhotovoltaicSystem> implements IAdminSystemInfoContainer, ISolarPanelContainer {
	
	private AbstractEnvelope envelope;
	/**
	 * Returned directly by getSolarPanels, so callers that change that list change the system's
	 * panels.
	 */
	private List<SolarPanel> solarPanels = new ArrayList<SolarPanel>();
	public AdminSystemInfo adminSystemInfo;
	
	 @Override
     public List<SolarPanel> getSolarPanels() {
          return solarPanels;
     }

	@Override
	public void initMapping() {
	}

	@Override
	public void addSolarPanel(SolarPanel solarPanel) {
		solarPanels.add(solarPanel);
	}

	@Override
	public void remove(SolarPanel solarPanel) {
		solarPanels.remove(solarPanel);
	}
	
	@Override
	public AdminSystemInfo getAdminSystemInfo() {
		// Created on first access. Calling doOperation therefore also creates it if it is still
		// missing.
		if (adminSystemInfo == null) {
			adminSystemInfo = new AdminSystemInfo(this);
		}
		return adminSystemInfo;
	}
	@Override
	public void setAdminSystemInfo(AdminSystemInfo adminSystemInfo) {
		this.adminSystemInfo = adminSystemInfo;
	}
	
	public Double getSumAreaSolarPanel() {
		// Panels without an area are skipped. For example, areas 2.5, none and 3.0 give 5.5.
		Double sumArea = 0d;
		for (SolarPanel solarPanel : getSolarPanels()) {
			if (solarPanel.getAttributeValue(ElementAttributesExtend.PANEL_AREA, Double.class) != null)
				sumArea = sumArea + solarPanel.getAttributeValue(ElementAttributesExtend.PANEL_AREA, Double.class);
		}
		// A total of exactly zero, including the case of no panels, is reported as null rather
		// than 0.
		return (sumArea==0d? null:sumArea);
	}
	
	public Double getSumPeakPowerSolarPanel(){
		Double sumPeakPower = 0d;
		for (SolarPanel solarPanel : getSolarPanels()) {
			// Same rule as the area sum: missing values are skipped and a zero total becomes null.
			if(solarPanel.getAttributeValue(ElementAttributes.GENERATOR_PEAK_POWER, Double.class) != null)
				sumPeakPower = sumPeakPower + solarPanel.getAttributeValue(ElementAttributes.GENERATOR_PEAK_POWER, Double.class);
		}
		return (sumPeakPower == 0d ? null:sumPeakPower);
	}
	
	@Override
	public void clean() {
		// The admin info is kept, so a cleaned system still carries its earlier admin data.
		solarPanels.clear();
		envelope = null;
	}
	
	@Override
	public Object doOperation(Operation operation, Object ... params) {
		Object ret = super.doOperation(operation, params);
		// The operation reaches the panels before the admin info, and both receive the superclass
		// result.
		doOperationOnCollection(operation, ret, solarPanels);
		doOperationOnElement(operation, ret, getAdminSystemInfo());
		return ret;
	}

	public PhotovoltaicSystem getPhotovoltaicSystem() {
		return this;
	}

	@Override
	public IReplicableElementContainer getReplicaElementContainer() {
		// The envelope doubles as the replica container. It is null until setEnvelope is called,
		// and again after clean.
		return getEnvelope();
	}

	@Override
	public List<Class<? extends IConnectable>> getConnectableClassesOut() {
		// Returns a new mutable list on each call, so callers may modify it without affecting
		// other calls.
		return new ArrayList<Class<? extends IConnectable>>(Collections.singletonList(FunctionalZone.class));
	}
	
	@Override
	public PhotovoltaicSystemProducerService getProducerService(ServiceOptions... serviceOptions) {
		return new PhotovoltaicSystemProducerService(this, serviceOptions);
	}

	@Override
	public void setEnvelope(AbstractEnvelope newEnvelope) {
		this.envelope = newEnvelope;
	}

	@Override
	public AbstractEnvelope getEnvelope() {
		return this.envelope;
	}

}
