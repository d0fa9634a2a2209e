/*
 * Packages project documents into zip archives for sending or saving: PDF reports rendered with
 * JasperReports, XML descriptors from the creator and exporter classes, the saved project file
 * and, in some cases, images. The prepare and send methods pick a target path, by file dialog or
 * as a temp file, and then hand the work to a create method, usually run under a wait screen
 * through UITools.doActionWithWaitScreen. The create methods read the current project from
 * ProjectStateMachine and EnergyStructureModel, save it through PebProjectHolderManager, and
 * switch global state on and off around the work: the AttributeDependencyCache flag, the
 * official-sending flag and the official-document flag. Most failures end as a
 * PebProjectHolderException, after FileLockHandler.deleteFileLocker has been called on the target
 * zip.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.adapter.ForgivingErrorHandler;
import com.quasara.peb.adapter.SchemaName;
import com.quasara.peb.logic.administrative.document.DocumentAssembly;
import com.quasara.peb.logic.administrative.document.xml.DocumentXmlFileCreator;
import com.quasara.peb.logic.administrative.document.xml.EpbaXmlFileCreator;
import com.quasara.peb.logic.administrative.document.xml.EpbsXmlFileCreator;
import com.quasara.peb.logic.administrative.document.xml.GenericXmlExporter;
import com.quasara.peb.logic.administrative.document.xml.RBCXmlExporter;
import com.quasara.peb.logic.administrative.document.xml.RWXmlExporter;
import com.quasara.peb.logic.administrative.document.xml.RWXmlExporterWithVentilation;
import com.quasara.peb.logic.administrative.document.xml.RbcDocumentXmlFileCreator;
import com.quasara.peb.logic.administrative.document.xml.RbcPebXmlFileCreator;
import com.quasara.peb.logic.administrative.document.xml.VLXmlExporter;
import com.quasara.peb.logic.bcca.OperationCleanBCCAImport;
import com.quasara.peb.logic.external.data.XSDSchemaFinder;
import com.quasara.peb.logic.external.service.dossier.WebPebXmlFileCreator;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.document.DocumentFormat;
import com.quasara.peb.model.administrative.document.EPBSContainer;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.DocumentElementsContainer;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.dependencies.AttributeDependencyCache;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderManager;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.RwDocumentService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.services.rest.RestException;
import com.quasara.peb.services.rest.RestServices;
import com.quasara.peb.ui.swing.common.CommandExecutor;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.main.ValidationMessageView;
import com.quasara.peb.ui.swing.project.projectmgmt.ProjectStateMachine;
import com.quasara.peb.util.FileHelper;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.ZipUtils;
import com.quasara.peb.util.exception.PebProjectHolderException;
import com.quasara.peb.util.file.FileLoadSaveHandlerException;
import com.quasara.peb.util.file.FileLockHandler;
import com.quasara.peb.util.measurement.Chrono;
import com.quasara.peb.util.security.HybridRSAandAESFileEncryptionUtil;
import com.quasara.peb.util.settings.ApplicationSettingsUtil;
import com.quasara.peb.util.version.ApplicationVersion;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JOptionPane;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.Validator;

import lombok.SneakyThrows;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import peb.bcca.XmlProject;

public class DocumentFileSendManager {
	private final static Logger log = LogManager.getLogger(DocumentFileSendManager.class);
	
	/**
	 * Resolved once, when the class is initialised, and used as the description of the zip file
	 * filters in the dialogs below.
	 */
	private final static String SEND_DOCUMENT_FILE_FORMAT_ZIP = Messages.getString("SendDocument.file_format") + " (.zip)";
	
	/**
	 * A system property key, not a path; System.getProperty turns it into the temp directory that
	 * the PDF and EPB temp files are built from.
	 */
	private static final String TMP_DIRECTORY = "java.io.tmpdir";

	/**
	 * The RW check comes first, so a document that reports both flags takes the RW path; a
	 * document with neither flag is ignored. pebId is only passed on along the RW path.
	 */
	public void documentSend(DocumentElements document, String pebId){
		if(document.isRW()){
			documentSendRW(document, pebId);
		}else if(document.isRB()){
			documentSendRBC(document);			
		}
	}
	
	/**
	 * Writes the PDF to the temp path and returns that path. Export exceptions are logged and
	 * rethrown to the caller as unchecked exceptions.
	 */
	public File generatePDFfile(String assemblyName, AbstractElement entity, boolean concatenateOtherDoc){
		// Only a DocumentElements entity gets the concatenated reports and the official-document
		// reset below; a FunctionalZone rendered for a certificate skips both.
		DocumentElements documentElements = null;
		if (entity instanceof DocumentElements) {
			documentElements = (DocumentElements)entity;
		}
		
		// The name comes from getDocumentFileName, so two calls with the same assembly name and
		// entity target the same temp file, and the later export overwrites the earlier one.
		File pdfFile = createTempDocumentFile(assemblyName, entity);
		try {
			
			DocumentAssembly documentAssembly = DocumentAssembly.getInstance();
			JasperPrint basePrint = documentAssembly.createBaseJasperPrint(assemblyName, entity, true);
			if (documentElements != null && concatenateOtherDoc){
				// Runs before the exporter is set up, so whatever it adds to basePrint is part of
				// the exported PDF.
				documentAssembly.concatenatePEBReportForSending(basePrint, documentElements);
			}
	        
            //no xls output
	        JRPdfExporter jrPdfExporter = new JRPdfExporter();
	        jrPdfExporter.setExporterInput(new SimpleExporterInput(basePrint));
	        jrPdfExporter.setExporterOutput(new SimpleOutputStreamExporterOutput(pdfFile.getAbsolutePath()));
	        
	        jrPdfExporter.exportReport();
		} catch (Exception e) {
			log.error("Generate PDF file of error"+entity, e);
			// Checked and unchecked failures alike leave as an IllegalStateException, so callers
			// that declare PebProjectHolderException see it only through their generic Exception
			// handlers.
			throw new IllegalStateException("Generate PDF file of error " + entity, e);
		} finally {
			if (documentElements != null) {				
				// In finally, so the official-document flag is cleared whether the export
				// succeeded or failed.
				documentElements.setOfficialDocument(false);
			}
		}
		
		return pdfFile;
	}

	public void documentSendRW(DocumentElements document, String pebId){

		// Only the engagement and the three declaration kinds need this confirmation, and only
		// when PermisRequestDateUtil reports today outside the regulation period; if the user
		// declines, nothing is created and no form opens.
		if ((document.isRwEngagementPEB() || document.isRwDeclarationInitial() || document.isRwDeclarationFinale() || document.isRwDeclarationProvisoire())
				&& PermisRequestDateUtil.isTodayOutsideRegulationPeriod()) {
			if (!UITools.askAction(null, "document.send.confirm.old_regulation.title", "document.send.confirm.old_regulation")) {
				return;
			}
		}
		
	    String filePath;
		try {
			// createTempFile creates the file on disk and gives it a unique name; if that fails,
			// the fallback is a relative name, which resolves against the working directory.
			File tmpFile = File.createTempFile("RWPEB_", ".zip");
			filePath = tmpFile.getAbsolutePath();
		} catch (IOException e) {
			filePath = "RWPEB_tmp.zip"; //$NON-NLS-1$
		}

		log.debug("Generated file will be saved in " + filePath); //$NON-NLS-1$
		
		// Only the path is prepared here; the send form receives it together with the document and
		// pebId.
		DocumentFileSendForm.openSendDocumentForm(document, filePath, pebId);
	}
	
	public void documentSendRBC(DocumentElements document){
		String filePath;
		try {
			File tmpFile = File.createTempFile("RBCPEB_", ".zip");
			filePath = tmpFile.getAbsolutePath();
		} catch (IOException e) {
			filePath = "RBCPEB_tmp.zip"; //$NON-NLS-1$
		}

		log.debug("Generated file will be saved in " + filePath); //$NON-NLS-1$
		
		final String filename = filePath;

		if(!filename.isEmpty()) {
			UITools.doActionWithWaitScreen("SendDocument.preparation.title", //$NON-NLS-1$
				"SendDocument.preparation.msg", new CommandExecutor() { //$NON-NLS-1$
	
				@Override
				public void execute() throws Exception {
					// Passing true makes createRBCPEBFiles open the send form and delete the zip
					// once the form call returns, so nothing stays at the temp path.
					createRBCPEBFiles(ProjectStateMachine.getInstance().getPebProjectHolder(), filename, document, true);					
				}
			}, null, null);				
		}		
	}
	
	/**
	 * A prepare method to make sending documents for project in RBC
	 * 
	 * @param entity DocumentElements entity
	 */
	public void prepareRbcPEBFiles(DocumentElements entity){
		String chosenFilename;
		
		// The dialog reopens only when the user picks an existing file and refuses to replace it;
		// a cancel, an empty name, a new file or a confirmed overwrite all end the loop.
		do {			
			chosenFilename = UITools.showFileDialog(null, 
					ApplicationSettingsUtil.getInstance().getDefaultProjectDir(),
					Messages.getString("SendDocument.save_before_send"),
					Messages.getString("AbstractElementResultView.SaveDlgOKButtonText"), 
					Messages.getStringTip("AbstractElementResultView.SaveDlgOKButtonText"), 
					new WebPebFileFilter() {
						@Override
						public String getDescription() {
							return SEND_DOCUMENT_FILE_FORMAT_ZIP;
						}
					}, false, ProjectStateMachine.getInstance().getPebProjectHolder().getFileNameWithOutExtension());			
		}while (!isFileChosen(chosenFilename));

		final String filename = chosenFilename;
		
		// A null or empty name means the dialog was closed, so nothing is built.
		if(filename != null && !filename.equals("")) {
			UITools.doActionWithWaitScreen("SendDocument.preparation.title", //$NON-NLS-1$
				"SendDocument.preparation.msg", new CommandExecutor() { //$NON-NLS-1$
	
				@Override
				public void execute() throws Exception {
					// The three-argument overload passes showFileSendForm false, so the zip stays
					// at the chosen path and no form opens.
					createRBCPEBFiles(ProjectStateMachine.getInstance().getPebProjectHolder(), filename, entity);					
				}
			}, null, null);				
		}
	}
	
	/**
	 * A prepare method to make sending epbs document for project in VL
	 * 
	 * @param epbsContainer EPBSContainer entity
	 */
	public void prepareVLEPBSFile(EPBSContainer epbsContainer) {
		String chosenFilename;
		
		do {
			
			// Recomputed on each pass of the loop, so the suggested name follows the current
			// template for this container, with the .epbs suffix.
			final String epbsFileName = DocumentService.getInstance().getTemplateEpbsFilename(epbsContainer) + ".epbs";
			chosenFilename = UITools.showFileDialog(null, 
					getSaveLocationEpbsEpba(),
					Messages.getString("SendDocument.save_before_send"),
					Messages.getString("AbstractElementResultView.SaveDlgOKButtonText"), 
					Messages.getStringTip("AbstractElementResultView.SaveDlgOKButtonText"), 
					new EPBSFileFilter(), false, epbsFileName);			
		}while (!isFileChosen(chosenFilename));

		final String filename = chosenFilename;
		
		if(filename != null && !filename.isEmpty()){
			UITools.doActionWithWaitScreen("SendDocument.preparation.title", //$NON-NLS-1$
				"SendDocument.preparation.msg", new CommandExecutor() { //$NON-NLS-1$
	
				@Override
				public void execute() throws Exception {
					// saveProject is true here because this single export has not saved the
					// project yet.
					createVLEPBSFile(epbsContainer, ProjectStateMachine.getInstance().getPebProjectHolder(), filename, true);					
				}
			}, null, null);				
		}
	}
	

	/**
	 * Builds one zip holding a separate EPBS zip for each container, each made through
	 * createVLEPBSFile into the temp directory.
	 */
	public void prepareVLMultipleEPBSFile(List<? extends EPBSContainer> epbsContainers) {
		String chosenFilename;
		
		do {			
			chosenFilename = UITools.showFileDialog(null, 
					getSaveLocationEpbsEpba(),
					Messages.getString("SendDocument.save_before_send"),
					Messages.getString("AbstractElementResultView.SaveDlgOKButtonText"), 
					Messages.getStringTip("AbstractElementResultView.SaveDlgOKButtonText"), 
					new WebPebFileFilter() {
						@Override
						public String getDescription() {
							return SEND_DOCUMENT_FILE_FORMAT_ZIP;
						}
					}, false);			
		}while (!isFileChosen(chosenFilename));

		final String filename = chosenFilename;
		
		// The write check runs on the name that ends the dialog loop; a refused overwrite never
		// reaches this point because the loop reopens the dialog.
		if(filename != null && !filename.isEmpty() && FileHelper.isPathNotReadOnly(filename)) {
				
			UITools.doActionWithWaitScreen("SendDocument.preparation.title", //$NON-NLS-1$
				"SendDocument.preparation.msg", () -> { //$NON-NLS-1$
	
					final PebProjectHolder pebProjectHolder = ProjectStateMachine.getInstance().getPebProjectHolder();
					// The separator is appended because each container's file name is concatenated
					// straight onto this string.
					final String tempDir = System.getProperty(TMP_DIRECTORY) + File.separator;
					// Saved once before the loop, which is why each per-container call below
					// passes saveProject false instead of saving again.
					PebProjectHolderManager.getInstance().save(pebProjectHolder);
					// Function.apply cannot declare checked exceptions, so @SneakyThrows lets a
					// PebProjectHolderException from createVLEPBSFile escape unchanged; it reaches
					// the catch in createVLMultipleEPBFile through forEach.
					Function<DocumentElementsContainer, File> epbFileCreationFunction = new Function<DocumentElementsContainer, File>(){
						@Override
						@SneakyThrows
						public File apply(DocumentElementsContainer documentElementsContainer){
							final String epbsFileName = tempDir
									+ DocumentService.getInstance().getTemplateEpbsFilename((EPBSContainer)documentElementsContainer)
										+ ".epbs";
							// If this call fails, createVLEPBSFile has already shown its own error
							// popup before the exception reaches the outer method.
							return createVLEPBSFile((EPBSContainer)documentElementsContainer, pebProjectHolder, epbsFileName, false);
						}
					};
					createVLMultipleEPBFile(epbsContainers, filename, epbFileCreationFunction);
					
			}, null, null);
		} else{
			displayErrorPopup("ProjectStateMachine.CantWriteFileTitle", "ProjectStateMachine.CantWriteFileMessage"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * A prepare method to make sending epba document for project in VL
	 * 
	 * @param functionalZone FunctionalZone entity
	 */
	public void prepareVLEPBAFile(FunctionalZone functionalZone) {
		String chosenFilename;
		
		do {
			
			// Rebuilt on each loop pass from the zone's EPBA template name plus the .epba suffix.
			final String epbaFileName = DocumentService.getInstance().getTemplateEpbaFilename(functionalZone) + ".epba";
			chosenFilename = UITools.showFileDialog(null, getSaveLocationEpbsEpba(), Messages.getString("SendDocument.save_before_send"), 
					Messages.getString("AbstractElementResultView.SaveDlgOKButtonText"), Messages.getStringTip("AbstractElementResultView.SaveDlgOKButtonText"), 
					new EPBAFileFilter(), false , epbaFileName);			
		}while (!isFileChosen(chosenFilename));
		
		final String filename = chosenFilename;
		
		// Checked after the loop, so a cancelled dialog (null or empty name) or a read-only path
		// both lead to the cannot-write popup in the else branch.
		if(filename != null && !filename.equals("") && FileHelper.isPathNotReadOnly(filename)) { //$NON-NLS-1$
			UITools.doActionWithWaitScreen("SendDocument.preparation.title", //$NON-NLS-1$
				"SendDocument.preparation.msg", new CommandExecutor() { //$NON-NLS-1$
	
				@Override
				public void execute() throws Exception {
					// true saves the project first, because nothing else has saved it during this
					// single-zone export.
					createVLEPBAFile(functionalZone, ProjectStateMachine.getInstance().getPebProjectHolder(), filename , true);					
				}
			}, null, null);				
		}else {
			displayErrorPopup("ProjectStateMachine.CantWriteFileTitle", "ProjectStateMachine.CantWriteFileMessage"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * A prepare method to make sending multiple epba documents for several functional zones in a project in VL
	 * 
	 * @param functionalZones
	 */
	public void prepareVLMultipleEPBAFile(List<FunctionalZone> functionalZones) {
		String chosenFilename;
		
		do {			
			// A zip filter is used here because the result is a zip of EPBA zips, not a single
			// .epba file.
			chosenFilename = UITools.showFileDialog(null, 
					getSaveLocationEpbsEpba(),
					Messages.getString("SendDocument.save_before_send"),
					Messages.getString("AbstractElementResultView.SaveDlgOKButtonText"), 
					Messages.getStringTip("AbstractElementResultView.SaveDlgOKButtonText"), 
					new WebPebFileFilter() {
						@Override
						public String getDescription() {
							return SEND_DOCUMENT_FILE_FORMAT_ZIP;
						}
					}, false);			
		}while (!isFileChosen(chosenFilename));

		final String filename = chosenFilename;
		
		if(filename != null && !filename.isEmpty() && FileHelper.isPathNotReadOnly(filename)) {
			UITools.doActionWithWaitScreen("SendDocument.preparation.title", //$NON-NLS-1$
					"SendDocument.preparation.msg", new CommandExecutor() { //$NON-NLS-1$
		
					@Override
					public void execute() throws Exception {
						
							final String tempDir = System.getProperty(TMP_DIRECTORY) + File.separator;						
							final PebProjectHolder pebProjectHolder = ProjectStateMachine.getInstance().getPebProjectHolder();
				            // Saving once here lets every per-zone call pass saveProject false, so
				            // the project is written once however many zones are exported.
				            PebProjectHolderManager.getInstance().save(pebProjectHolder);
				            	
				            Function<DocumentElementsContainer, File> epbaFileCreationFunction = new Function<DocumentElementsContainer, File>(){
								@Override
								@SneakyThrows
								public File apply(DocumentElementsContainer documentElementsContainer){
									final String epbaFileName = tempDir
											+ DocumentService.getInstance().getTemplateEpbaFilename((FunctionalZone)documentElementsContainer) 
												+ ".epba";
									// Each zone gets its own temp file named after its EPBA
									// template; a failure in one zone shows that method's popup
									// and stops the whole batch, since createVLMultipleEPBFile
									// rethrows without a second popup.
									return createVLEPBAFile((FunctionalZone)documentElementsContainer, pebProjectHolder, epbaFileName, false);
								}
							};
			            	createVLMultipleEPBFile(functionalZones, filename, epbaFileCreationFunction);
							
					}
			}, null, null);
		} else {
				displayErrorPopup("ProjectStateMachine.CantWriteFileTitle", //$NON-NLS-1$ 
						          "ProjectStateMachine.CantWriteFileMessage"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Returns true when the dialog loop may stop: on a closed dialog (null), an empty name, a path
	 * that does not exist yet, or an existing path the user agrees to replace. Only a refused
	 * overwrite returns false and reopens the dialog.
	 */
	private boolean isFileChosen(String fileName) {
		if(fileName == null) {
			// Choose File dialog has been close
			return true;
		} else if(fileName.equals("")) {
			// Choose File dialog validate works like closing
			return true;
		}
		
		// Ask before replacing an existing file
		File file = new File(fileName);
		if(file.exists()) {
			int choice= JOptionPane.showConfirmDialog(
					GuiContext.instance().getMainFrame(), 
					Messages.getString("ProjectStateMachine.ConfirmReplaceExistingProjectMessage"), //$NON-NLS-1$
					Messages.getString("ProjectStateMachine.ConfirmReplaceExistingProjectTitle"), //$NON-NLS-1$
					JOptionPane.YES_NO_OPTION);
			
			// Any answer other than YES, including closing the confirmation window, counts as a
			// refusal.
			if(choice == JOptionPane.YES_OPTION) {
				return true;
			}
			else{
				return false;
			}
		}	
		return true;
	}
	
	/**
	 * Create the zip <br/>
	 * Generate XML file <br/>
	 * Generate PDF <br/>
	 * Generate Webpeb.xml <br/>
	 * Zip and name received by parameter
	 * 
	 * @param projectHolder
	 * @param username
	 * @param password
	 * @param filePath
	 * @param pebId 
	 * @throws PebProjectHolderException
	 */
	public void createWebPEBFiles(PebProjectHolder projectHolder, String username, String password, String filePath, DocumentElements document, String pebId) throws PebProjectHolderException {
		// Le fichier ZIP qui doit etre livré à l'administration
		if (filePath != null && !filePath.equals("")) {
			try {
				File zipFile = new File(filePath);
				performZipFileCreation(projectHolder, username, password, filePath, document, pebId, zipFile);
			} catch(PebProjectHolderException e ) {
				throw e;
			} catch(Exception e) {
				throw new PebProjectHolderException(e);
			}
		}
	}
	
	
	/**
	 * The zip ends up with, in this order, documentListSimple.xml and the payload file,
	 * webPeb.xml, and the freshly saved project file. The payload is one of three things, chosen
	 * in turn: a certificates zip for the whole building, a provisional certificate zip for one
	 * zone, or a plain PDF of the document.
	 */
	private void performZipFileCreation(PebProjectHolder projectHolder, String username, String password, String filePath, DocumentElements document, String pebId,
			File zipFile) throws PebProjectHolderException {
		try {
			// The archive must exist before the FileHelper add calls below append entries to it.
			FileHelper.createDummyZip(zipFile);
			
			String pebFileName = projectHolder.getFile().getName();

			File file = null;
			
			DocumentFormat fileFormat = DocumentFormat.PDF;

			// Asks the certificate number service for one number per functional zone of the
			// building. A zone missing from the reply keeps whatever number it already had, so the
			// certificate PDFs can still be rendered.
			if (RwDocumentService.getInstance().isCertificatesPackageShouldBeSend(document)) {
			
				//Information for the certificate number web service
				List<String> pebIdentifiers = new ArrayList<>();
				for (FunctionalZone fz : document.getBuilding().getFunctionalZones()) {
					pebIdentifiers.add(fz.getPebIdentifer().toString());
				}
				
				// Needs the user's credentials and the project and building identifiers; a
				// RestException from this call ends in the RestException branch at the bottom.
				Map<String, String> mapGeneratedNumber = RestServices.getGeneratedCertificateNumber(ApplicationVersion.getVersion(), username, password,
						EnergyStructureModel.getInstance().getProject().getProjectID(), document.getBuilding().getPebIdentifer().toString(), pebIdentifiers );
				
				for (FunctionalZone fz : document.getBuilding().getFunctionalZones()) {
					
					String generatedNumber = mapGeneratedNumber.get(fz.getPebIdentifer().toString()); 
					
					if (generatedNumber != null) {
						fz.setAttributeValue(ElementAttributesExtend.CERTIFICATE_GENERATED_NUMBER, generatedNumber);
					}
				}
				file = generateZipCertificate(document);
				fileFormat = DocumentFormat.ZIP;
			} else if (RwDocumentService.getInstance().isCertificateProvisoireShouldBeSend(document)) {
				List<String> pebIdentifier = new ArrayList<>();
				String pebUnitIdentifier = document.getFunctionalZone().getPebIdentifer().toString();
				pebIdentifier.add(pebUnitIdentifier);
				Map<String, String> mapGeneratedNumber = RestServices.getGeneratedCertificateNumber(ApplicationVersion.getVersion(), username, password,
						EnergyStructureModel.getInstance().getProject().getProjectID(), document.getBuilding().getPebIdentifer().toString(), pebIdentifier );
				String generatedNumber = mapGeneratedNumber.get(pebUnitIdentifier); 
				if (generatedNumber == null) {
					throw new PebProjectHolderException("Could not retrieved the GENERATED NUMBER");
				}
				document.getFunctionalZone().setAttributeValue(ElementAttributesExtend.CERTIFICATE_GENERATED_NUMBER, generatedNumber);
				file = generateZipCertificate(document);
				fileFormat = DocumentFormat.ZIP;
			} else {
				// Plain-PDF case: other reports are concatenated only when the regulation version
				// check says so.
				file = generatePDFfile(document.getName(), document, VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015());
			}

			// Un deuxième fichier XML ajouter au ZIP qui décrit l'identification du fichier ZIP
			DocumentXmlFileCreator createDocumentXmlFile = new DocumentXmlFileCreator();
			// The payload's file name and format go into this descriptor, so it names the entry
			// that is added to the zip just after it.
			String documentXml = createDocumentXmlFile.getDocumentXMLString(file.getName(), document, pebId, fileFormat);

			// The payload is added, and its temp file deleted, only when the descriptor has
			// content.
			if (documentXml != null && !documentXml.isEmpty()) {
				FileHelper.addObjectToZipFile(zipFile, "documentListSimple.xml", documentXml, false); //$NON-NLS-1$
				FileHelper.addFileToZip(zipFile, file, false);
				cleanUpFile(file.toPath());
			}
			
			// Un troisième fichier XML ajouté au ZIP (webPeb.xml)
			WebPebXmlFileCreator createWebPebXmlFile = new WebPebXmlFileCreator(username, password);
			String xml = createWebPebXmlFile.getXMLString(pebFileName);
			if (xml != null && !xml.isEmpty()) {
				FileHelper.addObjectToZipFile(zipFile, "webPeb.xml", xml, false); //$NON-NLS-1$
			}
			
			// Ajout du fichier projet au format propriétaire PEB
			// le fichier sauvegardé au format propriétaire PEB
			PebProjectHolderManager.getInstance().save(projectHolder);
			FileHelper.addFileToZip(zipFile, projectHolder.getFile(), false);

		} catch (RestException eRest) {
			// Only the message of the RestException is kept in the new exception.
			throw new PebProjectHolderException(eRest.getMessage());
        } catch (Exception e) {
		    FileLockHandler.getInstance().deleteFileLocker(zipFile);
        	throw new PebProjectHolderException(e);
        }
	}
	
	
	/**
	 * Any exception from the delete, such as a missing file, is logged and not rethrown, so a
	 * failed clean-up never stops the zip being built.
	 */
	private void cleanUpFile(Path path) throws IOException {
		try {
			Files.delete(path);			
			log.debug("File {} has been deleted", path);
		} catch (Exception e) {
			log.error("Exception trying to delete file at path {}", path, e);
		}
	}
	
	
	private File generateZipCertificate(DocumentElements document) throws IOException, FileLoadSaveHandlerException {
		File fileCE;
		File fileDF;

		
		// Example: project ID P1 gives a zip name beginning with P1_document_DF_CE, or
		// P1_document_DP_CP for a provisional declaration; createTempFile then adds a unique part
		// and the .zip suffix.
		Project project = EnergyStructureModel.getInstance().getProject();
		String zipName = project.getProjectID() + "_document_DF_CE";
		if (document.isRwDeclarationProvisoire()) {
			zipName = project.getProjectID() + "_document_DP_CP";
		} 
		File zipFile = File.createTempFile(zipName, ".zip");
		
		try {
			// The official-sending flag stays set while every PDF below is rendered, and the
			// finally block clears it again even when a render fails.
			project.getProjectInformation().setOfficialSending(true);
			
			FileHelper.createDummyZip(zipFile);
			
			// The declaration PDF comes first, with the other reports concatenated, and its temp
			// file is deleted once it has been copied into the zip.
			fileDF = generatePDFfile(document.getName(), document, true);

			//Ajout du PDF au ZIP
			FileHelper.addFileToZip(zipFile, fileDF, false);
			cleanUpFile(fileDF.toPath());
			
			// For a final declaration, every strictly residential zone of the building adds its
			// own certificate PDF; other zones add nothing.
			if (document.isRwDeclarationFinale()) {				
				//Recuperation de tout les certificats pour le batiment.

				for (FunctionalZone fz : document.getBuilding().getFunctionalZones()) {
					if (fz.isResidentialStrict()) {
						fileCE = generatePDFfile("CERTIFICATE", fz, false);
						// Ajout du PDF au ZIP
						FileHelper.addFileToZip(zipFile, fileCE, false);
						cleanUpFile(fileCE.toPath());
					}
				}
			} 
			
			// For a provisional declaration, a certificate is added only when the document belongs
			// to a FunctionalZone that is strictly residential; in any other case the zip holds
			// just the declaration PDF.
			if (document.isRwDeclarationProvisoire() && document.getAbstractElement() instanceof FunctionalZone) {
				FunctionalZone fz = (FunctionalZone) document.getAbstractElement();
				if (fz.isResidentialStrict()) {
					fileCE = generatePDFfile("CERTIFICATE_PROVISOIRE",  (FunctionalZone) document.getAbstractElement(), false);
					// Ajout du PDF au ZIP
					FileHelper.addFileToZip(zipFile, fileCE, false);
					cleanUpFile(fileCE.toPath());	
				}
			}
			
		} finally {
			project.getProjectInformation().setOfficialSending(false);
		}
		
		return zipFile;
	}
	
	/**
	 * Create the zip<br/>
	 * Generate EPBS Xml file<br/>
	 * Archive contains the EPBS Xml file and the project file
	 * 
	 * @param epbsContainer - EPBS container selected
	 * @param projectHolder
	 * @param filePath 
	 * @param saveProject - defines if current project should be saved before performing VLEPBS file export. 
	 * 						If flag is set to false, it is assumed that all opened unsaved modifications were
	 * 						saved before calling this export.
	 */
	public File createVLEPBSFile(EPBSContainer epbsContainer, PebProjectHolder projectHolder, String filePath, boolean saveProject) throws PebProjectHolderException {
		// Le fichier ZIP qui doit etre livré à l'administration
		File zipFile = new File(filePath);
		// The return below is reached only on success, because handleCreateVlEpbException always
		// throws.
		try {
			
			if (saveProject) {
            	PebProjectHolderManager.getInstance().save(projectHolder);				
			}
			
			// AttributeDependencyCache is a global switch; it is on only while the XML is
			// generated and validated, and the finally block turns it off even if it was already
			// on before this call.
			AttributeDependencyCache.setEnabled(true);
			
			EpbsXmlFileCreator epbsXmlFileCreator = new EpbsXmlFileCreator(projectHolder, epbsContainer);
			String epbsXML=epbsXmlFileCreator.getXMLString();

			// Validation runs before the zip is created, so an exception thrown here means this
			// call writes no zip.
			validateEpbsXml(epbsXML);

			ZipUtils.createEmptyZip(zipFile);
			
			if(epbsXML != null && !epbsXML.isEmpty()) {
				final String epbsFileName = DocumentService.getInstance().getTemplateEpbsFilename(epbsContainer) + ".xml";
				// The XML entry is named after the container's EPBS template with an .xml suffix,
				// and the saved project file is added next to it.
				FileHelper.addObjectToZipFile(zipFile, epbsFileName, epbsXML, false);
			}
			
			FileHelper.addFileToZip(zipFile, projectHolder.getFile(), false);

		} catch (Exception e) {
			handleCreateVlEpbException(e, zipFile, true);
		} finally {			
			AttributeDependencyCache.setEnabled(false);
		}		
		return zipFile;
	}

	private void validateEpbsXml(String epbsXML) throws Exception {
		// try-with-resources closes the reader; whether a schema problem throws or is only
		// reported depends on ForgivingErrorHandler.
		try (StringReader epbsXMLReader = new StringReader(epbsXML)) {
			Validator validator = SchemaName.getSchema(SchemaName.EPBSTARTVERKLARINGBERICHT).newValidator();
			validator.setErrorHandler(new ForgivingErrorHandler());
			validator.validate(new StreamSource(epbsXMLReader));
		}
	}
	
	private void validateEpbaXml(String epbaXML) throws Exception {
		try (StringReader epbaXMLReader = new StringReader(epbaXML)) {
			// Same steps as validateEpbsXml, but checked against the EPBA schema.
			Validator validator = SchemaName.getSchema(SchemaName.EPBAANGIFTEBERICHT).newValidator();
			validator.setErrorHandler(new ForgivingErrorHandler());
			validator.validate(new StreamSource(epbaXMLReader));
		}
	}

	/**
	 * Create the zip<br/>
	 * Generate EPBA Xml file<br/>
	 * Archive contains the EPBA Xml file and the project file
	 * 
	 * @param fz - functional zone selected
	 * @param projectHolder
	 * @param filePath
	 * @param saveProject - defines if current project should be saved before the export
	 * @throws PebProjectHolderException 
	 */
	public File createVLEPBAFile(FunctionalZone fz, PebProjectHolder projectHolder, String filePath, boolean saveProject) throws PebProjectHolderException {
		// Le fichier ZIP qui doit etre livré à l'administration
		File zipFile = new File(filePath);
		try {
			
			if (saveProject) {
				PebProjectHolderManager.getInstance().save(projectHolder);
			}
			
			AttributeDependencyCache.setEnabled(true);
		
			// A fresh creator per call, bound to the given project holder and zone.
			String epbaXML = new EpbaXmlFileCreator(projectHolder, fz).getXMLString();

			validateEpbaXml(epbaXML);

			// Created after validation, so a rejected document leaves no zip written by this call.
			ZipUtils.createEmptyZip(zipFile);
			
			if(epbaXML != null && !epbaXML.isEmpty()) {
				final String epbaFileName = DocumentService.getInstance().getTemplateEpbaFilename(fz) + ".xml";
	             FileHelper.addObjectToZipFile(zipFile, epbaFileName, epbaXML, false);
	        }				

            FileHelper.addFileToZip(zipFile, projectHolder.getFile(), false);
		} catch (Exception e) {
            handleCreateVlEpbException(e, zipFile, true);
        } finally {			
			AttributeDependencyCache.setEnabled(false);
		}		
		return zipFile;
	}
	
	/**
	 * Always ends by throwing, so callers can treat the call as the end of their failure path. The
	 * lock on the zip is dropped first, and the popup is shown only when the caller asks for it;
	 * the multiple-file export passes false.
	 */
	private void handleCreateVlEpbException(Exception exception, File zipFile, boolean displayErrorPopup)
			throws PebProjectHolderException {
		FileLockHandler.getInstance().deleteFileLocker(zipFile);

		if (displayErrorPopup) {
			displayErrorPopup("ProjectStateMachine.ExceptionWhileSavingProjectTitle", //$NON-NLS-1$ 
							  "ProjectStateMachine.ExceptionWhileSavingProjectTitle"); //$NON-NLS-1$
		}
		throw new PebProjectHolderException(exception);
	}
	
	
	public void createVLMultipleEPBFile(List<? extends DocumentElementsContainer> epbObjects, String filePath, Function<DocumentElementsContainer, File> function) throws PebProjectHolderException {
		File zipFile = new File(filePath);
		// The Chrono slices time the three phases: building the per-object files, adding them to
		// the zip, and deleting the temp files. The finally block writes the summary to the log on
		// success and on failure.
		Chrono chrono = Chrono.at(getClass()).measure("Epb zip").start(); 
		
		try {
		    List<File> files = new ArrayList<>();
			// Files are built in list order and collected; if one fails, the zip is not created
			// and the exception goes to the catch below.
			epbObjects.forEach(
					(epbObject) -> { 
							files.add(function.apply(epbObject));
					}
			);
			chrono.slice("Epb files created"); 
			
			ZipUtils.createEmptyZip(zipFile);
		    
		    ZipUtils.addFilesToPath(zipFile.toPath(), files);
		    chrono.slice("Epb files added to zip"); 
		    
		    // Each temp file is deleted once it is inside the zip; the boolean results of delete
		    // are not checked.
		    files.forEach(File::delete);
		    chrono.slice("Temporary epb files deleted"); 

		} catch (Exception e) {
            handleCreateVlEpbException(e, zipFile, false);
	    } finally {
	            chrono.stop("All operation completed") 
	                  .report() 
	                  .summarizeToLog(); 				
		}	
	}

	/**
	 * Both arguments are resolved through Messages.getString, so callers pass message keys, not
	 * display text.
	 */
	private void displayErrorPopup(String title, String message) {
		UITools.showErrorMsg(null, 
				Messages.getString(title),
				Messages.getString(message));
	}

	/**
	 * Create the zip<br/>
	 * Generate documentInfo.xml file<br/>
	 * Generate projectInfo.xml file with PEB information<br/>
	 * Archive contains user selected path
	 * 
	 * @param projectHolder
	 * @param filePath 
	 * @param entity - document element selected
	 */
	public void createRBCPEBFiles(PebProjectHolder projectHolder, String filePath, DocumentElements entity) throws PebProjectHolderException {
		createRBCPEBFiles(projectHolder, filePath, entity, false);
	}
	
	/**
	 * Steps in order: save the project, build projectInfo.xml, render the PDF and build
	 * documentInfo.xml, create the zip, add the XML entries and the PDF, save again, add the
	 * creator's images, then add the project file. With showFileSendForm set, the send form opens
	 * on the finished zip and the zip is deleted as soon as that call returns.
	 */
	public void createRBCPEBFiles(PebProjectHolder projectHolder, String filePath, DocumentElements entity, boolean showFileSendForm) throws PebProjectHolderException {
		// Le fichier ZIP qui doit etre livré à l'administration
		File zipFile = new File(filePath);
		try {
			String pebFileName = projectHolder.getFile().getName();
			// Saved before RbcPebXmlFileCreator is built, so the project info reflects the current
			// project.
			PebProjectHolderManager.getInstance().save(projectHolder);
			RbcPebXmlFileCreator rbcPebXmlFileCreator = new RbcPebXmlFileCreator(projectHolder);
			String projectInfoXML = rbcPebXmlFileCreator.getXMLString(pebFileName);
			RbcDocumentXmlFileCreator createDocumentXmlFile = new RbcDocumentXmlFileCreator();
			// false: no other reports are concatenated onto the RBC PDF.
			File pdfFile = generatePDFfile(entity.getName(), entity, false);
			
			String documentInfoXML = createDocumentXmlFile.getDocumentXMLString(pdfFile.getName(), entity);
			
			FileHelper.createDummyZip(zipFile);
			if (projectInfoXML != null && !projectInfoXML.equals("")) {
				FileHelper.addObjectToZipFile(zipFile, "projectInfo.xml", projectInfoXML, false); //$NON-NLS-1$
			}

			// Ajout du fichier documentInfo.xml et du PDF
			if(documentInfoXML != null && !documentInfoXML.equals("")) {
				FileHelper.addObjectToZipFile(zipFile, "documentInfo.xml", documentInfoXML, false); //$NON-NLS-1$
				FileHelper.addFileToZip(zipFile, pdfFile, false);
				cleanUpFile(pdfFile.toPath());
			}
			
			PebProjectHolderManager.getInstance().save(projectHolder);
			// The image list is read from the same creator after getXMLString has run, and each
			// image is added as a separate entry.
			List<File> imageFiles = rbcPebXmlFileCreator.getImageFiles();
			for(File file : imageFiles) {
				FileHelper.addFileToZip(zipFile, file, false);
			}
		
			FileHelper.addFileToZip(zipFile, projectHolder.getFile(), false);
			
			if (showFileSendForm) {
				DocumentFileSendForm.openSendDocumentForm(entity, filePath, null);
				cleanUpFile(zipFile.toPath());
			}
			
		} catch (Exception e) {
		    // The lock is dropped before wrapping, whatever step failed.
		    FileLockHandler.getInstance().deleteFileLocker(zipFile);
			throw new PebProjectHolderException(e);
		}
	}

	public void exportXml() {
		try {
			// A null name means the dialog was cancelled, and the method then does nothing.
			String filename = UITools.showSaveFileDialog(null, ApplicationSettingsUtil.getInstance().getDefaultProjectDir(), new WebPebFileFilter());
			
			if (filename != null) {				
				if (FileHelper.isPathNotReadOnly(filename)) {
					File file = new File(filename);
					if (file.exists()) {					
						// Declining the replacement leaves the existing file untouched and ends
						// the export with no message.
						if (UITools.askAction(null, Messages.getString("ProjectStateMachine.ConfirmReplaceExistingProjectTitle"), Messages.getString("ProjectStateMachine.ConfirmReplaceExistingProjectMessage"))) {
							createXmlFile(file);
						}
					} else{
						createXmlFile(file);
					}	
				}else{
					displayErrorPopup("ProjectStateMachine.CantWriteFileTitle", "ProjectStateMachine.CantWriteFileMessage"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			
		} catch (UserChoiceNeededException e) {
			// A UserChoiceNeededException gets its text from ValidationMessageView; the other
			// listed failures show a popup, and any other checked exception cannot come out of the
			// try block.
			UITools.showErrorMsg(null, ValidationMessageView.getMessage(e));
		}catch (FileLoadSaveHandlerException | UnsupportedEncodingException | RuntimeException  e) {
			displayErrorPopup("error", e.getMessage());
		}		
	}

	
	/**
	 * Writes one XML entry per building whose display-in-report flag is set, keyed by the
	 * building's template file name. Because a HashMap is used, two buildings with the same
	 * template name give one entry (the later replaces the earlier), and entry order in the zip
	 * need not follow building order. With no qualifying building the zip is still created, empty.
	 */
	private void createXmlFile(File file) throws UnsupportedEncodingException, FileLoadSaveHandlerException {
		Project project = EnergyStructureModel.getInstance().getProject();
		
		Map<String, String> exporterMap = new HashMap<>();

		for (Building building : project.getBuildings()) {
			if (building.getDisplayInReport()) {
				RWXmlExporter rwXmlExporterWithoutVentilation = new RWXmlExporter();
				String xml = rwXmlExporterWithoutVentilation.getXmlRepresentation(building); // generate XML result

				if (xml != null && !xml.isEmpty()) {
					String buildingFilename = DocumentService.getInstance().getTemplateBuildingFilename(building) + ".xml";
					exporterMap.put(buildingFilename, xml);
				}
			}	
		}

		ZipUtils.createEmptyZip(file);

		for (Map.Entry<String, String> entry : exporterMap.entrySet()) {
			FileHelper.addObjectToZipFile(file, entry.getKey(), entry.getValue(), false);
		}
	}

	/**
	 * Returns true only when the export file was written without an exception, which tells the
	 * caller it may close its parent frame; a cancel, a refused overwrite, a read-only path or any
	 * failure returns false.
	 */
	public boolean exportXmlWithVentilation() {
		boolean closeParentFrame = false;

		try {
			QFVFileFilter fileFilter = new QFVFileFilter();

			// The suggested name is the QFV template name plus the filter's default suffix.
			String templateFileName = DocumentService.getInstance().getTemplateQFVFilename() + fileFilter.getDefaultSuffix();
			String filename = UITools.showFileDialog(null,
					ApplicationSettingsUtil.getInstance().getDefaultProjectDir(),
					Messages.getString("MainFrame.SaveAsDlgTitle"), //$NON-NLS-1$
					Messages.getString("MainFrame.SaveDlgOKButtonText"), //$NON-NLS-1$
					Messages.getStringTip("MainFrame.SaveDlgOKButtonText"), //$NON-NLS-1$
					fileFilter, false, templateFileName); //$NON-NLS-1$

			if (filename != null) {				
				if (FileHelper.isPathNotReadOnly(filename)) {
					File file = new File(filename);
					if (file.exists()) {					
						if (UITools.askAction(null, Messages.getString("ProjectStateMachine.ConfirmReplaceExistingProjectTitle"), Messages.getString("ProjectStateMachine.ConfirmReplaceExistingProjectMessage"))) {
							createXmlWithVentilationFile(file);
							closeParentFrame = true;
						}
					} else{
						createXmlWithVentilationFile(file);
						closeParentFrame = true;
					}	
				}else{
					displayErrorPopup("ProjectStateMachine.CantWriteFileTitle", "ProjectStateMachine.CantWriteFileMessage"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			
		} catch (Exception e) {
			// Any exception, checked or not, is shown in a popup, and the method still returns
			// normally.
			displayErrorPopup("error", e.getMessage());
		}		
		
		return closeParentFrame;
	}

	private void createXmlWithVentilationFile(File file) throws Exception {
		
		Project project = EnergyStructureModel.getInstance().getProject();
		// The BCCA import clean-up runs before the XML is built, so the export reflects the
		// cleaned project.
		project.doOperation(new OperationCleanBCCAImport());
		
		GenericXmlExporter xmlExporter;
		// The exporter is chosen by region: RW first, then RB, and any other project uses the VL
		// exporter.
		if (project.isRW()) {
			xmlExporter = new RWXmlExporterWithVentilation();
		} else if (project.isRB()) {
			xmlExporter = new RBCXmlExporter();
		} else {
			xmlExporter = new VLXmlExporter();
		}

		String xml = xmlExporter.getXmlRepresentation(project); // generate XML result
		
		// An intermediate plain zip in the temp directory; only its encrypted form is written to
		// the chosen file.
		File zipfile = File.createTempFile("qfv_export", null);

		ZipUtils.createEmptyZip(zipfile);

		// Ajout du xml au Zip
		if (xml != null && !xml.equals("")) { //$NON-NLS-1$
			
			// Schema validation runs only when the debug flag is on, and a failure is only logged;
			// the export goes on either way.
			if (GlobalValues.isDebugAvailable) {
				try {
					Schema xsd = XSDSchemaFinder.findSchema(XmlProject.class);
				    Validator validator = xsd.newValidator();
				    validator.validate(new StreamSource(new StringReader(xml)));
				} catch (Exception e) {
					log.error("Xml validation error: the xml is not valid for the BCCA.xsd", e);
				}
			}
			
			String ventilationReport = DocumentService.getInstance().getTemplateQFVFilename() + ".xml";
			FileHelper.addObjectToZipFile(zipfile, ventilationReport , xml, false);

			// BCCA CHiffrage du fichier.
			PublicKey publicKey = HybridRSAandAESFileEncryptionUtil.retrieveRSAPublicKey(DocumentService.class.getResourceAsStream("/BCCA/publicKey_rsa.pub"));
		    
			//Creation du zip chiffré avec la cle publique
			HybridRSAandAESFileEncryptionUtil.hybridFileEncryption(publicKey,zipfile, file);
			
			// Deleted only after encryption, and only on this branch; when xml is null or empty
			// nothing is written to the chosen file.
			cleanUpFile(zipfile.toPath());
		}
		
	}

	/**
	 * The folder comes from the java.io.tmpdir system property, and the file name from
	 * getDocumentFileName plus the .pdf suffix.
	 */
	public File createTempDocumentFile(String assemblyName, AbstractElement entity){
		String tempDir = System.getProperty(TMP_DIRECTORY);
		return new File(tempDir, getDocumentFileName(assemblyName, entity) + ".pdf");
	}
	
	/**
	 * Always starts from the project's reference number and an underscore, and the result goes
	 * through removeIllegalCharacterForFileName. Example: reference R1, a DocumentElements on
	 * element Bldg with key K gives R1_Bldg_ plus the message for K_short. A FunctionalZone named
	 * FZ1 with number 123 gives R1_FZ1_Certificat_123 for CERTIFICATE or R1_FZ1_CP_123 for
	 * CERTIFICATE_PROVISOIRE. Any other case is just R1_, and a missing reference becomes null_
	 * through string concatenation.
	 */
	public static String getDocumentFileName(String assemblyName, AbstractElement entity){
		String docName = null;

		String referenceNumber = entity.getProject().getProjectInformation().getAttributeValue(ElementAttributes.PROJECTINFO_REFERENCE_PEB_RW, String.class);
		docName = referenceNumber + "_";

		if (entity instanceof DocumentElements) {
			DocumentElements documentElements = (DocumentElements)entity;
			docName += documentElements.getAbstractElement().getName() + "_" + Messages.getString(documentElements.getKey() + "_short"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if(entity instanceof FunctionalZone) {
			FunctionalZone functionalZone = (FunctionalZone)entity;
			if (assemblyName.equals("CERTIFICATE")) {
				docName += functionalZone.getName() + "_Certificat_" + functionalZone.getAttributeValue(ElementAttributesExtend.CERTIFICATE_GENERATED_NUMBER); //$NON-NLS-1$
			} else if (assemblyName.equals("CERTIFICATE_PROVISOIRE")) {
				docName += functionalZone.getName() + "_CP_" + functionalZone.getAttributeValue(ElementAttributesExtend.CERTIFICATE_GENERATED_NUMBER); //$NON-NLS-1$
			}
		} 

		return DocumentService.getInstance().removeIllegalCharacterForFileName(docName);
	}

	private String getSaveLocationEpbsEpba() {
		
		// With the relative setting on, the dialog starts from the project file's own path;
		// otherwise it starts from the default project folder.
		if (ApplicationSettingsUtil.getInstance().isSaveEpbsEpbaRelativeToPebFile()) {				
			return ProjectStateMachine.getInstance().getPebProjectHolder().getFile().getPath();
		}
		
		return ApplicationSettingsUtil.getInstance().getDefaultProjectDir();
	}
	
}
