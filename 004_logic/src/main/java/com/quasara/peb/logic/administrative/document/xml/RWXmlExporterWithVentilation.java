/*
 * Writes the same project attributes as the RW single-building exporter, but on top of the
 * ventilation-aware feasibility export. These are the project ID, the work start date under the
 * pre-2015 regulation only, the licence date, and the address fields.
 */
package com.quasara.peb.logic.administrative.document.xml;

import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.dom4j.Element;

public class RWXmlExporterWithVentilation extends FeasibilityWithVentilationXmlExporter
{
  @Override
  protected void addProjectInformations(Element projectElement, Project project)
  {

    super.addProjectInformations(projectElement, project);

    XmlTool.addValue(projectElement, project, "projectID");
    if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015())
    {
      String startDate = null;
      Date workStartDate = project.getProjectInformation().getWorkStartDate();
      if (workStartDate != null)
      {
        // Date and time are joined by three spaces, so a start at 09:00 on 1 June 2014 gives
        // "2014-06-01   09:00:00". With no start date, the null value leaves the attribute out.
        startDate = new SimpleDateFormat("yyyy-MM-dd" + "   " + "HH:mm:ss").format(workStartDate);
      }

      projectElement.addAttribute("workStartDate", startDate);
    }

    String licenceDate = null;
    if (project.getProjectInformation().getLicenceDate() != null)
      licenceDate = new SimpleDateFormat("yyyy-MM-dd" + "   " + "HH:mm:ss").format(project.getProjectInformation().getLicenceDate());
    // Written under every regulation version, unlike the work start date.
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
