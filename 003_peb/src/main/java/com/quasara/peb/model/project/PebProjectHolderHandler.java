/*
 * Manages the life of a project file: creating, opening, checking the version of, converting,
 * loading, saving, saving under a new name and closing a project held in a PebProjectHolder. The
 * public steps run in order: open reads the XML out of the zip, validate stamps the version and
 * flags, convert upgrades old XML, and load turns the XML into the model and its database. Writes
 * go through saveToFileSystem, which builds a complete zip in a temporary file and only then
 * replaces the project file. Two locks are kept side by side: a locker file tied to the process id
 * through FileLockHandler, and an OS-level lock through FileOSLockHandler. Each public step is
 * wrapped in pre and post notifications from PebProjectHolderNotifier.
 */
package com.quasara.peb.model.project;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.administrative.Administration;
import com.quasara.peb.model.administrative.services.RbcDataBuilderClipBoardContentsService;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.services.ImageService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.projectfileexport.rbc.fines.FinesDataRowMapper;
import com.quasara.peb.projectfileexport.rbc.finesadministration.FinesAdministrationCsvMapper;
import com.quasara.peb.projectfileexport.rbc.finesadministration.FinesAdministrationService;
import com.quasara.peb.projectfileexport.rbc.finesletter.FinesLetterCsvMapper;
import com.quasara.peb.projectfileexport.rbc.finesletter.FinesLetterService;
import com.quasara.peb.projectfileexport.rbc.mypermit.mapper.DocumentMapper;
import com.quasara.peb.projectfileexport.rbc.mypermit.mapper.DocumentMapperFactory;
import com.quasara.peb.util.FileHelper;
import com.quasara.peb.util.FilePropertiesHandler;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.ZipOutputStreamUtils;
import com.quasara.peb.util.ZipUtils;
import com.quasara.peb.util.exception.PebProjectHolderException;
import com.quasara.peb.util.exception.PebProjectSaveException;
import com.quasara.peb.util.exception.UnsupportedPebVersion;
import com.quasara.peb.util.file.FileLockHandler;
import com.quasara.peb.util.file.FileLockHandlerException;
import com.quasara.peb.util.file.FileOSLockHandler;
import com.quasara.peb.util.measurement.Chrono;
import com.quasara.peb.util.validation.ValidationException;
import com.quasara.peb.util.version.ApplicationVersion;
import com.quasara.peb.util.version.PebVersion;
import com.quasara.peb.util.version.ProjectVersion;
import com.quasara.peb.util.version.conversion.ProjectConverterServices;
import com.quasara.peb.util.xstream.XStreamHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Paths;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Singleton handler. All instance fields hold shared singletons or services, so every caller works
 * on the same model, lock handler and notifier.
 */
public class PebProjectHolderHandler {

	private static final Logger log = LogManager.getLogger(PebProjectHolderHandler.class);

	/**
	 * The model singleton is the source of the buildings, attachments and calculation state that
	 * are written at save time. This is distinct from the PebProject stored in the holder.
	 */
	private final EnergyStructureModel energyStructureModel = EnergyStructureModel.getInstance();
	private FileLockHandler fileLockHandler = FileLockHandler.getInstance();
	private VersionDependantValues versionDependantValues = VersionDependantValues.getInstance();
	private PebProjectHolderNotifier notifier = PebProjectHolderNotifier.getInstance();
	/**
	 * Created eagerly, before applicationVersion below is assigned, because static fields
	 * initialise in textual order. Constructors and field initialisers must not read
	 * applicationVersion, or they would see null.
	 */
	private static PebProjectHolderHandler instance = new PebProjectHolderHandler();
	/**
	 * Read once at class load. It is stamped on new projects and is the target version for
	 * conversion.
	 */
	private static String applicationVersion = ApplicationVersion.getVersion();
	private ProjectDocumentHandler documentHandler = new ProjectDocumentHandler();
	private ProjectDataBaseHandler dataBaseHandler = new ProjectDataBaseHandler();
	/**
	 * Each fines service gets its own FinesDataRowMapper, so no mapper is shared between the two
	 * CSV exports.
	 */
	private FinesAdministrationService finesAdministrationService = new FinesAdministrationService(new FinesAdministrationCsvMapper(), new FinesDataRowMapper());
	private FinesLetterService finesLetterService = new FinesLetterService(new FinesLetterCsvMapper(), new FinesDataRowMapper());

	/**
	 * Gates loading of the project database in create and load. Saving writes the database entry
	 * whatever this flag holds.
	 */
	private boolean projectDBInitializationAllowed = true;

