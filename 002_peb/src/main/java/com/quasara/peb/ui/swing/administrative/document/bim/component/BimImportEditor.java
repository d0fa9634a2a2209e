package com.quasara.peb.ui.swing.administrative.document.bim.component;

import com.quasara.peb.logic.administrative.document.xml.BIM.BimTreeNodeData;
import com.quasara.peb.logic.administrative.document.xml.BIM.BimTypeOfDisplay;
import com.quasara.peb.logic.administrative.document.xml.BIM.OperationBuildBimImportTree;
import com.quasara.peb.model.composite.TreeNode;
import com.quasara.peb.ui.swing.administrative.document.bim.BimCreateProject;
import com.quasara.peb.ui.swing.administrative.document.bim.BimReportStatusView;
import com.quasara.peb.ui.swing.administrative.document.bim.factory.BimTreeTableAdd;
import com.quasara.peb.ui.swing.administrative.document.bim.factory.BimTreeTableChange;
import com.quasara.peb.ui.swing.administrative.document.bim.factory.BimTreeTableDelete;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.JXTreeTable;

/**
 * A JPanel containing the tabs for the BIM import, and the import/cancel buttons. Contents of the
 * BIM import will change according to the required {@link BimCreateProject}.
 *
 */
public class BimImportEditor extends JPanel {

    private final BimCreateProject bimCreateProject;
    private final Runnable onImport;
    private final Runnable onCancel;

    private JButton importButton;
    private JButton cancelButton;

    /**
     * Holds one entry per built tab, with null meaning that type produced no tree. Types whose tab
     * was never built also give null from get, and hasTreeContents treats both cases alike.
     */
    private Map<BimTypeOfDisplay, TreeNode<BimTreeNodeData>> bimImportTrees;

    /**
     * Constructs a new BimImportEditor.
     *
     * @param bimCreateProject the bim create project
     * @param onImport         Runnable for what to do on import
     * @param onCancel         Runnable for what to do on cancel
     */
    public BimImportEditor(BimCreateProject bimCreateProject,
        Runnable onImport,
        Runnable onCancel) {
        this.bimCreateProject = bimCreateProject;
        this.onImport = onImport;
        this.onCancel = onCancel;
        // The map must exist before initialize, which fills it while building the tabs.
        bimImportTrees = new EnumMap<>(BimTypeOfDisplay.class);
        initialize();
    }

    private void initialize() {
        setLayout(new BorderLayout(5, 5));

        JPanel contentPanel = createContentPanel();
        JPanel actionButtonPanel = createActionButtonPanel();

        add(contentPanel, BorderLayout.CENTER);
        add(actionButtonPanel, BorderLayout.SOUTH);
    }

