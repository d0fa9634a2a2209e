/*
 * Builds the application's main menu bar (File, Edit, Results, Library, View and Help) and keeps
 * the enabled and visible state of its items in step with the open project, the undo stack, the
 * database connection and the debug flags. Most items send their clicks through actionPerformed to
 * the ActionListener given to the constructor, and that call runs on the Swing event thread. The
 * results items and the debug entries use their own listeners instead. Project lifecycle events
 * arrive through an inner project-holder listener, database changes through an inner observer, and
 * project-information changes through attributeChanged, and each of them recomputes item states.
 * The isProjectExist flag is the shared state that decides whether project-dependent items may be
 * enabled: opening or creating a project sets it, and closing clears it. Items contributed by the
 * current editor are swapped in and out of the Edit menu through menuChanged.
 */
package com.quasara.peb.ui.swing.main;

import com.quasara.peb.logic.administrative.document.validation.BCCAExportService;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderListenerAdapter;
import com.quasara.peb.model.project.PebProjectHolderNotifier;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.undo.UndoTransactionManager;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.MenuChangeListener;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.PebPerspective;
import com.quasara.peb.ui.swing.common.PebPerspectiveHelper;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.exception.PebProjectHolderException;
import com.quasara.peb.util.file.RecentFileHandler;
import com.quasara.peb.util.logging.PebLogging;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolTip;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Acts as the menu-change, undo-state and attribute-change listener for the rest of the GUI while
 * forwarding item clicks. The item fields below are created by the getMenu methods and stay null
 * until initialize has run them.
 */
public class MainMenuBar extends JMenuBar implements MenuChangeListener, UndoableController, ActionListener, AttributeChangeListener {
    private static final Logger log = LogManager.getLogger(MainMenuBar.class);

    private JMenu menuEdit = null;
    private JMenu menuFile = null;
    private JMenu menuHelp = null;
    private JMenu menuLibrary = null;
    private JMenu menuView = null;
    private JMenu menuResults = null;
    /**
     * Holds the items that menuChanged has put into the Edit menu, so they can be removed again on
     * the next change. Starts empty and is never reassigned.
     */
    private List<JMenuItem> editAEMenus = new ArrayList<>();
    /**
     * Receives every click forwarded by actionPerformed. When it is a MainFrameController, it also
     * loads the projects picked from the recent-file submenu.
     */
    private ActionListener listener = null;

    /**
     * Singleton fetched once, at construction. The bar registers itself with it and reads the
     * result controller from it.
     */
    private GuiContext context = GuiContext.instance();

    private JMenuItem mnuNew;
    private JMenuItem mnuSave;
    private JMenuItem mnuSaveAs;
    private JMenuItem mnuClose;
    private JMenuItem mnuExportXml;
    private JMenuItem mnuExportXmlWithVentilation;
    private JMenuItem mnuNewBim;
    private JMenuItem mnuToggleAdministrativePerspective;
    private JMenuItem mnuToggleResultsPerspective;
    private JMenuItem mnuToggleDashboardPerspective;
    private JMenuItem mnuToggleEncodingPerspective;
    private JMenuItem mnuToggleEncodingPerspectiveMain; // perspective under Edition
    private JMenuItem mnuTogglePreviousPerspective;
    private JMenuItem mnuToggleNextPerspective;
    private JMenuItem mnuUndo;
    private JMenuItem mnuRedo;
    private JMenuItem mnuToggleLibraryView;
    private JMenuItem mnuToggleLibraryView2;// under Perspective menu
    private JMenuItem mnuImportDB;
    private JMenuItem mnuExportDB;
    private JMenuItem mnuCopyDB;
    private JMenuItem mnuDBSync;
    private JMenuItem mnuUpdateResults;
    private JMenuItem mnuPrintResults;


    private JCheckBoxMenuItem mnuDebug;
    private JCheckBoxMenuItem mnuDebugGui;
    private JMenuItem debugActionMenu;
    private JMenu menuDevDebug;

    /**
     * Static, so every instance shares it. setAvailableAction reads it to decide whether undo and
     * redo have anything to act on.
     */
    private static UndoTransactionManager undoRedoMngr = UndoTransactionManager.instance();

    /**
     * True from the moment a project is opened or created until it is closed. It gates the
     * Welcome-mode items and the refresh done when the File menu opens.
     */
    private boolean isProjectExist = false;

    /**
     * Submenu filled from RecentFileHandler at construction and rebuilt after each project close.
     */
    private JMenu mnuOpenRecent;
    /**
     * Hidden until the DEBUG checkbox in the Help menu is ticked.
     */
    private JMenuItem mnuClearUndo;

    /**
     * Kept as a field so setAdministrationModeVisible can show or hide it after construction.
     */
    private JRadioButtonMenuItem mnuAideDebugLevelFormula;
    private JMenuItem mnuDebugFormulaPopup;


    public MainMenuBar(ActionListener listener) {
        super();
        this.listener = listener;
        // Runs first because the listener registrations below lead to callbacks that touch
        // menuEdit and the item fields, which initialize creates.
        initialize();
        context.getEnergyEventHandler().registerMenuChangeListener(this);
        // The observer is not stored in a field; it registers itself with the notifications facade
        // in its own constructor.
        new MyDbObserver();
        // Publishes this bar in the shared GUI context.
        context.setMenuBar(this);
        PebProjectHolderNotifier.getInstance().addPebProjectHolderEnergeticListener(new MyPebProjectHolderListenerAdapter());
    }

