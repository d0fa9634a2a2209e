/*
 * Turns the add and remove actions of the element list tables into calls on the model services.
 * addListItem picks a branch from the parent element's type and the requested child class, then
 * either creates the child directly or opens a creation form or attribute editor. removeListItem
 * picks a branch from the selected entity's type and the list owner, and asks for confirmation
 * before some deletions. removeListItems wraps several removals in one confirmation and one
 * transaction. The core and system services are fetched once at construction and shared by all
 * three methods.
 */
package com.quasara.peb.ui.swing.common;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.Zone;
import com.quasara.peb.model.core.shared.AbstractSharedInstallationNode;
import com.quasara.peb.model.core.shared.MixedProductionSystemNode;
import com.quasara.peb.model.core.shared.SharedCombinedResidentialNode;
import com.quasara.peb.model.core.shared.SharedHeatingNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedHeatingResidentialNode;
import com.quasara.peb.model.core.shared.SharedHumidificationNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedInstallationCoolingNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedInstallationECSResidentialNode;
import com.quasara.peb.model.core.shared.SharedPhotoVoltaicSystemNode;
import com.quasara.peb.model.core.shared.SharedSolarEnergySystemsNode;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.shared.SharedVentilatorResidentialNode;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.tech.AbstractInstallationTechnic;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.core.systems.tech.ET_InstallationLighting;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.core.systems.tech.ET_Space;
import com.quasara.peb.model.core.systems.tech.ET_SubSystem;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicCooling;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicECS;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicHeating;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicVentilation;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.CoolingDistributor;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectProducers;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectSystems;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.ui.swing.elementattribute.editor.AEAttributeEditor;
import com.quasara.peb.ui.swing.paroi.ParoiCreationForm;
import com.quasara.peb.ui.swing.paroi.ParoiCreationFormNoVolume;
import com.quasara.peb.ui.swing.paroi.ProjectProducerCreationForm;
import com.quasara.peb.ui.swing.paroi.ProjectSystemCreationForm;
import com.quasara.peb.ui.swing.popup.ModalDialogProjectAttributeEditor;
import com.quasara.peb.util.Messages;

