/*
 * Builds a tabbed editor for a wall entity. The layers tab is always present. A shading tab is
 * added only when the editor is not in library-definition mode and the wall's type is TROMBEWALL.
 * The constructor hides the name field and then calls initialize, which creates the tab pane, the
 * layers table and the optional shading editor. After that, refreshAttributes pushes model changes
 * into the current layers table. updateEditor swaps a newly built layers table into tab 0.
 */
package com.quasara.peb.ui.swing.paroi.wall;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.paroi.ShadyAngleAttributeEditor;

import java.awt.GridBagConstraints;

public class AbstractWallAttributeEditor extends AttributeEditor<AbstractWall>
{
	private GTabbedPane					tabPane;
	private ShadyAngleAttributeEditor	shadowDirectData;
	/**
	 * Reassigned by updateEditor, so refreshAttributes always updates whichever table is currently
	 * shown in the first tab.
	 */
	private LayersTableEditor			layersTable;

	// ..................................................................................................................
	public AbstractWallAttributeEditor(AbstractWall abstractWall, EditorContext... contexts)
	{
		super(abstractWall, contexts);
		setNameVisible(false);
		// initialize reads entity and context, so it has to run after the superclass constructor
		// has received them.
		initialize();
	}

	// ..................................................................................................................
	@Override
	protected void initialize()
	{
		tabPane = new GTabbedPane((IElement) entity);
		// Cell (0,0) with weighty 2.0 and fill BOTH, so the tabs take the spare height; ipady 110
		// adds 110 pixels to the pane's minimum height.
		addGui(tabPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 2.0, WEST, BOTH, nullInsets, 0, 110));
		// The wall must also be an AbstractLayeredElement, or this cast throws ClassCastException.
		layersTable = new LayersTableEditor((AbstractLayeredElement) entity, context);
		// .. Layer
		tabPane.addTab("Layers", layersTable);
		// .. Shady Angle
		if (!context.isLibraryDefinition()  && entity.getTypeOf() == ParoiType.TypeOf.TROMBEWALL)
		{
			// The shading tab is added after the layers tab, so getTabCount() - 1 below addresses
			// it. When E-attributes are not needed, the tab stays visible but disabled.
			shadowDirectData = new ShadyAngleAttributeEditor(entity.getParoi(), context);
			shadowDirectData.addFiller();
			tabPane.addTab("ombrage", shadowDirectData);
			// disable E-Attributes if needed
			if (!ParoiClassifier.isEAttributesNeeded(entity.getParoi()))
			{
				tabPane.setFullyEnableAt(tabPane.getTabCount() - 1, false);
			}
		}
	}

	// ..................................................................................................................
	@Override
	public void refreshAttributes()
	{
		super.refreshAttributes();
		// Refreshes the superclass fields first, then re-reads the layer rows into the table.
		layersTable.updateObject();
	}

	// ..................................................................................................................
	/**
	 * Replaces the layers tab with a freshly built layers table.
	 */
	public void updateEditor()
	{
		layersTable = new LayersTableEditor((AbstractLayeredElement) entity, context);
		// Index 0 is the layers tab because initialize adds it before any other tab; changing that
		// order would break this replacement.
		tabPane.setComponentAt(0, layersTable);
	}
}
