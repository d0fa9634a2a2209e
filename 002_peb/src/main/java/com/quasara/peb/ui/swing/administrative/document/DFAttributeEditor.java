package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.EditorContext;

/**
 * An editor for a DF document.
 *
 */
@SuppressWarnings("serial")
public class DFAttributeEditor extends DocumentElementRWAttributeEditor
{

	public DFAttributeEditor(DocumentElements documentElements, EditorContext... context)
	{
		super(documentElements, context);
	}

	/**
	 * Hides the copy button and its info label.
	 */
	@Override
	public void updateVisibility()
	{
		// super runs first, then the copy controls are hidden. Both are null-checked because they
		// may not have been created.
		super.updateVisibility();
		if(copyButton!= null)
		{
		    copyButton.setVisible(false);
		}
		if (infoCopyLabel!= null)
		{
		    infoCopyLabel.setVisible(false);
		}
	}

}
