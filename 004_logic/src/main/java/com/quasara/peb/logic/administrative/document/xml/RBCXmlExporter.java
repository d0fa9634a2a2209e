/*
 * Extends the ventilation-aware feasibility export with the project's address for the RBC variant.
 * After the parent writes its project attributes, this adds the street, number, box, postal code,
 * town and cadastral reference to the same project element.
 */
package com.quasara.peb.logic.administrative.document.xml;

import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.document.core.Address;

import org.dom4j.Element;

public class RBCXmlExporter extends FeasibilityWithVentilationXmlExporter
{

  @Override
  protected void addProjectInformations(Element projectElement, Project project)
  {
    super.addProjectInformations(projectElement, project);
    Address address = project.getProjectInformation().getAddress();
    XmlTool.addValue(projectElement, address, "street");
    XmlTool.addValue(projectElement, address, "number");
    XmlTool.addValue(projectElement, address, "box");
    XmlTool.addValue(projectElement, address, "postalCode");
    XmlTool.addValue(projectElement, address, "town");
    XmlTool.addValue(projectElement, address, "referenceCadastral");
  }
}
