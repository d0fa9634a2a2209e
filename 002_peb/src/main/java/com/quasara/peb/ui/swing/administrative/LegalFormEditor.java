/*
 * Shows the legal-form reference records in a scrollable table and hands a double-clicked
 * LegalFormCode back to the owning LegalFormSelectionForm. initialize() replaces any existing
 * table, so it can be rerun to reload the records.
 */
package com.quasara.peb.ui.swing.administrative;

import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.ref.administrative.LegalFormCode;
import com.quasara.peb.model.ref.administrative.LegalForm_RefData;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.administrative.document.documenteditor.LegalFormSelectionForm;
import com.quasara.peb.ui.swing.administrative.document.tableadapter.LegalFormTableAdapter;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.panel.BasicForm;

import java.util.List;

import javax.swing.BorderFactory;

public class LegalFormEditor extends BasicForm {

    GuiTableView<LegalFormCode> tableView;
    LegalForm_RefData legalForm_refData = LegalForm_RefData.getInstance();
    protected EnergyStructureModel model = EnergyStructureModel.getInstance();
    private LegalFormSelectionForm legalFormSelectionForm;

    public LegalFormEditor(LegalFormSelectionForm legalFormSelectionForm) {
        super("legalFormSelectionForm");
        this.legalFormSelectionForm = legalFormSelectionForm;
        setBorder(BorderFactory.createEtchedBorder());
        initialize();
    }

    protected void initialize() {

        // Removes the previous table first so reloading does not leave two tables in the panel.
        if (tableView != null) {
            remove(tableView);
        }

        final List<LegalFormCode> legalFormsList = legalForm_refData.getRecords();

        tableView = guiTableViewBuilder(new LegalFormTableAdapter(true), legalFormsList).insideScrollPane(true)
                .preferredScrollpaneSize(100).doubleClickCommand(new TableClickCommand() {
                    // Double-clicked values that are not LegalFormCode instances, including null,
                    // are ignored.
                    public void execute(final Object selectedObject) {
                        if (selectedObject instanceof LegalFormCode) {
                            legalFormSelectionForm.setLegalFormCode((LegalFormCode) selectedObject);
                        }
                    }
                }).build();

        // The table fills the panel with full weight.
        addGui(tableView, nullInsets, CENTER, BOTH, 1f);
        tableView.showlist();
        revalidate();
    }
}
