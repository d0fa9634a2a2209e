/*
 * Builds a project dashboard: a header with an intro text and a stale-data warning, above a tabbed
 * pane whose tabs show welcome, data, result and requirement views, and optionally administrative
 * and certification data. Each tab's content is rebuilt from the current project when that tab is
 * selected or a refresh is requested. The first refreshDisplay call lays out both panels. Later
 * calls replace only the selected tab's content and then add or drop the administrative tab.
 * Before a tab's panel is replaced, the visibility of named sub-panels and the collapsed state of
 * task panes are stored by component name and reapplied to the new panel, so the user's
 * open/closed tree survives the rebuild.
 */
package com.quasara.peb.ui.swing.dashboard;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.Guis;
import com.quasara.peb.ui.swing.common.PebPerspective;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.pane.GXTaskPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.project.ProjectModel;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DashboardView extends BasicForm {

    /**
     * Logger for this class
     */
    private static final Logger log = LogManager.getLogger(DashboardView.class);
    protected DashboardController dashboardController;
    protected DashboardModel dashboardModel;
    protected ProjectModel projectModel;
    /**
     * Null until the first refreshDisplay call builds the tabbed panel; refreshDisplay(int),
     * selectTab and addRemoveTabs rely on it existing by then.
     */
    private JTabbedPane pane;
    /**
     * Last value given to setInfoUpToDate, handed to each newly built certification panel; false
     * until that method is first called.
     */
    private boolean isDateUpToDate = false;

    protected JLabel infoNotUpdated;         //information is not up to date


    // status of open/close tree status : assuming Label and taskpane's name are unique. the name of opened upebtree is dependent in its level of tree
    private Map<String, Boolean> taskPaneStatus = new HashMap<>();
    /**
     * Visibility of matched sub-panels keyed by name, written by saveTreeStatus and read by
     * recoverTreeStatus; entries are only ever added or overwritten, so they outlive every
     * rebuild.
     */
    private Map<String, Boolean> upebExigenceStatus = new HashMap<>();

    public DashboardView(DashboardController dashboardController, DashboardModel dashboardModel) {
        super("DashboardView");
        this.dashboardController = dashboardController;
        this.dashboardModel = dashboardModel;
        projectModel = ProjectModel.getInstance();
        initialize();
    }

    private void initialize() {
        log.debug("initialize DashboardView");
        Guis.setNotFreeable(this);

        infoNotUpdated = new JLabel(Messages.getString("Dashboard.ViewNotUpdated"));
        infoNotUpdated.setForeground(PebColor.RED_TEXT.getColor());
        infoNotUpdated.setIcon(imageService.getSvgIconDefaultSize("ex_error.svg"));

        // The first call finds pane null and builds the whole layout.
        refreshDisplay();
    }

    private JPanel createMainPanel() {
        BasicForm mainPanel = new BasicForm("DashboardView.MainPanel");

        InformationLabel info = new InformationLabel("Dashboard.info.intro");
        // The link in the intro text switches the main frame to the encoding perspective.
        info.setCommands(new String[]{"ActionToggleEncodingPerspective"}, new Command[]{new ClickCommand() {
            @Override
            public void execute() {
                GuiContext.instance().getMainFrame().showPerspective(PebPerspective.Encoding);
            }
        }});


        mainPanel.addGui(info, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        mainPanel.addGui(infoNotUpdated, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 2), 0, 0));
        // The empty box takes all extra width (weightx 1), keeping the warning label pinned to the
        // left.
        mainPanel.addGui(Box.createHorizontalBox(), new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 0, 5), 0, 0));



        return mainPanel;
    }

    private JPanel createTabbedPanel() {
        BasicForm tabbedPanel = new BasicForm("DashboardView.TabbedPanel");
        tabbedPanel.setName("");


        tabbedPanel.setLayout(new GridBagLayout());

        pane = new JTabbedPane();

        // The four fixed tabs start with no content; each is filled only when refreshDisplay(int)
        // runs for its index.
        pane.addTab(Messages.getString("Dashboard.Welcome"), null);
        pane.addTab(Messages.getString("Dashboard.Data"), null);
        pane.addTab(Messages.getString("Dashboard.Result"), null);
        pane.addTab(Messages.getString("Dashboard.Exigences"), null);

        // Registered after the tabs are added, so adding them does not trigger a refresh; each
        // later tab switch rebuilds the newly selected tab.
        pane.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {

                refreshDisplay();

            }
        });
        // May insert the administrative tab at position 4, which decides whether the certification
        // tab sits at 4 or 5 as refreshDisplay(int) expects.
        addRemoveTabs();

        tabbedPanel.add(pane, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 2, 0), 0, 0));
        return tabbedPanel;
    }

    /**
     * Recursion stops at a task pane, so task panes nested inside another task pane are not
     * recorded; restoreTaskPaneStatus walks the tree the same way.
     */
    private void checkTaskPaneStatus(Container container) {
        for (Component comp : container.getComponents()) {
            if (comp instanceof GXTaskPane) {
                final GXTaskPane pane = (GXTaskPane) comp;
                taskPaneStatus.put(pane.getName(), pane.isCollapsed());
            } else if (comp instanceof Container) {
                checkTaskPaneStatus((Container) comp);
            }
        }
    }

    private void saveTreeStatus(Container container) {
        if (container == null) return;
        List<Component> res = getAllComponents(container);
        for (Component child : res) {
            // Only forms whose names contain one of these markers are tracked, so other panels
            // keep whatever visibility the new panel gives them.
            if (child instanceof BasicForm
                    && (child.getName().contains("Dashboard.UnitePEB.")
                    || child.getName().contains("Error.Panel.")
                    || child.getName().contains("Dashboard.UnProtectedVolumesClassPanel.")
                    || child.getName().contains("Dashboard.Error.")
                    || child.getName().contains("ExigenceDashboard."))) {
                upebExigenceStatus.put(child.getName(), child.isVisible());
            }
        }
        checkTaskPaneStatus(container);
    }

    /**
     * Panes with no stored state keep the collapsed state they were built with.
     */
    private void restoreTaskPaneStatus(Container container) {
        for (Component comp : container.getComponents()) {
            if (comp instanceof GXTaskPane) {
                final GXTaskPane pane = (GXTaskPane) comp;
                if (taskPaneStatus.containsKey(pane.getName())) {
                    pane.setCollapsed(taskPaneStatus.get(pane.getName()).booleanValue());
                }
            } else if (comp instanceof Container) {
                restoreTaskPaneStatus((Container) comp);
            }
        }
    }

    private void recoverTreeStatus(Container container) {
        if (container == null) return;

        List<Component> res = getAllComponents(container);
        for (Component child : res) {
            // Any descendant whose name has a stored entry is matched, not only forms, so
            // components sharing a name all get the same visibility.
            Boolean isVisible = upebExigenceStatus.get(child.getName());
            if (upebExigenceStatus.get(child.getName()) != null) {
                child.setVisible(isVisible);
            }
        }
        restoreTaskPaneStatus(container);


    }

    public void refreshDisplay() {
        log.debug("refreshDisplay");
        // The body runs through SwingUtil.invokeAndWait; the first call builds the layout, and
        // later calls rebuild the selected tab and resync the administrative tab.
        SwingUtil.invokeAndWait(new Runnable() {

            @Override
            public void run() {

                if (pane == null) {
                    log.debug("creating tabbed pane");

                    JPanel mainPanel = createMainPanel();
                    DashboardView.this.add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

                    JPanel tabbedPanel = createTabbedPanel();
                    DashboardView.this.add(tabbedPanel, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));


                } else {
                    refreshDisplay(pane.getSelectedIndex());
                    addRemoveTabs();
                }
            }

        });

    }


    /**
     * Replaces the content of the tab at index with a freshly built panel for the current project,
     * keeping the open/closed state across the swap; does nothing when there is no project.
     */
    public void refreshDisplay(int index) {

        log.debug("refreshDisplay at index : [{}]", index);

        Project project = projectModel.getModel().getProject();
        if (project == null) {
            log.debug("there is no project, no refreshing");
            return;
        }

        // save tree info before recreating tree
        log.debug("Save status open/close");
        // On a tab's first build its component is null, and saveTreeStatus then stores nothing.
        saveTreeStatus((Container) pane.getComponentAt(index));
        switch (index) {
            case 0:
                if (dashboardController.isProjectNodeSelected()) {
                    pane.setComponentAt(index, new JScrollPane(new WelcomeDashboardPanel(dashboardModel, dashboardController, project)));
                } else {
                    pane.setComponentAt(index, new JLabel("DO NOT DISPLAY"));
                    // Selecting tab 1 notifies the change listener, which rebuilds that tab
                    // through refreshDisplay(); index also moves to 1, so the state recovery and
                    // tab-0 visibility below apply to tab 1.
                    index = 1;
                    pane.setSelectedIndex(1);
                }
                break;
            case 1:
                pane.setComponentAt(index, new JScrollPane(new DataDashboardPanel(dashboardModel, dashboardController, project)));
                break;
            case 2:
                pane.setComponentAt(index, new JScrollPane(new ResultDashboardPanel(dashboardModel, dashboardController, project)));
                break;
            case 3:
                pane.setComponentAt(index, new JScrollPane(new ExigenceDashboardPanel(dashboardModel, dashboardController, project)));
                break;

            // Index 4 is the administrative tab when addRemoveTabs has inserted it, otherwise the
            // appended certification tab.
            case 4:
                if (isAdministrativeTabVisible()) {
                    pane.setComponentAt(index, new JScrollPane(new AdministrativedataDashboardPanel(dashboardModel, dashboardController, project)));
                } else if (isCertificationTabVisible()) {
                    pane.setComponentAt(index, new JScrollPane(new CertificationDataDashboardPanel(dashboardModel, dashboardController, project, this.isDateUpToDate)));
                }
                break;

            // Reached only when both extra tabs exist, with the certification tab following the
            // administrative one.
            case 5:
                pane.setComponentAt(index, new JScrollPane(new CertificationDataDashboardPanel(dashboardModel, dashboardController, project, this.isDateUpToDate)));
                break;

            default:
                break;
        }
        // recover tree info
        recoverTreeStatus((Container) pane.getComponentAt(index));
        // Hides tab 0's content unless it is the shown tab and the project node is selected; after
        // the fallback above, index is 1, so the placeholder stays hidden.
        if (pane.getComponentAt(0) != null) {
            pane.getComponentAt(0).setVisible(index == 0 && dashboardController.isProjectNodeSelected());
        }
        // Tab 0 can be chosen only while the project node is selected.
        pane.setEnabledAt(0, dashboardController.isProjectNodeSelected());
        this.validate();
    }

    public void selectTab(int index) {
        pane.setSelectedIndex(index);
    }


    /**
     * Shows the warning label when data is stale; the stored flag reaches certification panels
     * only at their next rebuild.
     */
    public void setInfoUpToDate(final boolean upToDate) {

        SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {

            @Override
            public void run() {

                infoNotUpdated.setVisible(!upToDate);

                DashboardView.this.isDateUpToDate = upToDate;
            }
        });
    }

    /**
     * Appended at the end, so it lands at index 4 without the administrative tab and 5 with it;
     * ignored before the layout exists.
     */
    public void addCertificationDataTab() {
        if (pane != null) {
            pane.addTab(Messages.getString("Dashboard.CertificationData"), null);
        }
    }


    public boolean isAdministrativeTabVisible() {
        return EnergyStructureModel.getInstance().getProject() != null && VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015();
    }

    public boolean isCertificationTabVisible() {
        return GlobalValues.isAdministration;
    }

    /**
     * Keeps the administrative tab in step with isAdministrativeTabVisible: inserted at 4 with its
     * content already built when missing and allowed, removed when present but no longer allowed.
     */
    private void addRemoveTabs() {
        log.debug("addRemoveTabs");
        Project project = projectModel.getModel().getProject();
        if (project == null) {
            return;
        }
        if (pane != null) {
            int i = pane.indexOfTab(Messages.getString("Dashboard.AdministrativeData"));
            if (i == -1 && isAdministrativeTabVisible()) {
                pane.insertTab(Messages.getString("Dashboard.AdministrativeData"), null,
                        new JScrollPane(new AdministrativedataDashboardPanel(dashboardModel, dashboardController, project)), null, 4);
            }

            if (i != -1 && !isAdministrativeTabVisible()) {
                // Removal is by position 4, the place the tab is inserted, not by the index found
                // above.
                pane.removeTabAt(4);
            }
        }
    }

    /**
     * Flattens the tree depth-first, listing each container before its own descendants.
     */
    private static List<Component> getAllComponents(final Container c) {
        Component[] comps = c.getComponents();
        List<Component> compList = new ArrayList<Component>();
        for (Component comp : comps) {
            compList.add(comp);
            if (comp instanceof Container)
                compList.addAll(getAllComponents((Container) comp));
        }
        return compList;
    }
}
