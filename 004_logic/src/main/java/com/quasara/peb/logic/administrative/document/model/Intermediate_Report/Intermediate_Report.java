package com.quasara.peb.logic.administrative.document.model.Intermediate_Report;

import com.quasara.peb.logic.administrative.document.model.IDocumentFacade;
import com.quasara.peb.logic.administrative.document.model.ReportRW.ReportRW_6;
import com.quasara.peb.logic.administrative.document.model.common.Annexe_Paroi_VersionRI.ParoiVersionRI;
import com.quasara.peb.logic.administrative.document.model.common.FZExigenceResult;
import com.quasara.peb.logic.administrative.document.model.common.Subdivision_Exigence;
import com.quasara.peb.logic.administrative.document.model.common.SystemInstallations.SystemInstallationsFZReport;
import com.quasara.peb.logic.administrative.document.model.common.Ventilation.Annexes_Ventilation_sub2;
import com.quasara.peb.logic.administrative.document.service.RBC_Document_Service;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.DocumenXmlSource;
import com.quasara.peb.model.administrative.services.ExigenceService;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains all the grouped chapters in a listing
 */
public class Intermediate_Report implements IDocumentFacade
{

  private DocumentElements documentElements;

  /**
   * Read once when the report is built, so a project swapped into the model later is not seen by
   * this instance.
   */
  private Project project = EnergyStructureModel.getInstance().getProject();

  private FunctionalZone functionalZone;

  public Intermediate_Report(DocumentElements documentElements)
  {
    // Throws ClassCastException unless the document's abstract element is a FunctionalZone. A null
    // element passes the cast and leaves the zone null.
    this(documentElements, (FunctionalZone) documentElements.getAbstractElement());
  }

  public Intermediate_Report(DocumentElements documentElements, FunctionalZone functionalZone)
  {
    this.documentElements = documentElements;
    this.functionalZone = functionalZone;
  }

  /**
   * Fill the list with "this" class and return it
   *
   * @return list filled
   */
  public List<Intermediate_Report> getThisAsList()
  {
    // Wrapped in a one-element list so the template can iterate over this report like any other
    // collection.
    List<Intermediate_Report> list = new ArrayList<Intermediate_Report>();
    list.add(this);
    return list;
  }

  /** Get the address StreetString of the building */
  public String getAddressStreetString()
  {
    Address address = project.getProjectInformation().getAddress();
    return new RBC_Document_Service().getAddressStreetToString(address);

  }

  /** Get the address location string of the building */
  public String getAddressLocationString()
  {
    Address address = project.getProjectInformation().getAddress();
    return new RBC_Document_Service().getAddressLocationToString(address);

  }

  /**
   * Return if the RBC regulation is after or equal to 2015 or before 2015
   *
   * @return boolean
   */
  public boolean isRbcAfterOrEquals2015()
  {
    return VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015();
  }

  /**
   * Return boolean if the overheating Exigence is applicable
   * 
   * @return boolean
   */
  public boolean isSurChauffeApplicable()
  {
    // Like the other applicability checks, this throws NullPointerException when the zone is null.
    return functionalZone.getExigence(Exigence.OVERHEATING).isApplicable();
  }

  /**
   * Return boolean if the E-Level Exigence is applicable
   * 
   * @return boolean
   */
  public boolean isELevelApplicable()
  {
    return functionalZone.getExigence(Exigence.E_LEVEL).isApplicable();
  }

  /**
   * Return boolean if the Ventilation Exigence is applicable
   * 
   * @return boolean
   */
  public boolean isVentilationApplicable()
  {
    return functionalZone.getExigence(Exigence.VENTILATION).isApplicable();
  }

  /**
   * Return boolean if the CEP Exigence is applicable
   * 
   * @return boolean
   */
  public boolean isCEPApplicable()
  {
    return functionalZone.getExigence(Exigence.CEP).isApplicable();
  }

  /**
   * Return if the functionalZone simple renovation or not
   * 
   * @return true if the functionalZone simple renovation otherwise false
   */
  public boolean isUnitSimpleRenovation()
  {
    // False when there is no zone, so this check does not throw for a null zone.
    return (functionalZone != null && functionalZone.isRS_RBC());
  }

  /**
   * Get the document elements
   * 
   * @return DocumentElements documentElements
   */
  @Override
  public DocumentElements getDocumentElements()
  {
    return documentElements;
  }

  /**
   * @return the project
   */
  public Project getProject()
  {
    return project;
  }

  public FunctionalZone getFunctionalZone()
  {
    return functionalZone;
  }

  /**
   * Get functional zone exigence result list
   * 
   * @return FZExigenceResult list
   */
  public List<FZExigenceResult> getFzExigenceResult()
  {
    // Always exactly one result built for the whole zone. getExigenceResults instead returns the
    // list built by Subdivision_Exigence.
    FZExigenceResult exigenceResult = new FZExigenceResult(functionalZone);
    List<FZExigenceResult> oneExigenceResult = new ArrayList<>();
    oneExigenceResult.add(exigenceResult);
    return oneExigenceResult;
  }

  /**
   * Get the exigence results from the fzExigences
   * 
   * @return exigenceReport list
   */
  public List<FZExigenceResult> getExigenceResults()
  {
    Subdivision_Exigence subdivision_exigence = new Subdivision_Exigence(functionalZone);
    return subdivision_exigence.getExigenceResults();
  }

