/*
 * Links building systems to shared plot-level installations through Replicators, and copies a
 * shared reference into each system that uses it. An instance pairs one replicable element with
 * its container: setReplicator propagates a chosen replicator into that element inside a
 * transaction, and getReplicators builds the list of replicators offered for a shared node class.
 * Static helpers create and delete shared installation nodes, add and remove shared systems as
 * undoable commands, and set default attributes on new shared systems. propagate hands a combilus
 * reference to mixPropagate, which edits the target in place, and any other reference to
 * samePropagate, which clones the reference and swaps the clone into the target's container.
 */
package com.quasara.peb.model.core.shared;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.action.SimpleCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.NullPipeNetwork;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.Zone;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.IReplicableElementContainer;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.util.CloneUtils;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Each instance serves one element (entity) inside one container; T types the replicators returned
 * by getReplicators and accepted by setReplicator.
 */
public class SharedSystemsService<T extends AbstractReplicableElement> {

	/**
	 * Shared by all instances and static helpers: it logs swallowed creation failures and prints
	 * propagation traces at debug level.
	 */
	private static Logger log = LogManager.getLogger(SharedSystemsService.class);

	/**
	 * The element being linked. propagate uses it as the target, and getReplicators uses its
	 * identity to tell it apart from sibling production systems.
	 */
	private AbstractReplicableElement entity;

	/**
	 * Read only by getReplicators. Only when it is an AbstractElement are shared replicators
	 * offered beyond the null one.
	 */
	private IReplicableElementContainer replicableElementContainer;

	public SharedSystemsService(T t, IReplicableElementContainer target) {
		super();
		this.replicableElementContainer = target;
		this.entity = t;
	}

	/**
	 * The propagation, the notification of an enclosing Replicator, the context refresh and the
	 * display request all run in one transaction. The returned copy, not entity, is what gets
	 * displayed, because samePropagate puts a new element in the container.
	 */
	public void setReplicator(Replicator<T> reference) {
		try {
			// The commit sits in the finally block, so the transaction is closed even if propagate
			// or a notification throws.
			ActionsFacade.instance().startTransaction("System.setReplicator");
			AbstractReplicableElement copyOfReference = propagate(reference, entity);
			// Notify the enclosing Replicator, if any, that its child changed
			Replicator linkedReplicator = entity.getOneContextHolder(Replicator.class);
			// getOneContextHolder yields null when entity has no enclosing Replicator, and in that
			// case only the context refresh and project notification follow.
			if (linkedReplicator != null) {
				linkedReplicator.notifyChildChanged(entity, "notUsed", null, Source.ATTRIBUTE_DEPENDANCY);
			}
			// The editor context is refreshed before the project notification, so listeners
			// reacting to the notification see the updated context.
			EditorContextHandler.refreshContext();
			NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
			// Display WorkArea
			RequestDisplayHandler.getInstance().requestDisplay(copyOfReference);
		} finally {
			ActionsFacade.instance().commitTransaction();
		}
	}

	/**
	 * Delegates to entity, so this returns whatever replicator the last propagation set on it.
	 */
	public Replicator getReplicator() {
		return entity.getReplicator();
	}

