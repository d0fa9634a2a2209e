package com.quasara.peb.logic.administrative.document;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.administrative.services.DocumentSettings;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class assembles JasperPrint objects and concatentate them if necessary.
 */
public class DocumentAssembly {

	/**
	 * Single shared instance. The private constructor still lets this class create extra instances
	 * itself.
	 */
	private static final Logger log = LogManager.getLogger(DocumentAssembly.class);

	private static DocumentAssembly instance = new DocumentAssembly();

	private DocumentAssembly() {
		// no public instantiation of this class
	}

	public static DocumentAssembly getInstance() {
		return instance;
	}

	/**
	 * This method assembles report, and deliver it as a JasperPrint object.
	 * 
	 * @param assemblyDocument
	 *            the document identifier, that is associated with an assembly description in the assembly.xml file
	 * @param entity
	 *            a java class that will be transferred to every JasperPrint module to be assembled
	 * @return a full assembled JasperPrint document
	 */
	public JasperPrint createJasperPrint(String assemblyDocument, Object entity) {

		// Reads the JVM default Locale before changing anything, because the finally block
		// restores it.
		JasperPrint returnJasperPrint = null;
		Locale defLocale = null;

		try {
			defLocale = Locale.getDefault();
			String lang = DocumentService.getInstance().getProjectLanguageCode(EnergyStructureModel.getInstance().getProject());
			// The language comes from the project while the country is kept from the current
			// default. Locale.setDefault affects the whole JVM, so other threads see the project
			// locale while the report is filled.
			Locale.setDefault(new Locale(lang, defLocale.getCountry()));
			// Bundles are reloaded after each Locale change so that messages follow the new
			// default.
			Messages.loadBundles();
			List<JasperPrint> jasperPrintlist = createJasperPrintList(assemblyDocument, entity);
			returnJasperPrint = concatenateReport(jasperPrintlist);
		} catch (Exception e) {
			log.error(e);
			// Failures are rethrown as Error, which callers catching only Exception will not
			// intercept.
			throw new Error(e);
		} finally {
			// get Locale to startup
			Locale.setDefault(defLocale);
			Messages.loadBundles();
		}

		return returnJasperPrint;

	}

	/**
	 * This method takes a set of JasperPrint reports and merge them into one single report.
	 * 
	 * @param jasperPrintlist
	 *            a list of JasperPrint reports
	 * @return a JasperPrint report with all the pages for the given reports.
	 */
	public JasperPrint concatenateReport(List<JasperPrint> jasperPrintlist) {

		JasperPrint returnJasperPrint = null;

		// An empty list gives null. Otherwise the first print is modified in place, and the pages
		// of every later print are appended to it in list order. No other properties of the later
		// prints are carried over.
		if (jasperPrintlist.size() > 0) {

			returnJasperPrint = jasperPrintlist.get(0);

			for (int i = 1; i < jasperPrintlist.size(); i++) {

				JasperPrint tempPrint = jasperPrintlist.get(i);

				// This loops throught the pages to add them.
				List jasperPrintlistPage = tempPrint.getPages();
				for (int j = 0; j < jasperPrintlistPage.size(); j++) {

					returnJasperPrint.addPage((JRPrintPage) jasperPrintlistPage.get(j));
				}
			}
		}
		return returnJasperPrint;
	}

	/**
	 * Concatenate PEBReport document with the humanReadable report
	 * 
	 * @param jasperPrint
	 * @param documentElements
	 * @return
	 */
	public JasperPrint concatenatePEBReport(JasperPrint jasperPrint, DocumentElements documentElements) {

		DocumentAssembly documentAssembly = new DocumentAssembly();
		// The "REPORT_RW" assembly, built from the current project, is appended after the given
		// print. The given print is the one that gets extended.
		JasperPrint reportPEBPrint = documentAssembly.createJasperPrint("REPORT_RW", EnergyStructureModel.getInstance().getProject());
		List<JasperPrint> jasperPrintList = new ArrayList<JasperPrint>();
		jasperPrintList.add(jasperPrint);
		jasperPrintList.add(reportPEBPrint);
		jasperPrint = documentAssembly.concatenateReport(jasperPrintList);

		// Perform needed updates of data objects
		// TODO: Do we need to update it back again?
		for (FunctionalZone fz : AbstractElementUtil.getAllElement(EnergyStructureModel.getInstance().getProject(), FunctionalZone.class)) {
			fz.setDisplayInReport(true);
		}

		return jasperPrint;
	}

