/*
 * Moves the global library between the database and XML files and drives the automatic-update
 * hand-off. Export writes every persisted class into one XML file. Import converts such a file's
 * text to the current version, parses it, runs ConverterService on the objects and saves each
 * element. Before an update, exportGlobalLibraryIfNeeded writes the library into updateDB under
 * the working directory. After the update, importGlobalLibraryIfNeeded backs that file up to
 * dbExport, imports it only into an older, empty database, and clears updateDB. main offers export
 * and import from the command line, calling init first.
 */
package com.quasara.peb.logic.conversion.database;

import com.quasara.peb.model.libraries.DatabaseRecord;
import com.quasara.peb.model.libraries.LibraryImporterExporter;
import com.quasara.peb.model.libraries.elements.IReferenceLibrary;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.LibraryServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.xstream.XStreamConverterInitializer;
import com.quasara.peb.model.util.xstream.XStreamHelperAliasInitializer;
import com.quasara.peb.services.rest.RestServices;
import com.quasara.peb.util.FileHelper;
import com.quasara.peb.util.settings.ApplicationSettingsUtil;
import com.quasara.peb.util.version.ApplicationVersion;
import com.quasara.peb.util.version.DbVersion;
import com.quasara.peb.util.version.LibraryVersion;
import com.quasara.peb.util.version.PebVersion;
import com.quasara.peb.util.version.conversion.ProjectConverterServices;
import com.quasara.peb.util.version.conversion.UnsupportedVersionConversionException;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.cs.getopt.GetOptElement;
import org.cs.getopt.GetOpts;
import org.cs.getopt.LongOption;

/**
 * Util class to make it possible to execute import/export actions of the global library.
 *
 * The actual export and import actions are done here.
 */
public class ImportExportService {


    private static final Logger log = LogManager.getLogger(ImportExportService.class);
    /**
     * Stripped from the application version in command-line export file names, and from XML
     * versions before they are mapped to a DbVersion.
     */
    private static final String SNAPSHOT_VERSION_SUFFIX = "-SNAPSHOT";
    /**
     * Default command-line export folder, and where importGlobalLibraryIfNeeded keeps a copy of
     * the update file.
     */
    private static final String DB_EXPORT_DIR = "dbExport";
    /**
     * Hand-off folder: the export taken before an update is written here, then read back and
     * cleared by importGlobalLibraryIfNeeded.
     */
    private static final String UPDATE_DB_DIR = "updateDB";

    public static void main(String[] args) throws IOException, UnsupportedVersionConversionException {
        log.info("Starting the import/export service with arguments: [{}]", String.join(" | ", args));
        // With no arguments nothing runs and the JVM is not exited here.
        if(args.length > 0) {
            init();
            // Only the first parsed option is acted on. A long option other than export or import
            // starts no server and goes straight to tear-down.
            GetOptElement option = getOption(args);
            try {
                if(option.getLongOption().equals("export")) {
                    DatabaseServices.getInstance().startServer();
                    Path installationDir = determineInstallationDir();
                    // Example: with version 16.0.0-SNAPSHOT and an empty argument, the file
                    // written is <working dir>/dbExport/16.0.0.xml.
                    String applicationVersion = ApplicationVersion.getVersion().replace(SNAPSHOT_VERSION_SUFFIX, "");
                    String dbExportFolder =  option.getArgument();
                    // An empty argument falls back to dbExport under the working directory, and
                    // the folder is created if it is missing.
                    if(dbExportFolder.isEmpty()) {
                        dbExportFolder = installationDir + File.separator + DB_EXPORT_DIR;
                    }
                    Files.createDirectories(Paths.get(dbExportFolder));
                    String fileName =  dbExportFolder + File.separator + applicationVersion + ".xml";
                    exportAllDatabase(fileName);
                } else if(option.getLongOption().equals("import")) {
                    DatabaseServices.getInstance().startServer();
                    importInDatabase(option.getArgument());
                }
            } finally {
                try {
                    DatabaseServices.getInstance().tearDown();
                } catch (Exception e) {
                    log.error("Exception caught!", e);
                }
            }
            // Reached only when no exception escaped the try block.
            System.exit(0);
        }
    }

    private static Path determineInstallationDir() {
        // The working directory stands for the installation directory, so every folder resolved
        // here depends on where the process was started.
        return Paths.get(System.getProperty("user.dir"));
    }

