/*
 * Shows a modal, read-only table of parties and records which one the user picked. Each
 * constructor stores the list and class, then runs preinitialize for size, title key and modality
 * before the inherited initialize builds the form. buildDialog calls buildTable, which fills the
 * table model and partyMap in list order, so model row i holds partyList element i. check finds
 * the selected view row, converts it to a model index and looks the party up in partyMap. The
 * caller then reads the result through getSelectedParty.
 */
package com.quasara.peb.ui.swing.participant;

import com.quasara.peb.model.libraries.participant.Party;
import com.quasara.peb.model.libraries.participant.PersonParty;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.fwk.CheckDialogForm;
import com.quasara.peb.util.Messages;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTable;

/**
 * Table to select a party in a list.
 */
public class PartyTableSelection<T extends Party> extends CheckDialogForm {

    /**
     * Log
     */
    private static final Logger log = LogManager.getLogger(PartyTableSelection.class);

    /**
     * Parties to show; when null, the table is built with headers but no rows.
     */
    protected List<T> partyList;

    /**
     * map linking table index with the relevant party
     */
    protected Map<Integer, T> partyMap;

    /**
     * Set by check from the selected row; keeps its previous value, null or whatever
     * setSelectedParty gave it, when the table is empty and check passes.
     */
    protected T selectedParty;

    protected JTable table;

    /**
     * The two-argument constructor leaves this false, so preinitialize picks the Person keys.
     */
    protected boolean moralPersonDisplayMode;

    /**
     * Compared with PersonParty.class to decide whether a firstname column exists, while each row
     * adds a firstname cell only when the party itself is a PersonParty; the class and the list
     * elements must agree or cells shift under the wrong headers.
     */
    protected Class<T> clazz;

    /**
     * Constructor.
     *
     * @param partyList parties list to select from
     * @param clazz generic class
     */
    public PartyTableSelection(List<T> partyList, Class<T> clazz) {
        this.partyList = partyList;
        this.partyMap = new HashMap<>();
        this.clazz = clazz;
        preinitialize();
        initialize();
    }

    /**
     * Constructor.
     *
     * @param partyList parties list to select from
     * @param clazz generic class
     * @param moralPersonDisplayMode whether MoralPerson mode is activated
     */
    public PartyTableSelection(List<T> partyList, Class<T> clazz, boolean moralPersonDisplayMode) {
        // Assigned before preinitialize, which reads it to choose the key prefix; assigned later,
        // the dialog would show the Person keys.
        this.moralPersonDisplayMode = moralPersonDisplayMode;
        this.partyList = partyList;
        this.clazz = clazz;
        this.partyMap = new HashMap<>();
        preinitialize();
        initialize();
    }
    
    protected void preinitialize() {
        // Dialog size of 500 by 400, set here so it is in place before initialize runs.
        WIDTH = 500;
        HEIGHT = 400;
        /* there is 2 possible title keys : person & moral person */
        if (this.moralPersonDisplayMode) {
            // formName is also the prefix for the empty-table label and the no-selection error
            // keys, e.g. "PartyTableSelection.MoralPerson.NoSelectionErrorTitle".
            formName = "PartyTableSelection.MoralPerson";
        } else {
            formName = "PartyTableSelection.Person";
        }
        this.frame.setModal(true);
    }
    
