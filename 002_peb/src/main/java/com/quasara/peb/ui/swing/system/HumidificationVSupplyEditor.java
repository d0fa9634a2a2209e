/*
 * Shows an information label above a table of supply-flow records for one humidification system,
 * taken once at construction from HumidificationVSupplyService and rendered by
 * HumidificationVSupplyAdapter. The constructor hides the name field, builds the content, then
 * adds a filler to take remaining space.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.services.systems.HumidificationVSupplyService;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.system.tableadapter.systems.HumidificationVSupplyAdapter;

public class HumidificationVSupplyEditor extends AttributeEditor<HumidificationSystem> {


    public HumidificationVSupplyEditor(HumidificationSystem humidificationSystem, EditorContext... context) {
        super(humidificationSystem, context);
        setNameVisible(false);
        initialize();
        addFiller();
    }
    
    @Override
    protected void initialize() {
        InfoLabel infoLabel = new InfoLabel("generator.humidificateur.vsupply.design.detail");
        addGui(infoLabel);
        HumidificationVSupplyService service = new HumidificationVSupplyService(entity);
        // Sorting and reordering are off so rows stay in the order getRecords returns; the scroll
        // pane's preferred size is set to 100.
        GuiTableView<HumidificationVSupplyService.Record> tableDebit = GuiTableListFactory
                .guiTableViewBuilder(new HumidificationVSupplyAdapter(true, entity), service.getRecords())
                .insideScrollPane(true)
                .preferredScrollpaneSize(100)
                .sortable(false)
                .reorderable(false)              
                .build();
        tableDebit.setAutoscrolls(false);
        // The list is shown before the table is added to the editor.
        tableDebit.showlist();
        addGui(tableDebit);
    }

}
