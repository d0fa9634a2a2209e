/*
 * Moves elements between a project and a reference library in both directions: importFromDB
 * overloads copy a library object's values into a project object and point it at the library entry
 * through a ReferenceObject, while exportToDB overloads save a project object as a new library
 * entry and link the project object back to it. Participants and systems are deep-copied before
 * saving, with links to project-only objects such as functional zones, spaces and ventilation
 * systems detached for the copy and reattached afterwards. System imports first rewrite the
 * library object in place before CoreServices.setSystem receives it, and can stop with a
 * ValidationException. Protections, their components, airtightness components and generic
 * reference containers are imported through commands given to the shared ActionsFacade, whose undo
 * restores a clone taken when the command is built. synchronize saves batches of linked project
 * elements as new library entries and repoints each of them at the new entry.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.commands.CommandAndDisplay;
import com.quasara.peb.model.composite.OperationCleanReferences;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.SystemLocationType;
import com.quasara.peb.model.core.systems.SystemType;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.IConvertable;
import com.quasara.peb.model.libraries.IReferenceObjectContainer;
import com.quasara.peb.model.libraries.ITranslatedEntity;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.libraries.TranslatedEntityHelper;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.elements.AbstractUserElement;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.libraries.elements.AirtightnessMeasureComponent;
import com.quasara.peb.model.libraries.elements.CirculatorPumpExternalColdProduction;
import com.quasara.peb.model.libraries.elements.ColdDemander;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoorLayer;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.libraries.elements.IReferenceLibrary;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.ProtectionComponent;
import com.quasara.peb.model.libraries.elements.ProtectionComponentEPBD;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpeningEPBD;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.ColdSupplier;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.systems.systems2017.MixedProductionSystemProducerService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.CloneUtils;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.DeepCopy;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DBToolbarServices {

    /**
     * Used only by synchronize, to log validation failures whose error code is not the name-clash
     * code.
     */
    private static final Logger log = LogManager.getLogger(DBToolbarServices.class);
    /**
     * Shared undo/redo entry point: the protection and entity imports add their commands here, and
     * the protection import toggles its skip-undo flag around the nested component import.
     */
    protected static ActionsFacade actions = ActionsFacade.instance();

    /**
     * Fills a project participant from a library participant, keeps the project-side roles, then
     * picks the approval number field that matches the region flags. The region checks run one
     * after another, so if more than one of isRW, isRB and isVL is true, the last one that applies
     * overwrites ParticipantNumberOfAgrement (VL over RB, RB over RW). The per-region library
     * fields read here are the ones saveNewParticipantToDB writes.
     */
    public static void importFromDB(Participant destParticipant, Participant dbParticipant) {
        // Must be read before copy runs, because it is written back immediately after the copy.
        Roles role = destParticipant.getRoles();
        destParticipant.copy(dbParticipant, false);
        destParticipant.setRoles(role);// Don't copy roles => keep current one
        // Links the project participant to the library entry it was filled from.
        destParticipant.setReference(new ReferenceObject(dbParticipant));
        if (destParticipant.isRW()) {
            // From the 2015 regulation on, or for any participant that is not
            // isAuteurEtudeFaisabilite, the number comes from the RW library field. Only an
            // isAuteurEtudeFaisabilite participant under an earlier regulation gets getAefNumber()
            // instead. The responsible number below is set from the RW library field in both
            // cases.
            if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()
                || !ParticipantService.isAuteurEtudeFaisabilite(destParticipant)) {
                destParticipant.setParticipantNumberOfAgrement(dbParticipant.getParticipantNumberOfAgrement_RW_library());
            } else {
                destParticipant.setParticipantNumberOfAgrement(dbParticipant.getAefNumber());
            }
            destParticipant.setResponsbleNumber(dbParticipant.getParticipantNumberOfAgrement_RW_library());
        }
        if (destParticipant.isRB()) {
            destParticipant.setParticipantNumberOfAgrement(dbParticipant.getParticipantNumberOfAgrement_RBC_library());
        }
        if (destParticipant.isVL()) {
            destParticipant.setParticipantNumberOfAgrement(dbParticipant.getParticipantNumberOfAgrement_VL_library());
        }
    }

    /**
     * Saves a copy of the participant as a new library entry and points the project participant at
     * that entry; no other field of the project participant ends up changed.
     */
    public static void exportToDB(Participant sourceParticipant, String elementName) {
        Participant dbElement = saveNewParticipantToDB(sourceParticipant, elementName);
        sourceParticipant.setReference(new ReferenceObject(dbElement));
    }

    /**
     * Builds and saves the library copy of a participant. The two functional zone lists are set to
     * null on the source only while the deep copy is made, so the copy carries no project zones.
     * The approval numbers are then moved into the per-region library fields, mirroring
     * importFromDB(Participant). Reference and roles are cleared on the copy before it is saved
     * under elementName, and the saved element is returned cast to Participant.
     */
    private static Participant saveNewParticipantToDB(Participant sourceParticipant, String elementName) {
        List<FunctionalZone> functionalZoneList = sourceParticipant.getFunctionalZoneList();
        sourceParticipant.setFunctionalZoneList(null);
        List<FunctionalZone> responsableFunctionalZoneList = sourceParticipant.getResponsableFunctionalZoneList();
        sourceParticipant.setResponsableFunctionalZoneList(null);
        Participant destParticipant = DeepCopy.deepCopyObject(sourceParticipant);
        // Restored right after the copy, so the source keeps its zones while the copy keeps null
        // lists.
        sourceParticipant.setFunctionalZoneList(functionalZoneList);
        sourceParticipant.setResponsableFunctionalZoneList(responsableFunctionalZoneList);
        if (sourceParticipant.isRB()) {
            destParticipant.setParticipantNumberOfAgrement_RBC_library(sourceParticipant.getParticipantNumberOfAgrement());
        }
        // Mirror of the import rule: from 2015 on, the responsible number goes into the RW library
        // field. Before 2015, an isAuteurEtudeFaisabilite participant stores its number as the AEF
        // number, and any other participant stores it in the RW library field.
        if (sourceParticipant.isRW()) {
            if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
                destParticipant.setParticipantNumberOfAgrement_RW_library(sourceParticipant.getResponsbleNumber());
            } else {
                if (ParticipantService.isAuteurEtudeFaisabilite(sourceParticipant)) {
                    destParticipant.setAefNumber(sourceParticipant.getParticipantNumberOfAgrement());
                } else {
                    destParticipant.setParticipantNumberOfAgrement_RW_library(sourceParticipant.getParticipantNumberOfAgrement());
                }
            }
        }
        if (sourceParticipant.isVL()) {
            destParticipant.setParticipantNumberOfAgrement_VL_library(sourceParticipant.getParticipantNumberOfAgrement());
        }

        // The saved copy must not point at a library entry or carry project roles;
        // importFromDB(Participant) keeps the destination's own roles anyway.
        destParticipant.setReference(null);
        destParticipant.setRoles(null);
        AbstractElement dbElement = ServicesFacade.getInstance().getLibraryServices().saveElementAsNew(destParticipant, elementName);
        return (Participant) dbElement;
    }

    /**
     * Registers the import as undoable; the three-argument form lets callers pass false.
     */
    public static void importFromDB(AbstractSystem destSys, AbstractSystem dbSys) {
        importFromDB(destSys, dbSys, true);
    }

    /**
     * Order matters: executeImportActions first rewrites dbSys and some destSys attributes.
     * executeImportExportActions then checks pellets and clears fuel types the destination does
     * not allow. Only then does CoreServices.setSystem receive the adjusted library object. A
     * ValidationException from either of the first two steps stops the import before setSystem
     * runs, but edits already made by earlier steps remain.
     */
    public static void importFromDB(AbstractSystem destSys, AbstractSystem dbSys, boolean undoable) {
        executeImportActions(destSys, dbSys);
        executeImportExportActions(destSys, dbSys);
        CoreServices.setSystem(destSys, dbSys, undoable);
    }

    /**
     * Prepares a library system for import into destSys by changing both objects in place
     * according to their types; several branches can apply to the same pair. For a
     * MixedProductionSystem it calls itself on the heating, ECS, humidification and cooling
     * sub-system pairs, so the HeatProductionSystem rules below also run on a mixed system's
     * heating part.
     */
    private static void executeImportActions(AbstractSystem destSys, AbstractSystem dbSys) {
        // Importing an OnDemandVentilation always resets the project's
        // VALUE_OF_EQUIVALENCE_DECISION to false.
        if (dbSys instanceof OnDemandVentilation) {
            destSys.setAttributeValue(ElementAttributesExtend.VALUE_OF_EQUIVALENCE_DECISION, false);
        }
        if (dbSys instanceof MixedProductionSystem dbMPS && destSys instanceof MixedProductionSystem destMPS) {
            // Throws before anything in this branch is changed if the project MPS has connections
            // the library MPS cannot take over.
            validateExistingConnections(destMPS, dbMPS);

            if (VersionDependantValues.getInstance().isSystems2017()) {
                MixedProductionSystemProducerService producerService = dbMPS.getProducerService();
                // Each usage flag that the library producer cannot serve is forced to false on the
                // project MPS. For example, if isUsableFor(MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS)
                // is false, the project MPS stops being marked as used for ECS. Flags the producer
                // can serve keep their current value.
                List<IElementAttributes> attributesToCheck = new ArrayList<>(Arrays.asList(
                        ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING,
                        ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING,
                        ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS,
                        ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION));
                for (IElementAttributes key : attributesToCheck) {
                    if (!producerService.isUsableFor(key)) {
                        destMPS.setAttributeValue(key, false);
                    }
                }
                // Reached only when isSystems2017 is set.
                afterDBImportAction(dbMPS, destMPS);
            }
            // Project values of the non-converted attributes are written onto the library MPS
            // before the sub-systems are processed.
            setProjectAttributesToKeep_On_DBObjectToImport(destSys, dbSys);
            // Recursion on each sub-system pair, in the order heating, ECS, humidification,
            // cooling.
            executeImportActions(destMPS.getHeating(), dbMPS.getHeating());
            executeImportActions(destMPS.getEcs(), dbMPS.getEcs());
            executeImportActions(destMPS.getHumidification(), dbMPS.getHumidification());
            executeImportActions(destMPS.getCooling(), dbMPS.getCooling());
            // Runs after the sub-system recursion. The heat-network restore below runs last, so
            // the four attributes it protects end with the project's values whatever the earlier
            // steps wrote to them.
            dbMPS.setAllSubSystemsMixed();
            // Si la production de chaud est IDENTIFIED_HEAT_NETWORK, on ne modifie pas les attributs
            // GENERATOR_FUEL_TYPE, GENERATOR_POWER, GENERATOR_NEQUIV_DH, DEFAULT_EXTERNAL_HEATING_FP
            preventIdentifiedHeatNetworkImportChanges(dbMPS, destMPS);
        }
        // Heat exchanger import resets two project flags. When the library AUTOMATIC_REGULATION
        // value is present, it is pushed to the project FlowLocation holding the exchanger,
        // together with both automatic-adaptation attributes; a null value leaves those three
        // untouched. The by-pass encoding conversion runs whenever a FlowLocation exists.
        if (destSys instanceof HeatExchanger) {

            destSys.setAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, false);
            destSys.setAttributeValue(ElementAttributes.HEATING_RECOVERY_TWINCOIL_HEATPIPE, false);
            FlowLocation flowLocation = destSys.getOneContextHolder(FlowLocation.class);
            Boolean automaticRegulation = dbSys.getAttributeValue(ElementAttributesExtend.AUTOMATIC_REGULATION, Boolean.class);
            destSys.setAttributeValue(ElementAttributes.HEATING_RECOVERY_TWINCOIL_HEATPIPE, false);
            if (flowLocation != null) {
                if (automaticRegulation != null) {
                    flowLocation.setAttributeValue(ElementAttributesExtend.AUTOMATIC_REGULATION, automaticRegulation);
                    flowLocation.setAttributeValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN, automaticRegulation);
                    flowLocation.setAttributeValue(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT, automaticRegulation);
                }

                flowLocation.getService().convertByPass2019Encoding(dbSys);
            }
        }
        // EPBD validity dates go from dbSys to any EPBD destination; the version source is copied
        // only when dbSys is EPBD too.
        if (destSys instanceof IEPBDElement destIEPDElement) {
            destSys.setValidityEndDateEPBD(dbSys.getValidityEndDateEPBD());
            destSys.setValidityStartDateEPBD(dbSys.getValidityStartDateEPBD());
            if (dbSys instanceof IEPBDElement dbIEPDElement) {
                destIEPDElement.setEpbdVersionSource(dbIEPDElement.getEpbdVersionSource());
            }
        }
        // Apart from the heat-pump attribute removal, these heat production rules edit dbSys
        // rather than destSys, so they change what setSystem later copies into the project.
        if (dbSys instanceof HeatProductionSystem heatProductionSystem) {

            /**
             * Si la chaudière n'est pas associée à un MPS, c'est un import qui implique la synchro des attributs.
             */
            if (destSys.getOneContextHolder(MixedProductionSystem.class) == null) {
                setProjectAttributesToKeep_On_DBObjectToImport(destSys, dbSys);
            }

            // When heat eco-design rules do not apply, importing a gas heat pump drops
            // HEAT_PUMP_TECHNOLOGY_TYPE from the project system.
            if (!VersionDependantValues.getInstance().isHeatEcoDesignApplicable()) {
                if (heatProductionSystem.isGazHeatPump()) {
                    destSys.deleteAttributeValue(ElementAttributes.HEAT_PUMP_TECHNOLOGY_TYPE);
                }
            }
            // The adjustments below apply only to RW or RB systems, split by the holder of
            // destSys. The heating side covers InstallationHeating, CombilusInstallation,
            // HumidificationsSystem, or an MPS that treats destSys as heating or humidification. A
            // CombilusInstallation holder passes both this test and the ECS test below, so both
            // blocks can run on the same dbSys.
            if (destSys.isRW() || destSys.isRB()) {
                // Heating System
                if ((destSys.getOneContextHolder(InstallationHeating.class) != null)
                    || (destSys.getOneContextHolder(CombilusInstallation.class) != null)
                    || (destSys.getOneContextHolder(MixedProductionSystem.class) != null
                        && destSys.getOneContextHolder(MixedProductionSystem.class).isHeating(destSys))
                    || (destSys.getOneContextHolder(HumidificationsSystem.class) != null)
                    || (destSys.getOneContextHolder(MixedProductionSystem.class) != null
                        && destSys.getOneContextHolder(MixedProductionSystem.class).isHumidification(destSys))) {

                    // On the heating side, GENERATOR_SPECIAL gets a fixed RENDEMENT_PRODUCTION of
                    // 0.73.
                    if ((dbSys.getAttributeValue(ElementAttributes.GENERATOR_TYPE) == ElementAttributes.GENERATOR_SPECIAL)) {
                        dbSys.setAttributeValue(ElementAttributes.RENDEMENT_PRODUCTION, Double.valueOf(0.73));
                    }

                    // RW only: an external heat supply gets DEFAULT_EFFICIENCY on,
                    // GENERATOR_NEQUIV_DH 0.97 and PART_OF_EXTERNAL_RENEWAL_ENERGY 0. The ECS
                    // block below applies the same three values.
                    if (destSys.isRW()
                        && (dbSys.getAttributeValue(ElementAttributes.GENERATOR_TYPE) == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE)) {
                        dbSys.setAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, true);
                        dbSys.setAttributeValue(ElementAttributes.GENERATOR_NEQUIV_DH, Double.valueOf(0.97));
                        dbSys.setAttributeValue(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY, Double.valueOf(0.0));
                    }

                    // Clears the library fuel type for the listed generator types. Because &&
                    // binds tighter than ||, the FUEL_OTHER test belongs to the GENERATOR_SPECIAL
                    // case alone. So a condensing boiler loses its fuel type whatever it was,
                    // while GENERATOR_SPECIAL loses it only when the fuel is FUEL_OTHER.
                    if (dbSys.getAttributeValue(ElementAttributes.GENERATOR_TYPE) == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION
                        || dbSys.getAttributeValue(ElementAttributes.GENERATOR_TYPE) == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION
                        || dbSys.getAttributeValue(ElementAttributes.GENERATOR_TYPE) == ElementAttributes.GENERATOR_TYPE_AIR_CHAUD
                        || dbSys.getAttributeValue(ElementAttributes.GENERATOR_TYPE) == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE
                        || dbSys.getAttributeValue(ElementAttributes.GENERATOR_TYPE) == ElementAttributes.GENERATOR_TYPE_COGENERATION_SUR_SITE
                        || (dbSys.getAttributeValue(ElementAttributes.GENERATOR_TYPE) == ElementAttributes.GENERATOR_SPECIAL)
                           && dbSys.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE) == ElementAttributes.FUEL_OTHER) {
                        dbSys.clearAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE);
                    }
                }

                // ECS System
                if ((destSys.getOneContextHolder(InstallationECS.class) != null)
                    || (destSys.getOneContextHolder(CombilusInstallation.class) != null)
                    || (destSys.getOneContextHolder(MixedProductionSystem.class) != null
                        && destSys.getOneContextHolder(MixedProductionSystem.class).isECS(destSys))) {
                    // On the ECS side, GENERATOR_SPECIAL is not kept: the generator type itself is
                    // cleared before the type tests below.
                    if ((dbSys.getAttributeValue(ElementAttributes.GENERATOR_TYPE) == ElementAttributes.GENERATOR_SPECIAL)) {
                        dbSys.clearAttributeValue(ElementAttributes.GENERATOR_TYPE);
                    }
                    if (destSys.isRW()
                        && (dbSys.getAttributeValue(ElementAttributes.GENERATOR_TYPE) == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE)) {
                        dbSys.setAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, true);
                        dbSys.setAttributeValue(ElementAttributes.GENERATOR_NEQUIV_DH, Double.valueOf(0.97));
                        dbSys.setAttributeValue(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY, Double.valueOf(0.0));
                    }
                    // For APPAREIL_A_COMBUSTION, on-site cogeneration and external heat supply, a
                    // FUEL_OTHER fuel is dropped. In RB, an APPAREIL_A_COMBUSTION is then
                    // converted to CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION.
                    if (dbSys.getAttributeValue(ElementAttributes.GENERATOR_TYPE) == ElementAttributes.GENERATOR_TYPE_APPAREIL_A_COMBUSTION
                        || dbSys.getAttributeValue(ElementAttributes.GENERATOR_TYPE) == ElementAttributes.GENERATOR_TYPE_COGENERATION_SUR_SITE
                        || dbSys.getAttributeValue(ElementAttributes.GENERATOR_TYPE) == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE) {

                        if (dbSys.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE) == ElementAttributes.FUEL_OTHER) {
                            dbSys.clearAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE);
                        }

                        if (destSys.isRB()
                            && (dbSys.getAttributeValue(ElementAttributes.GENERATOR_TYPE) == ElementAttributes.GENERATOR_TYPE_APPAREIL_A_COMBUSTION)) {
                            convertGeneratorTypeTo(dbSys, ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION);
                        }
                    }

                    // Outside RB the reverse conversion applies: either CHAUDIERE_A_EAU_CHAUDE
                    // type becomes APPAREIL_A_COMBUSTION. For example, an RW ECS generator saved
                    // as a condensing boiler is imported as APPAREIL_A_COMBUSTION, while in RB the
                    // block above goes the other way.
                    if (!destSys.isRB()
                        && (dbSys.getAttributeValue(ElementAttributes.GENERATOR_TYPE) == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION
                            || dbSys.getAttributeValue(ElementAttributes.GENERATOR_TYPE) == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION)) {
                        convertGeneratorTypeTo(dbSys, ElementAttributes.GENERATOR_TYPE_APPAREIL_A_COMBUSTION);
                    }
                }

            }
        }
    }

    /**
     * Refuses an import when the project producer (oldProducer) is linked to elements the library
     * producer (newProducer) could not serve. In that case it throws a ValidationException whose
     * message lists those elements. With isSystems2017 set it compares outgoing connections;
     * otherwise it checks a mixed system's installations one by one. When neither applies
     * (pre-2017 and newProducer is not a MixedProductionSystem), nothing is checked.
     */
    public static void validateExistingConnections(Producer oldProducer, Producer newProducer) {
        if (VersionDependantValues.getInstance().isSystems2017()) {
            ProjectConnectionsService projectConnectionsService = oldProducer.getProjectConnectionsService();
            List<IConnectable> currentConnectedElementsOut = projectConnectionsService.getDirectConnectedElementsOut();
            if (!currentConnectedElementsOut.isEmpty()) {

                ProjectConnectionsService newProducerConnectionService = newProducer.getProjectConnectionsService();
                // The flag is switched on before the connectable list is requested and is left on
                // afterwards.
                newProducerConnectionService.setUsedForDBImport(true);
                List<IConnectable> connectablesOfNewProducer = newProducerConnectionService.getConnectableElements(Direction.OUT);

                // Example: the old producer is connected out to {A, B} and the new producer can
                // connect {A, C}. B is missing, so the error lists [B]. If every current
                // connection is connectable, the method returns without a change.
                if (!connectablesOfNewProducer.containsAll(currentConnectedElementsOut)) {
                    ArrayList<IConnectable> toDisconnectBeforeImport = new ArrayList<>(currentConnectedElementsOut);
                    toDisconnectBeforeImport.removeAll(connectablesOfNewProducer);
                    throw new ValidationException(new ValidationError(
                            Messages.getError("mixedProductionSystem.import.not.possible", new Object[] { toDisconnectBeforeImport })));
                }
            }

        } else if (newProducer instanceof MixedProductionSystem) {
            Set<ISystemContainer> toDisconnectBeforeImport = new HashSet<>();
            MixedProductionSystemProducerService producerService = ((MixedProductionSystem) newProducer).getProducerService();
            // oldProducer is cast as well, so this branch expects both producers to be mixed
            // systems. Containers are collected in a set, so a container reached through several
            // installations is reported once.
            for (AbstractReplicableElement<?> abstractSystem : ((MixedProductionSystem) oldProducer).getAllAssociatedInstallations()) {
                ISystemContainer<?> parent = abstractSystem.getOneContextHolder(ISystemContainer.class);
                // A CombilusInstallation needs the new producer to serve both HEATING and ECS, and
                // failing either one adds it once. Any other container is asked directly whether
                // the producer can serve it.
                if (parent instanceof CombilusInstallation) {
                    if (producerService.isUsableFor(SystemType.HEATING, SystemLocationType.UNKNOWN) == false) {
                        toDisconnectBeforeImport.add(parent);
                    } else if (producerService.isUsableFor(SystemType.ECS, SystemLocationType.UNKNOWN) == false) {
                        toDisconnectBeforeImport.add(parent);
                    }
                } else {
                    if (!producerService.isUsableFor((IConnectable) parent)) {
                        toDisconnectBeforeImport.add(parent);
                    }
                }
            }
            if (!toDisconnectBeforeImport.isEmpty()) {
                throw new ValidationException(
                        new ValidationError(Messages.getError("mixedProductionSystem.import.not.possible", new Object[] { toDisconnectBeforeImport })));
            }
        }
    }

    /**
     * Changes GENERATOR_TYPE while carrying over fuel and power. Both are read before the type is
     * set and written back right after, so they keep their prior values whatever setting the type
     * does to them. The three value handlers then get the same values as reference values, each
     * with the source read from the GENERATOR_TYPE handler after the change.
     */
    private static void convertGeneratorTypeTo(AbstractSystem dbSys, ElementAttributes attribute) {
        Double oldPower = dbSys.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class);
        ElementAttributes oldFuel = dbSys.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
        dbSys.setAttribute(ElementAttributes.GENERATOR_TYPE, attribute);
        dbSys.setAttribute(ElementAttributes.GENERATOR_FUEL_TYPE, oldFuel);
        dbSys.setAttribute(ElementAttributes.GENERATOR_POWER, oldPower);

        ValueHandler valueHandler = dbSys.getValueHandler(ElementAttributes.GENERATOR_TYPE);
        Source source = valueHandler.getSource();
        valueHandler.setReferenceValue(attribute, source);

        valueHandler = dbSys.getValueHandler(ElementAttributes.GENERATOR_FUEL_TYPE);
        valueHandler.setReferenceValue(oldFuel, source);

        valueHandler = dbSys.getValueHandler(ElementAttributes.GENERATOR_POWER);
        valueHandler.setReferenceValue(oldPower, source);
    }

    /**
     * Checks shared by import, where destSys is the project system, and by export, where
     * linkSourceToDB passes the project system first and the saved library copy second. Pellet
     * fuel, or a GENERATOR_TYPE_POELE_AU_PELLET heat generator, is refused when the current
     * calculation version is V1 or earlier, or for RB under the pre-July-2017 regulation. After
     * that, fuel types that the destination's context does not allow are dropped.
     */
    private static void executeImportExportActions(AbstractSystem destSys, AbstractSystem dbSys) {
        if ((destSys instanceof HeatProductionSystem || destSys instanceof ColdProductionSystem)
            && dbSys.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class) != null
            && dbSys.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class) == ElementAttributes.FUEL_PELLETS
            && ((VersionDependantValues.getInstance().getCurrentVersion()).beforeOrEqual(CalculationsVersion.V1)
                || (dbSys.isRB() && VersionDependantValues.getInstance().isRegulationRBCBeforeJuly2017()))) {
            // Thrown before any fuel type is cleared by this method.
            throw new ValidationException(new ValidationError(Messages.getString("pellet.not.authorize")));
        }

        if (destSys instanceof HeatProductionSystem) {
            if (dbSys.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class) != null
                && dbSys.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class) == ElementAttributes.GENERATOR_TYPE_POELE_AU_PELLET
                && ((VersionDependantValues.getInstance().getCurrentVersion()).beforeOrEqual(CalculationsVersion.V1)
                    || (dbSys.isRB() && VersionDependantValues.getInstance().isRegulationRBCBeforeJuly2017()))) {
                throw new ValidationException(new ValidationError(Messages.getString("pellet.not.authorize")));
            }

            // The allowed list is built from the project system and an EditorContext on it, not
            // from the library object.
            clearFuelTypeIfNotAllowed(dbSys, ServicesFacade.getInstance().getFuelListServices().getFuelList((HeatProductionSystem) destSys, new EditorContext(destSys)));
        }
        if (destSys instanceof ColdProductionSystem) {
            // The absorption heating type and the InstallationHeating link are read from the
            // project cold system and written onto dbSys, so they stay in place after the import.
            // dbSys is cast, so it must also be a ColdProductionSystem.
            ElementAttributes typeChauffage = destSys.getAttributeValue(ElementAttributes.HEATING_TYPE_FOR_ABSORPTION, ElementAttributes.class);
            InstallationHeating installationHeating = ((ColdProductionSystem) destSys).getInstallationHeating();
            dbSys.setAttributeValue(ElementAttributes.HEATING_TYPE_FOR_ABSORPTION, typeChauffage);
            ((ColdProductionSystem) dbSys).setInstallationHeating(installationHeating);
            clearFuelTypeIfNotAllowed(dbSys, ServicesFacade.getInstance().getFuelListServices().getFuelList((ColdProductionSystem) destSys, new EditorContext(destSys)));
        }
        // For a mixed system, a fuel that is not in getFuelTypeChoices is set to null with
        // Source.LIBRARY on dbSys and pushed to every sub-system through the producer service.
        if (destSys instanceof MixedProductionSystem) {
            ElementAttributes dbFuelType = dbSys.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
            if (!java.util.Arrays.asList(((MixedProductionSystem) destSys).getProducerService().getFuelTypeChoices())
                    .contains(dbFuelType)) {
                dbSys.setAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, null, Source.LIBRARY);
                ((MixedProductionSystem) dbSys).getProducerService().propagateValueToAllSubSystems(ElementAttributes.GENERATOR_FUEL_TYPE, null, Source.LIBRARY);
            }
        }
    }

    /**
     * Sets the fuel to null with Source.LIBRARY when it is not in fuelList. A fuel that is already
     * null is set to null again unless the list contains null.
     */
    private static void clearFuelTypeIfNotAllowed(AbstractSystem dbSys, List<ElementAttributes> fuelList) {
        ElementAttributes dbFuelType = dbSys.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
        if (!fuelList.contains(dbFuelType)) {
            dbSys.setAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, null, Source.LIBRARY);
        }
    }

    /**
     * Saves a copy of the project system as a new library entry. It then runs the shared checks
     * and, in project-library context, binds the project system to that entry.
     */
    public static void exportToDB(AbstractSystem sourceSys, String elementName) {
        AbstractSystem dbElement = saveNewSystemToDB(sourceSys, elementName);
        linkSourceToDB(sourceSys, dbElement);
    }

    private static void linkSourceToDB(AbstractSystem sourceSys, AbstractSystem dbElement) {
        executeImportExportActions(sourceSys, dbElement);

        // Outside project-library context, the project system is not rebound to the new entry
        // here.
        if (DatabaseServices.getInstance().isProjectLibraryContext()) {
            CoreServices.setSystem(sourceSys, dbElement, false);
        }
    }

    /**
     * The Light or Ventilator links to project objects are cut only for the deep copy and restored
     * before saving, so the saved copy carries none of them while the project system keeps its
     * own. Reference names and descriptions are cleared on the copy, and its name is set to
     * elementName before saveElementAsNew.
     */
    public static AbstractSystem saveNewSystemToDB(AbstractSystem sourceSys, String elementName) {
        RemovedObjectData removedObjectData = cutLinksBeforeDuplication(sourceSys);

        AbstractSystem newSystem = DeepCopy.deepCopyObject(sourceSys);
        newSystem.clearAllReferenceName();
        newSystem.clearAllDescription();

        restoreLinksAfterDuplication(sourceSys, removedObjectData);

        newSystem.setName(elementName);
        AbstractElement dbElement = ServicesFacade.getInstance().getLibraryServices().saveElementAsNew(newSystem, elementName);
        return (AbstractSystem) dbElement;
    }

    /**
     * Reverses cutLinksBeforeDuplication. removedObjectData is null for systems other than Light
     * and Ventilator, but it is only read inside those two branches.
     */
    private static void restoreLinksAfterDuplication(AbstractSystem sourceSys, RemovedObjectData removedObjectData) {
        if (sourceSys instanceof Light) {
            ((Light) sourceSys).setSpace((Space) removedObjectData.removedObject);
        } else if (sourceSys instanceof Ventilator) {
            ((Ventilator) sourceSys).setVentilationSystem((VentilationSystem) removedObjectData.removedObject);
            ((Ventilator) sourceSys).setEnergeticSectorsDebits(removedObjectData.energeticSectorDebits);

            ((Ventilator) sourceSys).setLinkedSpaces(removedObjectData.linkedSpaces);
        }
    }

    /**
     * Detaches the links that a Light keeps (its Space) or that a Ventilator keeps (its
     * VentilationSystem, sector flow map and linked spaces) and returns them for
     * restoreLinksAfterDuplication. Any other system is left alone and null is returned.
     */
    private static RemovedObjectData cutLinksBeforeDuplication(AbstractSystem sourceSys) {
        if (sourceSys instanceof Light) {
            Object removedObject = ((Light) sourceSys).getSpace();
            ((Light) sourceSys).setSpace(null);
            return new RemovedObjectData(removedObject, null, null);
        } else if (sourceSys instanceof Ventilator) {
            Object removedObject = ((Ventilator) sourceSys).getVentilationSystem();
            ((Ventilator) sourceSys).setVentilationSystem(null);
            Map<EnergeticSector, Double> energeticSectorsDebits = ((Ventilator) sourceSys).getEnergeticSectorsDebits();
            ((Ventilator) sourceSys).setEnergeticSectorsDebits(null);

            List<Space> linkedSpaces = ((Ventilator) sourceSys).getLinkedSpaces();
            ((Ventilator) sourceSys).setLinkedSpaces(null);
            return new RemovedObjectData(removedObject, energeticSectorsDebits, linkedSpaces);
        }
        return null;
    }

    /**
     * Holds what was detached; for a Light only removedObject is set and the other two are null.
     */
    private record RemovedObjectData(Object removedObject, Map<EnergeticSector, Double> energeticSectorDebits, List<Space> linkedSpaces) {}


    /**
     * Builds one undoable command that replaces a project protection's values with a library
     * protection's. When the two protection components differ in isEPBD, it also swaps in a fresh
     * component of the library's kind. The command's fields capture a clone, the reference and the
     * component's reference at creation, and undo returns to them. A null destination does
     * nothing, and destProtection.getProtectionComponent() must be non-null for the snapshot.
     */
    public static void importFromDB(Protection destProtection, Protection dbProtection) {
        if (destProtection == null) {
            return;
        }

        CommandAndDisplay command = new CommandAndDisplay(destProtection, Messages.getString("Undoable.setProtection",
                new Object[] { dbProtection, Messages.getString(dbProtection.getClass().getSimpleName()), Messages.getString(destProtection.getClass().getSimpleName()) })) {

            Protection oldElement = CloneUtils.clone(destProtection);

            ReferenceObject oldReference = destProtection.getReference();
            ReferenceObject oldRefProtectionComponent = destProtection.getProtectionComponent().getReference();
            ProtectionComponent oldProtectionComponent = null;

            // The component type is switched before copying, so attributes land on a component of
            // the library's kind. The component's own reference is then cleared, leaving only the
            // protection pointing at the library entry.
            @Override
            public void execute() {
                updateTypeOfProtection();

                copyDBProtection(dbProtection, destProtection);
                destProtection.setReference(new ReferenceObject(dbProtection));
                destProtection.getProtectionComponent().setReference(null);
                TranslatedEntityHelper.setAllReferenceName(dbProtection, destProtection);
            }

            // First puts back the original component object if execute replaced it, so that the
            // restored component attributes land on the original component. It then restores both
            // references and the reference names from the snapshot.
            @Override
            public void undo() {
                if (oldProtectionComponent != null) {
                    destProtection.setProtectionComponent(oldProtectionComponent);
                }

                AbstractElementUtil.copyAbstractElementAttributes(oldElement, destProtection);
                AbstractElementUtil.copyAbstractElementAttributes(oldElement.getProtectionComponent(), destProtection.getProtectionComponent());
                destProtection.setReference(oldReference);
                destProtection.getProtectionComponent().setReference(oldRefProtectionComponent);
                TranslatedEntityHelper.setAllReferenceName(oldElement, destProtection);
                RequestDisplayHandler.getInstance().requestDisplay(destProtection);
            }

            // Re-running execute can swap the component again, because updateTypeOfProtection
            // compares the current component with the library one after undo has put the old one
            // back.
            @Override
            public void redo() {
                execute();
                RequestDisplayHandler.getInstance().requestDisplay(destProtection);
            }

            // Records the replaced component in oldProtectionComponent for undo. With a null
            // library component, or matching isEPBD values, nothing changes.
            public void updateTypeOfProtection() {
                if (dbProtection.getProtectionComponent() != null && dbProtection.getProtectionComponent().isEPBD() != destProtection.getProtectionComponent().isEPBD()) {
                    oldProtectionComponent = destProtection.getProtectionComponent();
                    if (dbProtection.getProtectionComponent().isEPBD()) {
                        destProtection.setProtectionComponent(new ProtectionComponentEPBD());
                    } else {
                        destProtection.setProtectionComponent(new ProtectionComponent());
                    }
                }
            }
        };

        actions.addCommand(command);

        // The component import is added with skip-undo on; the outer command's undo already
        // restores the component attributes and reference from its own snapshot.
        // getProtectionComponent() is read after addCommand, so it targets whatever component the
        // protection holds at that point.
        actions.setSkipUndo(true);
        importFromDB(destProtection.getProtectionComponent(), dbProtection.getProtectionComponent());
        actions.setSkipUndo(false);
    }

    /**
     * Export works directly on the project protection. Its references are cleaned in place and it
     * is saved under name. It is then pointed at the saved entry, and its own and its component's
     * attributes are re-read from that entry, followed by a context refresh and a display request.
     */
    public static void exportToDB(Protection srcProtection, String name) {
        srcProtection.doOperation(new OperationCleanReferences());

        Protection dbElement = (Protection) ServicesFacade.getInstance().getLibraryServices().saveElementAsNew(srcProtection, name);

        srcProtection.setReference(new ReferenceObject(dbElement));
        TranslatedEntityHelper.setAllReferenceName(dbElement, srcProtection);
        copyDBProtection(dbElement, srcProtection);

        EditorContextHandler.refreshContext();
        RequestDisplayHandler.getInstance().requestDisplay(srcProtection);
    }

    /**
     * Same sequence as the protection export, applied to an airtightness measure component and
     * without the component step.
     */
    public static void exportToDB(AirtightnessMeasureComponent srcComponent, String name) {
        srcComponent.doOperation(new OperationCleanReferences());

        AirtightnessMeasureComponent dbElement = (AirtightnessMeasureComponent) ServicesFacade.getInstance().getLibraryServices().saveElementAsNew(srcComponent, name);

        srcComponent.setReference(new ReferenceObject(dbElement));
        TranslatedEntityHelper.setAllReferenceName(dbElement, srcComponent);
        AbstractElementUtil.copyAttributesFromDB(dbElement, srcComponent);

        EditorContextHandler.refreshContext();
        RequestDisplayHandler.getInstance().requestDisplay(srcComponent);
    }

    /**
     * Copies library values onto the protection and onto its component; both protections must hold
     * a non-null component.
     */
    private static void copyDBProtection(Protection dbProtection, Protection destProtection) {
        AbstractElementUtil.copyAttributesFromDB(dbProtection, destProtection);

        AbstractElementUtil.copyAttributesFromDB(dbProtection.getProtectionComponent(), destProtection.getProtectionComponent());
    }

    /**
     * Undoable import of a library protection component; the snapshot (clone and reference) is
     * taken when the command is created. EPBD identity fields are copied only when both sides are
     * EPBD. The casts rely on isEPBD() being true only for ProtectionComponentEPBD objects.
     */
    public static void importFromDB(ProtectionComponent destProtectionComponent, ProtectionComponent dbProtectionComponent) {
        if (destProtectionComponent == null) {
            return;
        }
        CommandAndDisplay command = new CommandAndDisplay(destProtectionComponent,
                Messages.getString("Undoable.setProtection",
                        new Object[] { dbProtectionComponent, Messages.getString(dbProtectionComponent.getClass().getSimpleName()),
                                Messages.getString(destProtectionComponent.getClass().getSimpleName()) })) {

                    ProtectionComponent oldElement = CloneUtils.clone(destProtectionComponent);
                    ReferenceObject oldReference = destProtectionComponent.getReference();

                    @Override
                    public void execute() {
                        if (destProtectionComponent.isEPBD() && dbProtectionComponent.isEPBD()) {
                            ProtectionComponentEPBD destEPBD = (ProtectionComponentEPBD) destProtectionComponent;
                            ProtectionComponentEPBD dbEPBD = (ProtectionComponentEPBD) dbProtectionComponent;
                            destEPBD.setManufacturer(dbEPBD.getManufacturer());
                            destEPBD.setManufacturerIdentifier(dbEPBD.getManufacturerIdentifier());
                            destEPBD.setValidityStartDateEPBD(dbEPBD.getValidityStartDateEPBD());
                            destEPBD.setValidityEndDateEPBD(dbEPBD.getValidityEndDateEPBD());
                            destEPBD.setEpbdVersionSource(dbEPBD.getEpbdVersionSource());
                        }
                        AbstractElementUtil.copyAttributesFromDB(dbProtectionComponent, destProtectionComponent);
                        destProtectionComponent.setReference(new ReferenceObject(dbProtectionComponent));
                        TranslatedEntityHelper.setAllReferenceName(dbProtectionComponent, destProtectionComponent);
                    }

                    @Override
                    public void undo() {
                        // Restores the manufacturer fields from the snapshot when both the current
                        // component and the snapshot are EPBD, then restores the attributes, the
                        // reference and the reference names.
                        if (destProtectionComponent.isEPBD() && oldElement.isEPBD()) {
                            ProtectionComponentEPBD destEPBD = (ProtectionComponentEPBD) destProtectionComponent;
                            ProtectionComponentEPBD oldEPBD = (ProtectionComponentEPBD) oldElement;
                            destEPBD.setManufacturer(oldEPBD.getManufacturer());
                            destEPBD.setManufacturerIdentifier(oldEPBD.getManufacturerIdentifier());
                        }
                        AbstractElementUtil.copyAbstractElementAttributes(oldElement, destProtectionComponent);
                        destProtectionComponent.setReference(oldReference);
                        TranslatedEntityHelper.setAllReferenceName(oldElement, destProtectionComponent);
                        RequestDisplayHandler.getInstance().requestDisplay(destProtectionComponent);
                    }

                    @Override
                    public void redo() {
                        execute();
                        RequestDisplayHandler.getInstance().requestDisplay(destProtectionComponent);
                    }
                };

        // When no Paroi holds this component, the command is added with skip-undo on; inside a
        // Paroi it is added normally.
        if (destProtectionComponent.getOneContextHolder(Paroi.class) == null) {
            ActionsFacade.instance().setSkipUndo(true);
        }
        actions.addCommand(command);
        if (destProtectionComponent.getOneContextHolder(Paroi.class) == null) {
            ActionsFacade.instance().setSkipUndo(false);
        }
    }

    /**
     * Generic export for library elements. References are cleaned on srcElement in place and it is
     * saved under name; srcElement is then pointed at the saved entry and re-reads its attributes.
     * The casts require srcElement to implement IReferenceObjectContainer and ITranslatedEntity. A
     * Material gets the context refresh but no display request.
     */
    public static void exportToDB(AbstractElement srcElement, String name) {

        srcElement.doOperation(new OperationCleanReferences());

        AbstractUserElement dbElement = (AbstractUserElement) ServicesFacade.getInstance().getLibraryServices().saveElementAsNew(srcElement, name);

        ((IReferenceObjectContainer) srcElement).setReference(new ReferenceObject(dbElement));
        TranslatedEntityHelper.setAllReferenceName(dbElement, (ITranslatedEntity) srcElement);
        AbstractElementUtil.copyAttributesFromDB(dbElement, srcElement);

        EditorContextHandler.refreshContext();
        if (srcElement instanceof Material) {
            return;
        }

        RequestDisplayHandler.getInstance().requestDisplay(srcElement);
    }

    /**
     * setConstructiveNode takes the library node first and the project node second, the reverse of
     * CoreServices.setSystem. A null destination does nothing.
     */
    public static void importFromDB(AbstractConstructiveNode destConstructiveNode, AbstractConstructiveNode dbConstructiveNode) {
        if (destConstructiveNode == null) {
            return;
        }
        CoreServices.setConstructiveNode(dbConstructiveNode, destConstructiveNode);
        destConstructiveNode.setReference(new ReferenceObject(dbConstructiveNode));
        TranslatedEntityHelper.setAllReferenceName(dbConstructiveNode, destConstructiveNode);
    }

    /**
     * newElement is what gets saved; sourceElement is then bound to the saved entry through
     * setConstructiveNode, with the library node first.
     */
    public static void exportToDB(AbstractConstructiveNode sourceElement, AbstractConstructiveNode newElement, String elementName) {
        AbstractConstructiveNode dbElement = (AbstractConstructiveNode) ServicesFacade.getInstance().getLibraryServices().saveElementAsNew(newElement, elementName);
        CoreServices.setConstructiveNode(dbElement, sourceElement);
    }

    /**
     * Binds the project opening to the library one. For AlimentationReglableOpeningEPBD the EPBD
     * validity dates also come across, and the version source does too when the library side is
     * EPBD. A TransferOpening also binds its remote opening to the same library opening, so both
     * ends get the same library values.
     */
    public static void importFromDB(AbstractOpeningVentilation destOpening, AbstractOpeningVentilation dbOpening) {
        CoreServices.setOpeningVentilation(destOpening, dbOpening);
        if (destOpening instanceof AlimentationReglableOpeningEPBD) {
            destOpening.setValidityEndDateEPBD(dbOpening.getValidityEndDateEPBD());
            destOpening.setValidityStartDateEPBD(dbOpening.getValidityStartDateEPBD());
            if (dbOpening instanceof IEPBDElement) {
                ((AlimentationReglableOpeningEPBD) destOpening).setEpbdVersionSource(((IEPBDElement) dbOpening).getEpbdVersionSource());
            }
        }
        if (destOpening instanceof TransferOpening) {
            TransferOpening remoteOpening = ((TransferOpening) destOpening).getRemoteOpening();
            CoreServices.setOpeningVentilation(remoteOpening, dbOpening);
        }
    }

    /**
     * Undoable import for an airtightness measure component. displayAbstractElement is the element
     * redisplayed on undo and redo and can differ from the component itself. A null destination
     * does nothing, and the snapshot is taken when the command is built.
     */
    public static void importFromDB(AirtightnessMeasureComponent destEntity, AirtightnessMeasureComponent databaseEntity, AbstractElement displayAbstractElement) {
        if (destEntity == null) {
            return;
        }

        CommandAndDisplay command = new CommandAndDisplay(destEntity,
                Messages.getString("Undoable.setEntity",
                        new Object[] { databaseEntity, Messages.getString(databaseEntity.getClass().getSimpleName()), Messages.getString(destEntity.getClass().getSimpleName()) })) {

                    AirtightnessMeasureComponent oldElement = CloneUtils.clone(destEntity);
                    ReferenceObject oldReference = destEntity.getReference();

                    @Override
                    public void execute() {
                        AbstractElementUtil.copyAttributesFromDB(databaseEntity, destEntity);
                        destEntity.setReference(new ReferenceObject(databaseEntity));
                        TranslatedEntityHelper.setAllReferenceName(databaseEntity, destEntity);
                    }

                    @Override
                    public void undo() {
                        AbstractElementUtil.copyAbstractElementAttributes(oldElement, destEntity);
                        destEntity.setReference(oldReference);
                        TranslatedEntityHelper.setAllReferenceName(oldElement, destEntity);
                        RequestDisplayHandler.getInstance().requestDisplay(displayAbstractElement);
                    }

                    @Override
                    public void redo() {
                        execute();
                        RequestDisplayHandler.getInstance().requestDisplay(displayAbstractElement);
                    }
                };

        actions.addCommand(command);
    }

    /**
     * Saves newElement, imports the saved entry back into newElement, then binds sourceElement to
     * the same entry.
     */
    public static void exportToDB(AbstractOpeningVentilation sourceElement, AbstractOpeningVentilation newElement, String elementName) {
        AbstractOpeningVentilation dbElement = saveNewOpening(newElement, elementName);

        importFromDB(newElement, dbElement);
        CoreServices.setOpeningVentilation(sourceElement, dbElement);
    }

    private static AbstractOpeningVentilation saveNewOpening(AbstractOpeningVentilation newElement, String elementName) {
        return (AbstractOpeningVentilation) ServicesFacade.getInstance().getLibraryServices().saveElementAsNew(newElement, elementName);
    }

    /**
     * Builds the copy that synchronize saves for an opening. Alimentation and evacuation transfer
     * openings are rebuilt as a plain TransferOpening via copySkippingTypeCheck, with the
     * manufacturer fields copied by hand; every other opening is deep-copied. The copy's reference
     * names and descriptions are cleared and its name is set to the given name.
     */
    private static BiFunction<AbstractOpeningVentilation, String, AbstractOpeningVentilation> getDuplicationFunction() {
        BiFunction<AbstractOpeningVentilation, String, AbstractOpeningVentilation> duplicate = (source, name) -> {
            AbstractOpeningVentilation newOpeningVentilation;
            if (source instanceof AlimentationTransferOpening || source instanceof EvacuationTransferOpening) {
                newOpeningVentilation = new TransferOpening();
                newOpeningVentilation.copySkippingTypeCheck(source);
                newOpeningVentilation.setManufacturer(source.getManufacturer());
                newOpeningVentilation.setManufacturerIdentifier(source.getManufacturerIdentifier());
            } else {
                newOpeningVentilation = DeepCopy.deepCopyObject(source);
            }
            newOpeningVentilation.clearAllReferenceName();
            newOpeningVentilation.clearAllDescription();
            newOpeningVentilation.setName(name);
            return newOpeningVentilation;
        };
        return duplicate;
    }

    /**
     * Undoable import for any reference container. The casts require both entities to also be
     * AbstractElement and ITranslatedEntity, and databaseEntity to be an IReferenceLibrary. In
     * library context the command is executed at once and never given to actions, so it leaves no
     * undo entry; otherwise actions.addCommand receives it.
     */
    public static <T extends IReferenceObjectContainer> void genericImportFromDB(T destEntity, T databaseEntity, boolean isLibraryContext) {
        if (destEntity == null) {
            return;
        }

        CommandAndDisplay command = new CommandAndDisplay(destEntity,
                Messages.getString("Undoable.setEntity",
                        new Object[] { databaseEntity, Messages.getString(databaseEntity.getClass().getSimpleName()), Messages.getString(destEntity.getClass().getSimpleName()) })) {
                    // Snapshot taken when the command is created; both undo and the mixed-system
                    // branch read it.
                    T oldElement = CloneUtils.clone(destEntity);

                    ReferenceObject oldReference = destEntity.getReference();

                    @Override
                    public void execute() {
                        AbstractElementUtil.copyAttributesFromDB((AbstractElement) databaseEntity, (AbstractElement) destEntity);
                        destEntity.setReference(new ReferenceObject((IReferenceLibrary) databaseEntity));
                        TranslatedEntityHelper.setAllReferenceName((ITranslatedEntity) databaseEntity, (ITranslatedEntity) destEntity);

                        if (destEntity instanceof ISystem) {
                            ((ISystem) destEntity).setManufacturer(((ISystem) databaseEntity).getManufacturer());
                            ((ISystem) destEntity).setManufacturerIdentifier(((ISystem) databaseEntity).getManufacturerIdentifier());
                        }

                        // For mixed systems, the four heat-network attributes on the destination
                        // are first reset to the pre-import snapshot when that snapshot shows an
                        // identified heat network. Each sub-system's attributes are then copied
                        // from the library sub-system. This branch needs the destination, the
                        // library entity and the snapshot to all be MixedProductionSystem.
                        if (destEntity instanceof MixedProductionSystem) {
                            MixedProductionSystem destinationMixedProductionSystem = (MixedProductionSystem) destEntity;
                            if (databaseEntity instanceof MixedProductionSystem) {
                                MixedProductionSystem databaseMixedProductionSystem = ((MixedProductionSystem) databaseEntity);
                                if (oldElement instanceof MixedProductionSystem) {
                                    MixedProductionSystem oldMixedProductionSystem = ((MixedProductionSystem) oldElement);

                                    DBToolbarServices.preventIdentifiedHeatNetworkImportChanges(destinationMixedProductionSystem, oldMixedProductionSystem);

                                    AbstractElementUtil.copyAttributesFromDB(databaseMixedProductionSystem.getHeating(), destinationMixedProductionSystem.getHeating());
                                    AbstractElementUtil.copyAttributesFromDB(databaseMixedProductionSystem.getEcs(), destinationMixedProductionSystem.getEcs());
                                    AbstractElementUtil.copyAttributesFromDB(databaseMixedProductionSystem.getHumidification(),
                                            destinationMixedProductionSystem.getHumidification());
                                    AbstractElementUtil.copyAttributesFromDB(databaseMixedProductionSystem.getCooling(), destinationMixedProductionSystem.getCooling());
                                }
                            }
                        }
                    }

                    @Override
                    public void undo() {
                        // Restores attributes, reference, reference names and, for systems, the
                        // manufacturer fields from the snapshot.
                        AbstractElementUtil.copyAbstractElementAttributes((AbstractElement) oldElement, (AbstractElement) destEntity);
                        destEntity.setReference(oldReference);
                        TranslatedEntityHelper.setAllReferenceName((ITranslatedEntity) oldElement, (ITranslatedEntity) destEntity);
                        if (destEntity instanceof ISystem) {
                            ((ISystem) destEntity).setManufacturer(((ISystem) oldElement).getManufacturer());
                            ((ISystem) destEntity).setManufacturerIdentifier(((ISystem) oldElement).getManufacturerIdentifier());
                        }
                        RequestDisplayHandler.getInstance().requestDisplay(destEntity);
                    }

                    @Override
                    public void redo() {
                        execute();
                        RequestDisplayHandler.getInstance().requestDisplay(destEntity);
                    }
                };

        if (isLibraryContext) {
            command.execute();
        } else {
            actions.addCommand(command);
        }
    }

    /**
     * Keeps the original values of GENERATOR_FUEL_TYPE, GENERATOR_POWER, GENERATOR_NEQUIV_DH and
     * DEFAULT_EXTERNAL_HEATING_FP on the newly imported system; the second argument supplies the
     * values and the first receives them. Nothing happens unless publicRWHeatNetworkEnabled is on,
     * IDENTIFIED_HEAT_NETWORK is visible on the original, and its value there is true.
     */
    private static void preventIdentifiedHeatNetworkImportChanges(MixedProductionSystem newMixedProductionSystemAfterDbImport,
            MixedProductionSystem originalValueMixedProductionSystemContainer) {

        if (VersionDependantValues.getInstance().publicRWHeatNetworkEnabled()
                && AttributeDependency.isAttributeVisible(originalValueMixedProductionSystemContainer, ElementAttributesExtend.IDENTIFIED_HEAT_NETWORK)
                && originalValueMixedProductionSystemContainer.getAttributeBooleanValue(ElementAttributesExtend.IDENTIFIED_HEAT_NETWORK)) {

            List.of(ElementAttributes.GENERATOR_FUEL_TYPE,
                    ElementAttributes.GENERATOR_POWER,
                    ElementAttributes.GENERATOR_NEQUIV_DH,
                    ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP)
                    .forEach(attribute -> {
                        newMixedProductionSystemAfterDbImport.clearAttributeValue(attribute);
                        newMixedProductionSystemAfterDbImport.setAttributeValue(attribute,
                                originalValueMixedProductionSystemContainer.getAttributeValue(attribute));
                    });
        }
    }

    /**
     * The glass passed in stays in the project and is only linked to the saved entry. What gets
     * saved is a clone with the getAttributesNotInDB attributes cleared and
     * GlassServices.convertForExportToDB applied. The clone is taken before
     * OperationCleanReferences runs on the passed glass, so that cleaning does not touch the
     * clone. Unlike the other exports, no attributes are copied back from the saved entry.
     */
    public static void exportToDB(Glass dbGlass, String elementName) {
        Glass cleanGlass = CloneUtils.clone(dbGlass);
        for (IElementAttributes elementAttributes : dbGlass.getAttributesNotInDB()) {
            cleanGlass.clearAttributeValue(elementAttributes);
        }
        GlassServices.convertForExportToDB(cleanGlass);
        dbGlass.doOperation(new OperationCleanReferences());
        AbstractUserElement dbElement = (AbstractUserElement) ServicesFacade.getInstance().getLibraryServices().saveElementAsNew(cleanGlass, elementName);
        dbGlass.setReference(new ReferenceObject(dbElement));
        TranslatedEntityHelper.setAllReferenceName(dbElement, dbGlass);

        EditorContextHandler.refreshContext();
        RequestDisplayHandler.getInstance().requestDisplay(dbGlass);
    }

    /**
     * Saves each group of project elements that share a library reference as one new library
     * entry, named after the reference plus addSuffix(), and points every element of the group at
     * it. The first element of each list is the one saved, so no list may be empty. A
     * ValidationException ends the whole loop and leaves the remaining groups untouched. It is
     * logged once for each of its errors whose code differs from
     * validation.exception.name.alreadyExistIn.
     */
    public static void synchronize(HashMap<ReferenceObject, List<AbstractElement>> elementsToSynchronize) {
        try {
            if (!elementsToSynchronize.isEmpty()) {
                elementsToSynchronize.forEach((referenceObject, listLinkedElements) -> {
                    AbstractElement sourceElement = listLinkedElements.get(0);
                    // EPBD elements are not saved again; an EPBD system is only handed to its
                    // reference's setSynchronisedEPBD.
                    if (sourceElement.isEPBD()) {
                        if (sourceElement instanceof AbstractSystem) {
                            ((AbstractSystem) sourceElement).getReference().setSynchronisedEPBD((AbstractSystem) sourceElement);
                        }
                    } else {
                        if (sourceElement instanceof AbstractSystem) {
                            // Systems are named from the source's own reference name, while the
                            // other branches use the map key's. linkSourceToDB runs the pellet and
                            // fuel checks for each linked system and, in project-library context,
                            // rebinds it.
                            AbstractSystem dbElement = saveNewSystemToDB((AbstractSystem) sourceElement, ((AbstractSystem) sourceElement).getReferenceName() + addSuffix());
                            for (AbstractElement linkedElement : listLinkedElements) {
                                linkSourceToDB((AbstractSystem) (linkedElement), dbElement);
                            }
                        }
                        if (sourceElement instanceof Participant) {
                            // The library copy is built as in the participant export, then each
                            // linked participant gets its own ReferenceObject to the saved entry.
                            Participant dbElement = saveNewParticipantToDB((Participant) sourceElement, referenceObject.getReferenceName() + addSuffix());
                            for (AbstractElement linkedElement : listLinkedElements) {
                                ((Participant) (linkedElement)).setReference(new ReferenceObject(dbElement));
                            }
                        }
                        if (sourceElement instanceof AbstractOpeningVentilation) {
                            String elementName = referenceObject.getReferenceName() + addSuffix();
                            // The copy comes from getDuplicationFunction, so transfer openings are
                            // saved as TransferOpening.
                            AbstractOpeningVentilation dbElement = saveNewOpening(getDuplicationFunction().apply((AbstractOpeningVentilation) sourceElement, elementName), elementName);
                            for (AbstractElement linkedElement : listLinkedElements) {
                                ((AbstractOpeningVentilation) (linkedElement)).setReference(new ReferenceObject(dbElement));
                            }
                        }
                        // The ParoiType is detached from its Paroi only while the clone is made
                        // and reattached right after. The clone is then renamed, its glasses are
                        // converted for export, and it is saved.
                        if (sourceElement instanceof AbstractUserParoi) {
                            AbstractUserParoi sourceParoi = (AbstractUserParoi) sourceElement;
                            ParoiType source = sourceParoi.getParoiType();
                            Paroi paroi = source.getParoi();
                            source.setParoi(null);
                            ParoiType newElement = CloneUtils.clone(source, false);
                            source.setParoi(paroi);
                            ((ITranslatedEntity) newElement).clearAllReferenceName();
                            ((ITranslatedEntity) newElement).clearAllDescription();
                            // The same suffixed name is used for setName and for saveElementAsNew.
                            newElement.setName(referenceObject.getReferenceName() + addSuffix());

                            // Collecte les glasses de la paroi
                            List<Glass> glassList = new ArrayList<>();
                            // Glasses are gathered from the clone, not the source. A Door or
                            // Window contributes one glass per layer and a CurtainWall its glass
                            // list; any other type contributes none.
                            if (newElement instanceof Door) {
                                for (DoorLayer doorLayer : ((Door) newElement).getDoorLayers()) {
                                    glassList.add(doorLayer.getGlass());
                                }
                            } else if (newElement instanceof Window) {
                                for (WindowLayer windowLayer : ((Window) newElement).getWindowLayers()) {
                                    glassList.add(windowLayer.getGlass());
                                }
                            } else if (newElement instanceof CurtainWall) {
                                glassList.addAll(((CurtainWall) newElement).getGlasses());
                            }
                            // Convertit les glasses liées pour l'export en base
                            for (Glass glass : glassList) {
                                GlassServices.convertForExportToDB(glass);
                            }
                            // Sauve la paroi en base
                            AbstractUserParoi dbElement = (AbstractUserParoi) ServicesFacade.getInstance().getLibraryServices()
                                    .saveElementAsNew(newElement, referenceObject.getReferenceName() + addSuffix());

                            // References each linked element to the db element

                            for (AbstractElement linkedElement : listLinkedElements) {
                                ((AbstractUserParoi) (linkedElement)).setReference(new ReferenceObject(dbElement));
                            }
                        }

                        if (sourceElement instanceof AbstractUserElement) {
                            if (sourceElement instanceof Protection) {
                                // The source protection's references are cleaned in place before
                                // it is saved. Linked protections then receive only reference
                                // names and the reference, not attributes.
                                sourceElement.doOperation(new OperationCleanReferences());

                                Protection dbElement = (Protection) ServicesFacade.getInstance().getLibraryServices().saveElementAsNew(sourceElement, referenceObject.getReferenceName() + addSuffix());
                                for (AbstractElement linkedElement : listLinkedElements) {

                                    TranslatedEntityHelper.setAllReferenceName(dbElement, (ITranslatedEntity) linkedElement);

                                    ((Protection) (linkedElement)).setReference(new ReferenceObject(dbElement));
                                }
                            }

                            else if (sourceElement instanceof Glass) {
                                // The glass is saved as a cleaned clone, as in exportToDB(Glass).
                                // Each linked glass is then repointed and renamed, and the context
                                // refresh and display request run once per linked glass.
                                Glass cleanGlass = CloneUtils.clone(sourceElement);
                                for (IElementAttributes elementAttributes : ((Glass) sourceElement).getAttributesNotInDB()) {
                                    cleanGlass.clearAttributeValue(elementAttributes);
                                }
                                GlassServices.convertForExportToDB(cleanGlass);
                                sourceElement.doOperation(new OperationCleanReferences());
                                AbstractUserElement dbElement = (AbstractUserElement) ServicesFacade.getInstance().getLibraryServices()
                                        .saveElementAsNew(cleanGlass, referenceObject.getReferenceName() + addSuffix());

                                for (AbstractElement linkedElement : listLinkedElements) {
                                    ((Glass) (linkedElement)).setReference(new ReferenceObject(dbElement));
                                    TranslatedEntityHelper.setAllReferenceName(dbElement, (ITranslatedEntity) linkedElement);

                                    EditorContextHandler.refreshContext();
                                    RequestDisplayHandler.getInstance().requestDisplay(linkedElement);
                                }
                            } else if (sourceElement instanceof MaterialUser) {
                                // The source MaterialUser is saved itself after its references are
                                // cleaned. The source and each linked element then point at the
                                // saved entry, and the linked elements re-read its attributes.
                                sourceElement.doOperation(new OperationCleanReferences());
                                AbstractUserElement dbElement = (AbstractUserElement) ServicesFacade.getInstance().getLibraryServices()
                                        .saveElementAsNew(sourceElement, referenceObject.getReferenceName() + addSuffix());
                                ((IReferenceObjectContainer) sourceElement).setReference(new ReferenceObject(dbElement));
                                for (AbstractElement linkedElement : listLinkedElements) {
                                    ((MaterialUser) (linkedElement)).setReference(new ReferenceObject(dbElement));
                                    TranslatedEntityHelper.setAllReferenceName(dbElement, (ITranslatedEntity) linkedElement);
                                    AbstractElementUtil.copyAttributesFromDB(dbElement, linkedElement);
                                    RequestDisplayHandler.getInstance().requestDisplay(linkedElement);
                                }

                            } else if (sourceElement instanceof Frame) {
                                // The frame's ParoiType is detached during the save and put back
                                // afterwards, so the saved frame has none.
                                AbstractUserParoi backup = ((Frame) sourceElement).getParoiType();
                                ((Frame) sourceElement).setParoiType(null);
                                Frame dbElement = (Frame) ServicesFacade.getInstance().getLibraryServices()
                                        .saveElementAsNew(sourceElement, referenceObject.getReferenceName() + addSuffix());
                                ((Frame) sourceElement).setParoiType(backup);
                                for (AbstractElement linkedElement : listLinkedElements) {
                                    ((Frame) (linkedElement)).setReference(new ReferenceObject(dbElement));
                                    TranslatedEntityHelper.setAllReferenceName(dbElement, (ITranslatedEntity) linkedElement);

                                    EditorContextHandler.refreshContext();
                                    RequestDisplayHandler.getInstance().requestDisplay(linkedElement);
                                }
                            }
                        } else if (sourceElement instanceof AbstractConstructiveNode) {
                            // Constructive nodes are rebuilt as a fresh object of the same
                            // subclass via copySkippingTypeCheck. A node that is neither linear
                            // nor punctual leaves abstractElement null, and nothing is saved for
                            // it.
                            AbstractConstructiveNode abstractElement = null;
                            AbstractConstructiveNode original = null;
                            if (sourceElement instanceof LinearConstructiveNode) {
                                original = (LinearConstructiveNode) sourceElement;
                                abstractElement = new LinearConstructiveNode();
                            }
                            if (sourceElement instanceof PunctualConstructiveNode) {
                                original = (PunctualConstructiveNode) sourceElement;
                                abstractElement = new PunctualConstructiveNode();
                            }
                            if (abstractElement != null) {
                                abstractElement.copySkippingTypeCheck(original);
                                abstractElement.clearAllReferenceName();
                                abstractElement.clearAllDescription();
                                abstractElement.setName(original.getReferenceName() + addSuffix());
                                AbstractConstructiveNode dbElement = (AbstractConstructiveNode) ServicesFacade.getInstance().getLibraryServices()
                                        .saveElementAsNew(abstractElement, original.getReferenceName() + addSuffix());
                                for (AbstractElement linkedElement : listLinkedElements) {
                                    // Library node first, project node second, as in
                                    // importFromDB(AbstractConstructiveNode).
                                    CoreServices.setConstructiveNode(dbElement, (AbstractConstructiveNode) linkedElement);
                                }
                            }
                        }
                    }
                });
            }
        } catch (ValidationException e) {
            for (ValidationError validationError : e.getValidationErrors()) {
                if (!validationError.getErrorCode().equalsIgnoreCase("validation.exception.name.alreadyExistIn")) {
                    log.debug(e);
                }
            }
        }
    }

    /**
     * Runs during a systems-2017 mixed-system import. To judge ACTIVE_COOLING visibility, the
     * library heating part is given a context on its MPS, a library EditorContext is built, and
     * the attribute dependency is queried; the heating part's contexts are cleared afterwards. For
     * an external cold system, the project cooling's suppliers, demanders and circulator pumps are
     * added to the library cooling part, so they are present on the object that
     * CoreServices.setSystem later receives.
     */
    public static void afterDBImportAction(MixedProductionSystem dbMPS, MixedProductionSystem destMPS) {

        HeatProductionSystem heating = dbMPS.getHeating();
        if (heating != null) {
            heating.addContext(new EditorContext(dbMPS));
            EditorContext libEditorContext = new EditorContext(heating, true);
            AttributeDependency<HeatProductionSystem> heatProductionSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(heating, libEditorContext);
            // Example: ACTIVE_COOLING visible and false sets
            // MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING to FALSE on the project MPS. Hidden, true,
            // or a null dependency from the factory leaves it unchanged.
            if (heatProductionSystemAttributeDependency != null
                    && heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.ACTIVE_COOLING)
                    && !heating.getAttributeBooleanValue(ElementAttributesExtend.ACTIVE_COOLING)) {
                destMPS.setAttributeValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING, Boolean.FALSE);
            }
            heating.clearContexts();
        }
        // destMPS.getCooling() must be non-null here, and so must dbMPS.getCooling() when the
        // project cooling is external.
        if (destMPS.getCooling().isExternalColdSystem()) {
            List<ColdSupplier> coldSuppliers = destMPS.getCooling().getColdSuppliers();
            for (ColdSupplier coldSupplier : coldSuppliers) {
                dbMPS.getCooling().addColdSupplier(coldSupplier);
            }

            List<ColdDemander> coldDemanders = destMPS.getCooling().getColdDemanders();
            for (ColdDemander coldDemander : coldDemanders) {
                dbMPS.getCooling().addColdDemander(coldDemander);
            }
            List<CirculatorPumpExternalColdProduction> circulatorPumpExternalColdProductions = destMPS.getCooling().getCirculatorPumpExternalColdProductions();
            for (CirculatorPumpExternalColdProduction circulatorPumpExternalColdProduction : circulatorPumpExternalColdProductions) {
                dbMPS.getCooling().addCirculatorPumpExternalColdProduction(circulatorPumpExternalColdProduction);
            }
        }

    }

    /**
     * Suffix appended by synchronize to the names of the elements it saves, read from the message
     * bundle.
     */
    public static String addSuffix() {
        return Messages.getString("DatabaseTable.CopyNewNameInputToProject.suffix");
    }

    /**
     * Saves entity into the library chosen by projectLibrary and flushes it, then restores the
     * previous library context in finally, even when saving fails. Example: current context true
     * and projectLibrary false gives switch to false, save, flush, then switch back to true.
     */
    public static void saveAsNewElement(Object entity, String name, boolean projectLibrary) {
        boolean context = DatabaseServices.getInstance().isProjectLibraryContext();
        DatabaseServices.getInstance().switchLibraryContext(projectLibrary);

        try {
            LibraryServices libraryServices = ServicesFacade.getInstance().getLibraryServices();
            libraryServices.saveElementAsNew(entity, name);
            libraryServices.flushObject();
        } finally {
            DatabaseServices.getInstance().switchLibraryContext(context);
        }
    }

    /**
     * applique les valeurs des attributs de projectObject, hors attributs convertis, à dbObject.
     */
    public static void setProjectAttributesToKeep_On_DBObjectToImport(AbstractElement projectObject, AbstractElement dbObject) {
        // Example: project attributes {A, B, C} with B converted. A and C are copied onto dbObject
        // with the project's values, and B keeps the library value. projectObject must implement
        // IConvertable for the cast.
        HashSet<IElementAttributes> attributesToKeep = new HashSet<>(projectObject.getAttributes());
        attributesToKeep.removeAll(((IConvertable) projectObject).getConverter().getConvertedAttributes());

        for (IElementAttributes attributeToSet : attributesToKeep) {
            dbObject.setAttributeValue(attributeToSet, projectObject.getAttributesHolder().getAttribute(attributeToSet, attributeToSet.getJavaType()));
        }
    }

    /**
     * on parcourt les éléments du projet pour retourner la liste des ces éléments qui font références à l'élément de référence passé en paramètre.
     */
    public static Set<IReferenceObjectContainer> getSynchronizedObjectsLinkedToLibraryReference(IReferenceLibrary referenceLibrary) {
        // Scans every reference container in the current project; the set removes duplicates.
        Set<IReferenceObjectContainer> result = new HashSet<>();
        Project project = EnergyStructureModel.getInstance().getProject();
        List<IReferenceObjectContainer> allElementsReferenceObjectContainer = AbstractElementUtil.getAllElement(project, IReferenceObjectContainer.class);
        for (IReferenceObjectContainer referenceObjectContainer : allElementsReferenceObjectContainer) {

            ReferenceObject referenceObject = referenceObjectContainer.getReference();
            if (referenceObject != null && referenceObject.referTo(referenceLibrary)) {
                if (referenceObjectContainer instanceof AbstractUserParoi) { // Les paroiType peuvent référer une paroiTypeGroup ou une paroi
                    Paroi paroi = ((AbstractUserParoi) referenceObjectContainer).getParoi();
                    if (!(paroi instanceof ParoiTypeGroup) && paroi.getParoiTypeGroup() != null) {
                        // la paroi appartient à un paroiTypeGroup : ce n'est pas le paroiType qu'on gére comme une référence modifiable directement par l'utilisateur
                        continue;
                    }
                }
                ISystemContainer container = referenceObjectContainer.getOneContextHolder(ISystemContainer.class);
                // Replicated units that are not shared and have a replicator are skipped. Every
                // other match is kept only when its reference reports isSynchronisedProject.
                if (container instanceof AbstractReplicableElement && (!((AbstractReplicableElement) container).isShared() && ((AbstractReplicableElement) container).hasReplicator())) {
                    // ignore les unités répliquées
                } else if (referenceObject.isSynchronisedProject()) {
                    result.add(referenceObjectContainer);
                }
            }
        }
        return result;
    }

    /**
     * Met à jour le referenceObject des éléments projet afin de référencer la targetElement
     */
    public static void transferReferencesToAnotherLibraryElement(Set<IReferenceObjectContainer> referencesObjectContainersOfSourceElement, AbstractElement targetElement) {
        // Every container receives the same ReferenceObject instance. A target that is not an
        // IReferenceLibrary changes nothing.
        if (targetElement instanceof IReferenceLibrary) {
            ReferenceObject targetReferenceObject = new ReferenceObject((IReferenceLibrary) targetElement);
            for (IReferenceObjectContainer referenceObjectContainer : referencesObjectContainersOfSourceElement) {
                referenceObjectContainer.setReference(targetReferenceObject);
            }
        }
    }
}
