/*
 * Turns legal form codes into two columns, the code followed by the name. Any other index gives
 * null. The boolean constructor passes true whatever its argument, and isShowTableHeader returns
 * true. getColumnRenderer returns the base renderer unchanged.
 */
package com.quasara.peb.ui.swing.administrative.document.tableadapter;

import com.quasara.peb.model.ref.administrative.LegalFormCode;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

import javax.swing.table.TableCellRenderer;

public class LegalFormTableAdapter extends AbstractTableAdapter<LegalFormCode> {

    public LegalFormTableAdapter() {
        super();
    }
    
    public LegalFormTableAdapter(final boolean showTableHeader) {
        super(true);
    }

    @Override
    public Object getColumnValue(LegalFormCode entity, int columnIndex) {
        // Both values are read before the index check, for every column including unknown ones.
        final String legalFromName = entity.getLegalFromName();
        final String legalFormCode = entity.getLegalFromCode();
        if(columnIndex == 0) {
            return legalFormCode;
        } else if(columnIndex == 1) {
            return legalFromName;
        } else {
            return null;
        }
    }

    @Override
    public void init() {
        columns.add(Messages.getString("legalForm.column.code"));
        columns.add(Messages.getString("legalForm.column.name"));
    }

    @Override
    public TableCellRenderer getColumnRenderer(int columnIndex) {
        return super.getColumnRenderer(columnIndex);
    }

    @Override
    public boolean isShowTableHeader() {
        return true;
    }

}