	// ---------- Constructor ----------

	private PebProjectHolderHandler() {
	}

	// ---------- Action on ProjectHolder ----------

	public void create(PebProjectHolder projectHolder) throws PebProjectHolderException {
		log.debug("Creating project");
		notifier.notifyPreCreation(projectHolder);

		// The holder is stamped with the running application version before the first save, so
		// saveToFileSystem writes that version into the project XML.
		projectHolder.setVersion(applicationVersion);
		saveToFileSystem(projectHolder);
		projectHolder.setModified(false);

		// The database is loaded from the file just written, so the save must come first.
		if (isProjectDBInitializationAllowed()) {
			dataBaseHandler.loadProjectDataBase(projectHolder.getFile());
		}

		notifier.notifyPostCreation(projectHolder);
	}

	/**
	 * The original file is never written directly. Every entry goes into a zip in the temp
	 * directory, and FileHelper.replaceFile swaps it in at the end, so a failure midway leaves the
	 * previous project file in place. Any failure comes out as the unchecked ValidationException:
	 * a PebProjectSaveException keeps its error code, and anything else becomes "error".
	 */
	protected void saveToFileSystem(PebProjectHolder projectHolder) {
		log.info("Saving project to FileSystem");
		Chrono chrono = Chrono.at(getClass()).measure("saving file").start();
		try {
			File file = projectHolder.getFile();
			log.debug("file used to save to is : [{}]", file);

			// Runs before anything is written, so a file held by another process stops the save
			// before a temporary file exists. The version copy that follows keeps the saved XML in
			// line with the holder's version.
			handleFileLockingForSave(projectHolder, file, chrono);

			// synchronize xml version with project version
			projectHolder.getPebProject().setVersion(projectHolder.getVersion());
			log.info("Set the version to the project DONE");

			// creating a temporary file instead of modifying the original file
			File fileTemp = createTemporaryFile(file, chrono);

			// Entry order: attachments, database, project XML, summary, images, MyPermit, then the
			// calculation-dependent CSVs.
			ZipOutputStream zipOutputStream = ZipOutputStreamUtils.createZipOutputStream(fileTemp);


			chrono.slice("Opened a Zip output stream to the temporary file");

			// Receives the original project file rather than the temporary one.
			saveAdministrationAttachments(file, zipOutputStream, chrono);

			// DB
			dataBaseHandler.saveProjectDataBase(zipOutputStream);

			// The XML entry name comes from the original file, not from the temporary one, so it
			// matches the project's own name.
			saveProjectXml(projectHolder, zipOutputStream, file, chrono);

			saveSummary(projectHolder, zipOutputStream, chrono);

			saveBuildingImages(zipOutputStream);

			saveRBCMyPermit(projectHolder, zipOutputStream);

			// Certificate and fines data come from calculation results. If those are stale, these
			// entries are left out of the zip rather than written with obsolete figures.
			if (AbstractElementUtil.isCalculUpToDate()) {
				saveRBCCertificateData(zipOutputStream, chrono);
				saveRBCFinesData(projectHolder, zipOutputStream);
			} else {
				log.warn("Calculations are not up to date. Not saving data which is depending on obsolete calculations.");
			}


			// The zip must be closed, which writes its central directory, before the temporary
			// file is complete enough to replace the project file.
			zipOutputStream.close();
			log.info("Complete the ZIP file : close the stream DONE");

			// The file is replaced only once every entry has been written.
			FileHelper.replaceFile(fileTemp, file, true);
			log.info("Replace the project file by the temporary file. DONE");

		} catch (PebProjectSaveException e) {
			// Only PebProjectSaveException keeps its specific error code for the caller.
			log.error("Exception during the file saving", e);
			throw new ValidationException(e.getErrorCode());
		} catch (Exception e) {
			log.error("exception during the file saving", e);
			throw new ValidationException("error");
		} finally {
			// Runs on success and on failure, so the timing report is always logged.
			chrono.stop().report().summarizeToLog();
		}
	}