    /**
     * This method initializes this
     *
     */
    void initialize() {
        // The getMenu calls create the item fields. The disabling below must come after them, or
        // it would reach null fields.
        this.add(getMenuFile());
        this.add(getMenuEdit());
        this.add(getMenuResults());
        this.add(getMenuLibrary());
        this.add(getMenuView());
        this.add(getMenuHelp());
        mnuToggleEncodingPerspective.setEnabled(false);// unless a project is opened
        mnuToggleEncodingPerspectiveMain.setEnabled(false);
        mnuToggleResultsPerspective.setEnabled(false);// unless a project is opened
        mnuToggleDashboardPerspective.setEnabled(false);// unless a project is opened
        // The perspective toggles start disabled because no project is open yet. notifyPostOpening
        // and notifyPostCreation enable them all except the administrative toggle, which follows
        // PebPerspectiveHelper after a save, a load or a refresh.
        mnuToggleAdministrativePerspective.setEnabled(false);
        mnuTogglePreviousPerspective.setEnabled(false);
        mnuToggleNextPerspective.setEnabled(false);

        // Each top-level menu is made focusable and requests keyboard focus whenever it is
        // selected.
        JMenu[] menus = {menuEdit, menuFile, menuHelp, menuLibrary, menuResults, menuView};
        Arrays.stream(menus)
        .forEach(menu->{
            menu.setFocusable(true);
            menu.addMenuListener(new MenuListener() {
                @Override
                public void menuSelected(MenuEvent e) {
                    menu.requestFocus();
                }

                @Override
                public void menuDeselected(MenuEvent e) {
                }

                @Override
                public void menuCanceled(MenuEvent e) {
                }
            });
        });

        // Needs the Help and Library menus already built, since it sets the developer debug items
        // and mnuDBSync.
        setDebugVisible(GlobalValues.isDebugAvailable);
    }

    /**
     * Swaps in the Edit items supplied by the current editor. The items tracked from the last call
     * are removed, the list is cleared, and then each item of menuList is appended and tracked.
     * For example, with [A, B] tracked and menuList [C], A and B leave the menu and C is added, so
     * the next call removes C. A null or empty menuList leaves only the fixed Edit items; those
     * are never in editAEMenus, so they survive every swap.
     */
    @Override
    public void menuChanged(List<JMenuItem> menuList) {

        if(editAEMenus!= null) {
            if (editAEMenus.size() > 0) {
                for (JMenuItem mnu : editAEMenus) {
                    menuEdit.remove(mnu);
                }
            }
        }else{
            // Reached only when the tracking list is null. In that case every Edit item is
            // removed, the fixed ones included.
            menuEdit.removeAll();
        }
        // The list is cleared after the removal so that items from an earlier editor are never
        // removed twice or put back by checkMenuEdit.
        if(editAEMenus!= null)
            editAEMenus.clear();
        if (menuList != null) {
            for (JMenuItem mnu : menuList) {
                menuEdit.add(mnu);
                editAEMenus.add(mnu);
            }
        }
    }

    /**
     * Runs each time the Edit menu opens. Adding an item that is already in a Swing container
     * first removes it from there, so this moves every tracked item to the end of the menu rather
     * than duplicating it.
     */
    private void checkMenuEdit() {
        if (editAEMenus != null) {
            for (JMenuItem mnu : editAEMenus) {
                menuEdit.add(mnu);
            }
        }
    }

    /**
     * This method initializes menuFile
     *
     * @return JMenu
     */
    private JMenu getMenuFile() {
        // Built once; later calls return the same menu.
        if (menuFile == null) {
            menuFile = new JMenu();
            menuFile.setText(Messages.getString("MainMenuBar.MenuFichier"));
            menuFile.setMnemonic('P');
            // The ventilation export depends on data no event of this bar follows (type of works,
            // zone use), so its rule is applied again each time the menu opens.
            menuFile.addChangeListener(e -> {
                // The change event also fires when the menu closes, so the isSelected check limits
                // the refresh to opening. The isProjectExist check is needed because
                // refreshDisplay reads the current project.
                if (menuFile.isSelected() && isProjectExist) {
                    refreshDisplay();
                }
            });

            // Each item is configured from its PebAction by UITools and forwards its clicks
            // through this bar's actionPerformed.
            mnuNew = new JMenuItem();
            UITools.setMenuForAction(mnuNew, PebAction.ActionNew);
            mnuNew.addActionListener(this);
            menuFile.add(mnuNew);
            mnuNew.setEnabled(true);

            mnuNewBim = new JMenuItem();
            UITools.setMenuForAction(mnuNewBim, PebAction.ActionNewBim);
            mnuNewBim.addActionListener(this);
            menuFile.add(mnuNewBim);
            mnuNewBim.setEnabled(true);
            // The icon is set again, straight from the action, after setMenuForAction has run.
            mnuNewBim.setIcon(PebAction.ActionNewBim.getIcon());
            mnuNewBim.setVisible(true);


            JMenuItem mnuOpen = new JMenuItem();
            UITools.setMenuForAction(mnuOpen, PebAction.ActionOpen);
            mnuOpen.addActionListener(this);
            menuFile.add(mnuOpen);

            // Submenu Open Recent
            mnuOpenRecent = new JMenu();
            mnuOpenRecent.setText(PebAction.ActionOpenRecent.getText());
            mnuOpenRecent.setIcon(PebAction.ActionOpenRecent.getIcon());
            mnuOpenRecent.setToolTipText(PebAction.ActionOpenRecent.getDesc());
            // Filled once here. notifyPostClosing clears the submenu and fills it again.
            fillOpenRecentFile(mnuOpenRecent);
            menuFile.add(mnuOpenRecent);

            menuFile.addSeparator();

            mnuSave = new JMenuItem();
            UITools.setMenuForAction(mnuSave, PebAction.ActionSave);
            mnuSave.addActionListener(this);
            menuFile.add(mnuSave);

            mnuSaveAs = new JMenuItem();
            UITools.setMenuForAction(mnuSaveAs, PebAction.ActionSaveAs);
            mnuSaveAs.addActionListener(this);
            menuFile.add(mnuSaveAs);

            mnuClose = new JMenuItem();
            UITools.setMenuForAction(mnuClose, PebAction.ActionClose);
            mnuClose.addActionListener(this);
            menuFile.add(mnuClose);

            menuFile.addSeparator();

            // Both export items start enabled. setAvailableAction, the project events and
            // refreshDisplay later enable, disable or hide them.
            mnuExportXml = new JMenuItem();
            UITools.setMenuForAction(mnuExportXml, PebAction.ActionExportXml);
            mnuExportXml.addActionListener(this);
            menuFile.add(mnuExportXml);

            mnuExportXmlWithVentilation = new JMenuItem();
            UITools.setMenuForAction(mnuExportXmlWithVentilation, PebAction.ActionExportXmlWithVentilation);
            mnuExportXmlWithVentilation.addActionListener(this);
            menuFile.add(mnuExportXmlWithVentilation);

            menuFile.addSeparator();

            JMenuItem mnuEdtPref = new JMenuItem();
            UITools.setMenuForAction(mnuEdtPref, PebAction.ActionEditPreferences);
            mnuEdtPref.addActionListener(this);
            menuFile.add(mnuEdtPref);

            JMenuItem mnuExit = new JMenuItem();
            UITools.setMenuForAction(mnuExit, PebAction.ActionQuit);
            mnuExit.addActionListener(this);
            menuFile.add(mnuExit);
        }

        return menuFile;
    }