    /**
     * Touches the ServicesFacade singleton, then registers the XStream aliases before the XStream
     * converters.
     */
    public static void init() {
        ServicesFacade.getInstance();
        XStreamHelperAliasInitializer.init();
        XStreamConverterInitializer.init();
    }

    /**
     * Acts only when automatic update is enabled and RestServices reports an update. Unlike the
     * command-line export, the file name keeps any -SNAPSHOT suffix. IO failures are logged, not
     * thrown.
     */
    public static void exportGlobalLibraryIfNeeded() {
        if (ApplicationSettingsUtil.getInstance().isAutomaticUpdateEnabled()) {
            log.info("Automatic update is enabled, checking for exporting global library data");
            Path installationDir = determineInstallationDir();
            Path dbExportFolder = installationDir.resolve(UPDATE_DB_DIR);
            if (RestServices.isUpdateAvailable()) {
                String fileName = dbExportFolder + File.separator + ApplicationVersion.getVersion() + ".xml";
                log.info("An update is available, exporting the global library data to : [{}] to be able to import it in the new version", fileName);
                try {
                    if(! Files.exists(dbExportFolder)) {
                        Files.createDirectories(dbExportFolder);
                    }
                    exportAllDatabase(fileName);
                } catch (IOException e) {
                    log.error("Error while exporting the global library to {}", fileName, e);
                }
            }
        }
    }

    public static GetOptElement getOption(String[] args) {
        LongOption[] options = {
                new LongOption("import", 'i', true),
                new LongOption("export", 'e', true)
        };
        // Returns just the first option the parser yields.
        GetOpts opts = new GetOpts(args, options);
        return opts.next();
    }

    /**
     * The XML text is converted from the version found in the file to the current application
     * version before parsing. The parsed record then goes through ConverterService, so both the
     * text-level and the object-level upgrades apply before anything is saved.
     */
    public static void importInDatabase(String dbXmlImportFile) throws UnsupportedVersionConversionException {
        log.info("Starting the import of data into the global library with file: [{}]", dbXmlImportFile);
        ProjectConverterServices projectConverterServices = new ProjectConverterServices();
        String xml = FileHelper.getFileContentAsString(dbXmlImportFile);
        String libraryVersion = LibraryVersion.getVersion(xml);
        String convertedXml = projectConverterServices.convert(xml, libraryVersion, ApplicationVersion.getVersion(), true);
        DatabaseRecord importRecord = LibraryImporterExporter.getDataFromString(convertedXml);

        ConverterService converterService = new ConverterService();
        importRecord = converterService.convert(importRecord);

        LibraryServices libraryServices = ServicesFacade.getInstance().getLibraryServices();
        // Elements are saved one by one in record order. Anything that is not an IReferenceLibrary
        // is saved without a lookup.
        for(Object recordElement : importRecord.getRecords()) {
            // An item already in the library (same identifier) is replaced, as the import wizard does.
            IReferenceLibrary existing = recordElement instanceof IReferenceLibrary reference ? libraryServices.findReference(reference) : null;
            if (existing != null) {
                libraryServices.removeElement(existing);
            }
            libraryServices.saveElement(recordElement);
        }

    }

    /**
     * Reads the whole file into a string to extract its library version.
     */
    public static String getVersionFromdbXmlImportFile(String dbXmlImportFile) {
        String xml = FileHelper.getFileContentAsString(dbXmlImportFile);
        return LibraryVersion.getVersion(xml);
    }

    public static void exportAllDatabase(String fileName) {
        log.info("Starting the export of the global library to file: [{}]", fileName);
        // The session calls must run in this order: start on the file, add all persisted classes,
        // then close.
        LibraryImporterExporter sessionExport = new LibraryImporterExporter();
        sessionExport.startExportSession(fileName);
        sessionExport.addClassesToSession(LibraryImporterExporter.getPersistedClasses().toArray(new Class[0]));
        sessionExport.closeExportSession();
    }

