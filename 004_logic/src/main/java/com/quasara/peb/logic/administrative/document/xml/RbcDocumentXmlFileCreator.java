/*
 * Builds the XML companion of one generated RBC PDF form, taking the current project from the
 * EnergyStructureModel singleton. A "formulaires" root carries the project name, application
 * language and generation time. Its one "formulaire" child describes the PDF: its level in the
 * model, its building and PEB unit where present, its specific attributes, its participants and
 * its annexes. Participants come from one project-level role picked by document key, or else from
 * every role attached to the document. The result is returned as a pretty-printed string.
 */
package com.quasara.peb.logic.administrative.document.xml;

import com.quasara.peb.model.administrative.annexes.Annexes;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.util.PropertiesHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class RbcDocumentXmlFileCreator
{

  private static final Logger log = LogManager.getLogger(RbcDocumentXmlFileCreator.class);

  /**
   * The "cns" prefix qualifies shared nodes such as the participants element and the
   * applicationLanguage and ref_level attributes.
   */
  public static final Namespace COMMON_NS = new Namespace("cns", "urn:peb:rbc:common-type:4.0");

  public String getDocumentXMLString(String pdfFileName, DocumentElements documentElements)
  {
    Project project = EnergyStructureModel.getInstance().getProject();
    Document document = DocumentHelper.createDocument();
    document.setXMLEncoding("UTF-8");
    Element rootsElement = document.addElement("formulaires", "urn:peb:rbc:document-info:4.0");
    rootsElement.add(COMMON_NS);

    rootsElement.addAttribute("name", project.getName());
    PropertiesHandler conf = PropertiesHandler.getApplicationProperties();
    String lang = conf.getProperty("user.lang");
    // A configured language of two or more characters is normalised through Locale, so "FR"
    // becomes "fr". A missing or one-character value falls back to the JVM default locale's
    // language.
    lang = lang != null && lang.length() > 1 ? new Locale(lang).getLanguage() : Locale.getDefault().getLanguage();
    rootsElement.addAttribute(new QName("applicationLanguage", COMMON_NS), lang);
    // Current time as an xsd:dateTime string with the local time-zone offset, built by
    // XmlDateUtils.
    rootsElement.addAttribute("date_generation", XmlDateUtils.toXmlDateTime(new Date()).toString());
    rootsElement.addComment("This XML file is used for RBC administrative processing");

    Element documentElement = rootsElement.addElement("formulaire");

    documentElement.addAttribute("name", pdfFileName);
    documentElement.addAttribute("projectID", project.getProjectID());

    documentElement.addAttribute("type", documentElements.getType());
    XmlTool.addValue(documentElement, project.getProjectInformation(), ElementAttributes.DOC_LANGUAGE_RBC, new QName("documentLanguage", COMMON_NS));

    AbstractElement abstractElement = documentElements.getAbstractElement();
    // add info on level
    documentElement.addAttribute(new QName("ref_level", COMMON_NS), abstractElement.getClass().getSimpleName().toUpperCase());
    XmlTool.addValue(documentElement, abstractElement, "pebIdentifer", "ref_id");

    Building building = abstractElement.getBuilding();
    // When getBuilding returns null, both building attributes are left out.
    if (building != null)
    {
      XmlTool.addValue(documentElement, building, "pebIdentifer", "ref_building_id");
      documentElement.addAttribute("buildingName", building.getName());
    }
    if (abstractElement instanceof FunctionalZone)
    {
      FunctionalZone fz = (FunctionalZone) abstractElement;
      XmlTool.addValue(documentElement, fz, "pebIdentifer", "ref_pebUnit_id");
      documentElement.addAttribute("pebUnitName", fz.getName());
    }

    // add any specific attribute
    XmlTool.addAllPresentAttribute(documentElement, documentElements);

    List<Participant> participants = new ArrayList<Participant>();

    Roles roles = null;
    // The first matching branch wins. A start notification uses the AUTHOR_CALCU role, a
    // feasibility study uses AUTEUR_STUDY_FAIS, and the listed RB declarations use CONSEILLER_PEB,
    // each looked up at project level. Only when no key matches are the document's own roles used.
    if (documentElements.getKey().equals("NOTIFICATION_START"))
    {
      roles = RolesService.getInstance().getRolesByKeyFromProjectLevel("AUTHOR_CALCU");
    }
    else if (documentElements.getKey().equals("FAISABLE_STUDY"))
    {
      roles = RolesService.getInstance().getRolesByKeyFromProjectLevel("AUTEUR_STUDY_FAIS");
    }
    else if (documentElements.isRB()
        && (documentElements.getKey().equals("DECLARATION_PEB") || documentElements.getKey().equals("DECLARATION_PEB_URS") || documentElements.getKey().equals(
            "DECLARATION_PEB_UN_UAN_URL")))
    {
      roles = RolesService.getInstance().getRolesByKeyFromProjectLevel("CONSEILLER_PEB");
    }
    else if (documentElements.getRolesList() != null && !documentElements.getRolesList().isEmpty())
    {
      Roles r = null;
      for (Iterator<Roles> roleIterator = documentElements.getRolesList().iterator(); roleIterator.hasNext();)
      {
        r = roleIterator.next();
        // Participants of every attached role are appended in list order, so one participant in
        // two roles is written twice.
        participants.addAll(r.getParticipantList());
      }
    }
    // If the lookup returned null, no participants are added, but an empty participants node is
    // still written.
    if (roles != null) participants.addAll(roles.getParticipantList());

    // ********** ADD PARTICIPANTS ONE BY ONE
    Element ps_node = documentElement.addElement(new QName("participants", COMMON_NS));
    for (Participant participant : participants)
    {
      CommonFormating.fillParticipantNode(ps_node, participant, COMMON_NS);
    }

    Element as_node = documentElement.addElement("annexes");
    for (Annexes annexes : documentElements.getAnnexes())
    {
      CommonFormating.fillAnnexeNode(as_node, annexes, COMMON_NS);
    }

    return XmlTool.prettyPrint(document);
  }

}
