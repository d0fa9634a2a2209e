/*
 * Keeps the results of a project paroi up to date while the panel is displayed. From addNotify to
 * removeNotify it listens for attribute changes on the element library classes and on Paroi
 * itself. Each change makes the shared result controller recompute that paroi's results. The panel
 * adds no components of its own.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoorLayer;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Link;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Railing;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.Shutter;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import java.awt.GridBagLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Unlike UCalculationPanel, this panel does not filter attribute changes, has no fields and stores
 * no errors.
 */
public class UCalculationPanelForParoi extends BasicForm
		implements AttributeChangeListener {

	private static final Logger log = LogManager.getLogger(UCalculationPanelForParoi.class);

	Paroi entity;

	/**
	 * The editor argument is accepted but not kept; only the paroi is stored.
	 */
	public UCalculationPanelForParoi(Paroi entity, AttributeEditor gui) {
		super(new GridBagLayout());
		this.entity = entity;
	}

	/**
	 * Every change from a registered class triggers an update, whatever the attribute, and the
	 * call is made on the notifying thread.
	 */
	@Override
	public void attributeChanged(Object object, final Object attribute) {

		log.debug("Layer's attributes Changed");
		// met a jour les résultats de la paroi
		refreshU(entity);

	}

	/**
	 * Recomputation goes to the result controller from the GUI context instead of the library
	 * calculator used for library elements.
	 */
	private void refreshU(Paroi entity) {

		GuiContext.instance().getResultController().updateResults(entity);
	}

	@Override
	public void addNotify() {
		// Registers the same classes as UCalculationPanel, including Material twice, and adds
		// Paroi at the end.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Wall.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Window.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, HorizontalParoi.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Layer.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Material.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Fixation.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, WindowLayer.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Frame.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Shutter.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, OpaquePanel.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, TrombeWall.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, GlassBrick.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Material.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, MaterialFraction.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Glass.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Railing.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Roof.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, CurtainWall.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Door.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Link.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, DoorLayer.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Paroi.class);
		// No refresh is done here, so results change only after the first attribute change.
		super.addNotify();
	}

	@Override
	public void removeNotify() {
		// Listening stops as soon as the panel leaves the screen.
		AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
		super.removeNotify();
	}

}
