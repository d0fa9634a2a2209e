/*
 * Editor for a ParoisHandler: a comments editor above a titled, scrollable table of the handler's
 * own Paroi children, with add and remove commands. The comments editor is added first, so it sits
 * above the table.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.ICommentsContainer;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.component.pane.AECommentsEditor;

public class ParoisHandlerAttributeEditor extends AttributeEditor<ParoisHandler> {

	private AECommentsEditor commentsEditor;

	public ParoisHandlerAttributeEditor(ParoisHandler entity, EditorContext... contexts) {
		super(entity, contexts);
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize() {

		// The cast is not checked at compile time. A ParoisHandler that does not implement
		// ICommentsContainer throws ClassCastException while the editor is being built.
		commentsEditor = new AECommentsEditor((ICommentsContainer) entity);
		addGui(commentsEditor);

		AbstractElementListTable<ParoisHandler> component = AbstractElementListTable.<ParoisHandler>builder().element(entity).childClass(Paroi.class)
				.context(context).insideScrollPane(true).preferredScrollpaneSize(100).commandAddAvailable(true).commandRemoveAvailable(true)
				.titleVisible(true).build();

		// The table takes the last-component constraints after the comments editor. Its preferred
		// scroll size is 100, against 50 in the volume editor.
		addGui(component, getGridBagConstraintsForLastComponent());

		labelizeAttribute(this);
		addFiller();
		commonValidation();
	}

}