    /**
     * Appends one item per recent file to the given submenu without clearing it first, so a caller
     * that refills it must call removeAll beforehand. When the list is null or empty, nothing is
     * added and the submenu is disabled.
     */
    private void fillOpenRecentFile(JMenu mnuOpenRecent) {
        // One listener is shared by all the recent items. The action command of the event carries
        // the path stored on the item that was clicked.
        ActionListener openRecentListener = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // A project is loaded only when the command is present and the forwarded listener
                // is a MainFrameController. Otherwise the click does nothing.
                if( ( e.getActionCommand() != null) && (MainMenuBar.this.listener instanceof MainFrameController) ) {
                    SwingUtil.invokeInDispatchThreadIfNeeded (new Runnable() {
                        @Override
                        public void run() {
                            ( (MainFrameController) MainMenuBar.this.listener ).getPebProjectHolderController().loadProject( e.getActionCommand() );
                        }
                    });
                }
            }
        };

        File[] list = RecentFileHandler.getRecentFileList();

        // Populate the menu with files.
        if ((list != null) && (list.length > 0)) {
            for (final File file : list) {
                String name = file.getName();

                // If file name is already a defined resource, use its value instead
                if (Messages.isStringDefined(file.getName())) {
                    name = Messages.getString(file.getName());
                }

                // Overrides createToolTip so that RecentFileUI builds this file's tooltip instead
                // of a plain text tip.
                JMenuItem mnu = new JMenuItem(name) {
                    @Override
                    public JToolTip createToolTip() {
                        return RecentFileUI.createRecentFileToolTip(this, file);
                    }
                };

                // Swing shows a tooltip only for a component that has tooltip text set, so a
                // single space is set to make the custom tooltip appear.
                mnu.setToolTipText(" "); //NOSONAR

                mnu.setActionCommand(file.getPath());
                mnu.addActionListener(openRecentListener);

                mnuOpenRecent.add(mnu);
            }
            mnuOpenRecent.setEnabled(true);
        } else {
            mnuOpenRecent.setEnabled(false);
        }
    }


    /**
     * This method initializes menuEdit
     *
     * @return JMenu
     */
    private JMenu getMenuEdit() {
        // Any Throwable raised while building is logged and not rethrown. Fields the code did not
        // reach before the failure stay null.
        if (menuEdit == null) {
            try {
                menuEdit = new JMenu();
                menuEdit.setText(Messages.getString("MainMenuBar.MenuEdition"));
                menuEdit.setMnemonic('E');

                mnuToggleEncodingPerspectiveMain = new JMenuItem();
                UITools.setMenuForAction(mnuToggleEncodingPerspectiveMain, PebAction.ActionToggleEncodingPerspective);
                // Uses the same action as the View menu's encoding toggle, but with the long
                // label. The project events enable and disable both items together.
                mnuToggleEncodingPerspectiveMain.setText(Messages.getString("ActionToggleEncodingPerspective.long"));
                mnuToggleEncodingPerspectiveMain.addActionListener(this);
                menuEdit.add(mnuToggleEncodingPerspectiveMain);

                menuEdit.addSeparator();


                log.info("Adding CLEAR UNDO STACK button to menubar");
                mnuClearUndo = new JMenuItem();
                UITools.setMenuForAction(mnuClearUndo, PebAction.ActionClearUndo);
                // This label is set directly rather than taken from Messages.
                mnuClearUndo.setText("Clear undo stack");
                mnuClearUndo.addActionListener(this);
                menuEdit.add(mnuClearUndo);
                // Hidden at build time. Ticking the DEBUG checkbox in the Help menu shows it.
                mnuClearUndo.setVisible(false);

                mnuUndo = new JMenuItem();
                UITools.setMenuForAction(mnuUndo, PebAction.ActionUndo);
                mnuUndo.addActionListener(this);
                menuEdit.add(mnuUndo);

                mnuRedo = new JMenuItem();
                UITools.setMenuForAction(mnuRedo, PebAction.ActionRedo);
                mnuRedo.addActionListener(this);
                menuEdit.add(mnuRedo);

                menuEdit.addSeparator();

                JMenuItem mnuUpinTree = new JMenuItem();
                UITools.setMenuForAction(mnuUpinTree, PebAction.ActionMoveUpInTree);
                mnuUpinTree.addActionListener(this);
                menuEdit.add(mnuUpinTree);

                JMenuItem mnuDownInTree = new JMenuItem();
                UITools.setMenuForAction(mnuDownInTree, PebAction.ActionMoveDownInTree);
                mnuDownInTree.addActionListener(this);
                menuEdit.add(mnuDownInTree);

                // Editor-contributed items from menuChanged are appended after this separator.
                menuEdit.addSeparator();

                // Each time the menu opens, checkMenuEdit moves the tracked items back to the end.
                menuEdit.addMenuListener(new MenuListener() {

                    @Override
                    public void menuSelected(MenuEvent e) {
                        MainMenuBar.this.checkMenuEdit();
                    }

                    @Override
                    public void menuDeselected(MenuEvent e) {
                        // do nothing
                    }

                    @Override
                    public void menuCanceled(MenuEvent e) {
                        // do nothing
                    }
                });
            } catch (Throwable e) {
                log.error("Exception caught!", e);
            }
        }
        return menuEdit;
    }

    private JMenu getMenuHelp() {
        // Builds the help items, the logging-level radio group, the developer debug submenu and
        // the calculation debug item. Like the other builders, it logs any Throwable and does not
        // rethrow it.
        if (menuHelp == null) {

            try {
                menuHelp = new JMenu();
                menuHelp.setText(Messages.getString("MainMenuBar.MenuAide"));
                menuHelp.setMnemonic('A');

                JMenuItem mnuHelp = new JMenuItem();
                UITools.setMenuForAction(mnuHelp, PebAction.ActionHelp);
                mnuHelp.addActionListener(this);
                menuHelp.add(mnuHelp);

                JMenuItem mnuTipOfTheDay = new JMenuItem();
                UITools.setMenuForAction(mnuTipOfTheDay, PebAction.ActionTipOfTheDay);
                mnuTipOfTheDay.addActionListener(this);
                menuHelp.add(mnuTipOfTheDay);

                JMenu menuHelpDebugLevel = new JMenu();

                // The group lets at most one logging level be selected at a time.
                ButtonGroup logingLevelGroup = new ButtonGroup();
                menuHelpDebugLevel.setText(Messages.getString("MainMenuBar.MenuAideDebug"));
                menuHelpDebugLevel.setIcon(ImgRes.getIcon(PEBIcon.BUG));
                menuHelpDebugLevel.setMnemonic('D');

                JRadioButtonMenuItem mnuHelpDebugNothing = new JRadioButtonMenuItem();
                mnuHelpDebugNothing.setText(Messages.getString("MainMenuBar.MenuAideDebugLevelNothing"));
                // Choosing Nothing or Save/load also clears the editor cache. The other levels
                // only change the logging level.
                mnuHelpDebugNothing.addActionListener(actionEvent -> {
                    EditorFactory.clearEditorCache();
                    PebLogging.setLoggingLevel(PebLogging.PebLoggingLevel.Nothing);
                });
                menuHelpDebugLevel.add(mnuHelpDebugNothing);
                logingLevelGroup.add(mnuHelpDebugNothing);

                mnuAideDebugLevelFormula = new JRadioButtonMenuItem();
                mnuAideDebugLevelFormula.setText(Messages.getString("MainMenuBar.MenuAideDebugLevelFormula"));
                mnuAideDebugLevelFormula.addActionListener(e1 -> PebLogging.setLoggingLevel(PebLogging.PebLoggingLevel.Formulas));
                menuHelpDebugLevel.add(mnuAideDebugLevelFormula);
                logingLevelGroup.add(mnuAideDebugLevelFormula);
                // The Formula level is shown only in no-restriction or administration mode.
                // setAdministrationModeVisible may change this later.
                mnuAideDebugLevelFormula.setVisible(GlobalValues.isNoRestriction
                        || GlobalValues.isAdministration);

                JRadioButtonMenuItem mnuAideDebugLevelFull = new JRadioButtonMenuItem();
                mnuAideDebugLevelFull.setText(Messages.getString("MainMenuBar.MenuAideDebugLevelFull"));
                mnuAideDebugLevelFull.addActionListener(actionEvent -> PebLogging.setLoggingLevel(PebLogging.PebLoggingLevel.Full));
                menuHelpDebugLevel.add(mnuAideDebugLevelFull);
                logingLevelGroup.add(mnuAideDebugLevelFull);

                JRadioButtonMenuItem mnuHelpDebugSaveLoad = new JRadioButtonMenuItem();
                mnuHelpDebugSaveLoad.setText(Messages.getString("MainMenuBar.MenuAideDebugLevelSaveLoad"));
                mnuHelpDebugSaveLoad.addActionListener(e -> {
                    EditorFactory.clearEditorCache();
                    PebLogging.setLoggingLevel(PebLogging.PebLoggingLevel.Save_load);
                });
                menuHelpDebugLevel.add(mnuHelpDebugSaveLoad);
                logingLevelGroup.add(mnuHelpDebugSaveLoad);

                JRadioButtonMenuItem mnuAideDebugLevelCustomFile = new JRadioButtonMenuItem();
                mnuAideDebugLevelCustomFile.setText(Messages.getString("Custom file"));
                mnuAideDebugLevelCustomFile.addActionListener(actionEvent -> PebLogging.setLoggingLevel(PebLogging.PebLoggingLevel.CustomFile));
                menuHelpDebugLevel.add(mnuAideDebugLevelCustomFile);
                logingLevelGroup.add(mnuAideDebugLevelCustomFile);

                // Marks Nothing as the initial choice. setSelected fires no ActionEvent, so this
                // line does not change PebLogging's level.
                mnuHelpDebugNothing.setSelected(true);

                menuHelp.add(menuHelpDebugLevel);

                JMenuItem mnuAbout = new JMenuItem();
                UITools.setMenuForAction(mnuAbout, PebAction.ActionAbout);
                mnuAbout.setEnabled(true);
                mnuAbout.addActionListener(this);
                menuHelp.add(mnuAbout);

                // Developer debug submenu. setDebugVisible overwrites its visibility at the end of
                // initialize.
                menuDevDebug = new JMenu();
                menuDevDebug.setText(Messages.getString("DEBUG OPTIONS"));
                mnuDebug = new JCheckBoxMenuItem("DEBUG");
                // Toggling DEBUG clears the editor cache, copies the checkbox state into
                // GlobalValues.isDebug, and shows or hides the Clear undo stack item to match.
                mnuDebug.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        EditorFactory.clearEditorCache();
                        GlobalValues.isDebug = mnuDebug.isSelected();
                        mnuClearUndo.setVisible(GlobalValues.isDebug);
                    }
                });
                // Follows the same pattern for the GUI debug flag, without touching any other
                // item.
                mnuDebugGui = new JCheckBoxMenuItem("DEBUG GUI");
                mnuDebugGui.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        EditorFactory.clearEditorCache();
                        GlobalValues.isDebugGui = mnuDebugGui.isSelected();
                    }
                });
                // Opens the action selection dialog over the main frame, placed relative to the
                // debug submenu.
                debugActionMenu = new JMenuItem("Select Action");
                debugActionMenu.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        ActionSelectionDialog dialog = new ActionSelectionDialog(GuiContext.instance().getMainFrame());
                        dialog.setLocationRelativeTo(menuDevDebug);
                        dialog.setVisible(true);
                    }
                });
                menuDevDebug.add(debugActionMenu);
                menuDevDebug.add(mnuDebug);
                menuDevDebug.add(mnuDebugGui);

                menuDevDebug.addSeparator();

                menuDevDebug.add(debugActionMenu);

                // These states follow the global flags as they stand at build time.
                // setDebugVisible then applies GlobalValues.isDebugAvailable to the visibility of
                // all of them.
                debugActionMenu.setVisible(GlobalValues.isDebug);
                mnuDebug.setSelected(GlobalValues.isDebug);
                mnuDebugGui.setSelected(GlobalValues.isDebugGui);

                mnuDebug.setVisible(GlobalValues.isDebug);
                mnuDebugGui.setVisible(GlobalValues.isDebugGui);

                menuHelp.add(menuDevDebug);

                mnuDebugFormulaPopup = new JMenuItem();
                UITools.setMenuForAction(mnuDebugFormulaPopup, PebAction.ActionDebugCalculation);
                mnuDebugFormulaPopup.addActionListener(this);
                menuHelp.add(mnuDebugFormulaPopup);
                // Visible only in administration mode at build time. setNoRestrictionModeVisible
                // and setAdministrationModeVisible both change it later, and the last call wins.
                mnuDebugFormulaPopup.setVisible(GlobalValues.isAdministration);
            } catch (Throwable e) {
                log.error("Exception caught!", e);
            }
        }
        return menuHelp;
    }

    /**
     * This method initializes menuLibrary
     *
     * @return JMenu
     */
    private JMenu getMenuLibrary() {
        if (menuLibrary == null) {

            try {
                menuLibrary = new JMenu();
                menuLibrary.setMnemonic('l');
                menuLibrary.setText(Messages.getString("MainMenuBar.MenuBiblio"));

                // Two items toggle the library perspective: this one and mnuToggleLibraryView2 in
                // the View menu. updateLibraryIcon keeps their icons in step.
                mnuToggleLibraryView = new JMenuItem();
                UITools.setMenuForAction(mnuToggleLibraryView, PebAction.ActionToggleLibraryPerspective);
                mnuToggleLibraryView.setText(Messages.getString("ActionToggleLibraryPerspective.long"));
                mnuToggleLibraryView.addActionListener(this);
                menuLibrary.add(mnuToggleLibraryView);

                menuLibrary.addSeparator();

                mnuImportDB = new JMenuItem();
                UITools.setMenuForAction(mnuImportDB, PebAction.ActionImportLibrary);
                mnuImportDB.addActionListener(this);
                menuLibrary.add(mnuImportDB);

                mnuExportDB = new JMenuItem();
                UITools.setMenuForAction(mnuExportDB, PebAction.ActionExportLibrary);
                mnuExportDB.addActionListener(this);
                menuLibrary.add(mnuExportDB);

                mnuDBSync = new JMenuItem();
                UITools.setMenuForAction(mnuDBSync, PebAction.ActionSyncLibraries);
                mnuDBSync.addActionListener(this);
                menuLibrary.add(mnuDBSync);

                mnuCopyDB = new JMenuItem();
                UITools.setMenuForAction(mnuCopyDB, PebAction.ActionCopyLibrary);
                mnuCopyDB.addActionListener(this);
                menuLibrary.add(mnuCopyDB);

                // These enabled states reflect the database at build time only. MyDbObserver
                // recomputes them each time DatabaseServices sends a notification.
                if (!DatabaseServices.getInstance().isConnected()) {
                    mnuImportDB.setEnabled(false);
                    mnuExportDB.setEnabled(false);
                }
                if (!DatabaseServices.getInstance().areBothLibraryLoaded()) {
                    mnuCopyDB.setEnabled(false);
                }
                // Sync is shown only in debug mode at build time; setDebugVisible overrides this
                // at the end of initialize.
                mnuDBSync.setVisible(GlobalValues.isDebug);

            } catch (Throwable e) {
                log.error("Exception caught!", e);
            }
        }
        return menuLibrary;
    }

    /**
     * This method initializes menuResults
     *
     * @return JMenu
     */
    private JMenu getMenuResults() {
        if (menuResults == null) {

            try {
                menuResults = new JMenu();
                menuResults.setMnemonic('R');
                menuResults.setText(Messages.getString("MainMenuBar.MenuResults"));

                // Uses the results-perspective action but its own label. Unlike the View-menu
                // item, it is never disabled by the project events; only the Results menu as a
                // whole is.
                JMenuItem mnuShowResults = new JMenuItem();
                UITools.setMenuForAction(mnuShowResults, PebAction.ActionToggleResultsPerspective);
                mnuShowResults.addActionListener(this);
                mnuShowResults.setText(Messages.getString("MainMenuBar.MenuShowResults"));
                menuResults.add(mnuShowResults);

                menuResults.addSeparator();

                mnuUpdateResults = new JMenuItem();
                UITools.setMenuForAction(mnuUpdateResults, PebAction.ActionUpdateResults);
                // Update and print clicks go straight to the result controller, not through this
                // bar's actionPerformed. Their enabled state is set only through
                // setUpdateResultsEnable and setPrintResultsEnable.
                mnuUpdateResults.addActionListener(GuiContext.instance().getResultController());
                mnuUpdateResults.setText(Messages.getString("MainMenuBar.MenuLaunchResults"));
                menuResults.add(mnuUpdateResults);

                mnuPrintResults = new JMenuItem();
                UITools.setMenuForAction(mnuPrintResults, PebAction.ActionPrintResultsPopUp);
                mnuPrintResults.addActionListener(GuiContext.instance().getResultController());
                mnuPrintResults.setText(Messages.getString("MainMenuBar.MenuPrintDetailedResults"));
                menuResults.add(mnuPrintResults);

            } catch (Throwable e) {
                log.error("Exception caught!", e);
            }
        }
        return menuResults;
    }

    /**
     * This method initializes menuView
     *
     * @return JMenu
     */
    private JMenu getMenuView() {
        // Built without a try block, unlike the Edit, Help, Library and Results menus, so a
        // failure here propagates out of initialize.
        if (menuView == null) {
            menuView = new JMenu();
            menuView.setText(Messages.getString("MainMenuBar.MenuVues"));
            menuView.setMnemonic('V');

            // Next and previous start disabled in initialize and then follow project open,
            // creation and close.
            mnuToggleNextPerspective = new JMenuItem();
            UITools.setMenuForAction(mnuToggleNextPerspective, PebAction.ActionToggleNextPerspective);
            menuView.add(mnuToggleNextPerspective);
            mnuToggleNextPerspective.addActionListener(this);

            mnuTogglePreviousPerspective = new JMenuItem();
            UITools.setMenuForAction(mnuTogglePreviousPerspective, PebAction.ActionTogglePreviousPerspective);
            menuView.add(mnuTogglePreviousPerspective);
            mnuTogglePreviousPerspective.addActionListener(this);

            JMenuItem mnuReloadDefaultPerspectives = new JMenuItem();
            UITools.setMenuForAction(mnuReloadDefaultPerspectives, PebAction.ActionReloadDefaultPerspectives);
            menuView.add(mnuReloadDefaultPerspectives);
            mnuReloadDefaultPerspectives.addActionListener(this);

            menuView.addSeparator();

            JMenuItem mnuToggleStartPage = new JMenuItem();
            UITools.setMenuForAction(mnuToggleStartPage, PebAction.ActionToggleStartPage);
            menuView.add(mnuToggleStartPage);
            mnuToggleStartPage.addActionListener(this);

            mnuToggleDashboardPerspective = new JMenuItem();
            UITools.setMenuForAction(mnuToggleDashboardPerspective, PebAction.ActionToggleDashboardPerspective);
            menuView.add(mnuToggleDashboardPerspective);
            mnuToggleDashboardPerspective.addActionListener(this);

            mnuToggleEncodingPerspective = new JMenuItem();
            UITools.setMenuForAction(mnuToggleEncodingPerspective, PebAction.ActionToggleEncodingPerspective);
            menuView.add(mnuToggleEncodingPerspective);
            mnuToggleEncodingPerspective.addActionListener(this);

            mnuToggleResultsPerspective = new JMenuItem();
            UITools.setMenuForAction(mnuToggleResultsPerspective, PebAction.ActionToggleResultsPerspective);
            menuView.add(mnuToggleResultsPerspective);
            mnuToggleResultsPerspective.addActionListener(this);

            mnuToggleAdministrativePerspective = new JMenuItem();
            UITools.setMenuForAction(mnuToggleAdministrativePerspective, PebAction.ActionToggleAdministrativePerspective);
            menuView.add(mnuToggleAdministrativePerspective);
            mnuToggleAdministrativePerspective.addActionListener(this);

            mnuToggleLibraryView2 = new JMenuItem();
            UITools.setMenuForAction(mnuToggleLibraryView2, PebAction.ActionToggleLibraryPerspective);
            mnuToggleLibraryView2.addActionListener(this);
            menuView.add(mnuToggleLibraryView2);

            menuView.addSeparator();
        }
        return menuView;
    }

    /**
     * Adjusts the items to the given perspective. Welcome ties the project-dependent items to
     * isProjectExist and always disables undo and redo. The four project perspectives enable Edit
     * and Results, and enable undo or redo only when the shared undo manager returns a
     * presentation name for it. Both library perspectives only disable undo and redo and leave
     * every other item as it was. Any other constant changes nothing, and a null mode makes the
     * switch throw NullPointerException.
     */
    public void setAvailableAction(PebPerspective mode) {

        switch (mode) {
        case Welcome:
            // Enable undoable menus only if data model is initialized
            menuEdit.setEnabled(isProjectExist);
            menuResults.setEnabled(isProjectExist);
            mnuSave.setEnabled(isProjectExist);
            mnuSaveAs.setEnabled(isProjectExist);
            mnuClose.setEnabled(isProjectExist);
            mnuExportXml.setEnabled(isProjectExist);
            mnuExportXmlWithVentilation.setEnabled(isProjectExist);
            mnuUndo.setEnabled(false);
            mnuRedo.setEnabled(false);
            break;
        case Encoding:
        case DashBoard:
        case Results:
        case Administrative:
            // Enable undoable menus only if data model is initialized
            menuEdit.setEnabled(true);
            menuResults.setEnabled(true);
            // A null presentation name is taken to mean there is nothing to undo or redo, so the
            // matching item is disabled.
            mnuUndo.setEnabled(undoRedoMngr.getUndoPresentationName() != null);
            mnuRedo.setEnabled(undoRedoMngr.getRedoPresentationName() != null);
            break;
        case ProjectLibrary:
        case Library:
            mnuUndo.setEnabled(false);
            mnuRedo.setEnabled(false);
            break;
        }
    }

    @Override
    public void setUndoEnable(boolean b) {
        mnuUndo.setEnabled(b);
    }

    @Override
    public void setRedoEnable(boolean b) {
        mnuRedo.setEnabled(b);
    }

    /**
     * The undo and redo descriptions appear only as tooltips; the item labels are left untouched.
     */
    @Override
    public void setUndoDescription(String txt) {
        mnuUndo.setToolTipText(txt);

    }

    @Override
    public void setRedoDescription(String txt) {
        mnuRedo.setToolTipText(txt);
    }

    /**
     * The results items have no enabling logic of their own in this class, so these two setters
     * are their only switch.
     */
    public void setPrintResultsEnable(boolean b) {
        mnuPrintResults.setEnabled(b);
    }

    public void setUpdateResultsEnable(boolean b) {
        mnuUpdateResults.setEnabled(b);
    }

    /**
     * Every item wired with addActionListener(this) arrives here. The event is forwarded
     * unchanged, so the receiving listener tells items apart by the event's source or command, and
     * the forwarding is run through SwingUtil on the event dispatch thread.
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {

            @Override
            public void run() {
                MainMenuBar.this.listener.actionPerformed(e);
            }
        });
    }

    /**
     * Shows or hides the developer debug entries and the library sync item together, and brings
     * the checkboxes back in line with GlobalValues.isDebug and isDebugGui. initialize calls it
     * with GlobalValues.isDebugAvailable, which overrides the visibility chosen while the Help and
     * Library menus were built.
     */
    public void setDebugVisible(boolean value) {
        mnuDebug.setVisible(value);
        mnuDebug.setSelected(GlobalValues.isDebug);
        menuDevDebug.setVisible(value);
        menuDevDebug.setSelected(GlobalValues.isDebug);
        debugActionMenu.setVisible(value);
        debugActionMenu.setSelected(GlobalValues.isDebug);
        mnuDebugGui.setVisible(value);
        mnuDebugGui.setSelected(GlobalValues.isDebugGui);
        mnuDBSync.setVisible(value);
    }

    /**
     * Both this method and setAdministrationModeVisible set mnuDebugFormulaPopup, so whichever
     * runs last decides its visibility. Only the administration setter also touches the Formula
     * logging level.
     */
    public void setNoRestrictionModeVisible(boolean value) {
        mnuDebugFormulaPopup.setVisible(value);
    }

    public void setAdministrationModeVisible(boolean value) {
        mnuAideDebugLevelFormula.setVisible(value);
        mnuDebugFormulaPopup.setVisible(value);
    }

    /**
     * Reacts to project-holder events by updating items through SwingUtil.invokeAndWait. Opening
     * and creation enable the project items and set isProjectExist, and closing undoes both.
     * Saving and loading recompute the administrative toggle, and loading also recomputes the
     * export items.
     */
    private class MyPebProjectHolderListenerAdapter extends PebProjectHolderListenerAdapter {

        public void notifyPostClosing(PebProjectHolder projectHolder) throws PebProjectHolderException {
            // Stops attribute notifications before the project goes away, so attributeChanged no
            // longer leads to refreshDisplay once the project is closed.
            MainMenuBar.this.unregisterAsProjectInformationListener();
            SwingUtil.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    menuEdit.setEnabled(false);
                    menuResults.setEnabled(false);
                    mnuSave.setEnabled(false);
                    mnuClose.setEnabled(false);
                    mnuSaveAs.setEnabled(false);
                    mnuExportXml.setEnabled(false);
                    mnuExportXmlWithVentilation.setEnabled(false);
                    // The administrative toggle is not reset here. It keeps the state left by the
                    // last save, load or refresh.
                    mnuToggleEncodingPerspective.setEnabled(false);
                    mnuToggleEncodingPerspectiveMain.setEnabled(false);
                    mnuToggleResultsPerspective.setEnabled(false);
                    mnuToggleDashboardPerspective.setEnabled(false);
                    mnuTogglePreviousPerspective.setEnabled(false);
                    mnuToggleNextPerspective.setEnabled(false);
                    // Cleared inside the same runnable, so that from here on setAvailableAction
                    // and the File-menu refresh see no project.
                    isProjectExist = false;

                    // Clear Edit menu
                    menuChanged(new ArrayList<>());

                    // Rebuilt because closing may have changed the recent list. removeAll comes
                    // first since fillOpenRecentFile only appends, and the parent is invalidated
                    // so its layout is recomputed.
                    mnuOpenRecent.removeAll();
                    fillOpenRecentFile(mnuOpenRecent);
                    mnuOpenRecent.getParent().invalidate();
                }
            });
        }



        public void notifyPostOpening(PebProjectHolder projectHolder) throws PebProjectHolderException {
            // Registers for project-information changes, so later attribute edits call
            // refreshDisplay.
            MainMenuBar.this.registerAsProjectInformationListener();
            SwingUtil.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    menuEdit.setEnabled(true);
                    menuResults.setEnabled(true);
                    mnuToggleEncodingPerspective.setEnabled(true);
                    mnuToggleEncodingPerspectiveMain.setEnabled(true);
                    mnuToggleResultsPerspective.setEnabled(true);
                    mnuToggleDashboardPerspective.setEnabled(true);
                    mnuTogglePreviousPerspective.setEnabled(true);
                    mnuToggleNextPerspective.setEnabled(true);

                    mnuClose.setEnabled(true);
                    mnuSave.setEnabled(true);
                    mnuSaveAs.setEnabled(true);
                    mnuExportXml.setEnabled(true);
                    // The ventilation export is enabled only when the project passes the BCCA
                    // ventilation check. When the check fails, the item keeps whatever state it
                    // had before.
                    if (BCCAExportService.getInstance().isValidVentilationReportElement(EnergyStructureModel.getInstance().getProject())) {
                        mnuExportXmlWithVentilation.setEnabled(true);
                    }
                    isProjectExist = true;
                }
            });
        }

        /**
         * Same as opening, except that Save and Save As are enabled only when the database is
         * connected. When it is not, they keep their previous state.
         */
        public void notifyPostCreation(PebProjectHolder projectHolder) throws PebProjectHolderException {
            MainMenuBar.this.registerAsProjectInformationListener();
            SwingUtil.invokeAndWait(new Runnable() {

                @Override
                public void run() {

                    menuEdit.setEnabled(true);
                    menuResults.setEnabled(true);
                    mnuToggleEncodingPerspective.setEnabled(true);
                    mnuToggleEncodingPerspectiveMain.setEnabled(true);
                    mnuToggleResultsPerspective.setEnabled(true);
                    mnuToggleDashboardPerspective.setEnabled(true);
                    mnuTogglePreviousPerspective.setEnabled(true);
                    mnuToggleNextPerspective.setEnabled(true);
                    mnuClose.setEnabled(true);
                    if (DatabaseServices.getInstance().isConnected()) {
                        mnuSave.setEnabled(true);
                        mnuSaveAs.setEnabled(true);
                    }
                    mnuExportXml.setEnabled(true);
                    if (BCCAExportService.getInstance().isValidVentilationReportElement(EnergyStructureModel.getInstance().getProject())) {
                        mnuExportXmlWithVentilation.setEnabled(true);
                    }
                    isProjectExist = true;
                }
            });
        }

        /**
         * After a save, only the administrative perspective toggle is recomputed, from
         * PebPerspectiveHelper.
         */
        public void notifyPostSaving(PebProjectHolder projectHolder) throws PebProjectHolderException {
            SwingUtil.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    PebPerspectiveHelper perspectiveHelper = PebPerspectiveHelper.getInstance();
                    mnuToggleAdministrativePerspective.setEnabled(perspectiveHelper.isEnabled(PebPerspective.Administrative));
                }
            });
        }

        /**
         * Applies the same rules as refreshDisplay, on the event thread. The plain export is shown
         * only when isRW is true and the ventilation export only when isVL is true, and the
         * ventilation export is enabled only if the BCCA check passes. For example, a project with
         * isRW true and isVL false shows only the plain export.
         */
        public void notifyPostLoading(PebProjectHolder projectHolder) throws PebProjectHolderException {
            SwingUtil.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    PebPerspectiveHelper perspectiveHelper = PebPerspectiveHelper.getInstance();
                    mnuToggleAdministrativePerspective.setEnabled(perspectiveHelper.isEnabled(PebPerspective.Administrative));

                    Project project = EnergyStructureModel.getInstance().getProject();

                    mnuExportXml.setVisible(project.isRW());
                    mnuExportXmlWithVentilation.setVisible(project.isVL());
                    mnuExportXmlWithVentilation.setEnabled(BCCAExportService.getInstance().isValidVentilationReportElement(project));
                }
            });
        }
    }

    /**
     * Picks one of three icons for both library toggles: BOOK for a connected local database,
     * BOOK_ADDRESSES for a connected database that is not local, and BOOK_ERROR when there is no
     * connection.
     */
    private void updateLibraryIcon() {
        if (DatabaseServices.getInstance().isConnected()) {
            if (DatabaseServices.getInstance().isLocalDB()) {
                mnuToggleLibraryView.setIcon(ImgRes.getIcon(PEBIcon.BOOK));
                mnuToggleLibraryView2.setIcon(ImgRes.getIcon(PEBIcon.BOOK));
            } else {
                mnuToggleLibraryView.setIcon(ImgRes.getIcon(PEBIcon.BOOK_ADDRESSES));
                mnuToggleLibraryView2.setIcon(ImgRes.getIcon(PEBIcon.BOOK_ADDRESSES));
            }
        } else {
            mnuToggleLibraryView.setIcon(ImgRes.getIcon(PEBIcon.BOOK_ERROR));
            mnuToggleLibraryView2.setIcon(ImgRes.getIcon(PEBIcon.BOOK_ERROR));
        }
    }

    /**
     * Recomputes the items that depend on the loaded project's content. It reads the current
     * project from EnergyStructureModel and calls methods on it with no null check, so it needs a
     * loaded project; the File-menu listener checks isProjectExist before calling it.
     */
    public void refreshDisplay() {
        PebPerspectiveHelper perspectiveHelper = PebPerspectiveHelper.getInstance();
        mnuToggleAdministrativePerspective.setEnabled(perspectiveHelper.isEnabled(PebPerspective.Administrative));

        Project project = EnergyStructureModel.getInstance().getProject();

        mnuExportXml.setVisible(project.isRW());
        mnuExportXmlWithVentilation.setVisible(project.isVL());
        mnuExportXmlWithVentilation.setEnabled(BCCAExportService.getInstance().isValidVentilationReportElement(project));
    }

    /**
     * Registers while the bar is part of a displayable hierarchy and unregisters when it is
     * removed. This comes on top of the registration done by the project open and creation events.
     */
    @Override
    public void addNotify() {
        registerAsProjectInformationListener();
        super.addNotify();
    }

    @Override
    public void removeNotify() {
        unregisterAsProjectInformationListener();
        super.removeNotify();
    }

    private void registerAsProjectInformationListener() {
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ProjectInformation.class);
    }

    private void unregisterAsProjectInformationListener() {
        AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
    }

    /**
     * Any change to a ProjectInformation attribute triggers a full refreshDisplay, whichever
     * object or attribute changed.
     */
    @Override
    public void attributeChanged(Object object, Object attribute) {
        refreshDisplay();
    }

    /**
     * Observes DatabaseServices notifications. Constructing it is enough to register it.
     */
    private class MyDbObserver implements ModelObserver<DatabaseServices> {

        private MyDbObserver() {
            NotificationsFacade.getInstance().addObserver(this, DatabaseServices.class);
        }

        /**
         * The service argument is not used; every state is read back from the DatabaseServices
         * singleton. Import needs a connected database that is not read-only, export needs only a
         * connection, copy needs both libraries loaded, and sync needs a connected project
         * library. Copy and sync are reset to disabled first, so each notification recomputes them
         * from scratch. For example, a connected, read-only database with only one library loaded
         * gives import off, export on and copy off.
         */
        @Override
        public void updateObject(DatabaseServices service) {
            updateLibraryIcon();
            mnuImportDB.setEnabled(DatabaseServices.getInstance().isConnected() && !DatabaseServices.getInstance().isReadOnly());
            mnuExportDB.setEnabled(DatabaseServices.getInstance().isConnected());
            mnuCopyDB.setEnabled(false);
            mnuDBSync.setEnabled(false);
            if (DatabaseServices.getInstance().areBothLibraryLoaded()) {
                mnuCopyDB.setEnabled(true);
            }
            if (DatabaseServices.getInstance().isProjectLibraryConnected()) {
                mnuDBSync.setEnabled(true);
            }
        }
    }

}
