package com.quasara.peb.logic.administrative.document.xml;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.document.DocumentFormat;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * This class generates a XML representation of the administrative documents.
 * 
 * 
 */
public class DocumentXmlFileCreator {
	private final static Logger log = LogManager.getLogger(DocumentXmlFileCreator.class);

	/**
	 * This methods builds an XML representation of the documents for this project. The resulting XML is returned as a String.
	 * 
	 * @param fileName
	 *            The file name of the document
	 * @param docElements
	 *            The DocumentElement object of the document containing all the information of the document.
	 * @param locationORzone
	 *            The location or zone where the document is assigned to
	 * @param format
	 *            The format of the document
	 * @return the XML representation as a String.
	 */
	public String getDocumentXMLString(String fileName, DocumentElements docElements, String locationORzone, DocumentFormat format) {
		// get the project
		Project project = EnergyStructureModel.getInstance().getProject();

		// create the XML document
		Document document = DocumentHelper.createDocument();
		// This only sets the declaration in the header. Whoever turns the returned String into
		// bytes must use UTF-8 to match it.
		document.setXMLEncoding("UTF-8");

		// The project comes from the EnergyStructureModel singleton, so a project must be loaded
		// before this is called.
		Element root = document.addElement("documents");
		root.addAttribute("name", project.getName());
		root.addComment("This XML file is used for web PEB");

		Element docEl = root.addElement("Document");
		docEl.addAttribute("projectID", project.getProjectID());
		docEl.addAttribute("name", fileName);
		docEl.addAttribute("type", docElements.getType());
		// The pattern is the date, three spaces, then a 24-hour time. It uses the JVM default time
		// zone.
		String date = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss").format(new Date());
		docEl.addAttribute("date", date);
		docEl.addAttribute("level", docElements.getProduceby());
		docEl.addAttribute("elementId", locationORzone);
		docEl.addAttribute("format", format.toString());
		return XmlTool.prettyPrint(document);
	}
}
