package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.ui.swing.paroi.wall.AbstractWallAttributeEditor;

/**
 * Extension for the case where the editor contains a layer editor
 */
public interface LayeredEditor {

	/**
	 * Returns the wall attribute editor holding the layers shown inside this editor.
	 */
	public AbstractWallAttributeEditor getLayersEditor();

}