	/**
	 * Both CSVs are written only for RBC regulation 2015 or later, and only when a calculation
	 * result structure exists. The existence check reads the model singleton, while the CSV
	 * contents come from the energetic data of the holder's PebProject. The method is reached only
	 * when calculations are up to date.
	 */
	private void saveRBCFinesData(PebProjectHolder projectHolder, ZipOutputStream zipOutputStream) throws UnsupportedEncodingException {
		boolean calculationsHaveBeenPerformed = energyStructureModel.getProject().getCalculationResultStructure() != null;
		// fines data can only be exported once calculation results exist
		if (versionDependantValues.isRegulationRBCEqualOrAfter2015() && calculationsHaveBeenPerformed) {
			Project project = (Project) projectHolder.getPebProject().getEnergeticData();
			log.info("start add Rap_amendes.csv");
			String rapAmendesCsvContents = finesAdministrationService.createCsvContents(project);
			// The CSV bytes are encoded as windows-1252. Getting that encoding by name can throw
			// UnsupportedEncodingException, which is declared.
			ZipOutputStreamUtils.addEntryToZipOutputStream(zipOutputStream, "Rap_amendes.csv", rapAmendesCsvContents.getBytes("windows-1252"));
			log.info("done add Rap_amendes.csv");

			log.info("start add Tableau courrier Amende.csv");
			String finesLetterCsvContents = finesLetterService.createCsvContents(project);
			ZipOutputStreamUtils.addEntryToZipOutputStream(zipOutputStream, "Tableau courrier Amende.csv", finesLetterCsvContents.getBytes("windows-1252"));
			log.info("done add Tableau courrier Amende.csv");
		} else {
			log.info("not adding Rap_amendes");
		}
	}

	/**
	 * The temp file is named after the project with its last extension dropped, in java.io.tmpdir.
	 * For example, House.peb becomes House_TEMP.peb. The name must contain a dot: with none,
	 * lastIndexOf returns -1 and substring throws.
	 */
	private File createTemporaryFile(File file, Chrono chrono) {
		File fileTemp = new File(Paths.get(System.getProperty("java.io.tmpdir"), String.format("%s_TEMP.peb", file.getName().substring(0, file.getName().lastIndexOf('.')))).toUri());
		log.info("created temporary file to save all the data{}", fileTemp);
		chrono.slice("temporary file created ");
		return fileTemp;
	}

	/**
	 * A locker file owned by another process id blocks the save. If the locker file is absent or
	 * owned by this process, it is created or rewritten and the holder is marked locked.
	 */
	private void handleFileLockingForSave(PebProjectHolder projectHolder, File file, Chrono chrono) throws FileLockHandlerException, PebProjectHolderException {
		boolean fileLocked = fileLockHandler.isFileLocked(file);
		boolean fileLockedByCurrentPid = fileLockHandler.isFileLockedByCurrentPid(file);
		if (fileLocked && !fileLockedByCurrentPid) {
			throw new PebProjectHolderException(file + " should be locked by current process id");
		}

		log.info("lock the file (and overwrite it if locker file already exists) START");
		fileLockHandler.createFileLocker(file);
		projectHolder.setLocked(true);
		log.info("lock the file (and overwrite it if locker file already exists) DONE");
		chrono.slice("lock the file");
	}

	/**
	 * MyPermit.json depends only on the regulation version, not on whether calculations are up to
	 * date.
	 */
	private void saveRBCMyPermit(PebProjectHolder projectHolder, ZipOutputStream zipOutputStream) {
		if (versionDependantValues.isRegulationRBCEqualOrAfter2015()) {
			log.info("Add MyPermit.");
			DocumentMapper documentMapper = new DocumentMapperFactory().create();
			ZipOutputStreamUtils.addEntryToZipOutputStream(zipOutputStream,
					"MyPermit.json", documentMapper.getJsonBytes(projectHolder));
			log.info("Add MyPermit. DONE");
		}
	}

	/**
	 * Writes one entry for each building that has image data, then one for each functional zone
	 * found inside that building. An element is skipped when its image data is null or when
	 * ImageService returns no bytes. Entry names come from ImageService.
	 */
	private void saveBuildingImages(ZipOutputStream zipOutputStream) {
		for (Building building : energyStructureModel.getBuildings()) {
			if (building.getImageData() != null) {
				byte[] byteImage = ImageService.getInstance().getImage(building);
				if (byteImage != null) {
					ZipOutputStreamUtils.addEntryToZipOutputStream(zipOutputStream, ImageService.getInstance().getImageFileName(building),
							byteImage);
					log.info("Add Image from building");
				}
			}
			for (FunctionalZone functionalZone : AbstractElementUtil.getAllElement(building, FunctionalZone.class)) {
				if (functionalZone.getImageData() != null) {
					byte[] byteImage = ImageService.getInstance().getImage(functionalZone);
					if (byteImage != null) {
						ZipOutputStreamUtils.addEntryToZipOutputStream(zipOutputStream, ImageService.getInstance().getImageFileName(functionalZone),
								byteImage);
						log.info("Add Image from functionalzone");
					}
				}
			}
		}
		log.info("Add Images in to the stream. DONE");
	}