  /**
   * Collect if necessary all the projects in a list in order to use them in the template
   * 
   * @return projectList
   */
  public List<Project> getProjectList()
  {
    List<Project> projectList = new ArrayList<>();
    projectList.add(project);
    return projectList;
  }

  /**
   * Collect if necessary all the buildings in a list in order to use them in the template
   * 
   * @return buildingList
   */
  public List<Building> getBuildingList()
  {
    List<Building> buildingList = new ArrayList<>();
    buildingList.add(functionalZone.getBuilding());
    return buildingList;
  }

  /**
   * Collect all the functionalZone in a list in order to use them in the template
   * 
   * @return functionalZoneList
   */
  public List<FunctionalZone> getFunctionalZoneList()
  {
    List<FunctionalZone> functionalZoneListList = new ArrayList<>();
    functionalZoneListList.add(functionalZone);
    return functionalZoneListList;
  }

  /**
   * Collect all the energetic System installations containing their parameters in a list in order to use them in the
   * template
   * 
   * @return List
   */
  public List<SystemInstallationsFZReport> getSystemInstallations()
  {
    List<SystemInstallationsFZReport> SystemInstallationList = new ArrayList<>();
    // The regulation flag is read at call time and passed to the installation report.
    SystemInstallationList.add(new SystemInstallationsFZReport(functionalZone, isRbcAfterOrEquals2015()));

    return SystemInstallationList;
  }

  /**
   * Collect all the energetic sectors in a list in order to use them in the template
   * 
   * @return energeticList
   */

  public List<EnergeticSector> getEnergeticList()
  {
    return functionalZone.getEnergeticSectors();
  }

  /**
   * Get the annexes of the ventilation
   *
   * @return annexesVentilationsub2s List
   */

  public List<Annexes_Ventilation_sub2> getAnnexesVentilationsub2s()
  {

    List<Annexes_Ventilation_sub2> annexesVentilationsub2s = new ArrayList<Annexes_Ventilation_sub2>();

    // Falls back to the zone held by the document elements when none was given. The list stays
    // empty when neither gives a zone or ventilation is not applicable.
    FunctionalZone fz = (functionalZone != null) ? functionalZone : documentElements.getFunctionalZone();

    if (fz != null && fz.getExigence(Exigence.VENTILATION).isApplicable())
    {
      Annexes_Ventilation_sub2 annexesVentilationSub2 = new Annexes_Ventilation_sub2(fz);
      annexesVentilationsub2s.add(annexesVentilationSub2);
    }
    return annexesVentilationsub2s;
  }

  /**
   * Collect all the Role goups filled by the participants in a list in order to use them in the template
   * 
   * @return reportRoles
   */
  public List<Roles> getIntervenants()
  {
    List<Roles> reportRoles = new ArrayList<Roles>();

    // The XML role list sets both which roles can appear and their order in the report.
    for (Roles roles : DocumenXmlSource.getRolesListFromXML())
    {
      // The demandeur_operation role is left out of the report roles
      if (roles.getKey().equals("DEMANDEUR_OPE"))
      {
        continue;
      }
      // A new Roles copies type, key and id, so participants are added to it and not to the entry
      // read from XML.
      Roles tmpRoles = new Roles();
      tmpRoles.setType(roles.getType());
      tmpRoles.setKey(roles.getKey());
      tmpRoles.setId(roles.getId());

      List<Participant> tmpParticipantList = new ArrayList<>();

      for (Roles roles1 : project.getRolesList())
      {
        // Keys are matched ignoring case. If several project roles share a key, their participants
        // all go into the same report entry.
        if (roles1.getKey().equalsIgnoreCase(roles.getKey()))
        {
          // We got just the info we need of the roles on the project.
          tmpParticipantList = ParticipantService.getInstance().getGuiUsedParticipantList(roles1, project);
          for (Participant p : tmpParticipantList)
          {
            tmpRoles.getParticipantList().add(p);
          }
        }
      }

      // Roles with no participant are left out of the report.
      if (tmpRoles.getParticipantList().size() > 0)
      {
        reportRoles.add(tmpRoles);
      }
    }
    return reportRoles;
  }

  public List<ParoiVersionRI> getParoiReport()
  {
    List<ParoiVersionRI> paroiReportList = new ArrayList<ParoiVersionRI>();
    paroiReportList.add(new ParoiVersionRI(functionalZone));
    return paroiReportList;
  }

  /**
   * Collect if necessary all the RW to M8 in a list in order to use them in the template
   * 
   * @return List
   */
  public List<ReportRW_6> getReportRW_8s()
  {
    List<ReportRW_6> reportRW_8s = new ArrayList<>();

    // The report is added only when the E-level equivalent exigence chosen by ExigenceService
    // applies to this zone; otherwise the list is empty.
    if (functionalZone.getExigence(ExigenceService.eLevelEquivalentExigence()).isApplicable())
    {
      List<FunctionalZone> displayFz = new ArrayList<>();
      displayFz.add(functionalZone);
      reportRW_8s.add(new ReportRW_6(displayFz));
    }

    return reportRW_8s;
  }

}
