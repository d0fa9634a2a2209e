/*
 * Builds the dashboard's project history view: a filter bar above a table of history events,
 * optionally wrapped in a collapsible task pane. At construction, initialize fills the shared
 * HistoryEventService, first adding remote events for the project when the 2015-or-later
 * regulation applies. It then builds the table from all the service's events and lays out the
 * filter widgets. The Filter button, the Enter key in the keyword field and the reset button all
 * lead to actionPerformed. That method turns the current combo and text values into column filters
 * on the table and tints the inputs to show whether a filter is active. With no project, only the
 * filler is added.
 */
package com.quasara.peb.ui.swing.dashboard;

import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.history.HistoryEvent;
import com.quasara.peb.model.history.HistoryEventCategory;
import com.quasara.peb.model.history.HistoryEventLevel;
import com.quasara.peb.model.history.HistoryEventService;
import com.quasara.peb.model.history.HistoryEventType;
import com.quasara.peb.model.history.RemoteHistoryEvent;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.services.rest.RestServices;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.administrative.document.tableadapter.HistoryEventTableAdapter;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.data.table.filter.LibraryFilter;
import com.quasara.peb.ui.swing.component.pane.GXTaskPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Which of the level or category combos is shown and used is decided by the same regulation check
 * in both initialize and actionPerformed, so the two places must change together.
 */
public class HistoryDashboardPanel extends AbstractDashboardPanel
{
    private final boolean insertInGXTaskPane;

    /**
     * Project whose history is shown; when it is null, initialize builds no widgets, so the filter
     * fields and the table are left null.
     */
    protected Project project;

    private JComboBox catCombo;

    private JComboBox typeCombo;

    private JTextField keywordField;

    private JButton filterButton;

    private JButton clearFilterButton;

    /**
     * Despite the name, these insets add no vertical space, only 2 pixels left and right; they sit
     * between a label and its own control.
     */
    private static final Insets INSETS_2_2 = new Insets(0, 2, 0, 2);

    /**
     * A 15-pixel left gap that separates one label and control group from the group before it.
     */
    private static final Insets INSETS_2_15 = new Insets(0, 15, 0, 2);

    private static final Color LIGHT_BLUE = PebColor.LIGHT_BLUE.getColor();

    private JComboBox levelCombo;

    private GuiTableView<HistoryEvent> historyEventTableView;

    public HistoryDashboardPanel(DashboardModel dashboardModel, DashboardController dashboardController, Project project, boolean insertInGXTaskPane)
    {
        super(dashboardModel, dashboardController);
        this.project = project;
        this.insertInGXTaskPane = insertInGXTaskPane;

        // initialize reads project and insertInGXTaskPane, so both fields must be set before it
        // runs.
        initialize();
    }

