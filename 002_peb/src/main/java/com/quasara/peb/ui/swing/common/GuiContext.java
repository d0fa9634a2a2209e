/*
 * Keeps one lazily created instance that acts as the shared registry through which the Swing
 * editor's parts reach each other's controllers, selections and components by calling instance().
 * The constructor creates the energy-event and tree-node-addition handlers, reads the English
 * double format setting and registers for configuration change callbacks. The result, dashboard,
 * library, structure, overview, filter, help, quick edit and formula controllers exist only after
 * init() runs. Other UI code fills most remaining fields through setters, so refresh and structure
 * methods depend on init(), setMainFrame and similar calls having happened first.
 */
package com.quasara.peb.ui.swing.common;

import com.quasara.peb.logic.calculation.result.model.ResultModel;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.ConfigChangeHandler;
import com.quasara.peb.model.notification.ConfigChangeListener;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.ui.swing.dashboard.DashboardController;
import com.quasara.peb.ui.swing.dashboard.DashboardModel;
import com.quasara.peb.ui.swing.elementattribute.editor.AEAttributeEditor;
import com.quasara.peb.ui.swing.formula.FormulaResultsController;
import com.quasara.peb.ui.swing.help.HelpController;
import com.quasara.peb.ui.swing.library.LibraryController;
import com.quasara.peb.ui.swing.main.MainFrame;
import com.quasara.peb.ui.swing.main.MainMenuBar;
import com.quasara.peb.ui.swing.main.MainToolBar;
import com.quasara.peb.ui.swing.main.ValidationViewer;
import com.quasara.peb.ui.swing.popup.AEPopupFactory;
import com.quasara.peb.ui.swing.popup.ASPopupFactory;
import com.quasara.peb.ui.swing.project.PebProjectHolderController;
import com.quasara.peb.ui.swing.project.projectmgmt.ProjectStateMachine;
import com.quasara.peb.ui.swing.quickedit.QuickEditController;
import com.quasara.peb.ui.swing.result.ResultController;
import com.quasara.peb.ui.swing.result.ResultOverviewController;
import com.quasara.peb.ui.swing.tree.TreeNodeAdditionHandler;
import com.quasara.peb.ui.swing.tree.filter.FilterEngine;
import com.quasara.peb.ui.swing.tree.node.BaseTreeNode;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.PropertiesHandler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.noos.xing.mydoggy.ToolWindowManager;

/**
 * Implements ConfigChangeListener so that the constructor's registration with ConfigChangeHandler
 * routes later configuration changes to configChanged.
 */
public class GuiContext implements ConfigChangeListener {
    private static final Logger log = LogManager.getLogger(GuiContext.class);
	
    /**
     * Set by the first call to instance() and never reset anywhere in this class.
     */
    private static GuiContext m_instance = null;

    private EnergyEventHandler						m_energyEventHandler;
    private TreeNodeAdditionHandler					m_treeNodeAdditionHandler;

    private JPanel						attributePanel = null;

    /**
     * Only stored and returned here; this class never reads it for its own logic.
     */
    private AbstractElement						selectedBuildingTreeObject = null;
    private AttributeChangeHandler		attributeChangeHandler;

    private Object						selectStructureViewObject = null;

    private AEPopupFactory				aePopupFactory;
    private MainFrame					mainFrame = null;

    private Object		        	curLibraryElement;

    private ValidationViewer			validationViewer;
    private ResultController			resultController;
    private ToolWindowManager			tooWindowMngr;

    private Refreshable                 libraryForm;

    private BaseTreeNode                energyTreeRoot;

    private DashboardController        dashBoardController;

    private LibraryController			libraryController;

    private StructureController		structureController;

    private PebProjectHolderController	pebProjectHolderController;

    private HelpController				helpController;

    private ASPopupFactory asPopupFactory;

    /**
     * Only stored and returned; nothing in this class checks it before acting.
     */
    private boolean                     calculInProgress;

    /**
     * Starts false and changes only in reloadConfig, when the property is present.
     */
    private boolean     useEnglishDoubleFormat = false;

    private ResultOverviewController     resultOverviewController;

    private MainMenuBar menuBar;

    private MainToolBar toolBar;

    private JSplitPane                  encodingSplitter;

    private FilterEngine                filterEngine;

    private Object                      librarySelectedElement;

    /**
     * Backs getFlowLocations, so the editor's flow location list holds at most this one entry.
     */
    private FlowLocation selectedFlowLocation = null;

