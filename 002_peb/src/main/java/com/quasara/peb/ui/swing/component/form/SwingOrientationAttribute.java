package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.layout.OrientationViewer;

import java.awt.GridBagConstraints;

/**
 * GuiAttribute gérant l'orientation des composants architecturaux.
 */
@SuppressWarnings("serial")
public class SwingOrientationAttribute extends SwingGuiDoubleAttribute {
	
	private OrientationViewer orientationViewer;

	// ==============================================================================
	// constructeur
	/**
	 * Constructeur à partir de l'élément et de ElementAttributes
	 * 
	 * @param paroi
	 *            élément concerné
	 * @param attrib
	 *            ElementAttributes associé à l'objet GuiAttribute en cours de création
	 */
	public SwingOrientationAttribute(final AbstractElement paroi, final ElementAttributes attrib, boolean noUndo) {
		super(paroi, attrib, noUndo);
		// The component name shows the attribute and the element it edits.
		setName("OrientationAttribute (" + attrib.name() + ") for " + paroi);
		// Must run before the listener is added, since the listener repaints orientationViewer.
		endInitialize();
		addListener(new ValueChangeListener() {
			@Override
			public void somethingChange(GuiAttribute<?> gui) {
				orientationViewer.repaint();
			}
		});
	}

	/**
	 * Methode d'initialisation
	 */
	private void endInitialize() {
		orientationViewer = new OrientationViewer((AbstractElement) object, attr) {
			@Override
			public Double doPostAngleOperation(Double value) {
				// The viewer draws the angle turned half a turn: 90 is drawn as 270 and 270 as
				// 450, with no wrap-around. Null stays null.
				return value != null ? value + 180.0 : null;
			}
		};
		add(orientationViewer, new GridBagConstraints(2, 0, 1, 1, 0, 0, EAST, NONE, nullInsets, 0, 0));
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The viewer is hidden while the attribute is disabled and shown again when it is enabled.
		orientationViewer.setVisible(enabled);
	}
}
