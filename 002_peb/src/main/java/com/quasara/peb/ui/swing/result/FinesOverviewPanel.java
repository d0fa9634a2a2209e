/*
 * Shows, for one functional zone, a table of the exigences that carry a fine, followed by the fine
 * amounts. initialize() asks ExigenceFinesService for the list, builds a GuiTableView with sorting
 * and column reordering turned off, adds the header and the table body as separate components,
 * then fills the table with showlist(). Below a spacer, an RW zone gets a cumulative value plus a
 * boxed note, and any other zone gets a total line and a maximum line.
 */
package com.quasara.peb.ui.swing.result;

import com.quasara.peb.model.administrative.services.ExigenceFinesService;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.result.tableadapter.ExigencesFinesTableAdapter;
import com.quasara.peb.util.Messages;

import java.util.List;

import javax.swing.JLabel;

public class FinesOverviewPanel extends AttributeEditor<FunctionalZone>{

    private final FunctionalZone fz;

    public FinesOverviewPanel(FunctionalZone fz, EditorContext...context) {
        super(fz, context);
        // Set before initialize() is called below, because initialize() reads it to pick the RW or
        // the non-RW summary.
        this.fz = fz;
        setNameVisible(false);
        
        initialize();
    }

    @Override
    protected void initialize() {
        ExigencesFinesTableAdapter finesTableAdapter = new ExigencesFinesTableAdapter();
        List<IExigence> sortedExigences = ExigenceFinesService.getInstance().getExigenceWithFineToDisplay(entity);
        
        // Sorting is off so the rows keep the order the service returned them in.
        GuiTableView<IExigence> table = GuiTableListFactory.guiTableViewBuilder(finesTableAdapter, sortedExigences)
                                            .sortable(false)
                                            .reorderable(false)
                                            .build();
        
        // The header goes in as its own component before the table body.
        addGui(table.getTableHeader(), nullInsets);
        addGui(table, nullInsets, CENTER, BOTH, 1);
        table.showlist();
        
        addSpacer();
        if(fz.isRW()) {
            addFineLine(Messages.getString("exigence.fine.total.rw"), ExigenceFinesService.getInstance().getFineCumulValue(entity));
            addGui(new JLabel("<html>"
                    + "<div style=\"border: solid 1px gray;padding: 5px;\">"
                    + Messages.getString("exigence.fine.total.rw.ind")
                    + "</div>"
                    +"</html>"));
        } else {
            addFineLine(Messages.getString("AbstractElementResultView.Total"), ExigenceFinesService.getInstance().getFinesTotal(entity));
            addFineLine(Messages.getString("exigence.fine.max"), ExigenceFinesService.getInstance().getFineMaxValue(entity));
        }
    }

    private void addFineLine(String label, Double fineMaxValue) {
        // Used for every summary line, whatever the value: the label, a colon, then the amount
        // formatted by UITools.formatDouble with 0 as its digits argument, followed by EUR, all in
        // bold inside an HTML label.
        addGui(new JLabel("<html>"+label+": <b>"+UITools.formatDouble(fineMaxValue, 0, "?") + " EUR"+"</b></html>"));
    }
}