	/**
	 * Writes export.csv only when the model holds a project and that project reports isRB.
	 * Otherwise nothing is added.
	 */
	private void saveRBCCertificateData(ZipOutputStream zipOutputStream, Chrono chrono) throws UnsupportedEncodingException {
		Project project = energyStructureModel.getProject();
		if (project != null && project.isRB()) {
			RbcDataBuilderClipBoardContentsService rbcService = new RbcDataBuilderClipBoardContentsService();
			String excelToExport = rbcService.getCertificationData(project, true);
			ZipOutputStreamUtils.addEntryToZipOutputStream(zipOutputStream, "export.csv", excelToExport.getBytes("windows-1252"));
			chrono.slice("Added entry to stream : export.csv");
		}
	}

	private void saveSummary(PebProjectHolder projectHolder, ZipOutputStream zipOutputStream, Chrono chrono) {
		// Unlike the CSV entries, the summary uses the platform default charset.
		ZipOutputStreamUtils.addEntryToZipOutputStream(zipOutputStream, "summary.txt", projectHolder.getSummary().getBytes());
		chrono.slice("Added entry to stream : summary.txt");
	}

	private void saveProjectXml(PebProjectHolder projectHolder, ZipOutputStream zipOutputStream, File file, Chrono chrono) {
		// Always written with the SINCE_15_5_0 XStream mapping, so a project loaded through the
		// older mapping is saved in the newer format.
		ZipOutputStreamUtils.addXstreamXmlToZipOutputStream(XStreamHelper.PEBXStreamModelVersion.SINCE_15_5_0, zipOutputStream,
				ZipUtils.getFileXmlName(file), projectHolder.getPebProject());
		chrono.slice("Added entry to stream : xml of the project");
	}

	/**
	 * Reads the attachments from the model singleton's project. That project and its
	 * Administration must be non-null when saving.
	 */
	private void saveAdministrationAttachments(File file, ZipOutputStream zipOutputStream, Chrono chrono) {
		Administration administration = energyStructureModel.getProject().getAdministration();
		documentHandler.addAttachments(file, zipOutputStream, administration.getAttachments());
		chrono.slice("Added attachments to stream");
	}

	/**
	 * Writes only the XML and the summary, straight into the project file, without the
	 * temporary-file swap. Conversion uses it for read-only projects written to a new path.
	 */
	protected void saveToFileSystemXMLmode(PebProjectHolder projectHolder) throws PebProjectHolderException {
		log.info("Saving project to FileSystem, XML mode");
		try {
			File file = projectHolder.getFile();
			log.debug("going to save to file : [{}]", file);

			boolean fileLocked = fileLockHandler.isFileLocked(file);
			boolean fileLockedByCurrentPid = fileLockHandler.isFileLockedByCurrentPid(file);
			// Same ownership rule as handleFileLockingForSave: a locker file held by another
			// process id aborts the write.
			if (fileLocked && !fileLockedByCurrentPid) {
				throw new PebProjectHolderException(file + " should be locked by current process id");
			}
			try {
				// lock the file (and overwrite it if locker file already exists)
				log.debug("lock the file (and overwrite it if lock file already exists)");
				fileLockHandler.createFileLocker(file);
				projectHolder.setLocked(true);

				log.debug("saving project to zip file");
				// The OS lock is released so FileHelper can rewrite the zip, and it is taken again
				// right after.
				FileOSLockHandler.release(file);
				FileHelper.saveXMLStringToZipFile(file, projectHolder.getXml());
				FileOSLockHandler.lock(file);

				log.debug("adding summary to zip file");
				FileHelper.addObjectToZipFile(file, "summary.txt", projectHolder.getSummary(), true);
			} catch (Exception e) {
				// On any failure the locker file just created is removed, so the project is not
				// left marked as held by this process.
				fileLockHandler.deleteFileLocker(projectHolder.getFile());
				throw new PebProjectHolderException(e);
			}
		} catch (PebProjectHolderException e) {
			// Rethrown unchanged so the message from the ownership check is not wrapped a second
			// time.
			throw e;
		} catch (Exception e) {
			throw new PebProjectHolderException(e);
		}
	}