    private void initialize()
    {
        if (project != null)
        {
            HistoryEventService historyEventService = HistoryEventService.getInstance();

            BasicForm historyPanel = new BasicForm("HistoryPanel");
            historyPanel.setPreferredSize(new Dimension(historyPanel.getWidth(), 300));
            // Remote events are added to the singleton service before the table is built from
            // getAllEvents, so they appear in the initial list; under earlier regulations only
            // events already in the service are shown.
            if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015())
            {
                // Fetch RemoteHistoryEvent to parse them into HistoryEvent
                List<RemoteHistoryEvent> remoteHistoryEvents = RestServices.getRemoteHistoryEvents(project.getProjectID());
                for (RemoteHistoryEvent event : remoteHistoryEvents)
                {
                    historyEventService.addEvent(event);
                }
            }
            // A double-click on a row hands the project, not the clicked event, to
            // JumpToUtil.display, which shows it in the encoding perspective or, if it is not an
            // AbstractElement, pops up an error dialog.
            historyEventTableView = GuiTableListFactory.guiTableViewBuilder(new HistoryEventTableAdapter(true), historyEventService.getAllEvents()).insideScrollPane(true)
                    .preferredScrollpaneSize(100).doubleClickCommand(new TableClickCommand()
            {
                @Override
                public void execute(Object selectedObject)
                {
                    HistoryEvent event = (HistoryEvent) selectedObject;
                    if (event != null)
                    {
                        switch (event.getEventCategory())
                        {
                        case DOCUMENT:
                            JumpToUtil.display(project);
                        case INTERVENANT:
                            JumpToUtil.display(project);
                        case PROJECT:
                            JumpToUtil.display(project);
                            break;
                        default:
                            break;
                        }
                        JumpToUtil.display(project);
                    }
                }

            }).build();

            // Inits filter panel
            JPanel filterPanel = new JPanel(new GridBagLayout());
            filterPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Dashboard.Welcome.History.Filter")));

            // All three combos are built even though only one of catCombo and levelCombo is laid
            // out, because actionPerformed reads and resets all of them.
            catCombo = createComboBox(HistoryEventCategory.visibleValues().toArray());
            levelCombo = createComboBox(HistoryEventLevel.values());
            typeCombo = createComboBox(HistoryEventType.visibleValues().toArray());

            keywordField = new JTextField(20);
            keywordField.addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyPressed(KeyEvent e)
                {
                    // Enter reuses the Filter button's click, so the keyboard path runs the same
                    // actionPerformed code.
                    if (e.getKeyCode() == KeyEvent.VK_ENTER)
                        filterButton.doClick();
                }
            });
            filterButton = new JButton(Messages.getString("Dashboard.Welcome.History.Filter.Button"));
            filterButton.addActionListener(this);
            clearFilterButton = new JButton();
            clearFilterButton.setIcon(ImgRes.getIcon(PEBIcon.RESET));
            clearFilterButton.addActionListener(this);

            // index counts grid columns from left to right on row 0. In the level branch, for
            // example, the level label and combo take columns 0 and 1, the Action pair 2 and 3,
            // the keyword pair 4 and 5, the two buttons 6 and 7, and the trailing box 8.
            int index = 0;
            if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015())
            {
                filterPanel.add(new JLabel(Messages.getString("Dashboard.Welcome.History.Level") + ":"), new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.BOTH, INSETS_2_2, 0, 0));
                filterPanel.add(levelCombo, new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_2, 0, 0));
            }
            else
            {
                filterPanel.add(new JLabel(Messages.getString("Dashboard.Welcome.History.Category") + ":"), new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_2, 0, 0));
                filterPanel.add(catCombo, new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_2, 0, 0));
            }
            filterPanel.add(new JLabel(Messages.getString("Dashboard.Welcome.History.Action") + ":"), new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, INSETS_2_15, 0, 0));
            filterPanel.add(typeCombo, new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_2, 0, 0));
            filterPanel.add(new JLabel(Messages.getString("Dashboard.Welcome.History.Filter.Keyword") + ":"), new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_15, 0, 0));
            // Weight 1.0 on the keyword field against 0.5 on the trailing box gives the field two
            // thirds of any spare width.
            filterPanel.add(keywordField, new GridBagConstraints(index++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_2, 0, 0));
            filterPanel.add(filterButton, new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_15, 0, 0));
            filterPanel.add(clearFilterButton, new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_15, 0, 0));
            filterPanel.add(Box.createHorizontalBox(), new GridBagConstraints(index, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_2, 0, 0));

            // Row 0 of the form holds the filter bar with no vertical weight, while row 1 gives
            // all extra height to the table.
            historyPanel.addGui(filterPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 0, 5), 0, 0));

            // Inits history table
            historyPanel.addGui(historyEventTableView, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                    new Insets(10, 2, 0, 5), 0, 0));

            historyEventTableView.showlist();



            // True puts the history form in an expanded GXTaskPane titled from the messages
            // bundle; false adds the form directly.
            if (insertInGXTaskPane)
            {
                GXTaskPane tpAdmin = new GXTaskPane("HistoryPanel");
                tpAdmin.setCollapsed(false);
                tpAdmin.add(historyPanel);
                tpAdmin.setTitle(Messages.getString("Dashboard.Welcome.History"));
                addGui(tpAdmin);
            }
            else
            {
                addGui(historyPanel);
            }
        }
        // Called whether or not a project exists, so a panel without a project holds only the
        // filler.
        addFiller();
    }

    /**
     * Builds up to three case-sensitive filters: level or category on column 2, action type on
     * column 3 and keyword on column 4. The clear button resets every input and adds no filter, so
     * it reaches the empty-list branch that removes all filtering.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        List<LibraryFilter> libraryFilters = new ArrayList<>();

        if (e.getSource().equals(clearFilterButton))
        {
            catCombo.setSelectedIndex(0);
            levelCombo.setSelectedIndex(0);
            typeCombo.setSelectedIndex(0);
            keywordField.setText("");
        }
        else
        {
            // In the 2015-or-later mode with no level chosen, the else branch reads catCombo; that
            // combo is not placed on the panel in this mode, so the user cannot set it there.
            if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() && levelCombo.getSelectedItem() != null)
            {
                libraryFilters.add(LibraryFilter.builder().pattern(levelCombo.getSelectedItem().toString()).caseSensitive(true).column(2).build());
            }
            else if (catCombo.getSelectedItem() != null)
            {
                libraryFilters.add(LibraryFilter.builder().pattern(catCombo.getSelectedItem().toString()).caseSensitive(true).column(2).build());
            }

            if (typeCombo.getSelectedItem() != null)
            {
                libraryFilters.add(LibraryFilter.builder().pattern(typeCombo.getSelectedItem().toString()).caseSensitive(true).column(3).build());
            }

            // Any non-empty text, even spaces, becomes a keyword filter, matched as typed and with
            // case.
            if (!"".equalsIgnoreCase(keywordField.getText()))
            {
                libraryFilters.add(LibraryFilter.builder().pattern(keywordField.getText()).caseSensitive(true).column(4).build());
            }
        }

        // Either all inputs turn light blue or all turn white, even those left blank, so the
        // colour only signals whether some filter is active. A Filter click with every input empty
        // also lands in the else branch and clears the table's filters.
        if (!libraryFilters.isEmpty())
        {
            historyEventTableView.setFilters(libraryFilters);
            catCombo.setBackground(LIGHT_BLUE);
            levelCombo.setBackground(LIGHT_BLUE);
            typeCombo.setBackground(LIGHT_BLUE);
            keywordField.setBackground(LIGHT_BLUE);
        }
        else
        {
            historyEventTableView.setFilters(Collections.emptyList());
            catCombo.setBackground(PebColor.WHITE.getColor());
            levelCombo.setBackground(PebColor.WHITE.getColor());
            typeCombo.setBackground(PebColor.WHITE.getColor());
            keywordField.setBackground(PebColor.WHITE.getColor());
        }
    }

    /**
     * The leading null item is the "no filter" choice: the renderer shows it as three spaces,
     * actionPerformed skips a null selection, and clearing selects index 0 to return to it.
     */
    private JComboBox createComboBox(Object[] items)
    {
        JComboBox box = new JComboBox();
        // Cat filter mgnt
        box.setRenderer(new DefaultListCellRenderer()
        {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value != null)
                {
                    setText(value.toString());
                }
                else
                {
                    setText("   ");
                }
                return this;
            }
        });
        box.addItem(null);
        for (Object item : items)
        {
            box.addItem(item);
        }
        return box;
    }

}
