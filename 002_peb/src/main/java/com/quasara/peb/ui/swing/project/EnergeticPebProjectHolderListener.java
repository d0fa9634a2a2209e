package com.quasara.peb.ui.swing.project;

import com.quasara.peb.logic.conversion.project.SemanticConverterController;
import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.OperationCloseProject;
import com.quasara.peb.model.composite.OperationLoadProject;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.project.IPebProjectHolderListener;
import com.quasara.peb.model.project.PebProject;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.util.IdentifierTools;
import com.quasara.peb.model.util.NamingTools;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.CommandListener;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebPerspective;
import com.quasara.peb.ui.swing.elementattribute.editor.AEAttributeEditor;
import com.quasara.peb.ui.swing.main.MainFrame;
import com.quasara.peb.ui.swing.wizard.conversion.ConversionWizard;
import com.quasara.peb.util.FilePropertiesHandler;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.exception.PebProjectHolderException;
import com.quasara.peb.util.file.RecentFileHandler;
import com.quasara.peb.util.version.ApplicationVersion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Connects project holder lifecycle events to the energetic model and the main frame. Only
 * creation, loading, saving and closing do work; the other hooks are empty.
 */
public class EnergeticPebProjectHolderListener implements IPebProjectHolderListener {

    private static final Logger log = LogManager.getLogger(EnergeticPebProjectHolderListener.class);

    private CoreServices coreServices = ServicesFacade.getInstance().getCoreServices();

    private MainFrame frame;
    private GuiContext context = GuiContext.instance();

    /**
     * Constructor
     * 
     * @param frame
     */
    public EnergeticPebProjectHolderListener(MainFrame frame) {
        this.frame = frame;
    }

    /**
     * This method is called before a project is going to be created, which is
     * just before instantiating an energetic project, so that, e.g. the name of
     * the project is known.
     * 
     * @throws PebProjectHolderException
     */
    public void notifyPreCreation(PebProjectHolder projectHolder) throws PebProjectHolderException {

        // call energetic method
        Project project = coreServices.newProject();
        // The name is the file name without its extension. Every ".peb" occurrence is dropped, so
        // "a.peb.peb" becomes "a". The match is case-sensitive, so "x.PEB" keeps its extension.
        String filename = projectHolder.getFile().getName().replace(".peb", "");
        project.setName(filename);
    }

    /**
     * This method is called after the project has been created
     * 
     * @throws PebProjectHolderException
     */
    public void notifyPostCreation(PebProjectHolder projectHolder) throws PebProjectHolderException {

        // projectLoaded runs first so that the holder and the model share one Project before
        // naming and identification read it.
        projectLoaded(projectHolder);
        EditorContextHandler.getInstance().notifyPostLoading(projectHolder);

        // call naming algorithm to set the default names
        NamingTools.getInstance().reload(EnergyStructureModel.getInstance().getProject());

        // Identification: identify all elements with Guid
        IdentifierTools idTool = IdentifierTools.getInstance();
        // Same two identification passes, in the same order, as in notifyPostLoading.
        idTool.identifyAllElement();
        idTool.uniquelyIdentifyAllElement();

    }

    /**
     * This method is called before a project is going to be opened, which is
     * just before instantiating an energetic project.
     * 
     * @throws PebProjectHolderException
     */
    public void notifyPreOpening(PebProjectHolder projectHolder) throws PebProjectHolderException {

    }

    /**
     * This method is called after the project has been opened and before
     * loading the corresponding plots in the graphical views.
     * 
     * @throws PebProjectHolderException
     */
    public void notifyPostOpening(PebProjectHolder projectHolder) throws PebProjectHolderException {

    }

    /**
     * This method is called before the energetic project has been converted in
     * the case of an old file version
     * 
     * @throws PebProjectHolderException
     */
    public void notifyPreConversion(PebProjectHolder projectHolder) throws PebProjectHolderException {

    }

    /**
     * This method is called after the energetic project has been converted in
     * the case of an old file version
     * 
     * @throws PebProjectHolderException
     */
    public void notifyPostConversion(PebProjectHolder projectHolder) throws PebProjectHolderException {

    }

    /**
     * This method is called before the energetic project has been validated by
     * the energetic subsystem.
     * 
     * @throws PebProjectHolderException
     */
    public void notifyPreValidation(PebProjectHolder projectHolder) throws PebProjectHolderException {

    }

    /**
     * This method is called after the energetic project has been validated by
     * the energetic subsystem.
     * 
     * @throws PebProjectHolderException
     */
    public void notifyPostValidation(PebProjectHolder projectHolder) throws PebProjectHolderException {

    }

    /**
     * This method is called before the file contents are going to be injected
     * in the current project.
     * 
     * @throws PebProjectHolderException
     */
    public void notifyPreLoading(PebProjectHolder projectHolder) throws PebProjectHolderException {

    }