	/**
	 * The OS lock is taken before the pre-opening notification. If locking fails, no notification
	 * is sent and the file is not read.
	 */
	public void open(PebProjectHolder projectHolder) throws PebProjectHolderException {
		log.info("Opening project {}", projectHolder.getFile());
		try {
			FileOSLockHandler.lock(projectHolder.getFile());
		} catch (IOException e) {
			throw new PebProjectHolderException(e);
		}
		notifier.notifyPreOpening(projectHolder);
		openWithoutNotification(projectHolder);
		notifier.notifyPostOpening(projectHolder);
	}

	/**
	 * Chooses read-write or read-only, then loads the raw XML into the holder. It does not parse
	 * the XML. If no locker file exists, this process creates one and keeps write access. If one
	 * exists, the project silently becomes read-only instead of failing. A holder that is already
	 * read-only never touches the locker file.
	 */
	protected void openWithoutNotification(PebProjectHolder projectHolder) throws PebProjectHolderException {
		try {
			File file = projectHolder.getFile();
			log.debug("trying to open file : [{}]", file);
			// A missing file fails here, and the catch below deletes the locker file for that
			// path.
			if (!file.exists()) {
				throw new PebProjectHolderException(file + " does not exist !");
			}
			// check for writeable ?
			if (!projectHolder.isReadOnly()) {
				log.debug("try to load project as read-write");
				// check for lock
				if (!fileLockHandler.isFileLocked(file)) {
					log.debug("file is writable, not yet locked, need to create lock file");
					fileLockHandler.createFileLocker(file);
					projectHolder.setLocked(true);
				} else {
					log.debug("file cannot be written to, so project is loaded as read-only");
					projectHolder.setReadOnly(true);
				}
			} else {
				log.debug("project is loaded as read-only");
			}

			// load the data from the zip
			log.debug("load the data from the zip");
			// The OS lock is lifted only while the zip XML and file properties are read, then
			// restored.
			FileOSLockHandler.release(file);
			String xml = FileHelper.getXMLStringFromZipFile(file);
			FilePropertiesHandler.loadFileProperties(file);
			FileOSLockHandler.lock(file);
			// An empty or absent XML entry counts as a failed open. The catch then removes the
			// locker file.
			if (xml == null || xml.isEmpty()) {
				throw new PebProjectHolderException("POSTCONDITION : xml is null or empty !");
			}
			projectHolder.setXml(xml);
		} catch (PebProjectHolderException e) {
			fileLockHandler.deleteFileLocker(projectHolder.getFile());
			throw e;
		} catch (Exception e) {
			fileLockHandler.deleteFileLocker(projectHolder.getFile());
			throw new PebProjectHolderException(e);
		}
	}

	/**
	 * Works out the project version, compares it with the application version and sets the flags
	 * that decide whether conversion is needed or loading is refused. The resolved version is
	 * stored on the holder for convert and for backup names.
	 */
	public void validate(PebProjectHolder projectHolder) throws PebProjectHolderException {
		log.info("Validating project");
		notifier.notifyPreValidation(projectHolder);

		log.debug("Check forced version");
		String projectVersion = ProjectVersion.getVersion(projectHolder.getXml());
		// A path containing $$FORCEDVERSION-X-FORCEDVERSION$$ overrides the version read from the
		// XML with X, the text between the two tags. Both tags must be present: without the end
		// tag, indexOf returns -1 and substring throws.
		if (projectHolder.getFile().getAbsolutePath().contains("$$FORCEDVERSION-")) {
			String startTag = "$$FORCEDVERSION-";
			String endTag = "-FORCEDVERSION$$";
			String version = projectHolder.getFile().getAbsolutePath()
					.substring(projectHolder.getFile().getAbsolutePath().indexOf(startTag) + startTag.length(),
							projectHolder.getFile().getAbsolutePath().indexOf(endTag));
			log.info("Forcing tag found! Version is forced to {}", version);
			projectVersion = version;
		}

		log.debug("Check deprecated application version");
		// compare app version
		if (projectVersion.equals(applicationVersion)) {
			// application version found, project is not deprecated
			projectHolder.getValidationErrors().setDeprecated(false);
		} else {
			PebVersion appVersion = PebVersion.findEnum(applicationVersion);
			try {
				// Versions from 10.0.1 upward are candidates for conversion. Anything older is
				// marked invalid.
				if (PebVersion.PEB_VERSION_10_0_1.isBefore(projectVersion)
						|| PebVersion.PEB_VERSION_10_0_1.isEquals(projectVersion)) {
					// check if creation version is newer than application version
					if (appVersion.isBefore(projectVersion)) {
						log.warn("Trying to open a file with a version ({}) greater than application version ({})",
								projectVersion, applicationVersion);
						// The project comes from a newer application than this one, so it is
						// flagged invalid and cannot be downgraded.
						projectHolder.getValidationErrors().setVersionInvalid(true);
						projectHolder.setInitialVersion(projectVersion);
					} else {
						// An older but supported version is not flagged invalid. It stays
						// deprecated so that conversion can run.
						log.debug("version : [{}] is deprecated", projectVersion);
						projectHolder.setInitialVersion(projectVersion);
					}
				} else {
					log.warn(
							"Trying to open a file with a version ({}) smaller than the minimum supported version (10.0.1)",
							projectVersion);
					projectHolder.getValidationErrors().setVersionInvalid(true);
					projectHolder.setInitialVersion(projectVersion);
				}
			} catch (UnsupportedPebVersion ex) {
				// An unparsable version is flagged invalid, and unlike the other branches it does
				// not record an initial version.
				projectHolder.getValidationErrors().setVersionInvalid(true);
				log.error("File Version [{}] is not supported. Not loading the file.", projectVersion, ex);
			} finally {
				// Every version that differs from the application version ends up deprecated,
				// including invalid and unsupported ones.
				projectHolder.getValidationErrors().setDeprecated(true);
			}
		}
		// Stores the resolved version, which may be forced, even when it is invalid.
		projectHolder.setVersion(projectVersion);

		log.debug("End of validation");
		notifier.notifyPostValidation(projectHolder);
	}

