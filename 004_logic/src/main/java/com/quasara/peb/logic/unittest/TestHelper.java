/*
 * Loads project files for tests, converts them to the running application version, installs them
 * in the process-wide singletons, runs checks or saves over batches of files, and tears that
 * shared state down again. initializeLoadProject registers formulas and XStream aliases and
 * converters, then loadProject opens a holder, converts its XML, loads it, makes it the global
 * EnergyStructureModel project, identifies its elements and resets the caches. The batch methods
 * list files with commons-io filters, load each one, apply a project predicate and a command, and
 * call cleanProjectUsage between files so one project's static state does not carry into the next.
 * XML diffing, resource paths, small wall and volume builders and language switching round it out.
 */
package com.quasara.peb.logic.unittest;

import com.quasara.peb.epbd.EPBDVersion;
import com.quasara.peb.logic.administrative.document.validation.BCCAExportModel;
import com.quasara.peb.logic.administrative.document.xml.XmlTool;
import com.quasara.peb.logic.calculation.StaticFormulasInitializer;
import com.quasara.peb.logic.calculation.residential.FormulaUcw;
import com.quasara.peb.logic.calculation.result.CalculationResultStructureHandler;
import com.quasara.peb.logic.calculation.result.ProjectConnectionCalculationHelper;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.cache.FormulaCache;
import com.quasara.peb.logic.calculation.result.cache.FormulaExceptionCache;
import com.quasara.peb.logic.calculation.result.services.ResultServices;
import com.quasara.peb.logic.calculation.result.services.ResultServicesException;
import com.quasara.peb.logic.conversion.project.SemanticConverterController;
import com.quasara.peb.model.composite.OperationAttributesReferenceValue;
import com.quasara.peb.model.composite.OperationCleanContext;
import com.quasara.peb.model.composite.OperationSortAEListForResult;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.NullProject;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.dependencies.AttributeDependencyCache;
import com.quasara.peb.model.core.dependencies.ConnectionCache;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.exigences.ExigenceEngine;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.project.PebProject;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderHandler;
import com.quasara.peb.model.project.PebProjectHolderManager;
import com.quasara.peb.model.report.abstractelement.AbstractElementReport;
import com.quasara.peb.model.services.CacheState;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.EcoDesignCache;
import com.quasara.peb.model.services.ElementFactoryServices;
import com.quasara.peb.model.undo.UndoTransactionManager;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.util.IdentifierTools;
import com.quasara.peb.model.util.NamingTools;
import com.quasara.peb.model.util.cache.AbstractElementUtilCache;
import com.quasara.peb.model.util.xstream.XStreamConverterInitializer;
import com.quasara.peb.model.util.xstream.XStreamHelperAliasInitializer;
import com.quasara.peb.model.validation.framework.ReflectionUtils;
import com.quasara.peb.model.versionning.CommandListener;
import com.quasara.peb.model.versionning.ProjectInformation;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.FileHelper;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.SpringUtil;
import com.quasara.peb.util.exception.FileDoesNotExistException;
import com.quasara.peb.util.exception.FileReadOnlyException;
import com.quasara.peb.util.exception.PebProjectHolderException;
import com.quasara.peb.util.version.ApplicationVersion;
import com.quasara.peb.util.version.ProjectVersion;
import com.quasara.peb.util.version.conversion.ProjectConverterServices;
import com.quasara.peb.util.version.conversion.UnsupportedVersionConversionException;
import com.quasara.peb.util.xstream.XStreamHelper;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;
import org.xmlunit.builder.DiffBuilder;
import org.xmlunit.diff.Diff;

/**
 * Class for all methods that aren't complete enough to be considered as
 * separate class
 */
public class TestHelper {

    private static final Logger log = LogManager.getLogger(TestHelper.class);