    /**
     * Called after the file contents are in the holder. It validates, converts, rejects regions
     * not allowed for the GUI language, names, identifies, shows the conversion wizard and sets
     * the title. The rejections are unchecked IllegalArgumentExceptions, not
     * PebProjectHolderException.
     */
    public void notifyPostLoading(PebProjectHolder projectHolder) throws PebProjectHolderException {
        projectLoaded(projectHolder);
        // Read after projectLoaded, so this is the loaded project, or the model's own one if the
        // file held none.
        Project project = EnergyStructureModel.getInstance().getProject();
        
        // Fail if multiple VZ in a common area
        if (project.isRB()) {
	        // In RB projects a common-area functional zone may hold at most one ventilation zone.
	        // Each of its ventilation zones may hold at most one energetic sector. Both cases fail
	        // with the same message.
	        for (FunctionalZone functionalZone : AbstractElementUtil.getAllElement(project, FunctionalZone.class)) {
	        	if (functionalZone.isCommonAreas()) {
	        		if (functionalZone.getVentilationZones().size() > 1) {
	        			throw new IllegalArgumentException(Messages.getString("RBC.common.area.only.one.ES.VZ")); //$NON-NLS-1$
	        		}
	        		for (VentilationZone vz : functionalZone.getVentilationZones()) {
	        			if (vz.getEnergeticSectors().size() > 1) {
	        				throw new IllegalArgumentException(Messages.getString("RBC.common.area.only.one.ES.VZ")); //$NON-NLS-1$
	        			}
	        		}
	        	}
	        }
        }


        // Display requests are switched off only for the duration of the semantic conversion.
        RequestDisplayHandler.getInstance().setEnabled(false);
        SemanticConverterController converterController = new SemanticConverterController();
        // The wizard elements collected here are only shown at the end, once naming, the load
        // operation and identification are done.
        List<WizardElement<? extends IElement>> wizardElements = converterController.executeSemanticConversion(projectHolder);
        RequestDisplayHandler.getInstance().setEnabled(true);
        CommandListener.getInstance().reset();

        // Reject projects of a region not allowed in the current GUI language
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("nl") && project.isRW()) {
            throw new IllegalArgumentException("RW Projects are not allowed in Dutch GUI");
        }
        