    /**
     * build the table
     *
     * @return JXTable
     */
    protected JXTable buildTable() {
        DefaultTableModel tableModel = new DefaultTableModel() {
            @Override
            public boolean isCellEditable(int row, int column) {
                /* table not editable */
                return false;
            }
        };
        List<String> columnNames = new ArrayList<>();
        columnNames.add(Messages.getString("name"));
        // Header order is name, firstname (persons only), phone, fax, email, address; each row
        // must add its cells in this same order.
        if (this.clazz.equals(PersonParty.class)) {
            columnNames.add(Messages.getString("firstname"));
        }
        columnNames.add(Messages.getString("phone"));
        columnNames.add(Messages.getString("fax"));
        columnNames.add(Messages.getString("email"));
        columnNames.add(Messages.getString("address"));
        for (String columnName : columnNames) {
            tableModel.addColumn(columnName);
        }
        /* party list filled in the grid */
        int index = 0;
        if (this.partyList != null) {
            for (T party : this.partyList) {
                List<String> rowList = new ArrayList<>();
                rowList.add(party.getName());
                if (party instanceof PersonParty) {
                    rowList.add(((PersonParty) party).getFirstname());
                }
                // A missing phone, fax or email becomes an empty string so every row keeps the
                // full cell count.
                if (party.getPhone() != null) {
                    rowList.add(party.getPhone());
                } else {
                    rowList.add("");
                }
                if (party.getFax() != null) {
                    rowList.add(party.getFax());
                } else {
                    rowList.add("");
                }
                if (party.getEmail() != null) {
                    rowList.add(party.getEmail());
                } else {
                    rowList.add("");
                }
                rowList.add(party.getPartyAddress().toViewableString());
                tableModel.addRow(rowList.toArray(new Object[rowList.size()]));
                // fill the map linking table index with the party
                this.partyMap.put(index, party);
                index++;
            }
        }
        JXTable table = new JXTable(tableModel);
        table.setRowHeight(20);
        table.getTableHeader().setReorderingAllowed(false); // Do not allow column moving
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // Selection of one element
        return table;
    }

    @Override
    protected JComponent buildDialog() {
        JComponent panel = new JPanel();
        panel.setLayout(new BorderLayout());
        this.table = buildTable();
        if (this.table != null) {
            panel.add(this.table, BorderLayout.CENTER);
            // The table is added without a JScrollPane, which is what normally displays a JTable
            // header, so the header is placed in NORTH by hand.
            panel.add(this.table.getTableHeader(), BorderLayout.NORTH);
            // With no rows, a label read from formName + ".NoElementInTable" sits below the empty
            // table.
            if (this.table.getRowCount() == 0) {
                JLabel label = new JLabel(Messages.getString(formName + ".NoElementInTable"));
                panel.add(label, BorderLayout.SOUTH);
            }
        }
        return panel;
    }

    @Override
    protected void onCheckOK() {
        log.debug("party selected : " + this.selectedParty);
        // Closes the dialog once a party has been stored by check.
        this.frame.dispose();
    }

    @Override
    protected void onCheckNOK() {
        // Shows the no-selection error under the current title key before the inherited handling.
        UITools.showErrorMsg(null, Messages.getString(formName + ".NoSelectionErrorTitle"), Messages.getString(formName + ".NoSelectionErrorMessage"));
        super.onCheckNOK();
    }

    @Override
    protected boolean check() {
        boolean oneRowSelected = false;
        if (this.table != null) {
            // An empty table passes the check, so the dialog can close without a selection.
            if (this.table.getRowCount() == 0) {
                return true;
            } else {
                // check if one row is selected
                for (int i = 0; i < this.table.getRowCount(); i++) {
                    if (this.table.isRowSelected(i)) {
                        // Example: three parties sorted by name so that view row 0 shows model row
                        // 2; convertRowIndexToModel(0) returns 2 and partyMap.get(2) gives the
                        // third list element.
                        oneRowSelected = true;
                        // the map is keyed by model index, the view may be sorted
                        this.selectedParty = this.partyMap.get(this.table.convertRowIndexToModel(i));
                    }
                }
                if (oneRowSelected) {
                    return true;
                }
                // Rows exist but none is selected, so the check fails.
                return false;
            }
        }
        return true;
    }

    /**
     * @return the selectedParty
     */
    public T getSelectedParty() {
        return this.selectedParty;
    }

    /**
     * @param selectedParty the selectedParty to set
     */
    public void setSelectedParty(T selectedParty) {
        this.selectedParty = selectedParty;
    }

}