    private JPanel createContentPanel() {
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));

        // Building the tabs fills bimImportTrees, so the count below must come after this call.
        JPanel treeTableTabsPanel = createTreeTableTabs();
        treeTableTabsPanel.setPreferredSize(new Dimension(640, 500));

        Component statusPanel;
        // Counts only non-null entries, since types without data are stored as null.
        long amountOfTreesWithData = bimImportTrees.values()
            .stream()
            .filter(Objects::nonNull)
            .count();
        if (amountOfTreesWithData == 0) {
            // No data is present in any of the three possible tabs
            treeTableTabsPanel = new JPanel();
            JLabel noDataLabel = new JLabel(Messages.getString("bim.import.no.changes"));
            treeTableTabsPanel.add(noDataLabel);
            statusPanel = new JPanel();
        } else {
            // The ADD tab is disabled when it has no data, so selection moves to the first tab
            // that has some.
            focusOnFirstEnabledTab(treeTableTabsPanel);
            // Runs after the tabs exist, because the trees are only stored while the tabs are
            // built.
            determineRootSelectableForAddTab();
            statusPanel = createStatusPanel();
            statusPanel.setPreferredSize(new Dimension(300, 500));
        }

        contentPanel.add(treeTableTabsPanel);
        contentPanel.add(statusPanel);
        return contentPanel;
    }

    /**
     * Make the root of the '{@link BimTypeOfDisplay#ADD}' tab conditionally non-selectable.
     *
     * <p>The root of the ADD tree should be forced to be non-selectable when
     * '{@link BimTypeOfDisplay#CHANGE}' and '{@link BimTypeOfDisplay#DELETE}' do not contain any
     * data.
     */
    private void determineRootSelectableForAddTab() {
        // Applies only when ADD is the sole tree with data. The change goes to the root data
        // object the ADD tree table was built from.
        if (hasTreeContents(BimTypeOfDisplay.ADD) &&
            !hasTreeContents(BimTypeOfDisplay.CHANGE) &&
            !hasTreeContents(BimTypeOfDisplay.DELETE)) {
            TreeNode<BimTreeNodeData> addTreeRoot = bimImportTrees.get(BimTypeOfDisplay.ADD);
            addTreeRoot.getData()
                .setSelectable(false);
        }
    }

    private boolean hasTreeContents(BimTypeOfDisplay bimTypeOfDisplay) {
        return bimImportTrees.get(bimTypeOfDisplay) != null;
    }

    private void focusOnFirstEnabledTab(JPanel treeTableTabsPanel) {
        for (var component : treeTableTabsPanel.getComponents()) {
            if (component instanceof JTabbedPane tabbedPane) {
                for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                    if (tabbedPane.isEnabledAt(i)) {
                        tabbedPane.setSelectedIndex(i);
                        return;
                    }
                }
            }
        }
    }

    private Component createStatusPanel() {
        JPanel statusPanel = new JPanel();
        var bimReportStatusView =
            new BimReportStatusView(
                bimCreateProject.getSwapper()
                    .getBimProject(),
                bimCreateProject.getBimXmlImporter());
        statusPanel.add(bimReportStatusView);
        return statusPanel;
    }

    private JPanel createTreeTableTabs() {
        JPanel treetablePanel = new JPanel();
        treetablePanel.setLayout(new BoxLayout(treetablePanel, BoxLayout.X_AXIS));
        treetablePanel.setBorder(new EmptyBorder(0, 4, 0, 2));

        // Tab panel
        JTabbedPane tabbedPane = new JTabbedPane();

        // Create tabs
        // - Add is always there and always first
        addTabToTabbedPane(tabbedPane, 0, Messages.getString("BIM.data.add"),
            BimTypeOfDisplay.ADD);

        // - Delete and Change only when import for existing project
        if (bimCreateProject.getBimXmlImporter() != null &&
            !bimCreateProject.isNewProject()) {
            // These indices must match the order of the addTab calls, since addTab appends and
            // setEnabledAt addresses tabs by index.
            addTabToTabbedPane(tabbedPane, 1, Messages.getString("BIM.data.change"),
                BimTypeOfDisplay.CHANGE);
            addTabToTabbedPane(tabbedPane, 2, Messages.getString("BIM.data.delete"),
                BimTypeOfDisplay.DELETE);
        }

        treetablePanel.add(tabbedPane);
        return treetablePanel;
    }

    /**
     * Adds a tab with the provided name and contents to the tabbedPane at a certain tabIndex.
     *
     * <p>The contents of the tab are formed by a TreeTable with the Bim Import Tree.
     *
     * <p>The tab is disabled if there is no import data for the corresponding type.
     *
     * @param tabbedPane the tabbedPane to which a tab will be added
     * @param tabIndex   the index where the tab will be added
     * @param tabName    the tab name
     */
    private void addTabToTabbedPane(JTabbedPane tabbedPane,
        int tabIndex,
        String tabName,
        BimTypeOfDisplay bimTypeOfDisplay) {
        // Must run before the lookup below, because creating the contents is what stores this
        // type's tree in bimImportTrees.
        JPanel tabContents = createTabContents(bimTypeOfDisplay);
        boolean hasContents = bimImportTrees.get(bimTypeOfDisplay) != null;

        tabbedPane.addTab(tabName, ImgRes.getIcon(PEBIcon.DOCUMENT), tabContents);
        // A tab without data stays in the pane but is disabled.
        if (!hasContents) {
            tabbedPane.setEnabledAt(tabIndex, false);
        }
    }

    private JXTreeTable createTreeTable(BimTypeOfDisplay bimTypeOfDisplay) {
        TreeNode<BimTreeNodeData> bimImportmodelTree =
            OperationBuildBimImportTree.buildBimImportTree(
                bimCreateProject.getSwapper()
                    .getBimProject(),
                bimCreateProject.getBimXmlImporter(),
                bimTypeOfDisplay);

        // A null tree is recorded as a null entry, so later checks see this type as having no data
        // and the tab gets an empty panel.
        if (bimImportmodelTree == null) {
            bimImportTrees.put(bimTypeOfDisplay, null);
            return null;
        }
        bimImportTrees.put(bimTypeOfDisplay, bimImportmodelTree);

        // The switch covers every BimTypeOfDisplay constant. A new constant needs a case here or
        // compilation fails.
        return switch (bimTypeOfDisplay) {
            case ADD -> new BimTreeTableAdd().createCheckboxTreeTable(bimImportmodelTree);
            case CHANGE -> new BimTreeTableChange().createCheckboxTreeTable(bimImportmodelTree);
            case DELETE -> new BimTreeTableDelete().createCheckboxTreeTable(bimImportmodelTree);
        };
    }

    private JPanel createTabContents(BimTypeOfDisplay typeOfDisplay) {
        JPanel tabContents = new JPanel();
        JXTreeTable treeTable = createTreeTable(typeOfDisplay);
        if (treeTable == null) {
            return tabContents;
        }

        JScrollPane treeTableScrollPane = new JScrollPane(treeTable);
        treeTableScrollPane.setPreferredSize(new Dimension(640, 400));

        tabContents.add(treeTableScrollPane);
        return tabContents;
    }

    private JPanel createActionButtonPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 0));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        importButton = new JButton(Messages.getString("bim.import.button.confirm"));
        // onImport runs behind a wait screen that uses the same message for both texts, while
        // cancel runs onCancel directly.
        importButton.addActionListener(e ->
            UITools.doActionWithWaitScreen(
                Messages.getString("bim.import.busy.msg"),
                Messages.getString("bim.import.busy.msg"),
                onImport::run,
                null,
                null));
        buttonPanel.add(importButton);

        cancelButton = new JButton(Messages.getString("bim.import.button.decline"));
        cancelButton.addActionListener(e ->
            onCancel.run());
        buttonPanel.add(cancelButton);
        return buttonPanel;
    }

    public JButton getImportButton() {
        return importButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

}