	/**
	 * The list is built in three stages: the null replicator of a recognised node class, then
	 * filtered replicators from that class's shared node, then combined (combilus) replicators
	 * where allowed. The unchecked casts are needed because each node class exposes its own
	 * statically typed null replicator.
	 */
	@SuppressWarnings("unchecked")
	public <S extends AbstractSharedInstallationNode> List<Replicator<T>> getReplicators(Class<S> clazz) {

		// If clazz matches none of the eight classes tested below, no null replicator is added,
		// and the list can come back empty.
		List<Replicator<T>> toReturn = new ArrayList<>();

		// Add the null Replicator matching the node class
		if (clazz == SharedHeatingResidentialNode.class) {
			toReturn.add((Replicator<T>) SharedHeatingResidentialNode.getNullReplicator());
		} else if (clazz == SharedHeatingNonResidentialNode.class) {
			toReturn.add((Replicator<T>) SharedHeatingNonResidentialNode.getNullReplicator());
		} else if (clazz == SharedHumidificationNonResidentialNode.class) {
			toReturn.add((Replicator<T>) SharedHumidificationNonResidentialNode.getNullReplicator());
		} else if (clazz == SharedInstallationCoolingNonResidentialNode.class) {
			toReturn.add((Replicator<T>) SharedInstallationCoolingNonResidentialNode.getNullReplicator());
		} else if (clazz == SharedInstallationECSResidentialNode.class) {
			toReturn.add((Replicator<T>) SharedInstallationECSResidentialNode.getNullReplicator());
		} else if (clazz == SharedVentilatorResidentialNode.class) {
			toReturn.add((Replicator<T>) SharedVentilatorResidentialNode.getNullReplicator());
		} else if (clazz == SharedPhotoVoltaicSystemNode.class) {
			toReturn.add((Replicator<T>) SharedPhotoVoltaicSystemNode.getNullReplicator());
		} else if (clazz == MixedProductionSystemNode.class) {
			toReturn.add((Replicator<T>) MixedProductionSystemNode.getNullReplicator());
		}

		// Any other container type gets only the null replicator from the step above.
		if (this.replicableElementContainer instanceof AbstractElement) {
			AbstractElement abstractElementContainer = (AbstractElement) this.replicableElementContainer;
			// Shared replicators are offered only to a residential or non-residential container,
			// and only when the plot already holds a shared node of class clazz.
			if ((abstractElementContainer.isResidential() || abstractElementContainer.isNonResidential())
					&& EnergyStructureModel.getInstance().getPlot().getSharedSystemsNode()
							.getSharedInstallationNode(clazz) != null) {
				// A raw List is used because the node returns untyped Replicators. They are added
				// to the typed result without a check.
				@SuppressWarnings({ "rawtypes" })
				List<Replicator> replicators = EnergyStructureModel.getInstance().getPlot().getSharedSystemsNode()
						.getSharedInstallationNode(clazz).getReplicators();
				// Ventilators: filter existing Replicators by Ventilation Type
				if (clazz == SharedVentilatorResidentialNode.class) {
					// A ventilator is kept only when the container and the reference both have a
					// calculation type and both hold the identical value (reference comparison).
					// For example, container type X with reference type X is kept, while a
					// reference with no type is skipped.
					for (Replicator replicator : replicators) {
						if (abstractElementContainer.getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, IElementAttributes.class) != null
								&& replicator.getReference().getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, IElementAttributes.class) != null
								&& abstractElementContainer.getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, IElementAttributes.class) == replicator
										.getReference().getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, IElementAttributes.class)) {
							toReturn.add(replicator);
						}
					}
				} else if (clazz == MixedProductionSystemNode.class) { // MixedPS
					for (Replicator replicator : replicators) {
						// Reset for each candidate replicator, then accumulated by OR over every
						// production system of the container.
						boolean alreadySharedWithinTheParentSystem = false;
						MixedProductionSystem referenceMPS = (MixedProductionSystem) replicator.getReference();

						// Check if the MixedPS is not already used for this system (heat production
						// system)
						if (abstractElementContainer instanceof InstallationHeating) {
							for (HeatProductionSystem heatProductionSystem : ((InstallationHeating) abstractElementContainer)
									.getHeatProductionSystems()) {
								// This is true when a production system other than entity already
								// points at this replicator. For example, in a heating with
								// systems A (entity) and B, if B uses R then R is hidden from A,
								// but if A itself uses R, R stays offered.
								alreadySharedWithinTheParentSystem = alreadySharedWithinTheParentSystem
										|| entity != heatProductionSystem
												&& heatProductionSystem.getReplicator() == replicator;
							}
						}

						// Check if the MixedPS is not already used for this system (ecs production
						// system)
						if (abstractElementContainer instanceof InstallationECS) {
							for (HeatProductionSystem heatProductionSystem : ((InstallationECS) abstractElementContainer)
									.getHeatProductionSystems()) {
								alreadySharedWithinTheParentSystem = alreadySharedWithinTheParentSystem
										|| entity != heatProductionSystem
												&& heatProductionSystem.getReplicator() == replicator;
							}
						}

						// Check if the MixedPS is not already used for this system (cooling production
						// system)
						if (abstractElementContainer instanceof InstallationCooling) {
							for (ColdProductionSystem coldProductionSystem : ((InstallationCooling) abstractElementContainer)
									.getColdProductionSystems()) {
								alreadySharedWithinTheParentSystem = alreadySharedWithinTheParentSystem
										|| entity != coldProductionSystem
												&& coldProductionSystem.getReplicator() == replicator;
							}
						}

						// Check if the MixedPS is not already used for this system (humidification
						// production system)
						if (abstractElementContainer instanceof HumidificationSystem) {
							for (HeatProductionSystem heatProductionSystem : ((HumidificationSystem) abstractElementContainer)
									.getHeatProductionSystems()) {
								alreadySharedWithinTheParentSystem = alreadySharedWithinTheParentSystem
										|| entity != heatProductionSystem
												&& heatProductionSystem.getReplicator() == replicator;
							}
						}

						// A mixed system is offered when three conditions hold: no sibling uses
						// it, it is not a VRF reference offered to a shared entity, and its usage
						// flag matches the container kind (heating, ECS, cooling or
						// humidification). A container of none of these four kinds gets no mixed
						// replicators.
						if (!(alreadySharedWithinTheParentSystem || (entity.isShared()
								&& referenceMPS.isVRFSystem())) // a VRF system is not offered to a shared system
								&& ((abstractElementContainer instanceof InstallationHeating
										&& referenceMPS.getAttributeBooleanValue(
												ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING))
										|| (abstractElementContainer instanceof InstallationECS
												&& referenceMPS.getAttributeBooleanValue(
														ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS))
										|| (abstractElementContainer instanceof InstallationCooling
												&& referenceMPS.getAttributeBooleanValue(
														ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING))
										|| (abstractElementContainer instanceof HumidificationSystem
												&& referenceMPS.getAttributeBooleanValue(
														ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION)))) {
							toReturn.add(replicator);
						}
					}
				} else {// anything else
					// Other node classes are offered every replicator of their shared node without
					// filtering.
					toReturn.addAll(EnergyStructureModel.getInstance().getPlot().getSharedSystemsNode()
							.getSharedInstallationNode(clazz).getReplicators());
				}
			}
			// Combined-node replicators are appended for residential heating in every case. They
			// are appended for residential ECS when the container is residential or combilus is
			// enabled for PEN, and for non-residential heating only when combilus is enabled for
			// PEN. For example, non-residential heating with the PEN flag off gets none. This
			// check runs even when the residential/non-residential test above failed.
			if (EnergyStructureModel.getInstance().getPlot().getSharedSystemsNode()
					.getSharedInstallationNode(SharedCombinedResidentialNode.class) != null
					&& (clazz == SharedHeatingResidentialNode.class
							|| ((abstractElementContainer.isResidential()
									|| VersionDependantValues.getInstance().isCombilusAvalaibleForPEN())
									&& clazz == SharedInstallationECSResidentialNode.class)
							|| VersionDependantValues.getInstance().isCombilusAvalaibleForPEN()
									&& clazz == SharedHeatingNonResidentialNode.class)) {
				toReturn.addAll(EnergyStructureModel.getInstance().getPlot().getSharedSystemsNode()
						.getSharedInstallationNode(SharedCombinedResidentialNode.class).getReplicators());
			}
		}

		// Order matters to callers that treat the first entry as the "none" choice, because the
		// null replicator, when present, is always at index 0.
		return toReturn;
	}

	/**
	 * Instantiates clazz through its no-argument constructor by reflection. Any exception is
	 * logged and swallowed, so no node is set and no notification is sent. The change is not
	 * wrapped in a command, so it is not undoable.
	 */
	public static <S extends AbstractSharedInstallationNode> void createSharedInstallationNode(
			SharedSystemsNode sharedSystemsNode, Class<S> clazz) {
		try {
			@SuppressWarnings("unchecked")
			AbstractSharedInstallationNode sharedInstallationNode = ((Class<AbstractSharedInstallationNode>) clazz)
					.newInstance();
			sharedSystemsNode.setSharedInstallationNode(sharedInstallationNode);
			NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
		} catch (Exception e) {
			log.error("Exception caught : " + e);
		}
	}

	/**
	 * When canDeleteSharedInstallationNode refuses, this silently does nothing and sends no
	 * notification.
	 */
	public static <S extends AbstractSharedInstallationNode> void deleteSharedInstallationNode(
			SharedSystemsNode sharedSystemsNode, Class<S> clazz) {
		if (canDeleteSharedInstallationNode(sharedSystemsNode, clazz)) {
			sharedSystemsNode.removeSharedInstallationNode(sharedSystemsNode.getSharedInstallationNode(clazz));
			NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
		}
	}

	/**
	 * True only if the node exists and holds no replicable elements. For example, a heating node
	 * with one shared heating returns false.
	 */
	public static <S extends AbstractSharedInstallationNode> boolean canDeleteSharedInstallationNode(
			SharedSystemsNode sharedSystemsNode, Class<S> clazz) {
		return sharedSystemsNode.getSharedInstallationNode(clazz) != null
				&& sharedSystemsNode.getSharedInstallationNode(clazz).getAbstractReplicableElements().isEmpty();
	}

	/**
	 * Wraps creation in an anonymous SimpleCommand. Its field initializers build the shared system
	 * and its Replicator once, when the command object is created, so every execute and undo works
	 * on those same two objects.
	 */
	public static <S extends AbstractReplicableElement> void addSharedSystem(
			final AbstractSharedInstallationNode sharedInstallationNode, final Class<S> clazz) {

		SimpleCommand systemCommand = null;
		try {
			systemCommand = new SimpleCommand() {
				// If newInstance throws, construction of the anonymous command fails, the
				// exception is caught and logged below, and systemCommand is still null at
				// addCommand.
				S sharedSystem = clazz.newInstance();
				Replicator<S> replicator = new Replicator<S>(sharedSystem);

				@Override
				public void execute() {
					// The system gets its collective type attributes before it is attached, so the
					// node never holds an uninitialised shared system.
					initializeSharedSystem(sharedSystem);
					// Attach
					sharedInstallationNode.add(replicator);
					NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
					RequestDisplayHandler.getInstance().requestDisplay(sharedInstallationNode);
				}

				@Override
				public void undo() {
					// Removes the very replicator that execute added, and leaves the system's
					// initialised attributes in place.
					sharedInstallationNode.remove(replicator);
					NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
					RequestDisplayHandler.getInstance().requestDisplay(sharedInstallationNode);
				}
			};
		} catch (Exception e) {
			log.error("Exception caught : " + e);
		}
		ActionsFacade.instance().addCommand(systemCommand);
	}

	// Initialize a few attributes that depend on the class of the attached element
	public static void initializeSharedSystem(AbstractReplicableElement sharedSystem) {
		// Under either 2017 version flag, each production system of a new shared installation is
		// set to mixed production and linked to the mixed-production null replicator, so it starts
		// with no shared mixed system chosen. The instanceof tests below are independent, so an
		// element of several types gets every matching branch.
		boolean is2017 = VersionDependantValues.getInstance().isPER2017()
				|| VersionDependantValues.getInstance().isPEN2017();
		if (sharedSystem instanceof InstallationHeating) {
			sharedSystem.setAttributeValue(ElementAttributes.HEATING_TYPE,
					ElementAttributes.HEATING_CHAUFFAGE_COLLECTIF, Source.STATIC_FACTORY);
			if (is2017) {
				for (HeatProductionSystem heatProductionSystem : ((InstallationHeating) sharedSystem)
						.getHeatProductionSystems()) {
					heatProductionSystem.setAttributeValue(ElementAttributes.PRODUCTION_TYPE,
							ElementAttributes.PRODUCTION_MIXED, Source.STATIC_FACTORY);
					heatProductionSystem.setReplicator(MixedProductionSystemNode.getNullReplicator());
				}
			}
		}

		// Same pattern as heating: the collective humidification type, plus mixed production on
		// its heat production systems under the 2017 flags.
		if (sharedSystem instanceof HumidificationSystem) {
			sharedSystem.setAttributeValue(ElementAttributes.HUMIDIFICATION_TYPE,
					ElementAttributes.HUMIDIFICATION_TYPE_COLLECTIF, Source.STATIC_FACTORY);
			if (is2017) {
				for (HeatProductionSystem heatProductionSystem : ((HumidificationSystem) sharedSystem)
						.getHeatProductionSystems()) {
					heatProductionSystem.setAttributeValue(ElementAttributes.PRODUCTION_TYPE,
							ElementAttributes.PRODUCTION_MIXED, Source.STATIC_FACTORY);
					heatProductionSystem.setReplicator(MixedProductionSystemNode.getNullReplicator());
				}
			}
		}

		// Cooling uses its cold production systems instead of heat production systems, with the
		// same version-dependent defaults.
		if (sharedSystem instanceof InstallationCooling) {
			sharedSystem.setAttributeValue(ElementAttributes.COOLING_TYPE, ElementAttributes.COOLING_TYPE_COLLECTIF,
					Source.STATIC_FACTORY);
			if (is2017) {
				for (ColdProductionSystem coldProductionSystem : ((InstallationCooling) sharedSystem)
						.getColdProductionSystems()) {
					coldProductionSystem.setAttributeValue(ElementAttributes.PRODUCTION_TYPE,
							ElementAttributes.PRODUCTION_MIXED, Source.STATIC_FACTORY);
					coldProductionSystem.setReplicator(MixedProductionSystemNode.getNullReplicator());
				}
			}
		}

		// ECS gets the collective ECS type, and its heat production systems get the same 2017
		// mixed-production defaults.
		if (sharedSystem instanceof InstallationECS) {
			sharedSystem.setAttributeValue(ElementAttributes.ECS_TYPE, ElementAttributes.ECS_TYPE_COLLECTIF,
					Source.STATIC_FACTORY);
			if (is2017) {
				for (HeatProductionSystem heatProductionSystem : ((InstallationECS) sharedSystem)
						.getHeatProductionSystems()) {
					heatProductionSystem.setAttributeValue(ElementAttributes.PRODUCTION_TYPE,
							ElementAttributes.PRODUCTION_MIXED, Source.STATIC_FACTORY);
					heatProductionSystem.setReplicator(MixedProductionSystemNode.getNullReplicator());
				}
			}
		}

		// Ventilators and photovoltaic systems receive only a shared-type marker, with no
		// version-dependent setup.
		if (sharedSystem instanceof Ventilator) {
			sharedSystem.setAttributeValue(ElementAttributesExtend.VENTILATOR_TYPES,
					ElementAttributesExtend.VENTILATOR_SHARED, Source.STATIC_FACTORY);
		}

		if (sharedSystem instanceof PhotovoltaicSystem) {
			sharedSystem.setAttributeValue(ElementAttributesExtend.PV_SYSTEM_TYPE,
					ElementAttributesExtend.PV_SYSTEM_SHARED, Source.STATIC_FACTORY);
		}
	}

	/**
	 * A non-shared system is never removable. A shared one is removable only while its replicator
	 * has no attached elements, meaning no building system still uses it. The replicator found for
	 * abstractSystem is dereferenced directly.
	 */
	public static boolean canRemoveSharedSystem(AbstractSharedInstallationNode installationNodeAbstract,
			AbstractReplicableElement abstractSystem) {
		if (!abstractSystem.isShared()) {
			return false;
		} else {
			Replicator replicator = installationNodeAbstract.findReplicator(abstractSystem);
			return !replicator.hasAttachedElements();
		}
	}

	/**
	 * This does not call canRemoveSharedSystem itself. Undo re-adds the same element object,
	 * restoring whatever replicator state it carried.
	 */
	public static void removeSharedSystem(final AbstractSharedInstallationNode sharedInstallationNodeAbstract,
			final AbstractReplicableElement abstractSystem) {
		SimpleCommand systemCommand = new SimpleCommand() {

			@Override
			public void execute() {
				sharedInstallationNodeAbstract.remove(abstractSystem);
				NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
				RequestDisplayHandler.getInstance().requestDisplay(sharedInstallationNodeAbstract);
			}

			@Override
			public void undo() {
				sharedInstallationNodeAbstract.add(abstractSystem);
				NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
				RequestDisplayHandler.getInstance().requestDisplay(sharedInstallationNodeAbstract);
			}

		};
		ActionsFacade.instance().addCommand(systemCommand);
	}

	/**
	 * Propagate the reference element contained in a replicator in an installation
	 * (and return the copy)
	 * 
	 * @param reference         The replicator which contains the reference element
	 * @param installationTarget The installation, who receive the data from the
	 *                          replicator
	 */

	@SuppressWarnings("unchecked")
	private static synchronized AbstractReplicableElement samePropagate(
			Replicator<AbstractReplicableElement> reference, AbstractReplicableElement installationTarget) {
		// The string and getEnvelope call are built only when debug logging is on.
		if (log.isDebugEnabled()) {
			log.debug("Propagate " + reference + " on " + installationTarget.getEnvelope());
		}

		// For a mixed production system, the part matching the target's enclosing installation is
		// copied. Heating is checked first, then ECS, then humidification, and any other context
		// falls through to cooling. For example, a target inside an InstallationECS receives
		// getEcs().
		AbstractElement toCopy = reference.getReference();
		if (toCopy instanceof MixedProductionSystem) {
			if (installationTarget.getOneContextHolder(InstallationHeating.class) != null) {
				toCopy = ((MixedProductionSystem) toCopy).getHeating();
			} else if (installationTarget.getOneContextHolder(InstallationECS.class) != null) {
				toCopy = ((MixedProductionSystem) toCopy).getEcs();
			} else if (installationTarget.getOneContextHolder(HumidificationSystem.class) != null) {
				toCopy = ((MixedProductionSystem) toCopy).getHumidification();
			} else {
				toCopy = ((MixedProductionSystem) toCopy).getCooling();
			}
		}

		// The copy is tied to the replicator first. The branches below then overwrite some of the
		// copy's fields with values from the target, so those values survive the replacement.
		AbstractReplicableElement copyOfReference = (AbstractReplicableElement) CloneUtils.clone(toCopy);
		copyOfReference.setReplicator(reference);
		// Attributes specific to the target installation are taken from the target,
		// not from the reference

		if (installationTarget instanceof InstallationHeating) {
			// The cast assumes that the reference, or its selected mixed part, has the same
			// installation type as the target.
			InstallationHeating heatingReference = (InstallationHeating) toCopy;
			InstallationHeating heatingCopy = (InstallationHeating) copyOfReference;

			// Re-add pre-existing Replicators to new copy
			for (int i = 0; i < heatingReference.getHeatProductionSystems().size(); i++) {
				heatingCopy.getHeatProductionSystems().get(i)
						.setReplicator(heatingReference.getHeatProductionSystems().get(i)
								.getReplicator());
			}

			// Circulator pumps are kept from the target: the copy's own list is emptied, then
			// filled with the target's pump objects.
			heatingCopy.getCirculatorPumps().clear();
			heatingCopy.getCirculatorPumps().addAll(((InstallationHeating) installationTarget).getCirculatorPumps());

			Boolean heatCombinedWithECS = ((InstallationHeating) installationTarget)
					.getAttributeValue(ElementAttributes.DOC_HEATING_COMBINED_WITH_ECS, Boolean.class);
			Boolean collectifDecompte = ((InstallationHeating) installationTarget)
					.getAttributeValue(ElementAttributes.HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT, Boolean.class);
			heatingCopy.setAttributeValue(ElementAttributes.DOC_HEATING_COMBINED_WITH_ECS, heatCombinedWithECS);
			// For an RB copy the collective-metering flag keeps the reference's value. Otherwise
			// the target's value wins.
			if (!heatingCopy.isRB()) {
				heatingCopy.setAttributeValue(ElementAttributes.HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT,
						collectifDecompte);
			}
			heatingCopy.setEmissionSystem(((InstallationHeating) installationTarget).getEmissionSystem());
		}

		if (installationTarget instanceof HumidificationSystem) {
			// Same cast assumption and index-matched relinking as the heating branch.
			HumidificationSystem humidificationSystemReference = (HumidificationSystem) toCopy;
			HumidificationSystem humidificationSystemCopy = (HumidificationSystem) copyOfReference;

			// Re-add pre-existing Replicators to new copy
			for (int i = 0; i < humidificationSystemReference.getHeatProductionSystems().size(); i++) {
				humidificationSystemCopy.getHeatProductionSystems().get(i)
						.setReplicator(humidificationSystemReference
								.getHeatProductionSystems().get(i).getReplicator());
			}

			// Copy functionalParts reference (without copying it)
			for (FunctionalPart functionalPart : ((HumidificationSystem) installationTarget).getFunctionalParts()
					.keySet()) {
				humidificationSystemCopy.getFunctionalParts().put(functionalPart,
						((HumidificationSystem) installationTarget).getFunctionalPartVSupply(functionalPart));
			}

			// The design supply flow is a per-target value, so the reference's value is dropped.
			Double vSupply = installationTarget.getAttributeValue(
					ElementAttributes.GENERATOR_HUMIDIFICATEUR_VSUPPLY_DESIGN, Double.class);
			humidificationSystemCopy.setAttributeValue(ElementAttributes.GENERATOR_HUMIDIFICATEUR_VSUPPLY_DESIGN,
					vSupply);
		}

		if (installationTarget instanceof InstallationECS) {
			InstallationECS ecsReference = (InstallationECS) toCopy;
			InstallationECS ecsCopy = (InstallationECS) copyOfReference;

			// Re-add pre-existing Replicators to new copy
			for (int i = 0; i < ecsReference.getHeatProductionSystems().size(); i++) {
				ecsCopy.getHeatProductionSystems().get(i)
						.setReplicator(ecsReference.getHeatProductionSystems().get(i)
								.getReplicator());
			}

			// Recreate all PipeNetwork links to CirculatorPump
			ecsCopy.getCirculatorPumps().clear();
			// Each target pump moves into the copy. A pump that had a circulation pipe is
			// unlinked, then relinked to the copy's pipe network with the same name. If no name
			// matches, it stays unlinked, and if several match, the last one wins. For example, a
			// pump on "Loop A" ends up on the copy's "Loop A".
			for (CirculatorPump pump : ((InstallationECS) installationTarget).getCirculatorPumps()) {
				if (pump.getCirculationPipe() != null) {
					String networkName = pump.getCirculationPipe().getName();
					pump.setCirculationPipe(null);
					ecsCopy.getCirculatorPumps().add(pump);

					for (PipeNetwork pipeNetwork : ecsCopy.getPipeNetworks()) {
						if (pipeNetwork.getName().equals(networkName)) {
							pump.setCirculationPipe(pipeNetwork);
						}
					}
				} else {
					ecsCopy.getCirculatorPumps().add(pump);
				}
			}

			// The meal-zone flag and every target zone carry over to the copy.
			Boolean hasMealZone = ((InstallationECS) installationTarget)
					.getAttributeValue(ElementAttributesExtend.REPAS_ZONE_PRESENT, Boolean.class);
			ecsCopy.setAttributeValue(ElementAttributesExtend.REPAS_ZONE_PRESENT, hasMealZone);
			for (Zone mealZone : ((InstallationECS) installationTarget).getZones()) {
				ecsCopy.addZone(mealZone);
			}

			// Recreate new WaterElements from propagation
			WaterElement waterElementOfRef = ecsCopy.getWaterElements().get(0);
			// Only the copy's first water element, inherited from the reference, is removed, and
			// at least one must exist for get(0) to succeed.
			ecsCopy.remove(waterElementOfRef);
			// Each target water element is unlinked, added to the copy, then relinked. A
			// NullPipeNetwork gets a fresh NullPipeNetwork. Any other pipe is matched by
			// identifier against the copy's networks, and the element stays unlinked if nothing
			// matches.
			for (WaterElement waterElement : ((InstallationECS) installationTarget).getWaterElements()) {
				PipeNetwork pipeRef = waterElement.getCirculationPipe();

				waterElement.setCirculationPipe(null);
				ecsCopy.addWaterElement(waterElement);
				if (pipeRef instanceof NullPipeNetwork) {
					waterElement.setCirculationPipe(new NullPipeNetwork());
				} else {
					// Assign correct pipe to waterElement
					for (PipeNetwork pipe : ((InstallationECS) copyOfReference).getPipeNetworks()) {
						if (pipe.getPipeNetworkIdentifier() == pipeRef.getPipeNetworkIdentifier()) {
							waterElement.setCirculationPipe(pipe);
							break;
						}
					}
				}
			}
		}
		// Cooling keeps the reference's production-system replicators by index and takes its pumps
		// from the target, like heating, but carries no extra attributes.
		if (installationTarget instanceof InstallationCooling) {
			InstallationCooling coolingReference = (InstallationCooling) toCopy;
			InstallationCooling coolingCopy = (InstallationCooling) copyOfReference;

			// Re-add pre-existing Replicators to new copy
			for (int i = 0; i < coolingReference.getColdProductionSystems().size(); i++) {
				coolingCopy.getColdProductionSystems().get(i)
						.setReplicator(coolingReference.getColdProductionSystems().get(i)
								.getReplicator());
			}

			coolingCopy.getCirculatorPumps().clear();
			coolingCopy.getCirculatorPumps().addAll(((InstallationCooling) installationTarget).getCirculatorPumps());
		}

		// The target's flow values per energetic sector, and its Vhyg and Vadd values per
		// functional part, are written into the copy's maps, overwriting any entries with the same
		// key.
		if (installationTarget instanceof Ventilator) {
			for (EnergeticSector es : ((Ventilator) installationTarget).getEnergeticSectorsDebits().keySet()) {
				((Ventilator) copyOfReference).getEnergeticSectorsDebits().put(es,
						((Ventilator) installationTarget).getEnergeticSectorDebit(es));
			}
			for (FunctionalPart fp : ((Ventilator) installationTarget).getFp_Vhyg().keySet()) {
				((Ventilator) copyOfReference).getFp_Vhyg().put(fp,
						((Ventilator) installationTarget).getVhyg(fp));
			}
			for (FunctionalPart fp : ((Ventilator) installationTarget).getFp_Vadd().keySet()) {
				((Ventilator) copyOfReference).getFp_Vadd().put(fp,
						((Ventilator) installationTarget).getVadd(fp));
			}
		}

		// Generator preference, peak regulation and power modulation types stay as set on the
		// target production system instead of coming from the reference.
		if (installationTarget instanceof HeatProductionSystem || installationTarget instanceof ColdProductionSystem) {
			IElementAttributes prefType = installationTarget.getAttributeValue(
					ElementAttributes.GENERATOR_PREFERENCE_TYPE, IElementAttributes.class);
			IElementAttributes regulationType = installationTarget.getAttributeValue(
					ElementAttributes.POWER_PEAK_REGULATION_TYPE, IElementAttributes.class);
			IElementAttributes modulationType = installationTarget
					.getAttributeValue(ElementAttributes.POWER_MODULATION_TYPE, IElementAttributes.class);
			copyOfReference.setAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE, prefType);
			copyOfReference.setAttributeValue(ElementAttributes.POWER_PEAK_REGULATION_TYPE, regulationType);
			copyOfReference.setAttributeValue(ElementAttributes.POWER_MODULATION_TYPE, modulationType);
		}

		// Now, replace target with its copy ...
		installationTarget.getReplicaElementContainer().replace(installationTarget, copyOfReference);

		// The returned copy has taken the target's place in its container, so callers must use it
		// rather than the old target.
		return copyOfReference;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static synchronized AbstractReplicableElement mixPropagate(Replicator reference,
			AbstractReplicableElement installationTarget) {
		// Unlike samePropagate, this edits installationTarget in place and returns it. Only the
		// combilus heat production systems are cloned. propagate guarantees that the reference
		// holds a CombilusInstallation.
		if (log.isDebugEnabled()) {
			log.debug("Propagate " + reference + " on " + installationTarget.getEnvelope());
		}
		installationTarget.getEnvelope();

		// The target itself carries the link to the combilus replicator, since no copy replaces
		// it.
		installationTarget.setReplicator(reference);

		CombilusInstallation combilusInstallation = ((CombilusInstallation) reference.getReference());
		List<HeatProductionSystem> copyOfCombilusHPS = new ArrayList<>();

		// Clone each HeatProductionSystem of the combilus installation
		for (HeatProductionSystem heatProductionSystem : combilusInstallation.getHeatProductionSystems()) {
			// Each generator is cloned, so the target's production systems never share objects
			// with the combilus installation. The later ECS type conversion alters only these
			// clones.
			copyOfCombilusHPS.add((HeatProductionSystem) CloneUtils.clone(heatProductionSystem));
		}

		// Important : reuse original combilus installation name and attributes
		installationTarget.setName(combilusInstallation.getName());
		installationTarget.setAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR,
				combilusInstallation.getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR));

		installationTarget.setAttributeValue(ElementAttributesExtend.HEATING_WHOLE_YEAR,
				combilusInstallation.getAttributeValue(ElementAttributesExtend.HEATING_WHOLE_YEAR));

		// Heating
		if (installationTarget instanceof InstallationHeating) {
			InstallationHeating target = (InstallationHeating) installationTarget;

			// Important : Specific case of reception and conform attributes, only in case
			// we are in residential building
			if (target.isRB() && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
				target.setAttributeValue(ElementAttributesExtend.RECEPTION_PRESENT_COMBILUS,
						combilusInstallation.getAttributeValue(ElementAttributesExtend.RECEPTION_PRESENT_COMBILUS));
				target.setAttributeValue(ElementAttributesExtend.RECEPTION_CONFORM,
						combilusInstallation.getAttributeValue(ElementAttributesExtend.RECEPTION_CONFORM));
				target.setAttributeValue(ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT, combilusInstallation
						.getAttributeValue(ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT));
			}

			// Collective metering is copied for RB targets, and for all targets from MC2019
			// onward.
			if (target.isRB() || VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
				target.setAttributeValue(ElementAttributes.HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT,
						combilusInstallation
								.getAttributeValue(ElementAttributes.HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT));
			}

			target.setAttributeValue(ElementAttributes.GENERATOR_REGULATION_PER_SPACE,
					combilusInstallation.getAttributeValue(ElementAttributes.GENERATOR_REGULATION_PER_SPACE));

			// Finally, replace existing HeatProductionSystems with copy of
			// CombilusHeatGenerators
			target.replaceHeatProductionSystems(copyOfCombilusHPS);

			// Combilus = Water transported
			target.setAttributeValue(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE,
					ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_WATER);
			// The pipe network is marked as water-bearing to match the pumping fluid set just
			// above.
			target.getPipeNetwork().setAttributeValue(ElementAttributes.HEAT_BEARING_FLUID,
					ElementAttributes.HEAT_BEARING_FLUID_WATER);
		}

		// Hot-Water preparation
		if (installationTarget instanceof InstallationECS) {
			// Important : Specific case of reception and conform attributes, only in case
			// we are in residential building
			if (installationTarget.isRB() && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
				// As in heating, but this copies the ECS counter flag instead of the heating-water
				// counter flag.
				installationTarget.setAttributeValue(ElementAttributesExtend.RECEPTION_PRESENT_COMBILUS,
						combilusInstallation.getAttributeValue(ElementAttributesExtend.RECEPTION_PRESENT_COMBILUS));
				installationTarget.setAttributeValue(ElementAttributesExtend.RECEPTION_CONFORM,
						combilusInstallation.getAttributeValue(ElementAttributesExtend.RECEPTION_CONFORM));
				installationTarget.setAttributeValue(ElementAttributesExtend.COUNTER_ECS_PRESENT,
						combilusInstallation.getAttributeValue(ElementAttributesExtend.COUNTER_ECS_PRESENT));

			}

			// For a non-RB target, cloned hot-water boilers become combustion appliances, and the
			// condensation answer records the boiler kind. For example, a condensing boiler
			// becomes a combustion appliance with CONDENSATION_QUESTION true.
			if (!installationTarget.isRB()) {
				// Hot water boilers become combustion appliances, keeping the condensation flag
				for (HeatProductionSystem heatProductionSystem : copyOfCombilusHPS) {
					// Generators with no type, or with any other type, are left unchanged.
					if (heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE,
							ElementAttributes.class) != null) {
						if (heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE,
								ElementAttributes.class)
								== ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION) {
							heatProductionSystem.setAttributeValue(ElementAttributes.GENERATOR_TYPE,
									ElementAttributes.GENERATOR_TYPE_APPAREIL_A_COMBUSTION);
							heatProductionSystem.setAttributeValue(ElementAttributes.CONDENSATION_QUESTION, true);
						} else if (heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE,
								ElementAttributes.class)
								== ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION) {
							heatProductionSystem.setAttributeValue(ElementAttributes.GENERATOR_TYPE,
									ElementAttributes.GENERATOR_TYPE_APPAREIL_A_COMBUSTION);
							heatProductionSystem.setAttributeValue(ElementAttributes.CONDENSATION_QUESTION, false);
						}
					}
				}
			}

			// Finally, replace existing HeatProductionSystems with copy of
			// CombilusHeatGenerators
			((InstallationECS) installationTarget).replaceHeatProductionSystems(copyOfCombilusHPS);
		}

		// This is the same object that was passed in, so the container is not touched.
		return installationTarget;
	}

	/**
	 * Propagation is decided by the reference's type, with a combilus reference going to
	 * mixPropagate. All three propagation methods synchronize on the class, so propagations never
	 * overlap.
	 */
	public static synchronized AbstractReplicableElement propagate(Replicator reference,
			AbstractReplicableElement installationTarget) {
		if (reference.getReference() instanceof CombilusInstallation) {

			return mixPropagate(reference, installationTarget);

		} else {
			return samePropagate(reference, installationTarget);
		}
	}

}