    public static void importGlobalLibraryIfNeeded() {
        boolean automaticUpdateEnabled = ApplicationSettingsUtil.getInstance().isAutomaticUpdateEnabled();
        // True only when the status equals PATCH_NOT_AVAILABLE.
        boolean patchAvailabilityStatus = RestServices.getUpdateAvailableStatus() == RestServices.RestStatus.PATCH_NOT_AVAILABLE;
        log.info("Checking if import of global library is needed. Automatic update enabled: [{}], patch availability status: [{}]", automaticUpdateEnabled, patchAvailabilityStatus);
        if (automaticUpdateEnabled && patchAvailabilityStatus) {
            Path installationDir = determineInstallationDir();
            Path dbUpdateDir = installationDir.resolve(UPDATE_DB_DIR);
            // Without an updateDB folder there is nothing to import, and the folder is left alone.
            if (Files.exists(dbUpdateDir)) {
                Path dbExportDir = installationDir.resolve(DB_EXPORT_DIR);
                try {
                    Path xmlImportFilePath = getExportedXmlFile(dbUpdateDir);
                    if (xmlImportFilePath != null) {
                        // The update file is copied to dbExport before the import check, so a copy
                        // remains even when no import happens.
                        backupExportedGlobalLibrary(dbExportDir, xmlImportFilePath);
                    }

                    // A null path, when no XML file was found, makes this false.
                    if (isGlobalLibraryImportNeeded(xmlImportFilePath)) {
                        importGlobalLibrary(xmlImportFilePath);
                    }
                } catch (IOException | UnsupportedVersionConversionException e) {
                    log.error("Something went wrong while importing the global library xml ", e);
                } finally {
                    // Runs after an import, a skipped import or a caught error, so the hand-off
                    // folder is processed only once.
                    FileHelper.cleanFolder(dbUpdateDir);
                }
            }
        }
    }

    private static void backupExportedGlobalLibrary(Path dbExportDir, Path xmlImportFilePath) throws IOException {
        log.info("Backing up the exported global library xml file from [{}] to [{}]", dbExportDir, xmlImportFilePath);
        // Keeps the same file name under dbExport, so updateDB/15.0.0.xml becomes
        // dbExport/15.0.0.xml and overwrites any earlier copy.
        Path destinationFile = dbExportDir.resolve(xmlImportFilePath.getFileName());
        Path parent = destinationFile.getParent();
        if(parent != null) {
            Files.createDirectories(parent);
        }
        Files.copy(xmlImportFilePath, destinationFile, StandardCopyOption.REPLACE_EXISTING);
    }

    private static Path getExportedXmlFile(Path dbUpdateDir) throws IOException {
        return findFirstXmlFile(dbUpdateDir);

    }

