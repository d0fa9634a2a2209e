/*
 * Edits a WindowLayer through a tab pane with glass, frame, railing and opaque panel tabs. When a
 * second Glass is given, the glass tab edits both panes together with
 * GlassDedoubleAttributeEditor. A missing Frame is created on the entity, so the frame tab always
 * has something to edit.
 */
package com.quasara.peb.ui.swing.paroi.window;

import static java.awt.GridBagConstraints.BOTH;
import static java.awt.GridBagConstraints.CENTER;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Railing;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.component.form.GuiOptionalAttribute;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.paroi.elements.FrameAttributeEditor;

public class WindowLayerAttributeEditor extends AttributeEditor<WindowLayer> {
	/**
	 * Editeur d'un Objet graphique WindowLayer (contenant verre et menuiserie)
	 * 
	 * @param windowLayer
	 *            Objet WindowLayer à editer
	 * @param context
	 *            Contexte éventuel de l'éditeur
	 */
	public WindowLayerAttributeEditor(final WindowLayer windowLayer, final EditorContext... context) {
		super(windowLayer, context);
		initialize();
		commonValidation();
	}

	public WindowLayerAttributeEditor(final WindowLayer windowLayer, final Glass otherGlass,
			final EditorContext... context) {
		super(windowLayer, context);
		// Must be set before initialize, which reads it to choose the glass editor.
		secondGlass = otherGlass;
		initialize();
		commonValidation();
	}

	
	private GTabbedPane tabPane;
	
	private Glass secondGlass;
	private FrameAttributeEditor profileTab;

	@Override
	protected void initialize() {
		setNameVisible(false);
		tabPane = new GTabbedPane((IElement) entity);
		tabPane.setName("WindowLayerAttributeEditor '" + entity.getName() + "'");
		addGui(tabPane, nullInsets, CENTER, BOTH, 1.0);

		if (secondGlass == null) {
			tabPane.addTab("Glass", EditorFactory.getEditor(entity.getGlass(), context));
		} else {
			tabPane.addTab("Glass",
					new GlassDedoubleAttributeEditor(entity.getGlass(), secondGlass, Glass.class, context));
		}

		if (entity.getFrame() == null) {
			// This changes the model itself, not just the view: the new Frame stays attached to
			// the layer even if nothing is edited.
			entity.setFrame(new Frame());
		}

		profileTab = new FrameAttributeEditor(entity.getFrame(), context);
		profileTab.addFiller();
		tabPane.addTab("Frame", profileTab);
		tabPane.addTab("Railing", new GuiOptionalAttribute(entity, Railing.class, context));
		tabPane.addTab("OpaquePanel", new GuiOptionalAttribute(entity, OpaquePanel.class, context));

		// Disables the layer's contents when its wall is a group.
		UI_SERVICE.disableParoiContentForGroup(entity.getParoi(), this);
	}

	/**
	 * Hides the name, which initialize already does, so calling it again changes nothing visible.
	 */
	public void setSimpleWindowView() {
		setNameVisible(false);
	}
}
