/*
 * Extends the ventilation-aware feasibility export with VL project data: the energy performance
 * file number and the request and notification dates. The address written here has street, postal
 * code, town, cadastral reference, subdivision name and lot number, but no house number or box.
 * Buildings also get their VL work start date.
 */
package com.quasara.peb.logic.administrative.document.xml;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.project.ProjectInformation;

import org.dom4j.Element;

public class VLXmlExporter extends FeasibilityWithVentilationXmlExporter
{

  @Override
  protected void addProjectInformations(Element projectElement, Project project)
  {
    super.addProjectInformations(projectElement, project);
    ProjectInformation pi = project.getProjectInformation();
    XmlTool.addValue(projectElement, pi, "energyPerformanceFileNumber");
    // addDate
    XmlTool.addValue(projectElement, pi, "requestDateVL");
    XmlTool.addValue(projectElement, pi, "notificationDateVL");
    Address address = pi.getAddress();
    XmlTool.addValue(projectElement, address, "street");
    XmlTool.addValue(projectElement, address, "postalCode");
    XmlTool.addValue(projectElement, address, "town");
    XmlTool.addValue(projectElement, address, "referenceCadastral");
    XmlTool.addValue(projectElement, address, "subdivsionName");
    XmlTool.addValue(projectElement, address, "lotNumber");
  }

  @Override
  protected void addExtraAttributes(Element element, AbstractElement elem)
  {
    super.addExtraAttributes(element, elem);
    // Only buildings with a non-null work start date get the attribute; other elements keep the
    // parent's attributes unchanged.
    if (elem instanceof Building && ((Building) elem).getWorkStartDateVL() != null) XmlTool.addValue(element, elem, "workStartDateVL");
  }

}