	/**
	 * Upgrades the holder's XML from the version set by validate to the application version. First
	 * it secures a copy: a read-only project is written to its own path, which must not exist yet,
	 * and a writable project gets a backup copy beside it. A conversion failure, including
	 * OutOfMemoryError, is recorded in the validation errors instead of being thrown. The XML and
	 * version then stay unchanged and the project stays deprecated.
	 */
	public void convert(PebProjectHolder projectHolder) throws PebProjectHolderException {
		log.info("Converting project {}", projectHolder.getFile());

		notifier.notifyPreConversion(projectHolder);

		// if read-only save to new file
		if (projectHolder.isReadOnly()) {
			File file = projectHolder.getFile();
			if (file.exists()) {
				throw new PebProjectHolderException(projectHolder.getFile() + " already exists !");
			}
			// The holder is switched to writable before the XML-mode save, so the new file gets a
			// locker file.
			projectHolder.setReadOnly(false);
			saveToFileSystemXMLmode(projectHolder);
		} else {
			// The untouched file is copied before any conversion, using the holder's
			// pre-conversion version in the backup name.
			copyFileBeforeConversion(projectHolder);
		}

		try {
			// convert xml to the current version
			ProjectConverterServices projectConverterServices = new ProjectConverterServices();
			// The holder's version is the one set by validate, so validate must run first.
			String convertedXml = projectConverterServices.convert(projectHolder.getXml(), projectHolder.getVersion(),
					applicationVersion);
			if (convertedXml == null || convertedXml.isEmpty()) {
				throw new Exception("POSTCONDITION : convertedXml is null or empty !");
			}
			// The version, the deprecated flag and the XML change only once conversion has
			// produced non-empty XML.
			projectHolder.setVersion(applicationVersion);
			projectHolder.getValidationErrors().setDeprecated(false);
			projectHolder.setXml(convertedXml);
		} catch (Throwable e) {
			projectHolder.getValidationErrors().setConversionError(true);
			if (e instanceof OutOfMemoryError) {
				projectHolder.getValidationErrors().setOutOfMemoryError(true);
			}
			log.error("exception while converting", e);
		}

		// The project is marked changed even when conversion failed.
		ActionsFacade.setChanged(true);
		notifier.notifyPostConversion(projectHolder);
	}

	protected void copyFileBeforeConversion(PebProjectHolder projectHolder) throws PebProjectHolderException {
		String newPath = getNameForBackup(projectHolder,
				Messages.getString("SharedProjectHolderHandler.backup"));
		copyFile(projectHolder.getFile(), new File(newPath));
	}

	/**
	 * Copy the opened file to a backup file before an xml import. This is useful to keep a
	 * backup of the opened file.
	 */
	public void copyFileBeforeXmlImport(PebProjectHolder projectHolder, String functionalZoneName, String key)
			throws PebProjectHolderException {
		// The message for key is formatted with the functional zone name, and the result becomes
		// the backup label.
		String newPath = getNameForBackup(projectHolder, Messages.getString(key, new Object[] { functionalZoneName }));
		copyFile(projectHolder.getFile(), new File(newPath));
	}