    private static Path findFirstXmlFile(Path searchDir) throws IOException {
        // A one-slot array, because the anonymous visitor cannot assign a local variable.
        Path[] xmlFile = new Path[1];
        // The walk descends into subfolders and stops at the first file whose name ends in .xml,
        // matched case-sensitively, in the order the file system yields entries. The result stays
        // null when there is none.
        Files.walkFileTree(searchDir, new SimpleFileVisitor<>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                if (file.getFileName().toString().endsWith(".xml")) {
                    xmlFile[0] = file;
                    return FileVisitResult.TERMINATE;
                } else {
                    return FileVisitResult.CONTINUE;
                }
            }
        });
        return xmlFile[0];
    }

    private static boolean isGlobalLibraryImportNeeded(Path xmlImportFilePath) {
        log.info("checking if global library import is needed for file [{}]", xmlImportFilePath);
        if (xmlImportFilePath != null) {
            String versionFromdbXmlImportFile = getVersionFromdbXmlImportFile(xmlImportFilePath.toAbsolutePath().toString());
            // The suffix is removed before the PebVersion lookup. replaceAll reads it as a regular
            // expression, which here matches the text literally.
            DbVersion dbVersionFromXml = getDbVersion(versionFromdbXmlImportFile.replaceAll(SNAPSHOT_VERSION_SUFFIX, ""));
            DbVersion dbVersion = ApplicationVersion.getDBVersion();
            log.debug("compare db version from xml : [{}], with current db version [{}]", dbVersionFromXml, dbVersion);
            // Imports only when the current DB version compares greater than the file's, such as a
            // 12.2 file into a 15.0 database. An equal or newer file version returns false.
            if (dbVersion.compareTo(dbVersionFromXml) > 0) {
                LibraryServices libraryServices = ServicesFacade.getInstance().getLibraryServices();
                // Any persisted class that already has an element blocks the import, so this path
                // never writes over data in a database that has any.
                for(Class persistedClass : LibraryImporterExporter.getPersistedClasses()) {
                    if(!libraryServices.findAll(persistedClass).isEmpty()) {
                        log.info("Import not executed because the database exists and already contains elements (see class: {})", persistedClass);
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    private static void importGlobalLibrary(Path xmlImportFile) throws UnsupportedVersionConversionException {
        importInDatabase(xmlImportFile.toFile().getAbsolutePath());
    }

    /**
     * Determines the DbVersion of the global library based on the PebVersion.
     */
    public static DbVersion getDbVersion(String pebVersion) {
        // Each branch's bound is exclusive: PEB_VERSION_11_4_5 maps to DB_VERSION_11_4 and
        // PEB_VERSION_12_2_0 to DB_VERSION_12_2. Anything at or after PEB_VERSION_16_0_0_BETA1
        // maps to DB_VERSION_16_0.
        PebVersion xmlPebVersion = PebVersion.findEnum(pebVersion);
        if (xmlPebVersion.compareTo(PebVersion.PEB_VERSION_11_1_0) < 0) {
            return DbVersion.DB_VERSION_10_9;
        } else if (xmlPebVersion.compareTo(PebVersion.PEB_VERSION_11_4_5) < 0) {
            return DbVersion.DB_VERSION_11_1;
        } else if (xmlPebVersion.compareTo(PebVersion.PEB_VERSION_12_2_0) < 0) {
            return DbVersion.DB_VERSION_11_4;
        } else if (xmlPebVersion.compareTo(PebVersion.PEB_VERSION_15_0_0_BETA1) < 0) {
            return DbVersion.DB_VERSION_12_2;
        } else if(xmlPebVersion.compareTo(PebVersion.PEB_VERSION_16_0_0_BETA1) < 0) {
            return DbVersion.DB_VERSION_15_0;
        } else{
            return DbVersion.DB_VERSION_16_0;
        }
    }

    public static boolean isDbExported(Path installationDir) {
        log.info("Checking if the database is exported by looking for the presence of an exported xml file in the updateDB folder in the installation directory [{}]", installationDir);
        // True only if updateDB exists and an XML file is found somewhere below it. Errors during
        // the walk are logged and give false.
        if (isUpdateDBFolderCreated(installationDir)) {
            Path updateDBFolder = installationDir.resolve(UPDATE_DB_DIR);
            try {
                return exportedXmlExists(updateDBFolder);
            } catch (Exception e) {
                log.error("An error occurred while checking for the presence of the db export xml", e);
                return false;
            }
        } else {
            return false;
        }
    }

    private static boolean exportedXmlExists(Path dbUpdateDir) throws IOException {
        return findFirstXmlFile(dbUpdateDir) != null;
    }

    public static boolean isGlobalLibraryExportDone() {
        log.info("Checking if the global library export is done in the installation directory");
        Path installationDir = determineInstallationDir();
        return isDbExported(installationDir);
    }

    public static boolean isUpdateDBFolderCreated(Path installationDir) {
        // A null directory gives false. Files.exists is satisfied by any entry named updateDB,
        // whether a file or a folder.
        if (installationDir != null) {
            Path updateDBFolder = installationDir.resolve(UPDATE_DB_DIR);
            return Files.exists(updateDBFolder);
        } else {
            return false;
        }
    }

    public static boolean isDownloadPatchDone() {
        log.info("Checking if the download patch is done in the installation directory");
        Path installationDir = determineInstallationDir();

        Path updateFolder = installationDir.resolve("update");
        File file = updateFolder.toFile();
        // Needs an existing update entry that is a directory holding at least one entry. list() is
        // reached only after isDirectory passes, and a null listing gives false.
        return isUpdatePatchFolderCreated(installationDir)
                && file.isDirectory()
                && file.list() != null
                && file.list().length > 0;
    }

    public static boolean isUpdatePatchFolderCreated(Path installationDir) {
        // The same rule as isUpdateDBFolderCreated, applied to the update folder.
        if (installationDir != null) {
            Path updateFolder = installationDir.resolve("update");
            return Files.exists(updateFolder);
        } else {
            return false;
        }
    }

}
