/*
 * Edits integer quantities for checked combined constructive-node type components. Null and any
 * value of zero or more pass (0 and 5 pass, -1 fails), and the edited field is reported as the
 * combined node type quantity attribute.
 */
package com.quasara.peb.ui.swing.elementattribute.editor.constructivenode;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.CombinedConstructiveNodeTypeQuantityComponent;
import com.quasara.peb.ui.swing.component.data.table.editors.IntegerCellEditor;
import com.quasara.peb.ui.swing.component.form.CheckedValues;

public class CombinedConstructiveNodeIntegerCellEditor extends IntegerCellEditor<CheckedValues<CombinedConstructiveNodeTypeQuantityComponent>> {

	@Override
	public boolean isValueValid(Integer value) {
		return (value == null || value >= 0);
	}

	@Override
	public Object getFieldName() {
		return ElementAttributesExtend.COMBINED_CONSTRUCTIVE_NODE_TYPE_QUANTITY;
	}

}
