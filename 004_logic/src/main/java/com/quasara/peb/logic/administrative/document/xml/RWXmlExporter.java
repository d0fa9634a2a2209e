/*
 * Exports one building, not a whole project, as pretty-printed UTF-8 XML for the RW variant of the
 * feasibility export. getXmlRepresentation stores the building in a field and then runs the
 * inherited project construction, which calls back into the overrides here. constructBuildingsNode
 * writes only that stored building, constructParticipant adds regulation-dependent agreement
 * numbers, and addProjectInformations adds the ID, dates and address. The field must be set before
 * constructProjectNode runs, so that the overrides see the building of the current call.
 */
package com.quasara.peb.logic.administrative.document.xml;

import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class RWXmlExporter extends FeasibilityXmlExporter
{

  /**
   * Building of the export in progress; written by getXmlRepresentation and read by
   * constructBuildingsNode.
   */
  private Building building;

  public String getXmlRepresentation(Building building)
  {
    this.building = building;
    Document document = DocumentHelper.createDocument();
    document.setXMLEncoding("UTF-8");
    constructProjectNode(document, building.getProject());
    return XmlTool.prettyPrint(document);
  }

  // buildings block
  @Override
  protected void constructBuildingsNode(Element projectElement, Project project)
  {
    // The project argument is not used: the node holds a single building, the one passed to
    // getXmlRepresentation.
    Element elements = projectElement.addElement("buildings");
    constructBuilding(elements, building);
  }

  @Override
  protected Element constructParticipant(Element root, Participant elem, Roles roles)
  {
    Element participant = super.constructParticipant(root, elem, roles);
    // Responsible roles get a responsableNumber attribute. It is read from responsbleNumber under
    // the 2015-or-later regulation and from participantNumberOfAgrement before it.
    if (roles.getKey().equals("RESPONSABLE_PEB") || roles.getKey().equals("ARCHITECTE_RESPONSABLEPEB"))
    {
      if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015())
        XmlTool.addValue(participant, elem, "responsbleNumber", "responsableNumber");
      else
        XmlTool.addValue(participant, elem, "participantNumberOfAgrement", "responsableNumber");
    }
    if (roles.getKey().equals("AUTEUR_STUDY_FAIS"))
    {
      if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015())
        XmlTool.addValue(participant, elem, "aefNumber", "aefNumber");
      else
        XmlTool.addValue(participant, elem, "participantNumberOfAgrement", "aefNumber");

    }
    return participant;
  }

  @Override
  protected void addProjectInformations(Element projectElement, Project project)
  {

    super.addProjectInformations(projectElement, project);

    XmlTool.addValue(projectElement, project, "projectID");
    if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015())
    {
      // This branch runs only under the pre-2015 regulation. A null start date leaves startDate
      // null, and dom4j's addAttribute with a null value writes no attribute.
      String startDate = null;
      Date workStartDate = project.getProjectInformation().getWorkStartDate();
      if (workStartDate != null)
      {
        // Local-time format with three spaces between date and time, so 5 March 2014 at 14:30
        // becomes "2014-03-05   14:30:00".
        startDate = new SimpleDateFormat("yyyy-MM-dd" + "   " + "HH:mm:ss").format(workStartDate);
      }

      projectElement.addAttribute("workStartDate", startDate);
    }

    String licenceDate = null;
    if (project.getProjectInformation().getLicenceDate() != null)
      licenceDate = new SimpleDateFormat("yyyy-MM-dd" + "   " + "HH:mm:ss").format(project.getProjectInformation().getLicenceDate());
    projectElement.addAttribute("licenceDate", licenceDate);

    Address address = project.getProjectInformation().getAddress();
    XmlTool.addValue(projectElement, address, "street");
    XmlTool.addValue(projectElement, address, "number");
    XmlTool.addValue(projectElement, address, "box");
    XmlTool.addValue(projectElement, address, "postalCode");
    XmlTool.addValue(projectElement, address, "town");
    XmlTool.addValue(projectElement, address, "referenceCadastral");

  }
}