    private VentilationSystemProducer ventilationSystemProducer = null;

    private EditorContext libraryPreFilterContext;

    /**
     * A flag that is only stored and returned; this class never consults it itself.
     */
    private boolean                     jumpToAttribInProgress = false;

    private EditorContext lastDisplayContext;

    /**
     * Created together with the singleton and never replaced, so every caller of getEventQueue
     * gets the same queue.
     */
    private PebEventQueue m_eventQueue = new PebEventQueue();

    /**
     * Stays 0 until setLastEncodingSplitterLocation is called; this class only stores it.
     */
    private int                         lastEncodingSplitterLocation = 0;

    private EditorContext currentContext;

    private QuickEditController quickEditController;

    private FormulaResultsController allResultsController;

    /**
     * Captured at construction and handed to the ResultController built in init().
     */
    private ImgRes imageService = ImgRes.getInstance();

    /**
     * Private, so instance() is the only way to obtain a GuiContext.
     */
    private GuiContext()
    {
        m_energyEventHandler = new EnergyEventHandler();
        m_treeNodeAdditionHandler = new TreeNodeAdditionHandler();

        attributeChangeHandler = AttributeChangeHandler.instance();

        // Reads the setting before registering as a listener, so isUseEnglishDoubleFormat has a
        // value even if no change notification ever arrives.
        reloadConfig();

        // Registers this object with the configuration change handler, so configChanged runs
        // reloadConfig again when settings change.
        ConfigChangeHandler.instance().registerAttributeChangeListener(this);
    }

    public static GuiContext instance()
    {
        if(m_instance == null) {
          m_instance = new GuiContext();
        }
        return m_instance;
    }

    /**
     * Every call builds new controllers and overwrites the fields, including any dashboard,
     * library or result controller set earlier through setters. Call it before the refresh
     * methods, getEnergyStructureShowTypeTile and setEnergyStructureShowTypeTile.
     */
    public void init() {
        // The same ResultModel instance feeds both the ResultController and the
        // ResultOverviewController, so the two views show one set of results.
        ResultModel resultModel = ResultModel.getInstance();
        resultController = new ResultController(resultModel, imageService);
        dashBoardController = new DashboardController(DashboardModel.getInstance());
        libraryController = new LibraryController();
        structureController = new StructureController();

        resultOverviewController = new ResultOverviewController(resultModel);

        filterEngine = new FilterEngine();

        helpController = new HelpController();

        quickEditController = new QuickEditController();

        allResultsController = new FormulaResultsController();
    }

    public EnergyEventHandler getEnergyEventHandler()
    {
        return m_energyEventHandler;
    }

    public TreeNodeAdditionHandler getTreeNodeAdditionHandler()
    {
        return m_treeNodeAdditionHandler;
    }

    public Object getSelectedStructViewObject() {
        return selectStructureViewObject;
    }

    public void setAEPopupFactory(AEPopupFactory p)
    {
        this.aePopupFactory = p;
    }

    public void setCurrentLibraryElement(Object o) {
        curLibraryElement = o;

    }

    /**
     * Refreshes the attribute editor, revalidates the dashboard's local UI, validates the encoding
     * splitter if one is set and repaints the whole main frame. Needs a dashboard controller (from
     * init() or the setter) and setMainFrame to have run.
     */
    public void refreshAttributePanel() {
        AEAttributeEditor.instance().refreshScreen();
        this.dashBoardController.getLocalUI().revalidate();
        // The splitter is absent until setEncodingSplitter is called, so the validate step is
        // skipped until then.
        if(this.encodingSplitter != null) {
            this.encodingSplitter.validate();
        }
        this.mainFrame.repaint();
    }

    /**
     * A library-definition context only refreshes the library form. A null or non-library context
     * takes the else branch, which does the same work as refreshAttributePanel except the main
     * frame repaint.
     */
    public void refreshAttributeScreen(EditorContext context) {

        if(context != null && context.isLibraryDefinition()) {
            refreshLibraryForm();

        } else {

            AEAttributeEditor.instance().refreshScreen();
            this.dashBoardController.getLocalUI().revalidate();
            if(this.encodingSplitter != null) {
                this.encodingSplitter.validate();
            }
        }
    }

    /**
     * Does nothing until setLibraryForm has supplied a form.
     */
    public void refreshLibraryForm() {
        if(libraryForm != null) {
            libraryForm.refreshScreen();
        }
    }