    /**
     * Loads and converts the project file f
     *
     * @param f the project file
     * @param type the expected return type
     * @param readonly whether the project is opened as readonly
     * @return the loaded project if the return type is Project, the
     * ProjectHolder if the return type is PebProjectHolder, null otherwise
     */
    private static <U> U loadProject(File f, Class<U> type, boolean readonly)
            throws FileReadOnlyException, FileDoesNotExistException, PebProjectHolderException {
        String path = f.getPath();
        // The readonly flag is passed straight to the holder manager; the batch save paths open
        // with false so the holder can later be saved.
        PebProjectHolder projectHolder = PebProjectHolderManager.getInstance().open(new File(path), readonly);

        // The version stored in the file's XML becomes both the initial and the current version,
        // because convertProjectXML converts from projectHolder.getVersion() to the target.
        String previousVersion = ProjectVersion.getVersion(projectHolder.getXml());
        projectHolder.setInitialVersion(previousVersion);
        projectHolder.setVersion(previousVersion);

        // The conversion target is always the running application version.
        String nextVersion = ApplicationVersion.getVersion();
        convertProjectXML(projectHolder, nextVersion);
        PebProjectHolderHandler.getInstance().setProjectDBInitializationAllowed(false);
        PebProjectHolderManager.getInstance().load(projectHolder);

        // A holder whose energetic data is not a Project fails here with a ClassCastException,
        // which the public callers catch.
        Project loadedProject = (Project) projectHolder.getPebProject().getEnergeticData();
        // The name map is cleared before the new project becomes the global one in
        // EnergyStructureModel.
        NamingTools.getInstance().clearNameMap();
        EnergyStructureModel.getInstance().setProject(loadedProject);
        // The EPBD version is loaded locally and installed in DatabaseServices before semantic
        // conversion runs on the holder.
        EPBDVersion epbdVersion = new EPBDVersion();
        epbdVersion.loadLocalVersion();
        DatabaseServices.getInstance().setEpbdVersion(epbdVersion);
        SemanticConverterController scc = new SemanticConverterController();
        scc.executeSemanticConversion(projectHolder);
        // Elements are identified first and only then made unique; both run after semantic
        // conversion, which can change the element tree.
        IdentifierTools.getInstance().identifyAllElement();
        IdentifierTools.getInstance().uniquelyIdentifyAllElement();
        CommandListener.getInstance().reset();
        // Caches are emptied and switched on only after the project structure is final, so no
        // cached value from an earlier project or an earlier conversion step survives.
        reinitializeCaches();
        EditorContextHandler.refreshContext(loadedProject, null);
        // convertProjectXML already sets this version on success; setting it again here covers an
        // unsupported conversion, which leaves the old version on the holder.
        projectHolder.setVersion(nextVersion);
        ExigenceEngine.getInstance().updateAllExigence();

        // Only Project.class and PebProjectHolder.class return something; any other class runs the
        // whole load, resets the Messages project information and returns null.
        if (type == Project.class) {
            return (U) loadedProject;
        } else if (type == PebProjectHolder.class) {
            return (U) projectHolder;
        }

        Messages.setProjectInformation(new ProjectInformation());
        return null;
    }

    /**
     * Clears six caches and switches five of them on; AbstractElementUtilCache is cleared but its
     * state is left as it was.
     */
    private static void reinitializeCaches() {
        FormulaCache.clear();
        FormulaExceptionCache.clear();
        ConnectionCache.clear();
        EcoDesignCache.clear();
        AttributeDependencyCache.clear();
        AbstractElementUtilCache.clear();
        FormulaCache.setState(CacheState.On);
        FormulaExceptionCache.setState(CacheState.On);
        AttributeDependencyCache.setState(CacheState.On);
        ConnectionCache.setState(CacheState.On);
        EcoDesignCache.setState(CacheState.On);
    }

    /**
     * Defaults to returning the Project and opening the file readonly.
     */
    public static Project loadTestCaseProjectWithConversion(File file) {
        return loadTestCaseProjectWithConversion(file, Project.class);
    }

    public static <T> T loadTestCaseProjectWithConversion(File file, Class<T> type) {
        return loadTestCaseProjectWithConversion(file, type, true);
    }

    /**
     * Any failure during initialization or loading is logged and null is returned, so callers must
     * handle a null result rather than an exception.
     */
    public static <T> T loadTestCaseProjectWithConversion(File file, Class<T> type, boolean readonly) {
        log.debug("going to load file : [{}] with conversion as readonly : [{}]", file, readonly);
        initializeLoadProject();
        T loadedProject = null;
        try {
            loadedProject = loadProject(file, type, readonly);
        } catch (Exception e) {
            log.error("", e);
        }
        return loadedProject;
    }

    /**
     * Loads and converts the test proposed in the path file resources in a
     * readonly mode
     *
     * @param filename
     * @return the loaded project
     */
    public static Project loadTestCaseProjectWithConversion(String filename) {
        // The name is resolved through TestHelper.class.getResource, so it is relative to this
        // class's package unless it starts with a slash.
        return loadTestCaseProjectWithConversion(filename, TestHelper.class);
    }

    private static Project loadTestCaseProjectWithConversion(String fileName, Class loader) {
        return loadTestCaseProjectWithConversion(fileName, loader, Project.class);
    }

