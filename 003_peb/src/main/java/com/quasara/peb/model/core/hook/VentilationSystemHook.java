/*
 * Adjusts a ventilation system after one of its attributes changes, and overrides what some of its
 * attributes read as. afterSet checks the changed key first against the base attribute enum and
 * then against the extended one. It can update visible ventilators, prune openings in each space,
 * refresh functional parts and drop incoming project connections. It then hands the change to
 * child handlers. getAttribute first handles keys that depend on producers, then forces computed
 * values for a few keys, and otherwise returns the stored value through the base Hook.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.VentilationSystemProducerAttributeDependency;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.VentilationSystemService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VentilationSystemHook extends Hook<VentilationSystem> {

	private static Logger log = LogManager.getLogger(VentilationSystemHook.class);

	@Override
	public void afterSet(VentilationSystem ventilationSystem, IElementAttributes key, Object value, Source source) {
		// The zone is read once up front but is only used by the VENTILATION_TYPE branch below.
		VentilationZone ventilationZone = ventilationSystem.getVentilationZone();
		// Fields when user hidden ventilation the default values shall be set first
		switch (key.getElementAttributes()) {
			case AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION:
			case AT_LEAST_ONE_VENTILATOR_FOR_HEATING:
			case VENTILATION_CHAUFFAGE_CALCUL_ELECTRIC_POWER_TYPE_:
			case VENTILATION_VOLONTAIRE_CALCUL_ELECTRIC_POWER_TYPE_:
				// Both reads are of the same VENTILATION_TYPE attribute, so typeNoneOrA is true
				// when the type is either none or natural.
				boolean typeNoneOrA = (SystemServices.isNone(ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, IElementAttributes.class))
						|| SystemServices.isNatural(ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, IElementAttributes.class)));
				// Each flag needs both the "at least one ventilator" answer and the detailed power
				// method for its own use, voluntary ventilation or heating.
				boolean ventVolont = ventilationSystem.getAttributeBooleanValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION)
						&& ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_VOLONTAIRE_CALCUL_ELECTRIC_POWER_TYPE_)
										== ElementAttributes.VV_DETAILLED_METHOD_CALCUL_ELECTRIC_POWER;
				boolean heating = ventilationSystem.getAttributeBooleanValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING)
						&& ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_CHAUFFAGE_CALCUL_ELECTRIC_POWER_TYPE_)
										== ElementAttributes.VC_DETAILLED_METHOD_CALCUL_ELECTRIC_POWER;
				// Example: a type other than none or natural, with ventVolont true and heating
				// false, marks the ventilators as not heating air. With heating true in that case
				// nothing is written. For type none or natural, heating true marks them all as
				// heating air whatever ventVolont is.
				if (!typeNoneOrA && ventVolont) {
					if (!heating) {
						// Only the visible residential ventilators are changed; others keep their
						// stored flag.
						for (Ventilator ventilator : ventilationSystem.getVisibleResidentialVentilators()) {
							ventilator.setAttributeValue(ElementAttributes.VENTILATOR_HEATS_AIR, false);
						}
					}
				} else {
					if (heating) {
						for (Ventilator ventilator : ventilationSystem.getVisibleResidentialVentilators()) {
							ventilator.setAttributeValue(ElementAttributes.VENTILATOR_HEATS_AIR, true);
						}
					}

				}
				break;

			case VENTILATION_HAS_PREHEATING_OR_PRECOOLING:
				if (VersionDependantValues.getInstance().isSystems2017()) {
					// Only under the 2017 systems rules does changing the preheating or precooling
					// answer drop every incoming connection of the system.
					ventilationSystem.getProjectConnectionsService().clearAllConnectionsIn();
				}
				break;

			case METHOD_CALCUL_QUALITE_EXECUTION:
				// Outside XML import, changing the method deletes the stored multiplication
				// factor. During import the factor is left as it was read.
				if (source != Source.XML_IMPORT) {
					ventilationSystem.deleteAttributeValue(ElementAttributes.MULTIPLICATION_FACTEUR_QUALITE_EXECUTION);
				}
				break;

			case VENTILATION_TYPE:
				if (VersionDependantValues.getInstance().isSystems2017()) {
					for (VentilationSystemProducer producer : ventilationSystem.getProducers()) {
						// If any single producer is no longer allowed to link, all incoming
						// connections are cleared, not only that producer's link.
						if (!producer.getProducerService().isAllowedForLinking(ventilationSystem)) {
							ventilationSystem.getProjectConnectionsService().clearAllConnectionsIn();
						}
					}
				}
				// remove the openings that are no longer compatible with the new ventilation type
				for (EnergeticSector es : ventilationZone.getEnergeticSectors()) {
					for (Space space : es.getSpaces()) {
						SpaceVentilation sv = space.getSpaceVentilation();
						// Iterates over a copy because sv.remove changes the live openings list.
						for (AbstractOpeningVentilation openingVentilation : new ArrayList<>(sv.getOpenings())) {
							// The cast assumes that every opening held by a space ventilation is
							// an Opening.
							Opening opening = (Opening) openingVentilation;
							if (!AbstractElementUtil.isOpeningCompatible(opening)) {
								sv.remove(opening);
							}
						}
					}
					//Updates ventilation attributes of FPs if ventil system is non residential
					if (VersionDependantValues.getInstance().isPEN2017() && ventilationSystem.isNonResidential()) {
						for (FunctionalPart functionalPart : es.getFunctionalParts()) {
							functionalPart.getService().updateAdditionalVentilationAttributes();
						}
					}
				}
				// The system attributes are refreshed once, after every sector has been processed,
				// and the editor context is refreshed after that.
				ventilationSystem.getService().refreshVentilationSystemAttrs();

				EditorContextHandler.refreshContext();
				break;

			default:
				break;
		}

		// Field to set after having set the type of ventilation
		switch (key.getElementAttributesExtend()) {
			case VENTILATORS_CALCULATION_TYPE:
				// shared ventilators whose calculation type differs from the new one are removed
				if (VersionDependantValues.getInstance().isPER2016()) {
					// Removes from a copy so that ventilationSystem.remove does not change the
					// list being iterated. The calculation type is compared by identity with the
					// new value.
					for (Ventilator ventilator : new ArrayList<>(ventilationSystem.getVentilators())) {
						if (ventilator.getAttributeValue(ElementAttributesExtend.VENTILATOR_TYPES) == ElementAttributesExtend.VENTILATOR_SHARED
								&& ventilator.getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE) != value) {
							ventilationSystem.remove(ventilator);
						}
					}
				}
				// The context is refreshed under every version, even when no ventilator was
				// removed.
				EditorContextHandler.refreshContext();
				break;

			default:
				break;
		}

		// Child handlers run last, so they see every change made above.
		notifyChildHandler(ventilationSystem, key, value, source);
	}

	@Override
	public <V> V getAttribute(VentilationSystem ventilationSystem, IElementAttributes key, Class<V> type, Source source) {
		// For producer-dependent keys on a system that can join a shared system, the service's
		// answer is returned as is, and the switch below is skipped.
		if (Arrays.asList(VentilationSystemProducerAttributeDependency.getVentilationSystemProducerAttributes()).contains(key)) {
			if (ventilationSystem.isConnectableToSharedSystem()) {
				return ventilationSystem.getService().getAttribute(key, type);
			} else {
				if (key == ElementAttributesExtend.HAS_VENTILATORS || key == ElementAttributesExtend.HAS_VENTILATION_RECUPERATION || key == ElementAttributes.HAS_PRECOOLING) {
					Boolean ventilators_Preheating_Precooling_Question = ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_HAS_PREHEATING_OR_PRECOOLING, Boolean.class);

					// The three flags read as false only when the preheating/precooling question
					// is visible and answered no. An unanswered question (null) falls through to
					// the normal handling.
					if (ventilators_Preheating_Precooling_Question != null && ventilationSystem.getService().isVentilatorsPreHeatingPreCooling2019QuestionVisible() && !ventilators_Preheating_Precooling_Question) {
						return (V) Boolean.FALSE;
					}
				}
			}
		}

		switch (key.getElementAttributes()) {
			case AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION:
			case AT_LEAST_ONE_VENTILATOR_FOR_HEATING:
				// With no ventilators, both flags read false. When at least one ventilator is
				// linked with a heat exchanger, they read true. Otherwise the stored value is
				// returned.
				if (!ventilationSystem.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATORS)) {
					return (V) Boolean.FALSE;
				} else {
					// A new service is built on every read of these keys.
					if (new VentilationSystemService(ventilationSystem).isAtLeastOneVentilatorLinkedWithHeatExchanger()) {
						return (V) Boolean.TRUE;
					}
				}
				break;

			case METHOD_CALCUL_QUALITE_EXECUTION:
				FunctionalZoneServices service = ventilationSystem.getFunctionalZone().getService();
				if (service.isVLDefaultReportVentilationCalculation()) {
					// the default report forces the default method
					return (V) ElementAttributes.QUALITE_EXECUTION_DEFAULT;
				}
			    break;

			case VENTILATION_TYPE:
				// Residential systems read as VENTILATION_NATURAL and others as
				// VENTILATION_NATURAL_PEN, whatever value is stored.
				if (ventilationSystem.isRW() && ConstructionTypeService.isRWSimpleOrBigRenovation(ventilationSystem.getFunctionalZone())) {
					if (ventilationSystem.isResidential()) {
						return (V) ElementAttributes.VENTILATION_NATURAL;
					} else {
						return (V) ElementAttributes.VENTILATION_NATURAL_PEN;
					}
				}
				break;

			case V_LEAK_EXTRDUCT_ZONEZ_K_KNOWN:
				ElementAttributes ventilationType = ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
				// The extract-duct flag reads false unless the system is residential, a type other
				// than none is set, and the quality method is detailed.
				if (!ventilationSystem.isResidential() || ventilationType == null || ventilationType == ElementAttributes.VENTILATION_NONE
						|| ventilationSystem.getAttributeValue(ElementAttributes.METHOD_CALCUL_QUALITE_EXECUTION, ElementAttributes.class) != ElementAttributes.QUALITE_EXECUTION_DETAILED) {
					return (V) Boolean.FALSE;
				}
				break;

			case V_LEAK_SUPPLYDUCT_ZONEZ_K_KNOWN:
				ventilationType = ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
				// The supply-duct flag needs the same residential and detailed-method conditions,
				// plus a type for which isSimpleInsuflation or isDouble holds. The none check used
				// by the extract-duct flag is not made here.
				if (!ventilationSystem.isResidential() || ventilationSystem.getAttributeValue(ElementAttributes.METHOD_CALCUL_QUALITE_EXECUTION, ElementAttributes.class) != ElementAttributes.QUALITE_EXECUTION_DETAILED
						|| !(SystemServices.isSimpleInsuflation(ventilationType) || SystemServices.isDouble(ventilationType))) {
					return (V) Boolean.FALSE;
				}
				break;

			case IS_DEBIT_ENCODES_MESURES:
				// Under the default ventilation report, the flag always reads false.
				if (ventilationSystem.getFunctionalZone().getService().isVLDefaultReportVentilationCalculation()) {
					return (V) Boolean.FALSE;
				}
				break;

			default:
				break;
		}
		return super.getAttribute(ventilationSystem, key, type, source);
	}
}