    /**
     * Before setEnergyTreeRoot is called this returns a fresh empty list, so callers can iterate
     * without a null check.
     */
    public List<EnergyTreeNode> getEnergyTreeNodes(AbstractElement ae) {

        return energyTreeRoot != null?energyTreeRoot.getTreeNodes(ae): new ArrayList<>();
    }

    /**
     * Unlike getEnergyTreeNodes, this returns null when no tree root has been set.
     */
    public EnergyTreeNode getFirstEnergyTreeNode(AbstractElement ae) {

        return energyTreeRoot != null?energyTreeRoot.getFirstTreeNode(ae): null;
    }

    public void setDashboardController(DashboardController dashBoardController) {
        this.dashBoardController = dashBoardController;
    }

    public DashboardController getDashboardController() {
        return dashBoardController;
    }

    public void setASPopupFactory(ASPopupFactory asPopupFactory) {
        this.asPopupFactory = asPopupFactory;
    }

    /**
     * Looked up from ProjectStateMachine on every call rather than stored, so it always reflects
     * that machine's current holder.
     */
    public PebProjectHolder getPebProjectHolder() {

        return ProjectStateMachine.getInstance().getPebProjectHolder();
    }

    /**
     * A missing property leaves the previous value in place (false at start). Boolean.parseBoolean
     * gives true only for "true" in any letter case, so "TRUE" yields true and "yes" or "1" yield
     * false.
     */
    public void reloadConfig() {

        PropertiesHandler conf = PropertiesHandler.getApplicationProperties();

        String val = conf.getProperty("ui.englishdoubleformat");

        if(val != null) {

            try {
                useEnglishDoubleFormat = Boolean.parseBoolean(val);
            } catch (Exception e) {
                log.error("Exception caught!", e);
            }
        }
    }

    /**
     * Called by ConfigChangeHandler after the constructor has registered this object.
     */
    public void configChanged() {

        reloadConfig();
    }

    /**
     * Returns false when init() has not yet created the structure controller or when that
     * controller has no UI.
     */
    public boolean isEnergyStructureShowTypeTile() {

        if(this.structureController != null && this.structureController.getUI() != null) {
            return this.structureController.getUI().isShowTypeInTitle();
        }

        return false;
    }

    /**
     * Has none of the getter's guards, so it requires the structure controller and its UI to
     * exist.
     */
    public void setEnergyStructureShowTypeTile(boolean value) {
        this.structureController.getUI().setShowTypeInTitle(value);
    }

    /**
     * Builds a new list on each call holding zero or one entry, the selected location; changing
     * the returned list does not change the selection.
     */
    public List<FlowLocation> getFlowLocations() {
        List<FlowLocation> flowLocation = new ArrayList<>();
        if (getSelectedFlowLocation() != null) {
            flowLocation.add(getSelectedFlowLocation());
        }
        return flowLocation;
    }

    /**
     * Replaces the selection instead of appending. For example, adding A and then B makes
     * getFlowLocations return only [B].
     */
    public void addFlowLocation(FlowLocation flowLocation) {
        setSelectedFlowLocation(flowLocation);
    }

    /**
     * The selected location stays set after this call, so getFlowLocations still returns it.
     */
    public void remove(FlowLocation flowLocation) {
        // intentionally does nothing
    }

    public JPanel getAttributePanel() {
        return attributePanel;
    }

    public void setAttributePanel(JPanel attributePanel) {
        this.attributePanel = attributePanel;
    }

    public AbstractElement getSelectedBuildingTreeObject() {
        return selectedBuildingTreeObject;
    }

    public void setSelectedBuildingTreeObject(
            AbstractElement selectedBuildingTreeObject) {
        this.selectedBuildingTreeObject = selectedBuildingTreeObject;
    }

    public AttributeChangeHandler getAttributeChangeHandler() {
        return attributeChangeHandler;
    }

    public void setSelectStructureViewObject(Object selectStructureViewObject) {
        this.selectStructureViewObject = selectStructureViewObject;
    }

    public AEPopupFactory getAePopupFactory() {
        return aePopupFactory;
    }