        // Language checks use the JVM default locale, compared case-insensitively. Dutch rejects
        // RW, German rejects RB, and French or German reject VL.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("de") && project.isRB()) {
            throw new IllegalArgumentException("RBC Projects are not allowed in German GUI");
        }

        // The VL rejection is skipped when GlobalValues.isDebug is set.
        if (project.isVL() && (Locale.getDefault().getLanguage().equalsIgnoreCase("fr") || Locale.getDefault().getLanguage().equalsIgnoreCase("de")) && !GlobalValues.isDebug) {
            throw new IllegalArgumentException("VL Projects are not allowed in French or German GUI");
        }
        
        // Editor context is notified only after conversion and the region checks, so rejected
        // projects never reach it.
        EditorContextHandler.getInstance().notifyPostLoading(projectHolder);

        // call naming algorithm to set the default names
        NamingTools.getInstance().reload(project);

        // Run the load operation on the project
        project.doOperation(new OperationLoadProject());
        // Clean attachments when loading a project
        project.getAdministration().cleanAttachments();
        
        // Identification: identify all loaded elements and attachments with
        // Guid
        IdentifierTools idTool = IdentifierTools.getInstance();
        // Identification follows the load operation and attachment cleanup, so it covers whatever
        // those steps leave in the project.
        idTool.identifyAllElement();
        idTool.uniquelyIdentifyAllElement();

        // Lock the project while the conversion wizard is displayed
        synchronized (EnergyStructureModel.getInstance().getProject()) {
            // Narrows each element to WizardElement<IElement> with an unchecked cast. toList()
            // gives an unmodifiable list.
            List<WizardElement<IElement>> list = wizardElements.stream().map(e -> (WizardElement<IElement>) e).toList();
            // Other code synchronizing on the same Project instance waits until displayWizard
            // returns.
            ConversionWizard.displayWizard(list);
        }
        
        // Display correct file name in title bar
        frame.setProjectTitle(projectHolder.getFile().getAbsolutePath());
    }

    /**
     * This method is called before it is called the writeObject() method over
     * the energetic project and before object serialization is carried out.
     * 
     * @throws PebProjectHolderException
     */
    public void notifyPreSaving(PebProjectHolder projectHolder) throws PebProjectHolderException {
        preSaving(projectHolder);
    }

    /**
     * This method is called after object serialization is carried out and after
     * the writeObject() method has been called over the energetic project.
     * 
     * @throws PebProjectHolderException
     */
    public void notifyPostSaving(PebProjectHolder projectHolder) throws PebProjectHolderException {
        // The title gets the holder file's absolute path.
        postSaving(projectHolder.getFile().getAbsolutePath());
    }

    /**
     * This method is called before it is called the writeObject() method over
     * the energetic project and before object serialization is carried out.
     * 
     * @param newPath
     *            the new path of the project to save
     * @throws PebProjectHolderException
     */
    public void notifyPreSavingAs(PebProjectHolder projectHolder, String newPath) throws PebProjectHolderException {
        preSaving(projectHolder);
    }

    /**
     * This method is called after object serialization is carried out and after
     * the writeObject() method has been called over the energetic project.
     * 
     * @param newPath
     *            the new path of the project.
     * @throws PebProjectHolderException
     */
    public void notifyPostSavingAs(PebProjectHolder projectHolder, String newPath) throws PebProjectHolderException {
        // The title gets the new path passed in, not the holder's file.
        postSaving(newPath);

        // Reset change
        ActionsFacade.setChanged(false);
    }

    /**
     * Builds the text summary stored with the saved file. It binds the singleton PebProject to the
     * holder first, because the project data is read through the holder.
     */
    protected void preSaving(PebProjectHolder projectHolder) throws PebProjectHolderException {

        projectHolder.setPebProject(PebProject.getInstance());

        Properties prop = FilePropertiesHandler.getFileProperties();
        Project project = (Project) projectHolder.getPebProject().getEnergeticData();

        // Fill the summary properties
        String version = ApplicationVersion.getVersion();
        // Suffixes add up: a version V with both flags becomes "V-NB-A".
        if (GlobalValues.isNightlyBuild)
            version += "-NB";
        if (GlobalValues.isAlphaTesting)
            version += "-A";
        prop.put("software.version", version);

        // set calculations version
        CalculationsVersion currentVersion = VersionDependantValues.getInstance().getCurrentVersion();
        prop.put("project.calculationVersion", currentVersion.toString());

        // The region is read from the project's plot, not from the project itself.
        IElementAttributes reg = (IElementAttributes) project.getPlot().getAttributeValue(ElementAttributes.REGION, ElementAttributes.class);

        prop.put("project.region", reg.toString());
        
        // Properties is a Hashtable and rejects null values, so a missing name or description is
        // stored as "".
        prop.put("project.name", project.getName() != null ? project.getName() : "");
        prop.put("project.description", project.getDescription() != null ? project.getDescription() : "");

        Boolean readonly = project.getAttributeValue(ElementAttributes.PROJECT_IS_READ_ONLY, Boolean.class);
        // A missing read-only attribute counts as false.
        prop.put("project.readonly", Boolean.valueOf(readonly != null && readonly).toString());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // store writes a "#File summary" line and a timestamp comment before the entries.
            // toString decodes with the platform default charset.
            prop.store(out, "File summary");
            projectHolder.setSummary(out.toString());
        } catch (IOException e) {
            log.error(e);
            // If writing fails, the summary still records at least the software version.
            projectHolder.setSummary("software.version=" + version);
        }
    }

    /**
     * Shared by both save paths: updates the title, redraws the current selection and clears the
     * changed flag.
     */
    protected void postSaving(String path) throws PebProjectHolderException {

        // Display correct file name in title bar
        frame.setProjectTitle(path);

        // update UI
        Object e = context.getSelectedStructViewObject();
        // Redisplays the selected structure view object with the current editor context, so the
        // view matches the saved state.
        EditorContext ctxt = AEAttributeEditor.instance().getContext();
        context.getEnergyEventHandler().requestDisplay(e, ctxt);

        // Change
        ActionsFacade.setChanged(false);
    }

    /**
     * This method is called before the energetic project is closed.
     * 
     * @throws PebProjectHolderException
     */
    public void notifyPreClosing(PebProjectHolder projectHolder) throws PebProjectHolderException {

        // The close operation only runs when a project is actually loaded.
        if (EnergyStructureModel.getInstance().getProject() != null) {
            EnergyStructureModel.getInstance().getProject().doOperation(new OperationCloseProject());
        }
    }

    /**
     * This method is called after the energetic project has been closed.
     * 
     * @throws PebProjectHolderException
     */
    public void notifyPostClosing(PebProjectHolder projectHolder) throws PebProjectHolderException {

        // Add recent file
        RecentFileHandler.addRecentFile(new File(projectHolder.getFile().getAbsolutePath()));

        // Unload datas
        DataManager.getInstance().cleanEverything();

        // Display welcome screen
        frame.showPerspective(PebPerspective.Welcome);

        // Reset file name
        frame.setProjectTitle(""); //$NON-NLS-1$

        // reset the library
        DatabaseServices.getInstance().clearProjectLibrary();

        // Reset change
        ActionsFacade.setChanged(false);
    }

    /**
     * If the holder carries energetic data, it becomes the model's project. Otherwise the model's
     * current project, which may be null, is attached to the holder. After this call both sides
     * refer to the same Project.
     */
    protected void projectLoaded(PebProjectHolder projectHolder) throws PebProjectHolderException {

        PebProject pebProject = projectHolder.getPebProject();
        Project loadedProject = (Project) pebProject.getEnergeticData();

        if (loadedProject != null) {
            EnergyStructureModel.getInstance().setProject(loadedProject);
        } else {
            Project project = EnergyStructureModel.getInstance().getProject();
            pebProject.setEnergeticData(project);
        }
    }
}
