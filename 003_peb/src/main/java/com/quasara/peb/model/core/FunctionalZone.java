/*
 * Models one functional zone of a building. It sits under a protected volume and optionally a
 * VolumeK, and owns a list of ventilation zones. Volumes, energetic sectors, functional parts,
 * parois and humidification systems are not stored here; they are gathered by walking those
 * ventilation zones. Exigences, derogations, roles, document elements, the address and system-info
 * objects are mostly created on first getter call. The region and the regulation flags from
 * VersionDependantValues decide which attributes, address rules, constructive-node mode and
 * systems model apply. doOperation pushes an Operation through all owned children in a fixed
 * order, and protectedVolume must be set before building, project, address or paroi calls.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.administrative.Administration;
import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.administrative.derogation.DerogationHolder;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.document.EPBSContainer;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.DocumentLevelClassifier;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.composite.OperationCleanEnergeticSector;
import com.quasara.peb.model.composite.OperationCleanFunctionalPart;
import com.quasara.peb.model.composite.OperationCleanSpaces;
import com.quasara.peb.model.core.systems.ConceptInnovationSystem;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.tech.InstallationsTechnic;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.PhotovoltaicSystemInfo;
import com.quasara.peb.model.core.systems2017.SolarEnergySystemInfo;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResultElectroMobility;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ParoiClassifier;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.ExigenceFactory;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.exigencewallonie.SYSTEM;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.AirtightnessMeasureComponent;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.ref.energyClass.EnergyClass;
import com.quasara.peb.model.ref.energyClass.EnergyClassRBC;
import com.quasara.peb.model.ref.energyClass.EnergyClassRW;
import com.quasara.peb.model.ref.energyClass.EnergyClassVL;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.ConstructiveNodeV2Services;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.services.VolumeKServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.CloneUtils;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class FunctionalZone extends AbstractEnvelope
     implements Serializable, RolesContainer, IMoveable, IMoveChildPossible<VentilationZone>, ImageContainer, IdentifiedObject, EPBSContainer,
     DerogationHolder, ICommentsContainer, DocumentElementsContainer, IConsumer, AttachmentHolder {

   /**
    * Owned child list that every aggregate getter below derives from. Callers only receive an
    * unmodifiable view, so changes must go through addVentilationZones, remove(VentilationZone) or
    * the child move methods, which keep the back-reference and cleanup steps in step with the
    * list.
    */
   private final List<VentilationZone> ventilationZones = new ArrayList<>();
   private PhotovoltaicSystemInfo photovoltaicSystemInfo;
   private SolarEnergySystemInfo solarEnergySystemInfo;
   private ProtectedVolume protectedVolume;
   private AirtightnessMeasureComponent airtightnessMeasureComponent;
   private VolumeK volumeK;
   private ExigenceElement exigenceElement;
   /**
    * Transient, so after deserialization it is null and is rebuilt lazily as an empty synchronized
    * list. Until updateAllExigence or replaceExigence fills it again, getExigence hands out fresh
    * factory instances instead of stored ones.
    */
   private transient List<IExigence> exigences;
   private List<DocumentElements> documentElementsList;
   private List<Roles> rolesList;
   /**
    * getDerogations replaces a null value here with an empty list before returning it.
    */
   private List<Derogation> derogations = new ArrayList<>();
   private EnergeticSector[] energeticSectors;

   @Size(region = { Region.VL }, max = 256, reason = "EPBS/EPBA SubFileType.Description")
   private String description;
   private String comments_V_50_TEST;

   @Size(region = Region.VL, max = 8, validateAutomatically = false)
   private String number;

   @Size(region = { Region.VL }, max = 8, validateAutomatically = false)
   private String numberMailbox;
   private Boolean informationRegardingOwnership;

   /**
    * Neither the image nor the report flag is serialized; getDisplayInReport turns a null flag
    * back into true, so a reloaded zone is shown in reports by default.
    */
   private transient BufferedImage imageData;
   private transient Boolean displayInReport;
   private ConstructiveNodesV2 constructiveNodesV2;
   private boolean isBimNonResidential = false;
   private FunctionalZoneThermalCapacity functionalZoneThermalCapacity;
   private Date dateOfDeployment;
   private Date endOfWorkDate;

   private ParticipationHolder participationHolder;
   private InstallationsTechnic installationsTechnic;
   private String comments;
   /**
    * Records whether a ventilation report import has run, exposed through
    * setVentilationReportImportExecuted and hasImportBeenExecutedBefore rather than a plain getter
    * pair.
    */
   private boolean ventilationReportImported;
   private boolean ventilationReportChanged;
   @Size(region = { Region.VL }, max = 256, validateAutomatically = false)
   private String ventilationReportChangesDescription;
   private String imageFormat;

   private Address address;


   public ConstructiveNodesV2 getConstructiveNodesV2() {
      // The node container is created only in V2 mode while constructive nodes are enabled; in
      // every other case the stored field is returned unchanged, and it can be null.
      if (ConstructiveNodeV2Services.isConstructiveNodeV2() && areConstructiveNodesEnabled() && constructiveNodesV2 == null) {
         constructiveNodesV2 = new ConstructiveNodesV2();
      }
      return constructiveNodesV2;
   }

   public boolean areConstructiveNodeEditorsVisible() {
      if (ConstructiveNodeV2Services.isConstructiveNodeV2()) {
         // In V2 mode the editors show when nodes are enabled and the calculation-type attribute
         // is anything other than CN_CALCULATION_FORFAIT, including when it is unset; in legacy
         // mode the protected volume decides.
         return areConstructiveNodesEnabled()
               && getAttributeValue(ElementAttributes.CN_CALCULATION_TYPE, ElementAttributes.class) != ElementAttributes.CN_CALCULATION_FORFAIT;
      } else {
         return getProtectedVolume().areConstructiveNodeEditorsVisible();
      }
   }

   public AirtightnessMeasureComponent getAirtightnessMeasureComponent() {
      if (airtightnessMeasureComponent == null) {
         airtightnessMeasureComponent = new AirtightnessMeasureComponent();
      }
      return airtightnessMeasureComponent;
   }

   public boolean areConstructiveNodesEnabled() {
      // In Brussels the nodes matter when any of the K, E or CEP exigences applies. getExigence
      // never returns null, because it falls back to a factory instance, so no null checks are
      // needed. Elsewhere agriculture zones are excluded, and other zones qualify only as new or
      // CA buildings.
      if (isRB()) {
         IExigence kLevel = getExigence(Exigence.K_LEVEL);
         IExigence eLevel = getExigence(Exigence.E_LEVEL);
         IExigence cep = getExigence(Exigence.CEP);
         return kLevel.isApplicable() || eLevel.isApplicable() || cep.isApplicable();
      } else {
         return !isAgriculture() ? isNewBuilding() || isCABuilding() : false;
      }
   }

   public List<AbstractConstructiveNode> getActiveConstructiveNodes() {
      return getActiveConstructiveNodes(AbstractConstructiveNode.class);
   }

   public <T extends AbstractConstructiveNode> List<T> getActiveConstructiveNodes(Class<T> clazz) {
      List<T> result = new ArrayList<>();
      // V2 mode reads nodes of the requested class straight from this zone's own container. That
      // container is non-null here, because areConstructiveNodesEnabled was just checked and
      // getConstructiveNodesV2 creates it under the same condition.
      if (ConstructiveNodeV2Services.isConstructiveNodeV2()) {
         if (areConstructiveNodesEnabled()) {
            result = getConstructiveNodesV2().getConstructiveNodes(clazz);

         }
      } else {
         if (areConstructiveNodeEditorsVisible()) {
            // Legacy mode keeps nodes on the protected volume, shared by all its zones. A node is
            // kept when it is associated with at least one functional part of this zone, and the
            // break stops a node touching several parts from being added twice.
            for (T node : getProtectedVolume().getConstructiveNodes(clazz)) {
               for (FunctionalPart functionalPart : getFunctionalParts()) {
                  if (node.isAssociatedWith(functionalPart)) {
                     result.add(node);
                     break;
                  }
               }
            }
         }
         return result;
      }
      return result;
   }

   public void afterParoiRemoved(Paroi paroi) {
      // Lets the V2 node container drop or adjust nodes tied to the removed paroi; in legacy mode
      // or when nodes are disabled nothing happens.
      if (ConstructiveNodeV2Services.isConstructiveNodeV2() && areConstructiveNodesEnabled()) {
         getConstructiveNodesV2().afterParoiRemoved(paroi);
      }
   }

   public String getLocationDetails() {
      // getAddress can hand back the building's own address object: in Wallonia without a specific
      // address, and in regions other than Wallonia and Brussels. In those cases reading or
      // writing location details here acts on the building address.
      return getAddress().getLocationDetails();
   }

   public void setLocationDetails(String locationDetails) {
      if (getAddress() != null) {
         getAddress().setLocationDetails(locationDetails);
      }
   }

   @Override
   public boolean isBN_RBC() {
      // The four RBC construction-type checks all delegate to ConstructionTypeService with this
      // zone and one ConstructionType value.
      return ConstructionTypeService.isRBCConstructionOfType(this, ConstructionType.NEW);
   }

   @Override
   public boolean isBAN_RBC() {
      return ConstructionTypeService.isRBCConstructionOfType(this, ConstructionType.BAN_OR_VERY_BIG_RENOVATION);
   }

   @Override
   public boolean isRL_RBC() {
      return ConstructionTypeService.isRBCConstructionOfType(this, ConstructionType.BIG_RENOVATION);
   }

   @Override
   public boolean isRS_RBC() {
      return ConstructionTypeService.isRBCConstructionOfType(this, ConstructionType.SIMPLE_RENOVATION);
   }

   public List<WaterElement> getWaterElements() {
      // Builds a new list each call from every InstallationECS among this zone's systems, so it is
      // empty when no installation exists and edits to it do not reach the model.
      List<WaterElement> waterElementList = new ArrayList<>();
      for (InstallationECS installationECS : getSystems(InstallationECS.class)) {
         waterElementList.addAll(installationECS.getWaterElements());
      }
      return waterElementList;
   }

   @Deprecated
   public List<SolarEnergySystem> getSolarEnergySystems() {
      // Before the 2017 systems model the solar systems are children of this zone. With it, they
      // are found by scanning project connections whose input end is a SolarEnergySystem that
      // lists this zone among its connected functional zones.
      if (!VersionDependantValues.getInstance().isSystems2017()) {
         return getSystems(SolarEnergySystem.class);
      } else {
         List<SolarEnergySystem> solarEnergySystems = new ArrayList<>();
         // Iterates over a local copy of the connection list, so the scan sees a fixed snapshot.
         ArrayList<Connection> connections = new ArrayList<>(getProjectConnectionsService().getProjectConnections().getCopyOfConnections());
         connections.forEach(connection -> {
            IConnectable connectedElement = connection.getIn();
            // The contains check keeps a solar system that is reached through several connections
            // from appearing more than once.
            if ((connectedElement instanceof SolarEnergySystem solarEnergySystem &&
                 (!solarEnergySystems.contains(solarEnergySystem) &&
                  solarEnergySystem.getConnectedFunctionalZones().contains(this)))) {
               solarEnergySystems.add(solarEnergySystem);
            }
         });
         return solarEnergySystems;
      }
   }

   public void setProtectedVolume(ProtectedVolume protectedVolume) {
      this.protectedVolume = protectedVolume;
   }

   public ExigenceElement getExigenceElement() {
      if (exigenceElement == null) {
         exigenceElement = new ExigenceElement();
      }
      return exigenceElement;
   }

   /**
    * Synchronized lazy creation, then an immutable copy is returned, so callers cannot edit the
    * stored list. Changes go through clearExigence, updateAllExigence or replaceExigence.
    * List.copyOf also rejects null elements.
    */
   public synchronized List<IExigence> getExigences() {
      if (exigences == null) {
         exigences = createListExigences();
      }
      return List.copyOf(exigences);
   }

   public void clearExigence() {
      if (exigences != null) {
         exigences.clear();
      }
   }

   public void updateAllExigence(List<IExigence> exigences) {
      // The list object is created if missing and then refilled in place with clear plus addAll,
      // so the same synchronized instance is kept rather than replaced by the caller's list.
      if (this.exigences == null) {
         this.exigences = createListExigences();
      }
      this.exigences.clear();
      this.exigences.addAll(exigences);
   }

   synchronized List<IExigence> createListExigences() {
      return Collections.synchronizedList(new ArrayList<>());
   }

   public IExigence getExigence(Exigence type) {
      // Linear search by type in which the first match wins; entries are compared by identity
      // against the Exigence constant.
      for (IExigence iExigence : getExigences()) {
         if (iExigence != null) {
            if (iExigence.getType() == type) {
               return iExigence;
            }
         }
      }
      // With no stored entry, a new factory instance bound to this zone is returned but not added
      // to the list. Two calls for a missing type therefore give two different objects, and state
      // set on one is kept only if it is passed to replaceExigence.
      IExigence exigence = ExigenceFactory.getInstance().createExigence(type);
      exigence.setFunctionalZone(this);
      return exigence;
   }

   public void replaceExigence(IExigence newExigence) {
      if (exigences == null) {
         exigences = createListExigences();
      }
      boolean find = false;
      // Iterates a snapshot because the live list is modified inside the loop. A matching entry is
      // removed and the new one appended at the end, so the replaced exigence changes position.
      for (IExigence exigence : new ArrayList<>(exigences)) {
         if (exigence.getType() == newExigence.getType()) {
            exigences.remove(exigence);
            exigences.add(newExigence);
            find = true;
         }
      }
      // When no stored entry shares the type, the new exigence is simply appended.
      if (!find) {
         exigences.add(newExigence);
      }
   }

   public ExigenceResult.RESULT getExigenceResultResume(Exigence type) {
      // Shorthand that reads the summarized result with the result hook applied.
      return getExigenceResultResume(type, true);
   }

   public ExigenceResult.RESULT getExigenceResultResume(Exigence type, boolean applyHook) {
      IExigence iExigence = getExigence(type);
      // Results are not held on the zone; they are read from the exigence result structure of the
      // project held by the EnergyStructureModel singleton.
      return EnergyStructureModel.getInstance().getProject().getExigenceResultStructure().getExigenceResult(iExigence, applyHook);
   }

   public ExigenceResult.RESULT getExigenceResultResumeElectroMobility(DeclarationType declarationType) {

      IExigence iExigence = getExigence(Exigence.ELECTRO_MOBILITY);

      // Returns NOT_APPLICABLE when the exigence does not apply. Otherwise it looks among this
      // zone's results for the electromobility result with the requested declaration type, and
      // returns CANNOT_CALCULATE when none matches.
      if (!iExigence.isApplicable()) {
         return ExigenceResult.RESULT.NOT_APPLICABLE;
      }

      List<ExigenceResult> exigenceResults = EnergyStructureModel.getInstance().getProject()
            .getExigenceResultStructure().getExigenceResults(getFunctionalZone());
      for (ExigenceResult exigenceResult : exigenceResults) {
         if (exigenceResult instanceof ExigenceResultElectroMobility electroMobility
               && electroMobility.getDeclarationType() == declarationType) {
            return electroMobility.getResult();
         }
      }
      return ExigenceResult.RESULT.CANNOT_CALCULATE;
   }

   public ExigenceResult.RESULT getExigenceResultResumeSystemProvisoire() {
      // Reads the provisional system result by casting this zone's SYSTEM exigence to the Walloon
      // SYSTEM class and asking for its system result with the flag set to true.
      return ((SYSTEM) getFunctionalZone().getExigence(Exigence.SYSTEM)).getSystemExigenceResult(true);
   }

   public ExigenceResult getFirstExigenceResults(Exigence type) {
      IExigence refExigence = getExigence(type);
      // A non-applicable exigence yields a synthetic NOT_APPLICABLE result without consulting the
      // result structure. When nothing has been computed yet, a NOT_DONE result is built instead
      // of returning null.
      if (!refExigence.isApplicable()) {
         return new ExigenceResult(refExigence, ExigenceResult.RESULT.NOT_APPLICABLE);
      }
      ExigenceResult calculatedExigence = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure().getFirstExigenceResults(refExigence);
      return Objects.requireNonNullElseGet(calculatedExigence, () -> new ExigenceResult(refExigence, ExigenceResult.RESULT.NOT_DONE));
   }

   public void setVolumeKExigenceValue(Double k) {
            IExigence kLevel = getExigence(Exigence.K_LEVEL);
            kLevel.getReferenceValue();
   }

   @Override
   public List<Derogation> getPossibleDerogations() {
      // Candidates are the project-part derogations of the administration, minus any already
      // attached at building level, so the same derogation is not offered on both levels.
      Administration administration = EnergyStructureModel.getInstance().getProject().getAdministration();
      List<Derogation> derogationList = administration.getDerogations(Derogation.Scope.PROJECT_PART);
      derogationList.removeAll(getBuilding().getDerogations());
      return derogationList;
   }

   @Override
   public List<Derogation> getDerogations() {
      if (derogations == null) {
         derogations = new ArrayList<>();
      }
      return derogations;
   }

   @Override
   public List<Derogation> getUpperDerogations() {
      List<Derogation> derogationUpperApplicable = new ArrayList<>();
      // Combines the building's inherited derogations with its own, then keeps only those carrying
      // an exigence that applies to this zone; derogations without an exigence are dropped.
      List<Derogation> derogationUpper = getBuilding().getUpperDerogations();
      derogationUpper.addAll(getBuilding().getDerogations());
      for (Derogation derogation : derogationUpper) {
         if (derogation.getExigence() != null && isExigenceApplicable(derogation.getExigence())) {
            derogationUpperApplicable.add(derogation);
         }
      }
      return derogationUpperApplicable;
   }

   public Derogation getDerogation(Exigence exigence) {
      // Only Brussels projects from the 2015 regulation onward use derogations here, and only for
      // an applicable exigence. The search order sets precedence: project-wide first, then
      // building, then this zone, with the first derogation for that exigence winning.
      if (isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
         IExigence ex = getExigence(exigence);
         if (!ex.isApplicable()) return null;
         Administration administration = EnergyStructureModel.getInstance().getProject().getAdministration();
         for (Derogation derogation : administration.getDerogations(Derogation.Scope.PROJECT_FULL)) {
            if (derogation.getExigence() == exigence) return derogation;
         }
         //aggregate upper and current derogations
         for (Derogation derogation : getBuilding().getDerogations()) {
            if (derogation.getExigence() == exigence) return derogation;
         }
         for (Derogation derogation : getDerogations()) {
            if (derogation.getExigence() == exigence) return derogation;
         }
      }
      return null;
   }

   @Override
   public boolean addDerogation(Derogation derogation) {
      return derogations.add(derogation);
   }

   public boolean addUpperDerogation(Derogation derogation) {
      // Upper derogations come from the building through getUpperDerogations and are not stored on
      // the zone, so this always reports that nothing was added.
      return false;
   }

   @Override
   public boolean remove(Derogation derogation) {
      return derogations.remove(derogation);
   }

   public List<VentilationZone> getVentilationZones() {
      return Collections.unmodifiableList(ventilationZones);
   }

   public FunctionalZoneThermalCapacity getFunctionalZoneThermalCapacity() {
      if (functionalZoneThermalCapacity == null) {
         functionalZoneThermalCapacity = new FunctionalZoneThermalCapacity(this);

      }
      return functionalZoneThermalCapacity;
   }


   public PhotovoltaicSystemInfo getPhotovoltaicSystemInfo() {
      if (photovoltaicSystemInfo == null) {
         photovoltaicSystemInfo = new PhotovoltaicSystemInfo();
      }
      return photovoltaicSystemInfo;
   }

   public SolarEnergySystemInfo getSolarSystemSystemInfo() {
      if (solarEnergySystemInfo == null) {
         solarEnergySystemInfo = new SolarEnergySystemInfo();
      }
      return solarEnergySystemInfo;
   }


   public VentilationZone addVentilationZones(VentilationZone ventilationZone) {
      // A new zone gets its back-reference set before it joins the list. An equal zone that is
      // already present is not re-parented; the stored element is returned, which lets callers
      // keep using that instance.
      if (!ventilationZones.contains(ventilationZone)) {
         ventilationZone.setFunctionalZone(this);
         ventilationZones.add(ventilationZone);
         return ventilationZone;
      } else {
         return ventilationZones.get(ventilationZones.lastIndexOf(ventilationZone));
      }
   }

   public void remove(VentilationZone ventilationZone) {
      // Before the zone leaves the list, the functional parts, energetic sectors and spaces it
      // holds are cleaned globally, so nothing else keeps pointing at them once it is detached.
      OperationCleanFunctionalPart.doGlobalFunctionalPartCleaning(ventilationZone.getFunctionalParts());
      OperationCleanEnergeticSector.doGlobalEnergeticSectorCleaning(ventilationZone.getEnergeticSectors());
      OperationCleanSpaces.doGlobalSpaceCleaning(ventilationZone.getSpaces());
      ventilationZones.remove(ventilationZone);
      // getFunctionalZone returns this, so fz is never null here. The thermal capacity refreshes
      // its sector construction types because one ventilation zone and its sectors are gone.
      FunctionalZone fz = this.getFunctionalZone();
      if (fz != null) {
         fz.getFunctionalZoneThermalCapacity().refreshESConstructionType();
      }
   }

   @Override
   @Deprecated
   public void addVolume(Volume v) {
      // No volume on FunctionalZone
   }

   @Override
   @Deprecated
   public boolean remove(Volume volume) {
      // No volume on FunctionalZone
      return false;
   }

   @Override
   public List<Volume> getVolumes() {
      // Returns a fresh list of the volumes of every ventilation zone in list order; it is empty
      // when there are no ventilation zones.
      List<Volume> volumes = new ArrayList<>();
      for (VentilationZone ventilationZone : getVentilationZones()) {
         volumes.addAll(ventilationZone.getVolumes());
      }
      return volumes;
   }

   @Override
   protected void refreshParoi() {
      // Refreshes the envelope parois on the base level first, then on the protected volume;
      // protectedVolume must already be set.
      super.refreshParoi();
      protectedVolume.refreshParoi();
   }

   public List<InstallationECS> getInstallationECS() {
      List<InstallationECS> installationECSes = new ArrayList<>();
      // The ECS installations are listed only when an InstallationsECS container exists among the
      // systems; otherwise an empty unmodifiable list is returned.
      if (!getSystems(InstallationsECS.class).isEmpty()) {
         installationECSes.addAll(super.getSystems(InstallationECS.class));
      }
      return Collections.unmodifiableList(installationECSes);
   }

   public InstallationsECS getInstallationsECS() {
      // Returns the first InstallationsECS among the systems, or null when there is none.
      return getSystems(InstallationsECS.class).isEmpty() ? null
            : getSystems(InstallationsECS.class).getFirst();
   }

   public List<PhotovoltaicSystem> getPhotovoltaicSystems() {
      // Before the 2017 systems model the photovoltaic systems are direct children. With it, they
      // are the elements of that class connected to this zone through the project connections
      // service.
      if (!VersionDependantValues.getInstance().isSystems2017()) {
         return Collections.unmodifiableList(super.getSystems(PhotovoltaicSystem.class));
      } else {
         return getProjectConnectionsService().getAllConnectedElementsIn(PhotovoltaicSystem.class);
      }
   }

   public List<ConceptInnovationSystem> getConceptInnovationSystems() {
      return Collections.unmodifiableList(super.getSystems(ConceptInnovationSystem.class));
   }

   public List<HumidificationSystem> getHumidificationSystems() {
      // Walks every ventilation zone and energetic sector, but takes humidification systems only
      // from sectors that hold a HumidificationsSystem container.
      List<HumidificationSystem> humidificationSystems = new ArrayList<>();
      for (VentilationZone ventilationZone : getVentilationZones()) {
         for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
            if (!energeticSector.getSystems(HumidificationsSystem.class).isEmpty()) {
               humidificationSystems.addAll(energeticSector.getHumidificationSystem());
            }
         }
      }
      return humidificationSystems;
   }

   @Override
   public AbstractElement getParent() {
      // The tree parent reported here is the VolumeK, which stays null unless setVolumeK has been
      // called.
      return volumeK;
   }

   public Boolean getInformationRegardingOwnership() {
      // A missing ownership flag is stored as false on first read, so later reads return the same
      // stored value.
      if (informationRegardingOwnership == null) {
         informationRegardingOwnership = false;
      }
      return informationRegardingOwnership;
   }

   @Override
   public FunctionalZone getFunctionalZone() {
      return this;
   }

   @Override
   public Building getBuilding() {
      // Building and project are reached through the protected volume, so these calls need
      // protectedVolume set first.
      return protectedVolume.getBuilding();
   }

   @Override
   public Project getProject() {
      return getBuilding().getProject();
   }

   @Override
   public Object doOperation(Operation operation, Object... params) {

      // The base class handles the operation first, and its return value is then passed to every
      // child visit below.
      Object ret = super.doOperation(operation, params);
      if (ConstructiveNodeV2Services.isConstructiveNodeV2() && areConstructiveNodesEnabled()) {
         doOperationOnElement(operation, ret, getConstructiveNodesV2());
      }
      // Mandatory operations always reach the connected elements and both system-info objects;
      // optional ones reach them only under the 2017 systems model.
      if (isOperationMandatory(operation) || VersionDependantValues.getInstance().isSystems2017()) {
         doOperationOnCollection(operation, ret, getProjectConnectionsService().getDirectConnectedElementsIn());
         doOperationOnElement(operation, ret, getPhotovoltaicSystemInfo());
         doOperationOnElement(operation, ret, getSolarSystemSystemInfo());
      }
      // Ventilation zones and the ECS container are visited in every case.
      doOperationOnCollection(operation, ret, ventilationZones);
      doOperationOnElement(operation, ret, getInstallationsECS());
      // Mandatory operations visit photovoltaic and solar systems held directly as children.
      // Optional ones do so only before the 2017 model, through the getters; in the 2017 model
      // they were already covered by the connected elements.
      if (isOperationMandatory(operation)) {
         doOperationOnCollection(operation, ret, Collections.unmodifiableList(super.getSystems(PhotovoltaicSystem.class)));
         doOperationOnCollection(operation, ret, getSystems(SolarEnergySystem.class));
      } else if (!VersionDependantValues.getInstance().isSystems2017()) {
         doOperationOnCollection(operation, ret, getPhotovoltaicSystems());
         doOperationOnCollection(operation, ret, getSolarEnergySystems());
      }
      doOperationOnElement(operation, ret, getParticipationHolder());
      doOperationOnCollection(operation, ret, getConceptInnovationSystems());
      doOperationOnCollection(operation, ret, documentElementsList);
      doOperationOnElement(operation, ret, getExigenceElement());
      doOperationOnElement(operation, ret, getAirtightnessMeasureComponent());
      doOperationOnCollection(operation, ret, getDerogations());

      // Mandatory operations visit every remaining child unconditionally, including the address
      // when present and the separate ECS installations when no container exists. Optional ones go
      // through the visibility rules in the else branch.
      if (isOperationMandatory(operation)) {
         if (address != null) {
            doOperationOnElement(operation, ret, address);
         }
         doOperationOnElement(operation, ret, getFunctionalZoneThermalCapacity());
         doOperationOnCollection(operation, ret, getRolesList());
         doOperationOnElement(operation, ret, getInstallationsTechnic());
         if (getInstallationsECS() == null) {
            doOperationOnCollection(operation, ret, getSystems(InstallationECS.class));
         }
      } else {
         // Wallonia visits the address only when the zone has a specific address, because
         // otherwise getAddress returns the building's address; Brussels always visits the zone's
         // own address.
         if (isRW()) {
            if (getHasSpecificAddress()) {
               doOperationOnElement(operation, ret, getAddress());
            }
         } else if (isRB()) {
            doOperationOnElement(operation, ret, getAddress());
         }
         if (getFunctionalZoneThermalCapacity().isApplicable()) {
            doOperationOnElement(operation, ret, getFunctionalZoneThermalCapacity());

         }
         for (Roles role : getRolesList()) {
            // Outside Flanders, roles with id "1" or "18" are visited only when the document level
            // is the functional zone; all other roles, and every role in Flanders, are always
            // visited.
            if (isVL() || (!role.getId().equals("1") && !role.getId().equals("18"))) {
               doOperationOnElement(operation, ret, role);
            } else {
               // roles "1" and "18" outside VL only at functional zone document level
               if (DocumentLevelClassifier.getInstance().isFunctionalZoneLevel(this)) {
                  doOperationOnElement(operation, ret, role);
               }
            }
         }
         // The technical installations are visited only when the E_ETECH exigence applies and the
         // service reports the ET node as displayed.
         if (getExigence(Exigence.E_ETECH).isApplicable()) {
            if (this.getService().isETNodeDisplayed()) {
               doOperationOnElement(operation, ret, getInstallationsTechnic());
            }
         }
      }

      return ret;
   }

   @Override
   public List<Roles> getRolesList() {
      // An empty list is treated like a missing one and replaced by the default from
      // RolesContainer, so an explicitly emptied list comes back filled on the next read.
      if (rolesList == null || rolesList.isEmpty()) {
         rolesList = RolesContainer.super.getRolesList();
      }
      return rolesList;
   }

   @Override
   public List<DocumentElements> getDocumentElementsList() {
      if (documentElementsList == null) {
         // The field is read again after the call, so whatever DocumentService stored through
         // setDocumentElementsList is returned, or null if it stored nothing.
         DocumentService.getInstance().initiallizeDocumentList(this);
      }
      return documentElementsList;
   }

   public Address getAddress() {
      // Needs protectedVolume and its building to be set. The building address acts both as the
      // template and as the fallback result.
      Address buildingAddress = this.getProtectedVolume().getBuilding().getBuildingAddress();

      // Wallonia with a specific address: the building address is cloned once and bound to this
      // zone. Later calls copy over only the NIS code, lot, subdivision, country and cadastral
      // data, so street, number and town stay specific to the zone.
      if (isRW() && getHasSpecificAddress()) {
         if (address == null) {
            address = (Address) CloneUtils.clone(buildingAddress);
            address.setEntity(this);

            // Refreshes the editor context for the newly cloned address, which now belongs to this
            // zone.
            EditorContextHandler.refreshContext(address, null);
         } else {
            // Update only RW specific address only between fz and building
            address.setNisCode(buildingAddress.getNisCode());
            address.setLotNumber(buildingAddress.getLotNumber());
            address.setSubdivsionName(buildingAddress.getSubdivsionName());
            address.setCountry(buildingAddress.getCountry());
            address.setCadastralCode(buildingAddress.getCadastralCode());
            address.setCadastralData(buildingAddress.getCadastralData());
         }
         return address;
      } else if (isRB()) {
         // Brussels always uses an address owned by the zone, creating it and restoring its owner
         // when needed.
         if (address == null) {
            address = new Address(this);
         }
         if (address.getEntity() == null) {
            address.setEntity(this);
         }

         // When a specific address is requested but all five fields are still empty, it is
         // pre-filled from the building; once any field holds text, the building address no longer
         // overwrites it.
         if (getHasSpecificAddress() && isAddressFieldsEmpty()) {
            address.setStreet(buildingAddress.getStreet());
            address.setNumber(buildingAddress.getNumber());
            address.setPostalCode(buildingAddress.getPostalCode());
            address.setTown(buildingAddress.getTown());
            address.setReferenceCadastral(buildingAddress.getReferenceCadastral());
         }
         return address;
      } else {
         // All other cases, including Wallonia without a specific address, return the building's
         // own address object.
         return buildingAddress;
      }
   }

   private boolean isAddressFieldsEmpty() {
      // StringUtils.isEmpty counts both null and "" as empty, and all five fields must be empty
      // for the address to count as blank.
      return StringUtils.isEmpty(address.getStreet()) && StringUtils.isEmpty(address.getTown())
            && StringUtils.isEmpty(address.getPostalCode())
            && StringUtils.isEmpty(address.getNumber()) && StringUtils.isEmpty(address.getReferenceCadastral());
   }

   public boolean getHasSpecificAddress() {
      // Read from the FUNCTIONAL_ZONE_ADDRESS_SPECIFIC attribute; it drives the Wallonia and
      // Brussels address branches.
      return getAttributeBooleanValue(ElementAttributes.FUNCTIONAL_ZONE_ADDRESS_SPECIFIC);
   }

   @Override
   public String getTrackNumber() {
      return getBuilding().getTrackNumber();
   }

   @Override
   public String getImageFormat() {
      // Falls back to "jpg" without storing it; isImageFormatNull tells callers whether the value
      // is this fallback.
      if (imageFormat == null) {
         return "jpg";
      }
      return imageFormat;
   }

   @Override
   public boolean isImageFormatNull() {
      return imageFormat == null;
   }

   @Override
   public String getImageName() {
      // For example, an identifier of 42 with no stored format gives "peb_unit_img_42.jpg".
      return "peb_unit_img_" + getPebIdentifer() + "." + getImageFormat();
   }

   public List<EnergeticSector> getEnergeticSectors() {
      // The sectors of every ventilation zone, joined in ventilation-zone order;
      // getFunctionalParts and getParois build on this list.
      List<EnergeticSector> fullList = new ArrayList<>();
      for (VentilationZone vz : getVentilationZones()) {
         fullList.addAll(vz.getEnergeticSectors());
      }
      return fullList;
   }

   public List<FunctionalPart> getFunctionalParts() {
      List<FunctionalPart> toReturn = new ArrayList<>();
      for (EnergeticSector energeticSector : getEnergeticSectors()) {
         toReturn.addAll(energeticSector.getFunctionalParts());
      }
      return toReturn;
   }

   @Override
   public void moveUpInTree(EditorContext context) {
      moveInTree(context, true);
   }

   @Override
   public void moveDownInTree(EditorContext context) {
      moveInTree(context, false);
   }

   private void moveInTree(EditorContext context, boolean up) {
      // A VolumeK parent in the editor context takes precedence over a ProtectedVolume parent;
      // when neither is present the zone is not moved.
      VolumeK vk = context.getContextParent(VolumeK.class);
      if (vk != null) {
         CoreServices.moveElementInTree(vk, this, up, context);
      } else {
         ProtectedVolume pv = context.getContextParent(ProtectedVolume.class);
         if (pv != null) {
            CoreServices.moveElementInTree(pv, this, up, context);
         }
      }
   }

   @Override
   public boolean moveUpChildElement(VentilationZone vz) {
      // Reorders this zone's own ventilation zone list, one step up or down.
      return genericTreeMove(ventilationZones, vz, true);
   }

   @Override
   public boolean moveDownChildElement(VentilationZone vz) {
      return genericTreeMove(ventilationZones, vz, false);
   }

   public EnergyClass getEnergeticClass() {
      EnergyClass ec;
      // Builds a new region-specific energy class on each call; any region other than these three
      // throws.
      switch (getRegion()) {
      case WALLONIE -> ec = new EnergyClassRW(this);
      case BRUXELLES -> ec = new EnergyClassRBC(this);
      case VLAANDEREN -> ec = new EnergyClassVL(this);
      default -> throw new IllegalArgumentException("Unknown Region : " + getRegion());
      }
      return ec;
   }

   @Override
   public List<Paroi> getParois() {
      List<Paroi> parois = new ArrayList<>();
      for (EnergeticSector es : getEnergeticSectors()) {
         parois.addAll(es.getParois());
      }
      return parois;
   }

   public IElementAttributes getVolumeSumAttribute() {
      ElementAttributes region = getRegion();
      ElementAttributes attributes;
      // The attribute that holds the summed volume differs per region, and an unknown region
      // throws.
      switch (region) {
      case WALLONIE -> attributes = ElementAttributes.FUNCTIONALZONE_VOLUME_SUM_RW;
      case BRUXELLES -> attributes = ElementAttributes.FUNCTIONALZONE_VOLUME_SUM_RBC;
      case VLAANDEREN -> attributes = ElementAttributes.FUNCTIONALZONE_VOLUME_SUM_VL;
      default -> throw new IllegalArgumentException("Unknown Region : " + region);
      }
      return attributes;
   }

   public IElementAttributes getFunctionalZoneArea() {
      // With the 2017 PEN rules in the long non-residential 2017 view, a single extended area
      // attribute is used; otherwise the area attribute depends on the region.
      if (VersionDependantValues.getInstance().isPEN2017() && getStructureViewMode() == StructureViewMode.LONG_NON_RESIDENTIAL_2017) {
         return ElementAttributesExtend.FUNCTIONAL_ZONE_AREA;
      } else {
         ElementAttributes region = getRegion();
         ElementAttributes attributes;
         switch (region) {
         case WALLONIE -> attributes = ElementAttributes.PLANCHER_AREA_HEATING_FLOOR;
         case BRUXELLES -> attributes = ElementAttributes.FUNCTIONALZONE_AREA_RBC;
         case VLAANDEREN -> attributes = ElementAttributes.FUNCTIONALZONE_AT_GROSS_VL;
         default -> throw new IllegalArgumentException("Unknown Region : " + region);
         }
         return attributes;
      }
   }

   public IElementAttributes getFunctionalZoneClassTypeAttribute() {
      // The class-type attribute per region feeds isIndustrial and other classification checks; an
      // unknown region throws.
      ElementAttributes region = getRegion();
      ElementAttributes attributes;
      switch (region) {
      case WALLONIE -> attributes = ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW;
      case BRUXELLES -> attributes = ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB;
      case VLAANDEREN -> attributes = ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_VL;
      default -> throw new IllegalArgumentException("Unknown Region : " + region);
      }
      return attributes;
   }

   @Override
   public boolean isIndustrial() {
      return isIndustrial(true);
   }

   @Override
   public boolean isAgriculture() {
      // Agriculture exists only in Flanders, for zones that are not IER, from the 2015 regulation
      // onward, and only when the Flemish class type is the agriculture constant.
      return isVL() && !isIER() && VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2015() &&
            getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_VL, ElementAttributes.class) ==
                  ElementAttributes.FUNCTIONALZONE_CLASS_AGRICULTURE_VL;
   }

   @Override
   public boolean isAsb() {
      return isVL()
            && getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_VL) ==
                  ElementAttributes.FUNCTIONALZONE_CLASS_ASB_VL;
   }

   public boolean isSerre() {
      // A greenhouse is an agriculture zone whose building type attribute is LANDBOUW_SERRE.
      return isAgriculture() && getAttributeValue(ElementAttributes.BUILDING_TYPE, ElementAttributes.class) ==
            ElementAttributes.LANDBOUW_SERRE;
   }

   public boolean isIndustrial(boolean projectPeriodConsider) {
      // Reads the class through the region-specific attribute. An unset class returns false for
      // every region.
      IElementAttributes fzClass = getAttributeValue(getFunctionalZoneClassTypeAttribute(), ElementAttributes.class);

      if (fzClass != null) {
         switch (getRegion()) {
         case WALLONIE:
         case VLAANDEREN:
            // Wallonia and Flanders accept any of the three industrial constants, whichever
            // region's list the value came from.
            return (fzClass == ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL
                  || fzClass == ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_VL
                  || fzClass == ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_RW);
         case BRUXELLES:
            // In Brussels the class must be OTHER_RB with the industrial-activity flag set to
            // true. When the period is considered, this holds only before 2015, or from 2016 to
            // before July 2017 for new buildings. Outside those cases the switch falls through to
            // default and the method returns false.
            if (!projectPeriodConsider
                  || VersionDependantValues.getInstance().isRegulationRBCBefore2015()
                  || (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2016()
                        && !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()
                        && getFunctionalZone().isBN_RBC())) {
               Boolean isIndustrial = getAttributeValue(ElementAttributes.INDUSTRIAL_ACTIVITY_RB, Boolean.class);
               return isIndustrial != null && fzClass == ElementAttributes.FUNCTIONALZONE_CLASS_OTHER_RB && isIndustrial;
            }
         default:
         }

      }
      return false;
   }

   public Boolean isBANrenoved() {
      // Returns three states: false when the zone is not a Brussels BAN case in long view from
      // 2015 onward, null when a needed answer or result is missing, and true or false once
      // everything is known.
      if (isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2015() &&
            getStructureViewMode().isLong() &&
            ConstructionTypeService.isRBCConstructionOfType(this, ConstructionType.BAN_OR_VERY_BIG_RENOVATION)) {
         Boolean allInstallationChanged = null;

         // From July 2017 the replaced-installations answer is a direct Boolean. Before that it
         // comes from an enumeration, where only TOTALY means true, any other set value means
         // false, and an unset value leaves null.
         if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
            allInstallationChanged = getAttributeValue(ElementAttributesExtend.FZ_DOCUMENT_ARE_ALL_INSTALLATIONS_TECH_REPLACED, Boolean.class);
         } else {
            if (getAttributeValue(ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED,
                  ElementAttributes.class) == ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_TOTALY) {
               allInstallationChanged = true;
            } else if (getAttributeValue(ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED,
                  ElementAttributes.class) != null) {
               allInstallationChanged = false;
            }
         }

         CalculationResultStructure resultStructure = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
         if (resultStructure != null) {
            Double at = resultStructure.getResultDouble(Calculation.FZ_AT, this);
            Double renov_at = resultStructure.getResultDouble(Calculation.FZ_AT_RENOV, this);
            Double rebuilt_at = resultStructure.getResultDouble(Calculation.FZ_AT_RECONST, this);

            if (allInstallationChanged == null || renov_at == null || rebuilt_at == null || at == null) {
               return null;
            }
            // Renovated plus rebuilt area must reach 75% of the zone area; for example, 40 + 40
            // over 100 gives 0.8, which is true when all installations were replaced.
            return allInstallationChanged && (renov_at + rebuilt_at) / at >= 0.75;
         } else {
            return null;
         }

      }
      return false;
   }

   @Override
   @Size(region = Region.VL, fieldName = "code", max = 64, reason = "EPBS/EPBA IdentificatieType.Code")
   public String getCode() {
      // Built from the zone's position in the building list, padded to three digits: the first
      // zone gives "SD001", the twelfth "SD012". A zone missing from the list gives index -1 and
      // so "SD000", and a 1000th zone gives "SD1000".
      return "SD" + String.format("%03d", getBuilding().getFunctionalZones().indexOf(this) + 1);
   }

   public ParticipationHolder getParticipationHolder() {
      if (participationHolder == null) {
         participationHolder = new ParticipationHolder();
      }
      return participationHolder;
   }

   public InstallationsTechnic getInstallationsTechnic() {
      if (installationsTechnic == null) {
         installationsTechnic = new InstallationsTechnic();
      }
      // Created on first access so doOperation and the ET node always receive an object.
      return installationsTechnic;
   }

   public List<FunctionalZone> getCommonAreaForEPBAdapter() {
      AbstractElement element;

      // When the VolumeK view is displayed for ETN, the search root is the VolumeK, otherwise the
      // protected volume. Every functional zone under it that is a common area with fine
      // distribution is returned, which can include this zone itself.
      if (VolumeKServices.isETNVolumeKIsDisplay(this)) {
         element = this.getVolumeK();
      } else {
         element = this.getProtectedVolume();
      }

      List<FunctionalZone> associatedCommonAreas = new ArrayList<>();
      if (element != null) {
         for (FunctionalZone functionalZone : AbstractElementUtil.getAllElement(element, FunctionalZone.class)) {
            if (functionalZone.isCommonAreaWithFineDistribution()) {
               associatedCommonAreas.add(functionalZone);
            }
         }
      }
      return associatedCommonAreas;
   }

   public Boolean getDisplayInReport() {
      if (displayInReport == null) {
         displayInReport = true;
      }
      return displayInReport;
   }

   public void setDisplayInReport(boolean displayInReport) {
      this.displayInReport = displayInReport;
   }

   public boolean isCommonAreaWithFineDistribution() {
      return isCommonAreas() && isFineDistributionApplicable();
   }

   public boolean isFineDistributionApplicable() {
      // By Java precedence this reads isRW() || (isVL() && isNewBuilding() && !isIER()), so every
      // Walloon zone qualifies, and Flemish zones only when new and not IER.
      return isRW() || isVL() && isNewBuilding() && !isIER();
   }

   /**
    * Checks whether biomass is used in at least one system in the functional zone.
    *
    * @return true if biomass is used. False otherwise.
    */
   public boolean isUsingBiomass() {
      // Heating installations are checked first and the ECS installations only when none of them
      // uses biomass; each loop stops at the first match. Only visible elements are considered.
      boolean isUsingBiomass = false;
      List<InstallationHeating> installationHeatings = AbstractElementUtil.getAllVisibleElement(this, InstallationHeating.class);
      for (InstallationHeating installationHeating : installationHeatings) {
         isUsingBiomass = installationHeating.isUsingBiomass();
         if (isUsingBiomass) {
            break;
         }
      }
      if (!isUsingBiomass) {
         List<InstallationECS> installationECSes = AbstractElementUtil.getAllVisibleElement(this, InstallationECS.class);
         for (InstallationECS installationECS : installationECSes) {
            isUsingBiomass = installationECS.isUsingBiomass();
            if (isUsingBiomass) {
               break;
            }
         }
      }

      return isUsingBiomass;
   }

   @Override
   public String getComments() {
      return comments;
   }

   @Override
   public void setComments(String comments) {
      this.comments = comments;
   }

   public String getPebCode() {
      StringBuilder sb = new StringBuilder();
      Project project = getBuilding().getProject();
      // Joins five parts with "/": file number, agreement number, track number, building code and
      // zone code, such as "F1/A7/T3/B1/SD002". If no role with an ND agreement has a participant,
      // the second part stays empty, giving "F1//T3/B1/SD002".
      sb.append(project.getProjectInformation().getEnergyPerformanceFileNumber());
      sb.append("/");
      for (Roles roles : getRolesList()) {
         if (!RolesService.getInstance().isRolesHasNdAgrement(roles)) {
            continue;
         }
         Participant participant = roles.getParticipant();
         if (participant != null) {
            sb.append(participant.getParticipantNumberOfAgrement());
            break;
         }
      }
      sb.append("/");
      sb.append(project.getProjectInformation().getTrackNumber());
      sb.append("/");
      sb.append(getBuilding().getCode());
      sb.append("/");
      sb.append(getCode());
      return sb.toString();
   }

   public FunctionalZoneServices getService(ServiceOptions... serviceOptions) {
      // Returns a new service object wrapping this zone on every call, so nothing is cached
      // between calls.
      return new FunctionalZoneServices(this, serviceOptions);
   }

   @Override
   public List<Class<? extends IConnectable>> getConnectableClassesIn() {
      // Only photovoltaic systems may connect into a functional zone; a new mutable list is
      // returned each time.
      return new ArrayList<>(List.of(PhotovoltaicSystem.class));
   }

   public void setVentilationReportImportExecuted(boolean imported) {
      ventilationReportImported = imported;
   }

   public boolean hasImportBeenExecutedBefore() {
      return ventilationReportImported;
   }

   @Override
   public boolean isConnectedToDistributor() {
      return false;
   }

   public IElementAttributes translateFunctionnalZone(IElementAttributes key) {
      // Maps region-specific class constants onto the shared classes, for example OFFICES_VL
      // becomes FUNCTIONALZONE_CLASS_OFFICE. Any constant not listed, including an already shared
      // one, is returned unchanged, and a null key returns null.
      if (key == null) {
         return null;
      } else {
         IElementAttributes attributes = switch (key.getElementAttributes()) {
         case FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW, FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB,
               FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL -> ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE;
         case FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RW, FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB,
               FUNCTIONALZONE_CLASS_OFFICES_VL -> ElementAttributes.FUNCTIONALZONE_CLASS_OFFICE;
         case FUNCTIONALZONE_CLASS_SCHOOL_RW, FUNCTIONALZONE_CLASS_SCHOOL_RB, FUNCTIONALZONE_CLASS_SCHOOL_VL -> ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL;
         case FUNCTIONALZONE_CLASS_COMMON_RW, FUNCTIONALZONE_CLASS_COMMON_PART_VL, FUNCTIONALZONE_CLASS_COMMON_PART_RB -> ElementAttributes.FUNCTIONALZONE_CLASS_COMMON_AREAS;
         case FUNCTIONALZONE_CLASS_COLLECTIVE_RW, FUNCTIONALZONE_CLASS_HOSPITAL_RW, FUNCTIONALZONE_CLASS_COMMERCE_RW, FUNCTIONALZONE_CLASS_HORECA_RW, FUNCTIONALZONE_CLASS_SPORT_RW,
               FUNCTIONALZONE_CLASS_OTHER_RW, FUNCTIONALZONE_CLASS_HEALTH_RB, FUNCTIONALZONE_CLASS_CULTURE_RB, FUNCTIONALZONE_CLASS_RESTAURANT_RB, FUNCTIONALZONE_CLASS_COMMERCE_RB,
               FUNCTIONALZONE_CLASS_SPORT_RB, FUNCTIONALZONE_CLASS_OTHER_RB, FUNCTIONALZONE_CLASS_ASB_VL, FUNCTIONALZONE_CLASS_AGRICULTURE_VL -> ElementAttributes.FUNCTIONALZONE_CLASS_OTHER;
         case FUNCTIONALZONE_CLASS_INDUSTRIAL_RW, FUNCTIONALZONE_CLASS_INDUSTRIAL_VL -> ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL;
         case FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON_RB -> ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON;
         case FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL -> ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL;
         default -> key;
         };
         return attributes;
      }
   }

   public List<AdminParoiInfo> getAdminParoiInfos() {
      FunctionalZoneServices functionalZoneService = getService();
      return functionalZoneService.getAdminParoiInfos();
   }

   public String getFunctionalZoneID() {
      // The string form of the PEB identifier, the same value getImageName embeds in the image
      // file name.
      return getPebIdentifer().toString();
   }

   public boolean hasAtLeastOneClass1AbstractWall() {
      // True as soon as one envelope paroi is a wall of class 1 that is not a double facade; every
      // paroi is classified in turn until such a wall is found.
      for (Paroi paroi : getEnvelopeParois()) {
         ParoiClassifier paroiClassifier = new ParoiClassifier(paroi);
         ParoiClassification paroiClassification = paroiClassifier.getParoiClassification();
         if (paroi.getType() instanceof AbstractWall && !(paroi.getType() instanceof DoubleFacade) && paroiClassification.isClass1()) {
            return true;
         }
      }
      return false;
   }

   /**
    * @return list of attributes which have been updated incoherently
    */
   public List<ElementAttributes> newSpaceOrNewFrameIncoherentWithVentilationSpaces() {
      // only for RBC, URL concerned, and residential or not residential with public organization (and after 2023)
      List<ElementAttributes> incoherentAttributes = new ArrayList<>();
      // The check runs only for Brussels big renovations from 2023 that are residential, or
      // non-residential with a public organisation, and when the space renovation-type question is
      // needed; otherwise an empty list is returned.
      if (isRBCURLResidentialOrNotResidentialWithPublicOrganisationAfter2023() &&
            AbstractElementUtil.isSpaceRenovationTypeQuestionNeeded(this)) {

         // is there a new space in ventilation zones ?
         // Is there an existing space with a new frame ?
         boolean isThereANewSpace = false;
         boolean isThereAnExistingSpaceWithNewFrame = false;
         // The two zone-level answers declared by the user are compared with the renovation type
         // recorded on each space of every ventilation zone.
         boolean newFrame = getAttributeBooleanValue(ElementAttributes.SPACES_WITH_NEW_FRAME);
         boolean newSpace = getAttributeBooleanValue(ElementAttributes.SPACES_NEW_OR_RENEWED);

         for (VentilationZone ventilationZone : getVentilationZones()) {
            for (Space space : ventilationZone.getSpaces()) {
               ElementAttributes spaceRenovationType =
                     space.getAttributeValue(ElementAttributes.SPACE_RENOVATION_TYPE, ElementAttributes.class);

               if (spaceRenovationType == ElementAttributes.SPACE_RENOVATION_WITH_NEW_FRAME) {
                  isThereAnExistingSpaceWithNewFrame = true;
               }
               if (spaceRenovationType == ElementAttributes.SPACE_RENOVATION_NEW_OR_RECONSTRUCTED) {
                  isThereANewSpace = true;
               }
            }
         }

         // @formatter:off
         // case 1: there are spaces with new frames, but there is no existing space with new frame
         if (newFrame && !isThereAnExistingSpaceWithNewFrame) {
            // For example, a zone that claims spaces with new frames, while none of its spaces is
            // marked SPACE_RENOVATION_WITH_NEW_FRAME, reports SPACES_WITH_NEW_FRAME; the same rule
            // applies independently to new or renewed spaces.
            incoherentAttributes.add(ElementAttributes.SPACES_WITH_NEW_FRAME);
         }
         // case 2: new or renewed spaces are declared, but no space is new or reconstructed
         if (newSpace && !isThereANewSpace) {
            incoherentAttributes.add(ElementAttributes.SPACES_NEW_OR_RENEWED);
         }
         // @formatter:on
      }

      return incoherentAttributes;
   }

   public boolean isVLRenewableEnergy2023() {
      // From the 2023 Flemish regulation, this holds for new buildings that are strictly
      // residential or non-residential.
      return VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2023() && isNewBuilding() && (
            isResidentialStrict() || isNonResidential());
   }

   public boolean isPublicOrganisation() {
      // The Boolean attribute is unboxed only after isPublicOrganisationKnown confirms it is set,
      // so an unset value gives false instead of failing.
      if (isPublicOrganisationKnown()) {
         return getAttributeValue(ElementAttributes.PUBLIC_ORGANIZATION, Boolean.class);
      }
      return false;
   }

   public boolean isPublicOrganisationKnown() {
      return getAttributeValue(ElementAttributes.PUBLIC_ORGANIZATION, Boolean.class) != null;
   }

   public boolean isRBCBigRenovationAfter2023() {
      return isRL_RBC() && VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2023();
   }

   public boolean isRBCSimpleRenovationAfter2023() {
      return isRS_RBC() && VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2023();
   }

   /**
    * Tells us if we are dealing with an URL involving a public organisation.
    * @return true if we are dealing with an URL with no residential/with mixed residential public
    *         organisation.
    */
   public Boolean isURLNotResidentialAndPublicOrganisationAfter2023() {
      return isRBCBigRenovationAfter2023() && isPublicOrganisation() && isNonResidential();
   }

   /**
    * Tells us if we are dealing with an URL non residential.
    * @return true if we are dealing with a non residential URL.
    */
   public boolean isURLNonResidentialAfter2023() {
      return isRBCBigRenovationAfter2023() && isNonResidential();
   }

   /**
    * Tells us if we are dealing with an URL residential.
    * @return true if we are dealing with a residential URL.
    */
   public boolean isURLResidentialAfter2023() {
      return isRBCBigRenovationAfter2023() && isResidential();
   }

   public boolean isRBCURLResidentialOrNotResidentialWithPublicOrganisationAfter2023() {
      // True for Brussels big renovations from 2023 that are residential, or non-residential with
      // a public organisation; it gates the space coherence check.
      return isURLResidentialAfter2023() || isURLNotResidentialAndPublicOrganisationAfter2023();
   }

   public boolean isRL_RBCWithCEP() {
      // A Brussels big renovation calls for CEP when the zone is strictly residential or
      // non-residential with a public organisation.
      return isRL_RBC() && (isNonResidentielPublicOrganisation() || isResidentialStrict());
   }

   public boolean isNonResidentielPublicOrganisation() {
      return isNonResidential() && isPublicOrganisation();
   }

   @Override
   @Size(region = Region.VL, fieldName = "name", max = 256, reason = "EPBS/EPBA")
   public String getName() {
      return super.getName();
   }

   public ProtectedVolume getProtectedVolume() {
      return protectedVolume;
   }

   public void setAirtightnessMeasureComponent(AirtightnessMeasureComponent airtightnessMeasureComponent) {
      this.airtightnessMeasureComponent = airtightnessMeasureComponent;
   }

   public VolumeK getVolumeK() {
      return volumeK;
   }

   public void setVolumeK(VolumeK volumeK) {
      this.volumeK = volumeK;
   }

   @Override
   public void setDocumentElementsList(List<DocumentElements> documentElementsList) {
      this.documentElementsList = documentElementsList;
   }

   public void setRolesList(List<Roles> rolesList) {
      this.rolesList = rolesList;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getDescription() {
      return description;
   }

   public void setComments_V_50_TEST(String comments_V_50_TEST) {
      this.comments_V_50_TEST = comments_V_50_TEST;
   }

   public String getComments_V_50_TEST() {
      return comments_V_50_TEST;
   }

   public void setNumber(String number) {
      this.number = number;
   }

   public String getNumber() {
      return number;
   }

   public void setNumberMailbox(String numberMailbox) {
      this.numberMailbox = numberMailbox;
   }

   public String getNumberMailbox() {
      return numberMailbox;
   }

   public void setInformationRegardingOwnership(Boolean informationRegardingOwnership) {
      this.informationRegardingOwnership = informationRegardingOwnership;
   }

   @Override
   public void setImageData(BufferedImage imageData) {
      this.imageData = imageData;
   }

   @Override
   public BufferedImage getImageData() {
      return imageData;
   }

   public boolean isBimNonResidential() {
      return isBimNonResidential;
   }

   public void setBimNonResidential(boolean isBimNonResidential) {
      this.isBimNonResidential = isBimNonResidential;
   }

   public void setDateOfDeployment(Date dateOfDeployment) {
      this.dateOfDeployment = dateOfDeployment;
   }

   public Date getDateOfDeployment() {
      return dateOfDeployment;
   }

   public void setEndOfWorkDate(Date endOfWorkDate) {
      this.endOfWorkDate = endOfWorkDate;
   }

   public Date getEndOfWorkDate() {
      return endOfWorkDate;
   }

   public void setVentilationReportChanged(boolean ventilationReportChanged) {
      this.ventilationReportChanged = ventilationReportChanged;
   }

   public boolean isVentilationReportChanged() {
      return ventilationReportChanged;
   }

   public void setVentilationReportChangesDescription(String ventilationReportChangesDescription) {
      this.ventilationReportChangesDescription = ventilationReportChangesDescription;
   }

   public String getVentilationReportChangesDescription() {
      return ventilationReportChangesDescription;
   }

   @Override
   public void setImageFormat(String imageFormat) {
      this.imageFormat = imageFormat;
   }

   public void setAddress(Address address) {
      this.address = address;
   }


   /**
    * An inner, non-static class, so each holder keeps a reference to its functional zone;
    * getParticipationHolder creates it lazily so doOperation always has an element to visit.
    */
   public class ParticipationHolder extends AbstractElement {

   }

}