	protected void copyFile(File file, File newPath) throws PebProjectHolderException {
		log.debug("Copy {} to {}", file, newPath);
		try {
			// Commons IO copyFile overwrites an existing target. getNameForBackup avoids that by
			// choosing a name not yet used.
			FileUtils.copyFile(file, newPath);
		} catch (IOException e) {
			throw new PebProjectHolderException(e);
		}
	}

	/* Backup file naming: */
	/* BackupLabel_Document Name_Version.peb.bck, with (n) after the version if it already exists */
	protected String getNameForBackup(PebProjectHolder projectHolder, String backupString) {
		// Example: /p/House.peb, label Backup and version V give /p/Backup_House_V.peb.bck. If
		// that exists, the loop tries Backup_House_V(1).peb.bck, then (2), until a free name is
		// found. The suffix is found case-insensitively, so House.PEB works too. A name with no
		// .peb makes substring throw.
		String newPath = projectHolder.getFile().getAbsolutePath();
		String path = newPath.substring(0, newPath.lastIndexOf(File.separatorChar)) + File.separatorChar;
		String PEB_FILE_SUFFIX = ".peb";
		newPath = newPath.substring(newPath.lastIndexOf(File.separatorChar) + 1, newPath.toLowerCase().lastIndexOf(PEB_FILE_SUFFIX));
		// The version is the holder's version at call time, which is the pre-conversion version
		// during convert.
		newPath = path + backupString + "_" + newPath + "_" + projectHolder.getVersion() + PEB_FILE_SUFFIX + ".bck";

		int i = 1;
		File file = new File(newPath);
		// Each attempt rebuilds the whole name from scratch with the current counter, so counters
		// never pile up, as in (1)(2).
		while (file.exists()) {
			newPath = projectHolder.getFile().getAbsolutePath();
			newPath = newPath.substring(newPath.lastIndexOf(File.separatorChar) + 1,
					newPath.toLowerCase().lastIndexOf(PEB_FILE_SUFFIX));
			newPath = path + backupString + "_" + newPath + "_" + projectHolder.getVersion() + "(" + i + ")"
					+ PEB_FILE_SUFFIX + ".bck";
			file = new File(newPath);
			i++;
		}

		log.debug("Backup file is : {}", newPath);
		return newPath;
	}

	/**
	 * Parses the XML left by open or convert into a PebProject, installs it as the shared
	 * PebProject instance and in the holder, and loads the project database if allowed. Any
	 * failure is wrapped in PebProjectHolderException.
	 */
	public void load(PebProjectHolder projectHolder) throws PebProjectHolderException {
		log.debug("Loading project {}", projectHolder.getFile());
		try {

			notifier.notifyPreLoading(projectHolder);

			// load project from xml
			String xml = projectHolder.getXml();
			log.debug("loading project from xml");
			PebProject pebProject;
			// Any of these markers means the XML uses the older model mapping. Everything else is
			// read with the SINCE_15_5_0 mapping.
			if (xml.contains("m__modelerProxy class=\"be.lucid.PEB.model.Project\"") || xml.contains("SharedProject") || xml.contains("SharedParoi")) {
				pebProject = (PebProject) FileHelper.readDataFromXml(XStreamHelper.PEBXStreamModelVersion.BEFORE_15_5_0, xml);
			} else {
				pebProject = (PebProject) FileHelper.readDataFromXml(XStreamHelper.PEBXStreamModelVersion.SINCE_15_5_0, xml);
			}
			// The parsed project replaces the shared PebProject instance, so later readers of
			// getInstance see this project.
			PebProject.setInstance(pebProject);
			projectHolder.setPebProject(pebProject);

			// check if we can write on the project
			boolean fileLockedByCurrentPid = fileLockHandler.isFileLockedByCurrentPid(projectHolder.getFile());
			// Only a locker file owned by this process keeps the project writable. A lock held
			// elsewhere, or none at all, makes it read-only.
			if (!fileLockedByCurrentPid) {
				log.debug("project file cannot be written to, so project is set as read-only");
				projectHolder.setReadOnly(true);
			} else {
				log.debug("project file can be written to, so project is set as read-write");
			}

			// register the unmarshalled object
			projectHolder.setPebProject(PebProject.getInstance());

			// Project Data Base
			if (isProjectDBInitializationAllowed()) {
				log.debug("loading project database");
				dataBaseHandler.loadProjectDataBase(projectHolder.getFile());
			}

			notifier.notifyPostLoading(projectHolder);

			// project is not needed anymore
			log.debug("clean xml from memory");
			// The raw XML is dropped only after the post-loading listeners have run.
			projectHolder.setXml(null); // let Garbage Collector do its work

		} catch (Exception e) {
			log.error("Exception during loading of project", e);
			throw new PebProjectHolderException(e);
		}
	}