	/**
	 * Concatenate PEBReport document before sending
	 * 
	 * @param jasperPrint
	 * @param documentElements
	 * @return
	 */
	public JasperPrint concatenatePEBReportForSending(JasperPrint jasperPrint, DocumentElements documentElements) {

		// The PEB report is appended to RW_DECLARATION_SIMPLE documents of post 2015 projects
		if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() && documentElements.getKey().equals("RW_DECLARATION_SIMPLE")) {
			jasperPrint = concatenatePEBReport(jasperPrint, documentElements);
		}

		return jasperPrint;

	}

	/**
	 * Concatenate PEBReport document before allowing visualization of the document
	 * 
	 * @param jasperPrint
	 * @param documentElements
	 * @return
	 */
	public JasperPrint concatenatePEBReportForVisualize(JasperPrint jasperPrint, DocumentElements documentElements) {

		if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() && documentElements.getKey().equals("RW_DECLARATION_SIMPLE")) {
			jasperPrint = concatenatePEBReport(jasperPrint, documentElements);
		}

		return jasperPrint;

	}

	/**
	 * This method creates a list of JasperPrint object, depending on the assembly described in the assembly.xml file for
	 * the given assemblyDocument.
	 * 
	 * @param documentName
	 *            The name of the document, as defined in the assembly.xml file
	 * @param entity
	 *            a java class that will be transferred to every JasperPrint module to be assembled
	 * @return a List of JasperPrint, suitable to merge into a single JasperPrint
	 * @throws Exception
	 */
	private List<JasperPrint> createJasperPrintList(String documentName, Object entity) throws Exception {

		List<JasperPrint> jasperPrintlist = new ArrayList<JasperPrint>();

		// Read XML file with all subdocument's parameters
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();

		// assembly.xml is read from the classpath and parsed again on every call.
		Document doc = db.parse(DocumentAssembly.class.getResourceAsStream("/documentXML/assembly.xml"));

		NodeList doumentNodeList = doc.getElementsByTagName("document");

		// Get the startNode, the StartNode value is equal to the keyReference
		Node doumentNode = ParamersHashMapFactory.getStartNodeByName(documentName, doumentNodeList);

		String templatefolder = "";

		if (doumentNode.getAttributes().getNamedItem("templatefolder") != null) {
			// A trailing "/" is added so the folder joins directly with the language. For example,
			// folder "rw" and language "fr" give TEMPLATE_DIR + "rw/fr/". Without the attribute
			// the folder is empty.
			templatefolder = doumentNode.getAttributes().getNamedItem("templatefolder").getNodeValue() + "/";
		}

		NodeList documentChildNodeList = doumentNode.getChildNodes();

		if (documentChildNodeList != null) {

			for (int i = 0; i < documentChildNodeList.getLength(); i++) {

				Node tmpNode = documentChildNodeList.item(i);
				// Only "block" children that carry both blockname and type are filled. Text nodes
				// and other elements are skipped. Block order in the XML decides page order.
				if (tmpNode.getNodeName().equals("block") && tmpNode.getAttributes().getNamedItem("blockname") != null && tmpNode.getAttributes().getNamedItem("type") != null) {

					String blockName = tmpNode.getAttributes().getNamedItem("blockname").getNodeValue();
					String assemblyType = tmpNode.getAttributes().getNamedItem("type").getNodeValue();
					String specialblockdir = ""; // The special directory for
													// the block

					if (tmpNode.getAttributes().getNamedItem("dir") != null && !tmpNode.getAttributes().getNamedItem("dir").equals("")) {
						specialblockdir = tmpNode.getAttributes().getNamedItem("dir").getNodeValue();
					}

					// This adds the JasperPrint to the list
					jasperPrintlist.add(getJasperPrintByAssemblyType(blockName, templatefolder, assemblyType, specialblockdir, entity));

				}

			}

		}

		return jasperPrintlist;

	}

	/**
	 * This method merge a Jasper template (identified by his name) to JasperPrint Object filled with Datasource coming
	 * from the given entity.
	 * 
	 * @param templateBlockName
	 * @param templatefolder
	 * @param assemblyType
	 * @param specialblockdir
	 * @param entity
	 * @return a digested JasperPrint document, with data merged from the given entity.
	 * @throws Exception
	 */
	private JasperPrint getJasperPrintByAssemblyType(String templateBlockName, String templatefolder, String assemblyType, String specialblockdir, Object entity) throws Exception {

		// This creates a Hashmap of parameter, depending on parameter in the
		// xml file
		ParamersHashMapFactory paramersHashMapFactory = new ParamersHashMapFactory();
		Map parameters = paramersHashMapFactory.createParametersHashMap(templateBlockName, entity);

		// This fill the parameters of the document
		String lang = DocumentService.getInstance().getProjectLanguageCode(EnergyStructureModel.getInstance().getProject());
		// The language code gets a trailing "/" so each directory below ends in a separator.
		lang = lang + "/";
		parameters.put("SUBREPORT_DIR", DocumentSettings.TEMPLATE_DIR + templatefolder + lang);
		parameters.put("COMMON_DIR", DocumentSettings.TEMPLATE_COMMON_DIR + lang);
		parameters.put("REPORTSTUDY_DIR", DocumentSettings.TEMPLATE_REPORTSTUDY_DIR + lang);
		parameters.put("IMG_DIR", DocumentSettings.IMG_DIR);

		String templageDir;

		// This helps to locate the template that are located in specifically
		// designated folder
		if (!specialblockdir.equals("")) {
			// A block with its own dir bypasses both templatefolder and language. For example, dir
			// "common" and block "header" give TEMPLATE_DIR + "common/header.jasper".
			templageDir = DocumentSettings.TEMPLATE_DIR + specialblockdir + "/" + templateBlockName + ".jasper";

		} else {
			templageDir = DocumentSettings.TEMPLATE_DIR + templatefolder + lang + templateBlockName + ".jasper";
		}

		// try-with-resources closes the template stream after filling, including when filling
		// throws.
		try (InputStream inputTemplate = new FileInputStream(templageDir);) {
			if (log.isDebugEnabled()) {
				log.error("loaded template stream : " + inputTemplate);
			}

			JasperPrint tempjasperPrint;

			// Only the "list" type gets a data source from ParamersHashMapFactory. Every other
			// type is filled with JREmptyDataSource, whose default single record prints the detail
			// band once.
			if (assemblyType.equals("list")) {

				JRDataSource datasource = paramersHashMapFactory.createJRDataSource(templateBlockName, entity);
				tempjasperPrint = JasperFillManager.fillReport(inputTemplate, parameters, datasource);

			} else {

				tempjasperPrint = JasperFillManager.fillReport(inputTemplate, parameters, new JREmptyDataSource());

			}

			return tempjasperPrint;
		}
	}

	/**
	 * This method calls createJasperPrint() after having set the isOfficialDocument flag in DocumentElements, and resets
	 * it to false afterwards.
	 * 
	 * @param assemblyName
	 * @param element
	 * @param isOfficial
	 * 
	 * @return A JasperPrint object
	 **/
	public JasperPrint createBaseJasperPrint(String assemblyName, Object element, boolean isOfficial) {

		// The official flag is only set and reset on DocumentElements. Other entities are passed
		// through untouched.
		if (element instanceof DocumentElements) {
			((DocumentElements) element).setOfficialDocument(isOfficial);
		}

		JasperPrint basePrint = createJasperPrint(assemblyName, element);

		// The flag is set back to false, whatever value was passed, once the print has been
		// created.
		if (element instanceof DocumentElements) {
			((DocumentElements) element).setOfficialDocument(false);
		}

		return basePrint;

	}
}