import java.util.List;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AEListTableController {

	private static final Logger log = LogManager.getLogger(AEListTableController.class);
	/**
	 * Core model service, used for buildings, functional parts, volumes, parois, distributors and
	 * technical sub-systems.
	 */
	private CoreServices coreService;
	/**
	 * System service used to add and remove systems under ECS installations, humidification
	 * systems and the shared solar node.
	 */
	SystemServices systemServices;

	/**
	 * Both services are resolved once here, so a controller keeps the instances the facade
	 * returned when it was created.
	 */
	public AEListTableController() {

		coreService = ServicesFacade.getInstance().getCoreServices();
		systemServices = ServicesFacade.getInstance().getSystemServices();

	}

	/**
	 * Adds a child of childClass under ae. The branches are tested in order and the first match
	 * wins, so an element that meets two conditions is handled by the earlier one. Some branches
	 * ignore childClass entirely (the shared nodes, ProtectedVolume, Zone), while others need it
	 * to be a given class or subtype. If no branch matches, nothing is added and an error naming
	 * both simple class names is logged; a null ae reaches that last branch and fails on
	 * getClass().
	 */
	public void addListItem(AbstractElement ae, Class childClass) {

		// A plot accepts either a Building or a FunctionalZone child class, but both cases create
		// a Building.
		if (ae instanceof Plot
				&& (Building.class.isAssignableFrom(childClass) || FunctionalZone.class.isAssignableFrom(childClass))) {
			// Automatic result calculation stays off for the whole add-and-edit sequence and is
			// switched back on only after startForm returns.
			GuiContext.instance().getResultController().setAutoCalcDisabled(true);
			// A transaction labelled "adding element" is opened before the model change; this
			// method does not commit it itself.
			ActionsFacade.instance().startTransaction("adding element");
			Building b = new Building();
			coreService.addBuilding(b);
			ModalDialogProjectAttributeEditor.startForm(false, true, true, b);
			GuiContext.instance().getResultController().setAutoCalcDisabled(false);

		} else if (ae instanceof InstallationsECS iecs) {
			// For an ECS installations list, the new system is attached to that list's functional
			// zone, with childClass as the system type.
			FunctionalZone fz = iecs.getFunctionalZone();
			systemServices.addSystem(fz, childClass);

		} else if (ae instanceof SharedHeatingResidentialNode) {
			// Shared nodes ignore childClass: each node type maps to one fixed system class handed
			// to the shared systems service, so a residential heating node always gets an
			// InstallationHeating.
			SharedSystemsService.addSharedSystem((SharedHeatingResidentialNode) ae, InstallationHeating.class);
		}

		else if (ae instanceof SharedHeatingNonResidentialNode) {
			SharedSystemsService.addSharedSystem((SharedHeatingNonResidentialNode) ae, InstallationHeating.class);
		} else if (ae instanceof SharedHumidificationNonResidentialNode) {
			SharedSystemsService.addSharedSystem((SharedHumidificationNonResidentialNode) ae,
					HumidificationSystem.class);
		} else if (ae instanceof SharedInstallationCoolingNonResidentialNode) {
			SharedSystemsService.addSharedSystem((SharedInstallationCoolingNonResidentialNode) ae,
					InstallationCooling.class);
		} else if (ae instanceof SharedInstallationECSResidentialNode) {
			SharedSystemsService.addSharedSystem((SharedInstallationECSResidentialNode) ae, InstallationECS.class);
		}

		else if (ae instanceof SharedSolarEnergySystemsNode sharedSolarNode) {

			// The shared solar node goes through systemServices rather than the shared systems
			// service, with SolarEnergySystem as the fixed type.
			systemServices.addSystem(sharedSolarNode, SolarEnergySystem.class);
		} else if (ae instanceof SharedPhotoVoltaicSystemNode sharedPhotoVoltaicSystemNode) {
			SharedSystemsService.addSharedSystem(sharedPhotoVoltaicSystemNode, PhotovoltaicSystem.class);
		} else if (ae instanceof SharedCombinedResidentialNode) {
			SharedSystemsService.addSharedSystem((SharedCombinedResidentialNode) ae, CombilusInstallation.class);
		} else if (ae instanceof SharedVentilatorResidentialNode) {
			SharedSystemsService.addSharedSystem((SharedVentilatorResidentialNode) ae, Ventilator.class);
		} else if (ae instanceof MixedProductionSystemNode) {
			SharedSystemsService.addSharedSystem((MixedProductionSystemNode) ae, MixedProductionSystem.class);
		} else if (ae instanceof HumidificationsSystem hum) {

			// Humidification systems are added to the owning energetic sector, with childClass as
			// the type.
			EnergeticSector es = hum.getEnergeticSector();
			systemServices.addSystem(es, childClass);
		} else if (ae instanceof Building && ProtectedVolume.class.isAssignableFrom(childClass)) {
			// A protected volume requested under a building becomes a new functional part of that
			// building, followed by the building's attribute editor. Auto calculation is off and a
			// transaction is open for the duration, as in the plot branch.
			GuiContext.instance().getResultController().setAutoCalcDisabled(true);
			ActionsFacade.instance().startTransaction("adding element");
			coreService.addFunctionalPart(ae);

			ModalDialogProjectAttributeEditor.startForm(false, false, true, ae.getBuilding());
			GuiContext.instance().getResultController().setAutoCalcDisabled(false);

		} else if (ae instanceof ProtectedVolume) {
			// For a ProtectedVolume list, any childClass leads to a new functional part and then
			// the editor for its building.
			GuiContext.instance().getResultController().setAutoCalcDisabled(true);

			ActionsFacade.instance().startTransaction("adding element");
			coreService.addFunctionalPart(ae);

			ModalDialogProjectAttributeEditor.startForm(false, false, true, ae.getBuilding());

			GuiContext.instance().getResultController().setAutoCalcDisabled(false);

		} else if (ae instanceof AbstractEnvelope && AbstractEnvelope.class.isAssignableFrom(childClass)) {
			// Failures while adding an envelope's functional part are logged and swallowed, so the
			// caller sees a normal return.
			try {
				coreService.addFunctionalPart(ae);
			} catch (Exception e1) {
				log.error("Exception caught!", e1);
			}
		}

		else if (ae instanceof FunctionalPart functionalPart && childClass == Volume.class) {
			log.info("ACTION: Create Volume in {}", ae);
			// Only the exact Volume class matches here; subclasses of Volume fall through to later
			// branches.
			coreService.createPlainVolume(functionalPart, new Volume());

		} else if (ae instanceof SpacesHandler sh && (childClass == Space.class || childClass == SpaceLighting.class)) {
			// If i click on volume + - and i choose to add a space
			log.info("ACTION: Create Space in {}", ae);
			// Both Space and SpaceLighting requests create a plain Space on the handler's
			// functional part.
			CoreServices.addSpace(sh.getFunctionalPart(), new Space());
		}

		else if (ae instanceof UnProtectedVolume up && Volume.class.isAssignableFrom(childClass)) {
			// If i click on volume non protected + - and i choose to add a volume
			log.debug("ACTION: Create a volume in UnProtected Volume ");
			Building b = up.getBuilding();
			Volume vol = new Volume();
			// The new volume is attached to the building that owns the unprotected volumes list,
			// not to the list element itself.
			coreService.addUnprotectedVolume(b, vol);
		}

		else if (ae instanceof Volume volume && Paroi.class.isAssignableFrom(childClass)) {
			log.info("ACTION: Create Paroi in {}", volume);
			// No model change is made here; a creation form is opened on the volume with the
			// attribute editor's current context.
			new ParoiCreationForm(volume, AEAttributeEditor.instance().getContext());

		} else if (ae instanceof ParoisHandler && Paroi.class.isAssignableFrom(childClass)) {
			FunctionalPart functionalPart = ((ParoisHandler) ae).getFunctionalPart();
			// Without a volume, the form is built on the handler's functional part instead.
			new ParoiCreationFormNoVolume(functionalPart, AEAttributeEditor.instance().getContext());
		} else if (ae instanceof ProjectProducers && Producer.class.isAssignableFrom(childClass)) {

			// Producers and project systems are created through their own creation forms, which
			// receive nothing from this list.
			ProjectProducerCreationForm.showSystemCreationForm();
		} else if (ae instanceof ProjectSystems && ProjectSystem.class.isAssignableFrom(childClass)) {
			
			ProjectSystemCreationForm.showSystemCreationForm();

		} else if (ae instanceof ProjectSystem && (HeatingDistributor.class.equals(childClass)
				|| EcsDistributor.class.equals(childClass) || CombilusDistributor.class.equals(childClass)
				|| CoolingDistributor.class.equals(childClass))) {
			// Each distributor class is matched by exact equality, so subclasses are not accepted.
			// Only the heating distributor is given the owning project system in its constructor.
			if (HeatingDistributor.class.equals(childClass)) {
				ServicesFacade.getInstance().getCoreServices()
						.addDistributor((ProjectSystem) ae, new HeatingDistributor(false, (ProjectSystem) ae));

			} else if (EcsDistributor.class.equals(childClass)) {
				ServicesFacade.getInstance().getCoreServices().addDistributor((ProjectSystem) ae, new EcsDistributor(false));

			} else if (CombilusDistributor.class.equals(childClass)) {
				// A combilus request adds an exchanger-distributor container, not a distributor.
				// The owner is cast to CombilusProjectSystem, so this only succeeds for that kind
				// of project system.
				ServicesFacade.getInstance().getCoreServices()
						.addCombilusExchangerDistributorContainer((CombilusProjectSystem) (Object) ae,
								new CombilusExchangerDistributorContainer());

			} else if (CoolingDistributor.class.equals(childClass)) {
				ServicesFacade.getInstance().getCoreServices()
						.addDistributor((ProjectSystem) ae, new CoolingDistributor(false));
			}
		}

		// Technic
		else if (ae instanceof InstallationTechnicHeating installationTechnicHeating
				&& ET_SubSystem.class.isAssignableFrom(childClass)) {
			// Each technical installation branch needs childClass to be an ET_SubSystem type, but
			// the sub-system created depends only on the owner's type. Heating gets an
			// ET_HeatProductionSystem, ECS an ET_InstallationECS, cooling an
			// ET_InstallationCooling and ventilation an ET_InstallationVentilation.
			log.info("ACTION: Add ET heat production system in {}", installationTechnicHeating);
			ET_HeatProductionSystem et_heatProductionSystem = new ET_HeatProductionSystem();
			coreService.addETSystem((AbstractInstallationTechnic) installationTechnicHeating, et_heatProductionSystem);

		} else if (ae instanceof InstallationTechnicECS installationTechnicECS
				&& ET_SubSystem.class.isAssignableFrom(childClass)) {
			log.info("ACTION: Add ET ECS heat production system in {}", installationTechnicECS);
			ET_InstallationECS et_installationECS = new ET_InstallationECS();
			coreService.addETSystem((AbstractInstallationTechnic) installationTechnicECS, et_installationECS);

		} else if (ae instanceof InstallationTechnicCooling installationTechnicCooling
				&& ET_SubSystem.class.isAssignableFrom(childClass)) {
			log.info("ACTION: Add ET cooling production system in {}", installationTechnicCooling);
			ET_InstallationCooling et_installationCooling = new ET_InstallationCooling();
			coreService.addETSystem((AbstractInstallationTechnic) installationTechnicCooling, et_installationCooling);

		} else if (ae instanceof InstallationTechnicVentilation installationTechnicVentilation
				&& ET_SubSystem.class.isAssignableFrom(childClass)) {
			log.info("ACTION: Add ET ventilation system in {}", installationTechnicVentilation);
			ET_InstallationVentilation et_installationVentilation = new ET_InstallationVentilation();
			coreService.addETSystem((AbstractInstallationTechnic) installationTechnicVentilation,
					et_installationVentilation);

		} else if (ae instanceof ET_InstallationLighting etInstallationLighting
				&& ET_SubSystem.class.isAssignableFrom(childClass)) {
			log.info("ACTION: Add ET space system in {}", etInstallationLighting);
			// Lighting installations take an ET_Space rather than a sub-system, added through
			// addETSpace.
			ET_Space etSpace = new ET_Space();
			coreService.addETSpace(etInstallationLighting, etSpace);
		} else if (ae instanceof Zone) {
			// For a Zone, any child class yields a new FunctionalPart that is flagged as outside
			// the project before it is attached, so the flag is already set when the service
			// receives it.
			FunctionalPart functionalPart = new FunctionalPart();
			functionalPart.setOutsideOfProject(true);
			coreService.addOutsideProjectFunctionalPart((Zone) ae, functionalPart);
			log.info("ACTION : Add Functional Part outside the project to the meal zone{}", ae);

		} else {
			// Unsupported parent and child pairs only leave this log entry; the model is
			// untouched.
			log.error("Could not add item because its not supported : {} {}", ae.getClass().getSimpleName(),
					childClass.getSimpleName());
		}

	}

	/**
	 * Removes selectedEntity from the list owned by object. Branches first test the selected
	 * entity's type for volumes, buildings, envelopes, spaces and parois, then test the owner's
	 * type; the first match wins. Volumes and parois are removed only after the user picks Yes in
	 * a warning dialog whose default is No, while the other branches remove without asking. A
	 * combination that matches no branch is only logged.
	 */
	public void removeListItem(AbstractElement object, Object selectedEntity) {
		// A Volume is removed only when its owner is an energetic sector or the unprotected
		// volumes list; under any other owner nothing happens and nothing is logged.
		if (selectedEntity instanceof Volume vol) {
			if (object instanceof EnergeticSector) {
				log.info("ACTION: Remove Volume {} from EnergeticSector {}", vol, object);
				// Closing the dialog returns CLOSED_OPTION, which is not YES_OPTION, so the volume
				// is kept.
				if (JOptionPane.showOptionDialog(GuiContext.instance().getMainFrame(),
						Messages.getString("DeleteVolumeWarning") + " " + vol.getName(),
						Messages.getString("DeleteVolumeWarningTitle"), JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE, null, UITools.YES_NO_OPTIONS,
						UITools.NO_OPTION) == JOptionPane.YES_OPTION) {

					coreService.removeVolume(vol);

				}

			} else if (object instanceof UnProtectedVolume) {
				log.info("ACTION: Remove Volume {} from UnProtected Volumes", vol);
				if (JOptionPane.showOptionDialog(GuiContext.instance().getMainFrame(),
						Messages.getString("DeleteUnProtectedVolumeWarning") + " " + vol.getName(),
						Messages.getString("DeleteUnProtectedVolumeWarningTitle"), JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE, null, UITools.YES_NO_OPTIONS,
						UITools.NO_OPTION) == JOptionPane.YES_OPTION) {

					coreService.removeVolume(vol);

				}
			}
		}

		else if (object instanceof Zone zone && selectedEntity instanceof FunctionalPart part) {
			log.info("ACTION : Remove distributor from{}", object);
			// An outside-project functional part is detached from its zone through the core
			// service.
			coreService.removeOutSideProjectFunctionalPart(zone, part);

		} else if (object instanceof EnergeticSector && selectedEntity instanceof Volume ae) {
			log.info("ACTION: Remove Volume {}", ae);
			if (JOptionPane.showOptionDialog(GuiContext.instance().getMainFrame(),
					Messages.getString("DeleteVolumeWarning") + " " + ae,
					Messages.getString("DeleteVolumeWarningTitle"), JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE, null, UITools.YES_NO_OPTIONS,
					UITools.NO_OPTION) == JOptionPane.YES_OPTION) {

				coreService.removeVolume(ae);

			}

		}

		else if (selectedEntity instanceof Building) {
			log.info("ACTION: Remove Building {}", selectedEntity);
			// Buildings are removed without confirmation.
			coreService.removeBuilding((Building) selectedEntity);

		} else if (selectedEntity instanceof AbstractEnvelope ae) {
			log.info("ACTION: Remove EnergeticSector {}", ae);
			coreService.removeEnvelope(ae);

		} else if (selectedEntity instanceof Space ae) {
			// A lighting or ventilation entry is swapped for the space it belongs to, so that the
			// underlying space is what gets removed.
			if ((Object) ae instanceof SpaceLighting) {
				ae = ((SpaceLighting) (Object) ae).getSpace();
			}
			if (ae instanceof SpaceVentilation) {
				ae = ((SpaceVentilation) ae).getSpace();	
			}
			log.info("ACTION: Remove Space {}", ae);
			CoreServices.removeSpace(ae);

		}

		else if (selectedEntity instanceof Paroi p) {
			log.info("ACTION: Remove Paroi {}", selectedEntity);
			if (JOptionPane.showOptionDialog(GuiContext.instance().getMainFrame(),
					Messages.getString("DeleteParoiWarning") + " " + selectedEntity,
					Messages.getString("DeleteParoiWarningTitle"), JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE, null, UITools.YES_NO_OPTIONS,
					UITools.NO_OPTION) == JOptionPane.YES_OPTION) {

				coreService.removeParoi(p);
				// After this removal the whole project is notified at once, unlike
				// removeListItems, which queues a deferred notification.
				NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());

			}

		}

		else if (object instanceof AbstractSharedInstallationNode) {

			log.info("ACTION: Remove Shared System{}", selectedEntity);
			// selectedEntity must be an AbstractReplicableElement for these casts. The service
			// first checks whether the system may be removed; if not, the user sees a localized
			// error naming the entity's class.
			if (SharedSystemsService.canRemoveSharedSystem((AbstractSharedInstallationNode) object,
					(AbstractReplicableElement) selectedEntity)) {
				SharedSystemsService.removeSharedSystem((AbstractSharedInstallationNode) object,
						(AbstractReplicableElement) selectedEntity);
			} else {
				JOptionPane.showMessageDialog(null, Messages.getError("sharedSystem.cannot_remove_connected_system",
						new Object[] { Messages.getString(selectedEntity.getClass().getSimpleName()) }));
			}

		} else if (object instanceof SharedSolarEnergySystemsNode) {

			// System lists under the solar node, ECS installations and humidification systems all
			// remove through systemServices, so the selected entity must be an AbstractSystem.
			systemServices.removeSystem((AbstractSystem) selectedEntity);

		}

		else if (object instanceof InstallationsECS) {

			systemServices.removeSystem((AbstractSystem) selectedEntity);
		} else if (object instanceof HumidificationsSystem) {

			systemServices.removeSystem((AbstractSystem) selectedEntity);
		}

		else if (object instanceof AbstractInstallationTechnic && selectedEntity instanceof ET_SubSystem) {
			log.info("ACTION: Remove ET sub system {}", selectedEntity);
			// Both the owner and the entity types must match; otherwise control moves on to the
			// later branches.
			coreService.removeETSystem((AbstractInstallationTechnic) object, (ET_SubSystem) selectedEntity);
		} else if (object instanceof ET_InstallationLighting && selectedEntity instanceof ET_Space) {
			log.info("ACTION: Remove ET space {}", selectedEntity);
			coreService.removeETSpace((ET_InstallationLighting) object, (ET_Space) selectedEntity);

		} else if (object instanceof ProjectProducers) {
			if (selectedEntity instanceof Producer producer) {
				log.info("ACTION: Remove Producer from {}", object);
				// A selection that is not a Producer is ignored without logging.
				coreService.removeProducer(producer);
			}
		} else if (object instanceof ProjectSystems) {
			log.info("ACTION : Remove project system from {}", object);
			// The selected entity is passed on as is, without a type check.
			coreService.removeProjectSystem(selectedEntity);

		} else if (object instanceof ProjectSystem) {
			// The distributor and container checks are separate ifs, not an else chain, so each
			// applies on its own. The container case casts the owner to CombilusProjectSystem.
			if (selectedEntity instanceof Distributor) {
				log.info("ACTION : Remove project distributor from {}", object);
				coreService.removeDistributor((ProjectSystem) object, (Distributor) selectedEntity);
			}
			if (selectedEntity instanceof CombilusExchangerDistributorContainer) {
				log.info("ACTION : Remove project CombilusExchangerDistributorContainer from {}", object);
				coreService.removeCombilusExchangerDistributorContainer((CombilusProjectSystem) (Object) object,
						(CombilusExchangerDistributorContainer) selectedEntity);
			}

		} else {
			// Unhandled owner and entity pairs are logged as errors and left in place.
			log.error(
					"Using model update/notification because i cannot delete {} from {} with the coreService, reason: unimplemented ",
					selectedEntity, object);
		}
	}

	/**
	 * Removes several entities from one owner after a single confirmation, running all removals
	 * inside one "removing" transaction. The project's deferred notification is queued before the
	 * commit. Each removal still goes through removeListItem, so each volume and paroi asks again
	 * in its own dialog. Choosing No or closing the dialog removes nothing. An empty list still
	 * shows the dialog and opens and commits an empty transaction.
	 */
	public void removeListItems(AbstractElement object, List<AbstractElement> selEntities) {

		// The warning shown is the space deletion message, whatever the types of the selected
		// entities.
		if (JOptionPane.showOptionDialog(GuiContext.instance().getMainFrame(),
				Messages.getString("DeleteSpaceWarning"), Messages.getString("DeleteSpaceWarningTitle"),
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, UITools.YES_NO_OPTIONS,
				UITools.NO_OPTION) == JOptionPane.YES_OPTION) {

			ActionsFacade.instance().startTransaction("removing");
			for (AbstractElement selEntity : selEntities) {
				removeListItem(object, selEntity);
			}
			NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
			ActionsFacade.instance().commitTransaction();

		}

	}
}
