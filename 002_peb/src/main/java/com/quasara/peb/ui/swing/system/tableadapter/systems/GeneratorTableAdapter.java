/*
 * Shows Generator entities in a three-column table of name, generator type and fuel type. init
 * adds the headers in the same order in which getColumnValue tests the fixed indices 0 to 2. Any
 * other index yields null, and the header is always shown.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.Generator;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

public class GeneratorTableAdapter extends AbstractTableAdapter<Generator> {

    /** Default Constructor */
    public GeneratorTableAdapter() {
    }

    public GeneratorTableAdapter(boolean showTableHeader) {
        super(showTableHeader);
    }

    @Override
    public Object getColumnValue(Generator entity, int index) {

        // Indices are literal here, so adding a column means changing both this method and init.
        if (index == 0) {
            return entity.getName();
        }
        if (index == 1) {
            return getValueAsString(entity, ElementAttributes.GENERATOR_TYPE);
        }
        if (index == 2) {
            return getValueAsString(entity, ElementAttributes.GENERATOR_FUEL_TYPE);
        }
        return null;
    }

    @Override
    public void init() {
        columns.add(Messages.getString("name"));
        columns.add(ElementAttributes.GENERATOR_TYPE.getAttribLabel());
        columns.add(ElementAttributes.GENERATOR_FUEL_TYPE.getAttribLabel());
    }

    @Override
    public boolean isShowTableHeader() {
        return true;
    }
}
