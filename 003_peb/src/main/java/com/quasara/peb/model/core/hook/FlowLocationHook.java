/*
 * Derives and propagates the ventilation settings of a FlowLocation. getAttribute overrides values
 * only when a ventilation system reference exists. In a default report ventilation calculation it
 * forces the mechanical and adaptation flags, and after the version check it derives whether
 * measured flows are known. Ventilation results are then rounded through SystemServices before
 * falling back to the base Hook. afterSet keeps related flags consistent. Unchecking a mechanical
 * direction resets its adaptation and measured flags and cleans the matching ducts. The two
 * adaptation flags mirror each other and the regulation stored in the service. The destination
 * type sets the mechanical and preheated flags, and each change ends in notifyChildHandler.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.AttributeServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.AlimentationDuct;
import com.quasara.peb.model.core.EvacuationDuct;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class FlowLocationHook extends Hook<FlowLocation> {


    @Override
    public <V> V getAttribute(FlowLocation flowlocation, IElementAttributes key, Class<V> type, Source source) {

        // En calcul de ventilation par défaut, le groupe est à soufflage et extraction mécaniques,
        // sans réglage automatique ni débits mesurés
        IVentilationSystem ventilationSystem = flowlocation.getVentilationSystemReference();

        EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
        // Without a ventilation system reference both overrides are skipped, and only rounding or
        // the stored value apply.
        if (ventilationSystem != null) {
        	if (flowlocation.getService().isVLDefaultReportVentilationCalculation()) {
		        // Keys with no case here continue to the extended switch below.
		        switch (key.getElementAttributes()) {
		            case VENTILATOR_HAS_MECHANICAL_INSUFLATION:
		            case VENTILATOR_HAS_MECHANICAL_EXTRACTION:
		                return (V) Boolean.valueOf(true);
		            case LOCATION_HAS_AUTOMATIC_ADAPTATION_IN:
		            case LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT:
		            case V_MES_INSUFFL_CONNU:
		            case V_MES_EXTR_CONNU:
		                return (V) Boolean.valueOf(false);
		        }
        	}
        	
        	switch (key.getElementAttributesExtend()) {
	        	case V_MES_CONNU:
	        		// Residential parts answer from all connected ventilation zones: true gives
	        		// TRUE, false gives FALSE, and an undetermined null is returned as null
	        		// instead of the stored value. Non-residential parts always read FALSE. Before
	        		// that version, the key goes on to rounding and the base hook.
	        		if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
		        		if(flowlocation.isResidential()) {
		        			Boolean allConnectedVentilationZonesMeasuredDebits = flowlocation.getService().isAllConnectedVentilationZonesMeasuredDebits();
		        			if(allConnectedVentilationZonesMeasuredDebits != null) {
		        				if(allConnectedVentilationZonesMeasuredDebits) {
		        					return (V) Boolean.TRUE;
		        				} else {
		        					return (V) Boolean.FALSE;
		        				}
		        			} else {
		        				return null;
		        			}
		        		} else {
		        			return (V) Boolean.FALSE;
		        		}
		        		
	        		}
	        		break;
        		default:
        			break;
        	}
        }

        // on arrondit le résultat de calcul lié à la ventilation
        if (AttributeServices.isAttributeToBeRoundedForVentilation(key)) {
            // A null rounding result means no rounded value is available, so the stored value from
            // the base hook is returned.
            Double aDouble = SystemServices.roundAttributeForVentilation(flowlocation, key, type, source);
            if (aDouble != null) {
                return (V) aDouble;
            }
        }

        return super.getAttribute(flowlocation, key, type, source);
    }

    @Override
    public void afterSet(FlowLocation flowLocation, IElementAttributes key, Object value, Source source) {
        switch (key.getElementAttributes()) {
            case VENTILATOR_HAS_MECHANICAL_INSUFLATION:
                // Si la VMC soufflage est décochée, on nettoie les alimentations ducts liés au fluxlocation
                if (!(Boolean) value) {

                    HeatExchanger heatExchanger = flowLocation.getHeatExchanger();
                    if (heatExchanger != null) {
                        // The adaptation and measured flags are reset only for a non-EPBD
                        // exchanger, or an EPBD one without an automatic regulation value. With no
                        // exchanger at all they are kept.
                        if (!heatExchanger.isEPBD() || heatExchanger.getAttributeValue(ElementAttributesExtend.AUTOMATIC_REGULATION, Boolean.class) == null) {
                            flowLocation.setAttributeValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN, false, source);
                            flowLocation.setAttributeValue(ElementAttributes.V_MES_INSUFFL_CONNU, false, source);
                        }
                    }

                    // Ducts are matched by identity, so only those attached to this flow location
                    // are cleaned. Without a ventilation system reference there are no ducts to clean.
                    if (flowLocation.getVentilationSystemReference() != null) {
                        for (AlimentationDuct alimentationDuct : flowLocation.getVentilationSystemReference().getAlimentationDucts()) {
                            if (alimentationDuct.getFlowLocation() == flowLocation) {
                                alimentationDuct.clean();
                            }
                        }
                    }
                }
                break;

            case VENTILATOR_HAS_MECHANICAL_EXTRACTION:
                // Si la VMC extraction est décochée, on nettoie les évacuations ducts liés au fluxlocation
                if (!(Boolean) value) {

                    HeatExchanger heatExchanger = flowLocation.getHeatExchanger();
                    if (heatExchanger != null) {
                        // Same rule as for insufflation, applied to the extraction-side flags.
                        if (!heatExchanger.isEPBD() || heatExchanger.getAttributeValue(ElementAttributesExtend.AUTOMATIC_REGULATION, Boolean.class) == null) {
                            flowLocation.setAttributeValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT, false, source);
                            flowLocation.setAttributeValue(ElementAttributes.V_MES_EXTR_CONNU, false, source);
                        }
                    }

                    // Only the evacuation ducts whose flow location is this exact object are
                    // cleaned.
                    if (flowLocation.getVentilationSystemReference() != null) {
                        for (EvacuationDuct evacuationDuct : flowLocation.getVentilationSystemReference().getEvacuationDucts()) {
                            if (evacuationDuct.getFlowLocation() == flowLocation) {
                                evacuationDuct.clean();
                            }
                        }
                    }
                }

                break;

            case LOCATION_HAS_AUTOMATIC_ADAPTATION_IN:
                // Automatic adaptation and a known measured flow exclude each other, so turning
                // adaptation on clears the measured flag.
                if ((Boolean) value) {
                    flowLocation.setAttributeValue(ElementAttributes.V_MES_INSUFFL_CONNU, false, source);
                }
                // From that version on, both directions share one adaptation setting, so the value
                // is copied to the other side with the same source.
                if(VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
                    flowLocation.setAttributeValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT, value, source);
                }
                // The service keeps the last adaptation value whatever the version, and the
                // destination type case reapplies it to both flags.
                flowLocation.getService().setAutomaticRegulationMC2019((Boolean)value);
                break;
            case LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT:
                // Mirror of the insufflation case, for the extraction side.
                if ((Boolean) value) {
                    flowLocation.setAttributeValue(ElementAttributes.V_MES_EXTR_CONNU, false, source);
                }

                if(VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
                    flowLocation.setAttributeValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN, value, source);
                }
                flowLocation.getService().setAutomaticRegulationMC2019((Boolean)value);
                break;

            case VENTILATOR_AIR_FLOW_IS_PREHEATED:
                // When preheating is turned off while an EPBD exchanger is linked and
                // isHeatExchangerVentilatorLinkable holds, the exchanger is replaced by a new
                // HeatExchangerEPBD instance.
                if(VersionDependantValues.getInstance().isHeatExchangerVentilatorLinkable()
                    && !((Boolean)value)
                    && flowLocation.getHeatExchanger() != null
                    && flowLocation.getHeatExchanger().isEPBD()) {
                    flowLocation.setHeatExchanger(new HeatExchangerEPBD());
                }

            default:
        }

        switch (key.getElementAttributesExtend()) {

            case TYPE_OF_FLOWLOCATION_DESTINATION:
                // Leaving the with-exchanger group while an EPBD exchanger is linked first tries
                // to clean the linked EPBD ventilator. If that returns false, the destination is
                // set back to the with-exchanger group, and the break leaves the switch. This
                // skips the flag updates below but still reaches notifyChildHandler.
                if(value != ElementAttributesExtend.GROUPE_DOUBLE_FLUX_WITH_HEATEXCHANGER) {
                if(flowLocation.getHeatExchanger() != null && flowLocation.getHeatExchanger().isEPBD()){

                    if(!SystemServices.cleanLinkedEPBDVentilator(flowLocation)){
                        flowLocation.setAttributeValue(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION, ElementAttributesExtend.GROUPE_DOUBLE_FLUX_WITH_HEATEXCHANGER);
                        break;
                }
            }
                }

                // A regulation value stored in the service is reapplied to both adaptation flags,
                // without passing the source.
                if(flowLocation.getService().getAutomaticRegulationMC2019() != null) {
                    flowLocation.setAttributeValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN, flowLocation.getService().getAutomaticRegulationMC2019());
                    flowLocation.setAttributeValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT, flowLocation.getService().getAutomaticRegulationMC2019());
                }
                // value is cast to ElementAttributesExtend and must not be null, or the switch
                // throws. For example, SUPPLY_VENTILATOR sets insufflation true and extraction
                // false and leaves the preheated flag untouched. Any other destination value sets
                // no flags.
                switch((ElementAttributesExtend)value) {

                    case GROUPE_DOUBLE_FLUX_WITH_HEATEXCHANGER:
                        flowLocation.setAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, Boolean.valueOf(true));
                        flowLocation.setAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.valueOf(true));
                        flowLocation.setAttribute(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED, Boolean.valueOf(true));
                        break;
                    case GROUPE_DOUBLE_FLUX_WITHOUT_HEATEXCHANGER:
                        flowLocation.setAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, Boolean.valueOf(true));
                        flowLocation.setAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.valueOf(true));
                        flowLocation.setAttribute(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED, Boolean.valueOf(false));
                        break;
                    case SUPPLY_VENTILATOR:
                        flowLocation.setAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, Boolean.valueOf(true));
                        flowLocation.setAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.valueOf(false));
                        break;
                    case EXTRACT_VENTILATOR:
                        flowLocation.setAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, Boolean.valueOf(false));
                        flowLocation.setAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.valueOf(true));
                        break;
                    default:
                }
                break;
            case AUTOMATIC_REGULATION:
                // Both flags take the regulation attribute as read back through getAttributeValue,
                // not the raw value argument.
                flowLocation.setAttributeValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN, flowLocation.getAttributeValue(ElementAttributesExtend.AUTOMATIC_REGULATION, Boolean.class), source);
                flowLocation.setAttributeValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT, flowLocation.getAttributeValue(ElementAttributesExtend.AUTOMATIC_REGULATION, Boolean.class), source);
                break;
        }

        // Runs for every key, including a destination change that broke out early.
        notifyChildHandler(flowLocation, key, value, source);
    }
}
