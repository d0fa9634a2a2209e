/*
 * Builds a Swing form for editing one layer: a material-composition editor, a shared error label
 * and OK/Cancel buttons stacked in a grid. Construction may give a simple or masonry layer an
 * empty main material, then runs the fraction check at once so an existing error shows on open.
 * Cancel asks the controller to dispose the dialog. OK runs the fraction checks, then the
 * ventilated-air check, and calls the controller's updateLayer only when both pass. Every check
 * and showWarningMessage write to the same label, so the last one to run decides its text and
 * visibility.
 */
package com.quasara.peb.ui.swing.paroi.wall;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.ui.swing.component.label.ErrorLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LayerDefinitionForm extends BasicForm implements ActionListener {

	private static final Logger log = LogManager.getLogger(LayerDefinitionForm.class);

	private Layer layer;
	private EditorContext context;
	private LayerDefinitionController controller;

	private ComposedMaterialsLayerEditor lstMaterials;
	private JButton cmdOk;
	private JButton cmdCancel;
	private JLabel lblError;

	/**
	 * Constructor.
	 */
	public LayerDefinitionForm(LayerDefinitionController controller, Layer editedLayer, EditorContext editorContext) {
		super("LayerDefinitionForm");
		this.controller = controller;
		this.layer = editedLayer;
		this.context = editorContext;

		// Runs after the fields are assigned because addLayerMaterials reads layer, controller and
		// context.
		initialize();
	}

	/**
	 * Initialize components.
	 */
	private void initialize() {

		addLayerMaterials();

		lblError = new ErrorLabel();
		addGui(lblError, new GridBagConstraints(0,3, 1,1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 10, 4, 10), 0, 0));
		// Needs lblError to exist already; the result is ignored here and serves only to show or
		// hide the initial error.
		checkFractionInvalid();


		JPanel pnlCmds = new JPanel(new GridBagLayout());
		cmdOk = new JButton(Messages.getString("ok"));
		cmdCancel = new JButton(Messages.getString("cancel"));
		cmdOk.addActionListener(this);
		cmdCancel.addActionListener(this);
		// The empty box in column 0 takes all the extra width (weight 1.0), which pushes OK and
		// Cancel to the right edge.
		pnlCmds.add(Box.createHorizontalBox(), new GridBagConstraints(0,0, 1,1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		pnlCmds.add(cmdOk, new GridBagConstraints(1,0, 1,1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		pnlCmds.add(cmdCancel, new GridBagConstraints(2,0, 1,1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		addGui(pnlCmds, new GridBagConstraints(0,4, 1,1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 10, 4, 10), 0, 0));
	}

	private void addLayerMaterials() {
		final IElementAttributes layerType = (IElementAttributes) layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);
		// Gives simple or masonry layers without a main material an empty Material so the editor
		// has something to bind to; this changes the edited layer itself.
		if ((layerType == ElementAttributes.LAYER_TYPE_SIMPLE || layerType == ElementAttributes.LAYER_TYPE_MASONRY) && layer.getMainMaterial() == null) {
			layer.setMainMaterial(new Material());
		}

		// On the first call from initialize the field is still null; a later call replaces the old
		// editor instead of adding a second one.
		if (lstMaterials != null) {
			this.remove(lstMaterials);
		}
		lstMaterials = new ComposedMaterialsLayerEditor(controller, layer, context);
		GridBagConstraints matListConstraint = new GridBagConstraints(0,1, 1,1, 1.0,1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0);
		addGui(lstMaterials, matListConstraint);
		// Revalidation is needed because components were added or removed after the panel may
		// already be laid out.
		revalidate();
	}

	/**
	 * If message key is <code>null</code> error message will be invisible, otherwise error message with given key will be displayed.
	 */
	public void showWarningMessage(String key) {
		if (key != null) {
			lblError.setText(Messages.getString(key));
			lblError.setVisible(true);
		} else {
			lblError.setVisible(false);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cmdCancel) {
			controller.disposeDialog();
		} else if (e.getSource() == cmdOk) {
			// When a check fails, the dialog stays open and the label shows the reason.
			if (checkInvalid()) {
				return;
			}
			controller.updateLayer();
		}
	}
	
	/*
	 * Returns true if the fractions or the ventilated air layer of the layer
	 * are invalid.
	 */
	public boolean checkInvalid() {

		// The fraction check runs first and returns early, so its message is not hidden by
		// checkAirInvalid, which hides the label when it passes.
		if (checkFractionInvalid()) {
			return true;
		}
		
		if(checkAirInvalid()){
			return true;
		}

		return false;
	}

	private boolean checkFractionInvalid() {
		final IElementAttributes layerType = (IElementAttributes) layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);

		boolean errorVisible = false;
		double fraction = LayerServices.getTotalFraction(layer);

		// This is an exact double comparison, so a total such as 0.9999999 counts as incomplete.
		boolean isFractionIncomplete = fraction != 1.0d;
		// The conditions are tested in order and only the first match sets the message; the later
		// ones are not evaluated.
		if (layerType == ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS && layer.getMaterialFractions().size() < 2) {
			lblError.setText(Messages.getError("layer.minimum_amount_of_fractions"));
			errorVisible = true;
		} else if (layer != null && layer.getService().containsMetalAndIsolation()) {
			lblError.setText(Messages.getError("layer.material_combination_not_valid"));
			errorVisible = true;
		} else if (isFractionIncomplete) {
			// The total is turned into a percentage truncated to two decimals: 0.87654 gives (int)
			// 8765.4 = 8765, then 87.65.
			lblError.setText(Messages.getError("layer.fraction_not_valid", (int) (fraction * 10000.0) / 100.0));
			errorVisible = true;
		} else if (layer.getService().composedLayerContainsOnlyAir()) {
			lblError.setText(Messages.getError("validation.error.layer.composed.material.only.air"));
			errorVisible = true;		
		}

		// When nothing matched, this hides any message left from an earlier check.
		lblError.setVisible(errorVisible);
		return errorVisible;
	}
	
	private boolean checkAirInvalid() {		
		// Applies only to a little-ventilated air layer that is already placed in a layered
		// element.
		if(layer.getService().isLittleVentilatedAirLayer() && layer.getLayeredElement() != null) {
			final Layer ventilatedLayer = layer.getLayeredElement().getService().getLittleVentilatedLayer();
			// isSameLayer keeps the layer from conflicting with itself when it is the element's
			// registered ventilated layer.
			if(ventilatedLayer != null && !LayerServices.isSameLayer(layer, ventilatedLayer)) { // un autre vide ventilé à été placé, on affiche une alerte
				lblError.setText(Messages.getError("wall_has_ventilated_layer"));
				lblError.setVisible(true);
		
				// il y a une erreur
				return true;
			}
		}
		
		// Passing also hides any message shown earlier through showWarningMessage.
		lblError.setVisible(false);
		return false;
	}

	/**
	 * The argument is a boxed Boolean, so passing null throws NullPointerException when it is
	 * unboxed.
	 */
	public void setOkEnable(Boolean valid) {
		cmdOk.setEnabled(valid);
	}

}