	/**
	 * The holder is marked unmodified only if saveToFileSystem returns normally. A failed save
	 * throws ValidationException before that point.
	 */
	public void save(PebProjectHolder projectHolder) throws PebProjectHolderException {
		log.debug("Saving project {}", projectHolder.getFile());

		notifier.notifyPreSaving(projectHolder);

		saveToFileSystem(projectHolder);
		projectHolder.setModified(false);

		notifier.notifyPostSaving(projectHolder);
	}

	/**
	 * Releases the locks on the old file, then saves to the new path, which takes a locker file
	 * there. The holder keeps the old path during post-notification and ends on the new path. Once
	 * saved, the project is writable.
	 */
	public void saveAs(PebProjectHolder projectHolder, File newPath) throws PebProjectHolderException {
		log.debug("Saving project '{}' as '{}'", projectHolder.getFile(), newPath);

		notifier.notifyPreSavingAs(projectHolder, newPath.getAbsolutePath());

		// close old
		File oldPath = projectHolder.getFile();
		// Must run while the holder still points to the old file, so the old locker file is the
		// one removed.
		closeWithoutNotification(projectHolder);
		// set new
		projectHolder.setFile(newPath);
		// save !
		saveToFileSystem(projectHolder);
		// set path back to original
		projectHolder.setFile(oldPath);

		// Listeners see an unmodified, writable project.
		projectHolder.setModified(false);
		projectHolder.setReadOnly(false);

		notifier.notifyPostSavingAs(projectHolder, newPath.getAbsolutePath());

		// set the file to the new path, so that events are properly dispatched!
		projectHolder.setFile(newPath);
	}

	/**
	 * Releases the locks and clears the shared project model between the two closing
	 * notifications. The OS lock is released last, including for read-only projects, which
	 * closeWithoutNotification leaves alone.
	 */
	public void close(PebProjectHolder projectHolder) throws PebProjectHolderException {
		log.debug("Closing project '{}'", projectHolder.getFile());
		notifier.notifyPreClosing(projectHolder);
		closeWithoutNotification(projectHolder);
		if (projectHolder.getPebProject() != null) {
			projectHolder.getPebProject().clean(); // because the singleton model cannot be emptied via
			// notifications, we need to tell the project object to do it
		}
		notifier.notifyPostClosing(projectHolder);
		try {
			// Read-only projects still hold the OS lock taken in open, so it is released here for
			// every project.
			FileOSLockHandler.release(projectHolder.getFile());
		} catch (IOException e) {
			throw new PebProjectHolderException(e);
		}
	}

	protected void closeWithoutNotification(PebProjectHolder projectHolder) throws PebProjectHolderException {
		try {
			// Only a writable project that holds a locker file has anything to release. A
			// read-only or unlocked project returns without changes.
			if (!projectHolder.isReadOnly() && fileLockHandler.isFileLocked(projectHolder.getFile())) {
				if (!fileLockHandler.isFileLockedByCurrentPid(projectHolder.getFile())) {
					// Closing a file whose locker file belongs to another process id fails rather
					// than deleting that locker file.
					throw new PebProjectHolderException(projectHolder.getFile() + " is not owned by current process id");
				} else {
					// The locker file is deleted before the OS lock is released, and the holder is
					// marked unlocked in between.
					fileLockHandler.deleteFileLocker(projectHolder.getFile());
					projectHolder.setLocked(false);
					FileOSLockHandler.release(projectHolder.getFile());
				}
			}
		} catch (Exception e) {
			throw new PebProjectHolderException(e);
		}
	}

	// ---------- Singleton ----------

	public static PebProjectHolderHandler getInstance() {
		return instance;
	}

	// ------------------PROPERTIES-------------------------//

	public boolean isProjectDBInitializationAllowed() {
		return projectDBInitializationAllowed;
	}

	/**
	 * Callers can turn this off so that create and load skip loading the project database. It does
	 * not stop the database from being written when saving.
	 */
	public void setProjectDBInitializationAllowed(boolean projectDBInitializationAllowed) {
		this.projectDBInitializationAllowed = projectDBInitializationAllowed;
	}
}