    /**
     * Unlike the File overloads, a failure here is rethrown wrapped in a RuntimeException instead
     * of turning into null.
     */
    private static <T> T loadTestCaseProjectWithConversion(String fileName, Class loader, Class<T> type) {
        initializeLoadProject();
        try {
            File f = getFileForPath(fileName, loader);
            T returnType = loadProject(f, type, true);
            Messages.setProjectInformation(new ProjectInformation());
            return returnType;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Everything the DataManager holds is cleaned before results are recomputed, so the results
     * come only from the freshly loaded project.
     */
    public static Project loadProjectUpdateResults(String filename) throws ResultServicesException {
        Project loadedProject = loadTestCaseProjectWithConversion(filename);
        DataManager.getInstance().cleanEverything();
        ResultServices.getInstance().updateResults();
        Messages.setProjectInformation(new ProjectInformation());
        return loadedProject;
    }

    /**
     * Throws FileNotFoundException when the resource is missing; the URL must be a file URL,
     * because File(URI) rejects a resource packed inside a jar.
     */
    public static File getFileForPath(String fileName, Class loader) throws FileNotFoundException, URISyntaxException {
        URL url = loader.getResource(fileName);
        if (url == null)
            throw new FileNotFoundException(fileName);
        return new File(url.toURI());
    }

    /**
     * Lines are read as UTF-8 and each gets a trailing newline, so CRLF files come back with plain
     * newlines and non-empty content always ends in one; a read error is logged and whatever was
     * read so far is returned.
     */
    public static String readFileAsString(String fileName, Class loader)
            throws FileNotFoundException, URISyntaxException {
        String fileForPath = String.valueOf(getFileForPath(fileName, loader));
        StringBuilder contentBuilder = new StringBuilder();
        try (Stream<String> stream = Files.lines(Paths.get(fileForPath))) {
            stream.forEach(s -> contentBuilder.append(s).append("\n"));
        } catch (IOException e) {
            log.error(e);
        }
        return contentBuilder.toString();
    }

    /**
     * Registers the static formulas and the XStream aliases and converters that reading a project
     * file needs; every load path calls it first.
     */
    private static void initializeLoadProject() {
        StaticFormulasInitializer.init();
        XStreamHelperAliasInitializer.init();
        XStreamConverterInitializer.init();
    }

    /**
     * @param fileName
     * @return the version of the project without converting it (if not the
     * version latest version)
     */
    public static String getVersion(String fileName, Class loader) {
        // Load project
        try {
            File f = getFileForPath(fileName, loader);
            String path = f.getPath();
            PebProjectHolder projectHolder = PebProjectHolderManager.getInstance().open(new File(path), true);
            return ProjectVersion.getVersion(projectHolder.getXml());
        } catch (Exception e) {
            log.error(e);
            return null;
        }
    }

    /**
     * Loads and convert the project specified in the path file
     *
     * @param fileName the path of the file
     * @param loader class used to locate the resource
     * @return the loaded and converted project
     */
    public static Project loadTestCaseProject(String fileName, Class loader) {
        // Unlike loadProject this path validates the holder, clears the version-dependent values,
        // resets caches before conversion and applies OperationAttributesReferenceValue, but runs
        // no semantic conversion or element identification.
        initializeLoadProject();

        CommandListener.getInstance().reset();
        // Load project
        Project loadedProject = null;
        try {
            File f = getFileForPath(fileName, loader);

            String path = f.getPath();
            PebProjectHolder projectHolder = PebProjectHolderManager.getInstance().open(new File(path), true);
            // The conversion source is whatever version the holder reports after open and
            // validate, since no initial version is set here.
            projectHolder = PebProjectHolderManager.getInstance().validate(projectHolder);
            PebProjectHolderHandler.getInstance().setProjectDBInitializationAllowed(false);

            String nextVersion = ApplicationVersion.getVersion();

            VersionDependantValues.getInstance().clearCache();

            reinitializeCaches();
            convertProjectXML(projectHolder, nextVersion);
            PebProjectHolderManager.getInstance().load(projectHolder);
            loadedProject = (Project) projectHolder.getPebProject().getEnergeticData();

            Project project = (Project) projectHolder.getPebProject().getEnergeticData();
            EnergyStructureModel.getInstance().setProject(project);

            // Reference values for attributes are filled in before exigences are updated and the
            // editor context is refreshed.
            loadedProject.doOperation(new OperationAttributesReferenceValue());
            ExigenceEngine.getInstance().updateAllExigence();
            EditorContextHandler.refreshContext(project, null);
            Messages.setProjectInformation(new ProjectInformation());
        } catch (Exception e) {
            // An exception after the project has been read still returns that partly initialized
            // project; an earlier one returns null.
            log.error("", e);
        }
        return loadedProject;
    }

    /**
     * Loads and convert the project specified in the path file
     *
     * @param fileName the path of the file
     * @return the loaded and converted project
     */
    public static Project loadTestCaseProject(String fileName) {
        return loadTestCaseProject(fileName, TestHelper.class);
    }

    /**
     * Makes the XSLT transformations to convert the @param
     * projectHolder to a new version
     *
     * @param version the target version of the conversion
     *
     */
    public static void convertProjectXML(PebProjectHolder projectHolder, String version) {
        // On UnsupportedVersionConversionException neither XML nor version changes, because both
        // setters run after convert; other exceptions propagate to the caller.
        try {
            ProjectConverterServices converter = new ProjectConverterServices();
            String convertedXml = converter.convert(projectHolder.getXml(), projectHolder.getVersion(), version);

            projectHolder.setVersion(version);
            // A successful conversion clears the deprecated flag, because the XML now matches the
            // target version.
            if (projectHolder.getValidationErrors().isDeprecated()) {
                projectHolder.getValidationErrors().setDeprecated(false);
            }
            projectHolder.setXml(convertedXml);
        } catch (UnsupportedVersionConversionException e) {
            log.error("Exception caught!", e);
        }
    }

    /**
     * Refreshes the editor context with the element and its favorite context.
     *
     * @param element
     */
    public static void updateContext(AbstractElement element) {
        // A null element is ignored; otherwise the context is refreshed with the element's own
        // favorite context.
        if (element != null)
            EditorContextHandler.refreshContext(element, element.getFavoriteContext());
    }

    /**
     * Write the string xml in a file
     */
    public static void writeOutPutFileXml(String xml, String path) {
        // The suffix is appended to the given path, so "target/case1" is written to
        // "target/case1_out.xml", overwriting any existing file; the bytes use the platform
        // default charset.
        path = path + "_out.xml";
        File f = new File(path);
        log.info("XML files will be saved in : {}", f.getAbsolutePath());
        try (FileOutputStream os = new FileOutputStream(f)) {
            os.write(xml.getBytes());
        } catch (IOException e) {
            log.error(e);
        }
    }

    /**
     * Compares with no ignored names.
     */
    public static Diff getDiff(String expectedXml, String actualxml) {
        return getDiff(expectedXml, actualxml, new ArrayList<>());
    }

    public static Diff getDiff(String expectedXml, String actualxml, List<String> ignoredStrings) {
        // Comments and whitespace are ignored; each entry of ignoredStrings is compared exactly
        // with attribute and node names, so ["id"] leaves every attribute or element named id out
        // of the comparison.
        Diff diff = DiffBuilder.compare(expectedXml).withTest(actualxml).ignoreComments().ignoreWhitespace()
                .withAttributeFilter((Attr attr) -> !ignoredStrings.contains(attr.getName()))
                .withNodeFilter((Node node) -> !ignoredStrings.contains(node.getNodeName())).build();


        // Differences are only logged; the caller decides whether the Diff fails the test.
        if (diff.hasDifferences()) {
            log.error("The expected xml doesn't match the the actual xml. it has differences");
        }

        return diff;
    }

    /**
     * Builds the smallest chain that gives a wall a context: a functional part whose envelope
     * holds one new volume, into which a wall of the default type for typeOfParoi is placed at the
     * given position.
     */
    public static Paroi createParoi(ParoiType.TypeOf typeOfParoi, ParoiRole.Position position) {
        FunctionalPart functionalPart = new FunctionalPart();
        Volume volume = new Volume();
        functionalPart.getEnvelope().getRawVolumesForConverter().add(volume);
        Paroi paroi = new Paroi();
        ParoiType paroiType = ElementFactoryServices.getDefaultParoi(typeOfParoi);
        paroi.setType(paroiType);
        volume.addOrUpdateParoi(paroi, position);
        return paroi;
    }

    /**
     * The single-file check needs both filters, with the name filter given the file's parent and
     * name; the directory-and-name check uses only the name filter.
     */
    public static IOFileFilter getIOFileFilter(FileFilter fileFilter, FilenameFilter fileNameFilter) {
        return new IOFileFilter() {

            @Override
            public boolean accept(File file) {
                return fileFilter.accept(file) && fileNameFilter.accept(file.getParentFile(), file.getName());
            }

            @Override
            public boolean accept(File dir, String fileName) {
                return fileNameFilter.accept(dir, fileName);
            }
        };
    }

    public static IOFileFilter getDefaultFileFilter(FilenameFilter fileNameFilter) {
        // The file check always accepts, so only the name filter decides.
        return getIOFileFilter(file -> true, fileNameFilter);
    }

    public static void saveConvertedProjects(TestHelper.ModuleName moduleName, String pebProjectsPath, Predicate<Project> projectFilter, IOFileFilter dirFilter, IOFileFilter fileFilter, boolean save) throws PebProjectHolderException, FileDoesNotExistException, FileReadOnlyException {
        // The module's resource root is prefixed, so LOGIC with "projects/" gives
        // "logic/src/test/resources/projects/", relative to the working directory.
        String path = getResourcesPathForModule(moduleName) + pebProjectsPath;
        saveConvertedProjects(path, projectFilter, dirFilter, fileFilter, save);
    }

    public static void saveConvertedProjects(String path, Predicate<Project> projectFilter, IOFileFilter dirFilter, IOFileFilter fileFilter, boolean save)
            throws PebProjectHolderException, FileDoesNotExistException, FileReadOnlyException {
        // The directory filter decides which subdirectories commons-io descends into; the file
        // filter picks the files.
        Collection<File> pebFiles = FileUtils.listFiles(new File(path),
                fileFilter,
                dirFilter);

        for (File file : pebFiles) {
            // Files are opened writable; a failed load returns null, and the next line then
            // throws, stopping the loop.
            PebProjectHolder pebProjectHolder = loadTestCaseProjectWithConversion(file, PebProjectHolder.class, false);
            PebProjectHolderManager pebProjectHolderManager = PebProjectHolderManager.getInstance();
            // Files are saved only when save is true and the project passes the predicate, but
            // every file is loaded and converted either way.
            if (save && projectFilter.test((Project) pebProjectHolder.getPebProject().getEnergeticData())) {
                // The -SNAPSHOT suffix is removed so saved files carry the release form of the
                // application version.
                pebProjectHolder.getPebProject().setVersion(ApplicationVersion.getVersion().replace("-SNAPSHOT", ""));
                pebProjectHolderManager.save(pebProjectHolder);
            }
            // Shared state is cleaned after each file whether or not it was saved.
            cleanProjectUsage(pebProjectHolder);
        }
    }

    /**
     * Converts and saves one file regardless of any filter; any failure is rethrown wrapped in a
     * RuntimeException.
     */
    public static void convertAndSaveProject(String path) {
        try {
            File file = new File(path);
            PebProjectHolder pebProjectHolder = loadTestCaseProjectWithConversion(file, PebProjectHolder.class, false);
            PebProjectHolderManager pebProjectHolderManager = PebProjectHolderManager.getInstance();

            pebProjectHolder.getPebProject().setVersion(ApplicationVersion.getVersion().replace("-SNAPSHOT", ""));
            pebProjectHolderManager.save(pebProjectHolder);

            cleanProjectUsage(pebProjectHolder);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static int validateAllProjects(ModuleName moduleName, String pebProjectsPath, ThrowingBiFileConsumer<Project, Exception> command) throws Exception {
        // Defaults to every project, every subdirectory and files ending in .peb.
        return validateAllProjects(moduleName, pebProjectsPath, command, project -> true, TrueFileFilter.INSTANCE, getDefaultFileFilter());
    }

    public static int validateAllProjects(ModuleName moduleName, String pebProjectsPath, ThrowingBiFileConsumer<Project, Exception> command, Predicate<Project> projectFilter, IOFileFilter dirFilter, IOFileFilter fileFilter)
            throws Exception {
        Collection<File> pebFiles = FileUtils.listFiles(new File(getResourcesPathForModule(moduleName) + pebProjectsPath),
                fileFilter,
                dirFilter);

        return validateProjects(pebFiles, command, projectFilter);
    }

    public static int validateAllProjects(String pebProjectsPath, ThrowingBiFileConsumer<Project, Exception> command, Predicate<Project> projectFilter, IOFileFilter fileFilter, boolean recursive) throws Exception {
        // The path is resolved on the class path; a missing resource gives a null collection,
        // which validateProjects turns into -2.
        Collection<File> pebFiles = getFilesFromPath(pebProjectsPath, recursive, fileFilter);
        return validateProjects(pebFiles, command, projectFilter);
    }

    public static int validateAllProjects(Collection<File> pebFiles, ThrowingBiFileConsumer<Project, Exception> command) throws Exception {
        return validateProjects(pebFiles, command, project -> true);
    }

    public static Collection<File> getFilesFromPath(String pebProjectsPath) throws URISyntaxException {
        // The class loader resolves the path from the class-path root, so it takes no leading
        // slash; a missing resource is logged as fatal and returns null.
        URL url = TestHelper.class.getClassLoader().getResource(pebProjectsPath);
        if (url == null) {
            log.fatal("resource {} not found", pebProjectsPath);
            return null;
        }
        return FileUtils.listFiles(Paths.get(url.toURI()).toFile(),
                getDefaultFileFilter(),
                TrueFileFilter.INSTANCE);
    }

    public static Collection<File> getFilesFromPath(String pebProjectsPath, boolean recursive, IOFileFilter fileFilter) throws URISyntaxException {
        URL url = TestHelper.class.getClassLoader().getResource(pebProjectsPath);
        if (url == null) {
            log.fatal("resource {} not found", pebProjectsPath);
            return null;
        }
        return FileUtils.listFiles(Paths.get(url.toURI()).toFile(),
                fileFilter,
                recursive ? TrueFileFilter.INSTANCE : null);
    }

    /**
     * Returns -2 for a null file list, otherwise the number of projects that passed the predicate,
     * counting those whose command failed.
     */
    private static int validateProjects(Collection<File> pebFiles, ThrowingBiFileConsumer<Project, Exception> command, Predicate<Project> projectFilter) throws Exception {
        if (pebFiles == null) {
            return -2;
        }
        int[] testedProjects = new int[]{0};
        Map<File, Throwable> filesWithExceptions = new HashMap<>();

        // A failure in one file does not stop the loop; it is recorded and the next file is tried.
        for (File file : pebFiles) {
            PebProjectHolder pebProjectHolder = null;
            try {
                // This overload logs and returns null on load failure, so the next line throws a
                // NullPointerException, which is recorded for the file.
                pebProjectHolder = loadTestCaseProjectWithConversion(file, PebProjectHolder.class);
                Project testProject = (Project) pebProjectHolder.getPebProject().getEnergeticData();
                if (projectFilter.test(testProject)) {
                    testedProjects[0]++;
                    command.accept(testProject, file);
                }
            } catch (Throwable e) {
                filesWithExceptions.put(file, e);
            } finally {
                // Cleanup and the XStream reset run only when a holder was obtained.
                if (pebProjectHolder != null) {
                    cleanProjectUsage(pebProjectHolder);
                    resetXStream();
                }
            }
        }

        // All failures are reported in one exception, one line per file name and message in
        // HashMap order; a null message prints as "null". With three files where one command
        // fails, the method throws and no count is returned.
        if (!filesWithExceptions.isEmpty()) {
            StringBuilder exceptionString = new StringBuilder();
            filesWithExceptions.forEach((file, exception) -> exceptionString.append("file: ").append(file.getName()).append(" --> ").append(exception.getMessage()).append("\n"));
            throw new Exception(exceptionString.toString());
        }
        return testedProjects[0];
    }

    /**
     * Handles a single file; exceptions from loading or the command propagate, cleanup still runs
     * in finally, and XStream is not reset here.
     */
    public static void validateProject(File file, ThrowingBiFileConsumer<Project, Exception> command, Predicate<Project> projectFilter) throws Exception {
        PebProjectHolder pebProjectHolder = null;
        try {
            pebProjectHolder = loadTestCaseProjectWithConversion(file, PebProjectHolder.class);
            Project testProject = (Project) pebProjectHolder.getPebProject().getEnergeticData();
            if (projectFilter.test(testProject)) {
                command.accept(testProject, file);
            }
        } finally {
            if (pebProjectHolder != null) {
                cleanProjectUsage(pebProjectHolder);
            }
        }
    }

    public static IOFileFilter getDefaultFileFilter() {
        return getDefaultFileFilter(getDefaultFileNameFilter());
    }

    public static FilenameFilter getDefaultFileNameFilter() {
        // The match ignores case, so "A.PEB" is accepted while "a.peb.bak" is not.
        return (dir, fileName) -> IOCase.INSENSITIVE.checkEndsWith(fileName, ".peb");
    }

    /**
     * Order matters: closeProjectLinks reads the current global project before the holder is
     * closed, and the first four steps each catch and log their own failures so the later ones
     * still run.
     */
    public static void cleanProjectUsage(PebProjectHolder pebProjectHolder) {
        closeProjectLinks();
        cleanGenericClasses();
        closePebProjectHolder(pebProjectHolder);
        closeLibraryApplicationContext();
        clearBCCAExportModel();
    }

    private static void clearBCCAExportModel() {
        BCCAExportModel.getInstance().clear();
    }

    /**
     * return the resources path depending on the module name
     *
     * @param moduleName
     * @return the test resources path of the module
     */
    public static String getResourcesPathForModule(ModuleName moduleName) {
        // The switch covers every ModuleName constant, so no default is needed; the paths are
        // relative to the working directory.
        String s = switch (moduleName) {
            case LOGIC -> "logic/src/test/resources/";
            case GUI -> "gui/src/test/resources/";
        };
        return s;
    }

    public static void generateFileIfDifferent(ModuleName moduleName, String projectsPath, String xmlReferenceFileSuffix, File file, String expectedXml, String actualXml) throws Exception {
        // A null expected XML counts as a mismatch, so a missing reference file is created from
        // the actual output.
        if (expectedXml == null || TestHelper.getDiff(expectedXml, actualXml).hasDifferences()) {
            // The name is the module root, then projectsPath, then the source file name as
            // stripped by FileHelper, then the suffix; the content written is the pretty-printed
            // actual XML.
            String xmlFilePath = TestHelper.getResourcesPathForModule(moduleName) + projectsPath + FileHelper.getFileNameWithoutExtension(file) + xmlReferenceFileSuffix;
            String prettyPrintedXml = XmlTool.prettyPrintXml(actualXml);
            FileHelper.createFile(xmlFilePath, prettyPrintedXml);
        }
    }

    public static FileFilter getFileSizeFilter(double minSize, double maxSize) {
        return file -> {
            // Integer division truncates to whole kilobytes, so 2047 bytes count as 1.
            long fileSizeInKB = file.length() / 1024;
            // The minimum is exclusive and the maximum inclusive; with minSize 0 a file under 1024
            // bytes is rejected because it counts as 0.
            return fileSizeInKB <= maxSize && fileSizeInKB > minSize;
        };
    }

    /**
     * Places the wall in one new volume on the SIDE position through CoreServices and returns that
     * volume.
     */
    public static Volume createVolumeWithParoi(Paroi paroi) {

        Volume vol = new Volume();

        List<Volume> lstVol = new ArrayList<>();
        lstVol.add(vol);

        List<ParoiRole.Position> lstRole = new ArrayList<>();
        lstRole.add(ParoiRole.Position.SIDE);

        CoreServices service = new CoreServices();
        service.createParoiInVolumes(paroi, lstVol, lstRole);
        return vol;
    }

    public static void copyFiles(List<String> selectedProjects, ModuleName moduleName, String modulePath) {
        selectedProjects.forEach(filePath -> {
            log.info("File: {}", filePath);
            try {
                // Backslashes become slashes because class-loader resource names use '/'.
                String resourcePath = filePath.replace('\\', '/');
                URL url = TestHelper.class.getClassLoader().getResource(resourcePath);

                if (url == null) {
                    log.error("Source file not found in resources: {}", resourcePath);
                    // Returning from the lambda skips only this entry.
                    return;
                }

                String targetPath = TestHelper.getResourcesPathForModule(moduleName) + modulePath;
                File targetDir = new File(targetPath);

                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }

                File source = new File(url.toURI());
                String destinationFileName = source.getName();
                // Only the file name is kept, so sources with the same name in different folders
                // overwrite each other in the target directory.
                File target = new File(targetDir, destinationFileName);

                FileUtils.copyFile(source, target);

            } catch (Exception e) {
                log.error("Failed to copy file: {}", filePath, e);
            }
        });
    }

    /**
     * The modules whose test resource root getResourcesPathForModule knows.
     */
    public enum ModuleName {
        LOGIC,
        GUI;
    }

    /**
     * This method close a pebProjectHolder
     *
     * @param pebProjectHolder
     */
    private static void closePebProjectHolder(PebProjectHolder pebProjectHolder) {
        // A failure while closing is logged so the remaining cleanup steps in cleanProjectUsage
        // still run.
        try {
            PebProjectHolderManager.getInstance().close(pebProjectHolder);
        } catch (Exception e) {
            log.error("error while closing project", e);
        }
    }

    private static void cleanGenericClasses() {
        // All resets share one try, so a failure at any step skips the ones after it.
        try {
            ReflectionUtils.clearDeclaredField(RequestDisplayHandler.class, RequestDisplayHandler.getInstance(), "lastDisplayContext");
            // A null target is passed for these FormulaUcw fields, which clears them as static
            // fields.
            ReflectionUtils.clearDeclaredField(FormulaUcw.class, null, "glass");
            ReflectionUtils.clearDeclaredField(FormulaUcw.class, null, "opaquePanel");
            ReflectionUtils.clearDeclaredField(FormulaUcw.class, null, "beam");
            ReflectionUtils.clearDeclaredField(FormulaUcw.class, null, "frame");
            // Runs the handler's private init again on its singleton instance.
            ReflectionUtils.invokePrivateMethod(CalculationResultStructureHandler.class, CalculationResultStructureHandler.getInstance(), "init");
            ProjectConnectionCalculationHelper.clearCalculationConnections();
            ResultServices.getInstance().reinit();
            FormulaInvoker.setRuntimeExceptionList(new ArrayList<>());
            UndoTransactionManager.instance().discardAllEdits();
            CommandListener.getInstance().reset();
            FormulaCache.clear();
            AbstractElementUtilCache.clear();
            AbstractElementReport.setCalculationList(new HashMap<>());
            NamingTools.getInstance().clearNameMap();
        } catch (Exception e) {
            log.error("error while cleaning memory for generic methods", e);
        }
    }

    private static void closeProjectLinks() {
        // One try covers every step, so a failure leaves the old project installed as the global
        // one.
        try {
            // The same NullProject owns the replacement project information, feeds the result sort
            // update and finally becomes the global project.
            NullProject nullProject = new NullProject();
            PebProject.getInstance().clean();
            Project project = EnergyStructureModel.getInstance().getProject();
            project.doOperation(new OperationCleanContext());
            project.setAdministration(null);
            // Fully qualified because the imported ProjectInformation is the versionning class, a
            // different type.
            com.quasara.peb.model.project.ProjectInformation projectInformation = project.getProjectInformation();
            if (projectInformation != null) {
                Address address = projectInformation.getAddress();
                if (address != null) {
                    address.setEntity(null);
                }
            }
            project.setProjectInformation(new com.quasara.peb.model.project.ProjectInformation(nullProject));
            ResultServices.getInstance().reinit();
            project.setDocumentElementsList(new ArrayList<>());
            OperationSortAEListForResult.update(nullProject);
            ReflectionUtils.clearDeclaredField(Project.class, project, "projectIdHistoryManager");
            // A started and ended event pair is sent while the cleared project is still installed,
            // before the NullProject replaces it.
            CalculEventHandler.instance().notifyCalculEvent(CalculEventListener.CALCUL_STARTED);
            CalculEventHandler.instance().notifyCalculEvent(CalculEventListener.CALCUL_ENDED);
            EnergyStructureModel.getInstance().setProject(nullProject);
        } catch (Exception e) {
            log.error("error while cleaning memory for project", e);
        }
    }

    public static void resetXStream() {
        // Clears XStream and registers aliases and converters again, the same two initializers
        // that initializeLoadProject runs after the formulas.
        XStreamHelper.clearXStream();
        XStreamHelperAliasInitializer.init();
        XStreamConverterInitializer.init();
    }

    private static void closeLibraryApplicationContext() {
        try {
            // The Spring context is reached through SpringUtil's private getContext; null means
            // nothing to close, and a context of another type fails the cast, which is logged.
            Object invoke = ReflectionUtils.invokePrivateMethod(SpringUtil.class, SpringUtil.getInstance(), "getContext");
            if (invoke != null) {
                ((ClassPathXmlApplicationContext) invoke).close();
            }
        } catch (Exception e) {
            log.error("Library context not closed", e);
        }
    }

    public static void changeLanguage(String userLanguage, String localeLanguage) {
        // Sets user.lang, makes the JVM-wide default locale the given language with country BE,
        // then reloads bundles so the new locale takes effect; ("fr", "nl") gives user.lang fr and
        // locale nl_BE.
        PropertiesHandler.getApplicationProperties().setProperty("user.lang", userLanguage);
        Locale.setDefault(Locale.of(localeLanguage, "BE"));
        Messages.loadBundles();
    }

    public static void changeLanguage(String userLanguage) {
        // Uses the same code for the user language and the locale language.
        changeLanguage(userLanguage, userLanguage);
    }

    public static void updateResults() throws ResultServicesException {
        // If updateResults throws, the CALCUL_ENDED event is never sent.
        CalculEventHandler.instance().notifyCalculEvent(CalculEventListener.CALCUL_STARTED);
        ResultServices.getInstance().updateResults();
        CalculEventHandler.instance().notifyCalculEvent(CalculEventListener.CALCUL_ENDED);
    }
}
