/*
 * Editor for a ParoiHandlerForVolume that shows only a titled, scrollable table of Paroi children,
 * with add and remove commands. The table is bound to entity.getVolume() rather than to the
 * handler itself, so its rows come from that volume.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiHandlerForVolume;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;

public class ParoiHandlerForVolumeAttributeEditor extends AttributeEditor<ParoiHandlerForVolume> {

	public ParoiHandlerForVolumeAttributeEditor(ParoiHandlerForVolume entity, EditorContext... contexts) {
		super(entity, contexts);
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize() {

		// The table takes the last-component grid constraints so it fills the remaining layout
		// space, ahead of the filler.
		addGui(AbstractElementListTable.builder().element(entity.getVolume()).childClass(Paroi.class).context(context)
				.insideScrollPane(true).preferredScrollpaneSize(50).commandAddAvailable(true).commandRemoveAvailable(true)
				.titleVisible(true).build(), getGridBagConstraintsForLastComponent());

		labelizeAttribute(this);
		addFiller();
		commonValidation();
	}

}
