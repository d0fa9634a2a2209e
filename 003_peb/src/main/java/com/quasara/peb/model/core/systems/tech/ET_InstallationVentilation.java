/*
 * Models a ventilation installation with one lazily created electrical meter and a list of pipe
 * networks. The constructor seeds one network carrying air with one segment, and every network
 * added later is forced to air. Most decisions branch on whether the ETMC2022 regulation is
 * active. Under it, pipe networks, applicability and justification depend on the ventilation
 * service's supply-or-extraction check. Otherwise they depend on the central mechanical
 * ventilation, preheating and product-customization attributes. doOperation passes an operation to
 * the parent, then to the meter, then to the pipe networks.
 */
package com.quasara.peb.model.core.systems.tech;

import static com.quasara.peb.model.attr.ElementAttributes.HEAT_BEARING_FLUID;
import static com.quasara.peb.model.attr.ElementAttributesExtend.AEROLISCH_REGULATION;
import static com.quasara.peb.model.attr.ElementAttributesExtend.AIR_PERMEABILITY_CLASS_KNOWN;
import static com.quasara.peb.model.attr.ElementAttributesExtend.B_CLASS_AT_LEAST;
import static com.quasara.peb.model.attr.ElementAttributesExtend.DETAILED_CALCUL_ET;
import static com.quasara.peb.model.attr.ElementAttributesExtend.DUCT_FOR_TRANSPORT_HEAT_AND_COOL_AIR;
import static com.quasara.peb.model.attr.ElementAttributesExtend.MECHANICAL_CENTRAL_VENTILATION;
import static com.quasara.peb.model.attr.ElementAttributesExtend.METHOD_ISOLATION_TUBE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.PRODUCT_CUSTOMIZATION;
import static com.quasara.peb.model.attr.ElementAttributesExtend.VENTILATION_WITH_PREHEATED;
import static com.quasara.peb.model.attr.Source.ATTRIBUTE_DEPENDANCY;
import static com.quasara.peb.model.core.Region.VL;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.CirculationPipeContainer;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.services.ETInstallationVentilationService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class ET_InstallationVentilation extends ET_SubSystemWithMeters implements CirculationPipeContainer {
	
	/**
	 * Entries carry air as their heat-bearing fluid, set by the constructor or by addPipeNetwork.
	 */
	private List<PipeNetwork> pipeNetworks;
	
	private ET_Meter electricalMeter;

	public ET_InstallationVentilation() {
		pipeNetworks = new ArrayList<>();
		PipeNetwork pipeToAdd = new PipeNetwork();
		// Air rather than water, unlike the cooling and ECS installations.
		pipeToAdd.setAttributeValue(HEAT_BEARING_FLUID, ElementAttributes.HEAT_BEARING_FLUID_AIR, ATTRIBUTE_DEPENDANCY);
		pipeNetworks.add(pipeToAdd);
		Segment segToAdd=new Segment();
		pipeToAdd.addSegment(segToAdd);
	}

	@Override
	public List<PipeNetwork> getPipeNetworks() {
		if (pipeNetworks == null) {
			pipeNetworks = new ArrayList<>();
		}
		return pipeNetworks;
	}

	@Override
	public void addPipeNetwork(PipeNetwork circulationPipe) {
		// Overwrites any fluid already set on the incoming network with air.
		circulationPipe.setAttributeValue(HEAT_BEARING_FLUID, ElementAttributes.HEAT_BEARING_FLUID_AIR, ATTRIBUTE_DEPENDANCY);
		pipeNetworks.add(circulationPipe);
	}

	public ET_Meter getElectricalMeter() {
		if(electricalMeter==null) {
			electricalMeter = new ET_Meter(ElementAttributesExtend.ELECTRICAL_METER);
		}
		return electricalMeter;
	}

	@Override
	public boolean remove(PipeNetwork circulationPipe) {
		return pipeNetworks.remove(circulationPipe);
	}

	@Override
	public Boolean withPipeNetwork() {
		boolean toReturn;
		// The regulation flag selects between the two rule sets. The same split recurs in
		// isEtechApplicable and getJustificationAttributes, so keep the three methods consistent.
		if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
			// Requires supply or extraction, the detailed insulation method and the duct flag.
			// getService builds a new service object on every call.
			toReturn = 
					getService().isSupplyOrExtraction()
					
						&&getAttributeValue(METHOD_ISOLATION_TUBE, ElementAttributesExtend.class)==DETAILED_CALCUL_ET
						&& getAttributeBooleanValue(DUCT_FOR_TRANSPORT_HEAT_AND_COOL_AIR);
		} else {
			// Product customization must be known and explicitly false, so an unset value makes
			// the whole result false.
			toReturn = 
					getAttributeBooleanValue(MECHANICAL_CENTRAL_VENTILATION)
					&& getAttributeBooleanValue(VENTILATION_WITH_PREHEATED)
					&& getAttributeValue(PRODUCT_CUSTOMIZATION, Boolean.class)!=null && !getAttributeValue(PRODUCT_CUSTOMIZATION, Boolean.class)
					&& getAttributeValue(METHOD_ISOLATION_TUBE, ElementAttributesExtend.class)==DETAILED_CALCUL_ET
					&& getAttributeBooleanValue(DUCT_FOR_TRANSPORT_HEAT_AND_COOL_AIR);
		}
		return toReturn;
	}

	@Override
	public Object doOperation(Operation operation, Object... params) {
		Object ret = super.doOperation(operation, params);
		// Mandatory operations reach the electrical meter even when it is hidden, because the
		// getter creates it. Other operations reach only the meter that getMeters reports as
		// visible.
		if (operation.isMandatory()) {
			doOperationOnElement(operation,ret,getElectricalMeter());
		} else {
			doOperationOnCollection(operation, ret, getMeters());
		}
		doOperationOnCollection(operation,ret,getPipeNetworks());
		return ret;
	}

	public ETInstallationVentilationService getService(ServiceOptions... serviceOptions) {
		// Creates a new service on each call; the calls inside this class pass no options.
		return new ETInstallationVentilationService(this, serviceOptions);
	}
	
	@Override
	public List<ET_Meter> getMeters(ServiceOptions... serviceOptions) {
		// Contains at most the electrical meter, added only when the system services report it
		// visible, so the list may be empty.
		ArrayList<ET_Meter> meterList = new ArrayList<>();
		SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();
		if (systemServices.isElectricalMeterVisibleForVentilation(this, serviceOptions)) {
			meterList.add(getElectricalMeter());
		}
		return meterList;
	}

	@Override
	public boolean needsElectricalPowerAttribute() {
		// Returns false under both regulations, unlike the cooling installation.
		return false;
	}
	
	@Override
	public Boolean isEtechApplicable() {
		if (VersionDependantValues.getInstance().isETMC2022Regulation()){
			return getService().isSupplyOrExtraction();
		} else {
			// Older rule set. Unknown central ventilation gives null, and false gives false. If it
			// is true and preheating is unknown, the result is null. If preheating is true and
			// customization is known, the result is the negation of customization. In the other
			// cases the result is true; for example, preheating true with customization unset
			// gives true.
			if (getAttributeValue(MECHANICAL_CENTRAL_VENTILATION, Boolean.class) != null) {
				if (!getAttributeValue(MECHANICAL_CENTRAL_VENTILATION, Boolean.class)) {
					return false;
				} else {
					if (getAttributeValue(VENTILATION_WITH_PREHEATED, Boolean.class) != null) {
						if (getAttributeValue(VENTILATION_WITH_PREHEATED, Boolean.class) && getAttributeValue(PRODUCT_CUSTOMIZATION, Boolean.class) != null) {
							return !getAttributeValue(PRODUCT_CUSTOMIZATION, Boolean.class);
						} else {
							return true;
						}
					} else {
						return null;
					}
				}
			} else {
				return null;
			}
		}

	}

	@Override
	public List<IElementAttributes> getJustificationAttributes() {
		List<IElementAttributes> attrs = new ArrayList<>();
		// Under 2022 only supply or extraction counts. B_CLASS_AT_LEAST is listed when the
		// permeability class is known and at least B, and AEROLISCH_REGULATION is listed when that
		// flag is set.
		if (VersionDependantValues.getInstance().isETMC2022Regulation()){
			if (getService().isSupplyOrExtraction()){
				if (getAttributeBooleanValue(AIR_PERMEABILITY_CLASS_KNOWN) && getAttributeBooleanValue(B_CLASS_AT_LEAST)) {
					attrs.add(B_CLASS_AT_LEAST);
				}
				if ((getAttributeBooleanValue(AEROLISCH_REGULATION))) {
					attrs.add(AEROLISCH_REGULATION);
				}
			}
		} else {
			// Older rules apply only with central mechanical ventilation, preheating and a known
			// customization value. If customization is true, only PRODUCT_CUSTOMIZATION is listed;
			// otherwise the same two checks as under 2022 apply.
			if (
					getAttributeBooleanValue(MECHANICAL_CENTRAL_VENTILATION)
							&& getAttributeBooleanValue(VENTILATION_WITH_PREHEATED)
							&& getAttributeValue(PRODUCT_CUSTOMIZATION, Boolean.class) != null
			) {
				if (getAttributeValue(PRODUCT_CUSTOMIZATION, Boolean.class)) {
					attrs.add(PRODUCT_CUSTOMIZATION);
				} else {
					if (getAttributeBooleanValue(AIR_PERMEABILITY_CLASS_KNOWN) && getAttributeBooleanValue(B_CLASS_AT_LEAST)) {
						attrs.add(B_CLASS_AT_LEAST);
					}
					if ((getAttributeBooleanValue(AEROLISCH_REGULATION))) {
						attrs.add(AEROLISCH_REGULATION);
					}
				}
			}
		}
		return attrs;
	}

	@Override
	@Size(region = VL, fieldName = "name", max = 128, reason = "EPBS/EPBA Ventilatie.naam")
	public String getName() {
		return super.getName();
	}

	@Override
	@Size(region = VL, fieldName = "manufacturer", max = 256, reason = "EPBS/EPBA Ventilatie.merkToestel")
	public String getManufacturer() {
		return super.getManufacturer();
	}

	@Override
	@Size(region = VL, fieldName = "manufacturerIdentifier", max = 256, reason = "Ventilatie.productidtoestel")
	public String getManufacturerIdentifier() {
		return super.getManufacturerIdentifier();
	}
}