    public void setMainFrame(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    public MainFrame getMainFrame() {
        return mainFrame;
    }

    public ValidationViewer getValidationViewer() {
        return validationViewer;
    }

    public void setValidationViewer(ValidationViewer validationViewer) {
        this.validationViewer = validationViewer;
    }

    public ResultController getResultController() {
        return resultController;
    }

    public void setResultController(ResultController resultController) {
        this.resultController = resultController;
    }

    public ToolWindowManager getTooWindowMngr() {
        return tooWindowMngr;
    }

    public void setTooWindowMngr(ToolWindowManager tooWindowMngr) {
        this.tooWindowMngr = tooWindowMngr;
    }

    public void setLibraryForm(Refreshable libraryForm) {
        this.libraryForm = libraryForm;
    }

    public BaseTreeNode getEnergyTreeRoot() {
        return energyTreeRoot;
    }

    public void setEnergyTreeRoot(BaseTreeNode energyTreeRoot) {
        this.energyTreeRoot = energyTreeRoot;
    }

    public LibraryController getLibraryController() {
        return libraryController;
    }

    public void setLibraryController(LibraryController libraryController) {
        this.libraryController = libraryController;
    }

    public StructureController getStructureController() {
        return structureController;
    }

    public void setPebProjectHolderController(
            PebProjectHolderController pebProjectHolderController) {
        this.pebProjectHolderController = pebProjectHolderController;
    }

    public PebProjectHolderController getPebProjectHolderController() {
        return pebProjectHolderController;
    }

    public HelpController getHelpController() {
        return helpController;
    }

    public ASPopupFactory getAsPopupFactory() {
        return asPopupFactory;
    }

    public void setCalculInProgress(boolean calculInProgress) {
        this.calculInProgress = calculInProgress;
    }

    public boolean isCalculInProgress() {
        return calculInProgress;
    }

    public boolean isUseEnglishDoubleFormat() {
        return useEnglishDoubleFormat;
    }

    public ResultOverviewController getResultOverviewController() {
        return resultOverviewController;
    }

    public MainMenuBar getMenuBar() {
        return menuBar;
    }

    public void setMenuBar(MainMenuBar menuBar) {
        this.menuBar = menuBar;
    }

    public MainToolBar getToolBar() {
        return toolBar;
    }

    public void setToolBar(MainToolBar toolBar) {
        this.toolBar = toolBar;
    }

    public void setEncodingSplitter(JSplitPane encodingSplitter) {
        this.encodingSplitter = encodingSplitter;
    }

    public FilterEngine getFilterEngine() {
        return filterEngine;
    }

    public Object getLibrarySelectedElement() {
        return librarySelectedElement;
    }

    public void setLibrarySelectedElement(Object librarySelectedElement) {
        this.librarySelectedElement = librarySelectedElement;
    }

    public void setSelectedFlowLocation(FlowLocation selectedFlowLocation) {
        this.selectedFlowLocation = selectedFlowLocation;
    }

    public FlowLocation getSelectedFlowLocation() {
        return selectedFlowLocation;
    }

    public void setVentilationSystemProducer(
            VentilationSystemProducer ventilationSystemProducer) {
        this.ventilationSystemProducer = ventilationSystemProducer;
    }

    public VentilationSystemProducer getVentilationSystemProducer() {
        return ventilationSystemProducer;
    }

    /**
     * Only stored and returned here; this class applies no filtering with it.
     */
    public void setLibraryPreFilterContext(EditorContext libraryPreFilterContext) {
        this.libraryPreFilterContext = libraryPreFilterContext;
    }

    public EditorContext getLibraryPreFilterContext() {
        return libraryPreFilterContext;
    }

    public void setJumpToAttribInProgress(boolean jumpToAttribInProgress) {
        this.jumpToAttribInProgress = jumpToAttribInProgress;
    }

    public boolean isJumpToAttribInProgress() {
        return jumpToAttribInProgress;
    }

    public PebEventQueue getEventQueue() {
        return m_eventQueue;
    }

    public void setLastEncodingSplitterLocation(int lastEncodingSplitterLocation) {
        this.lastEncodingSplitterLocation = lastEncodingSplitterLocation;
    }

    public int getLastEncodingSplitterLocation() {
        return lastEncodingSplitterLocation;
    }

    public EditorContext getCurrentContext() {
        return currentContext;
    }

    /**
     * Plain storage; nothing in this class derives or checks the context.
     */
    public void setCurrentContext(EditorContext currentContext) {
        this.currentContext = currentContext;
    }

    public QuickEditController getQuickEditController() {
        return quickEditController;
    }

    public FormulaResultsController getAllResultsController() {
        return allResultsController;
    }
}
