/*
 * Runs the layer edit dialog and the layer options dialog for the layers table. showDialog edits
 * curLayer, a copy of the chosen layer, so form changes stay off the original until updateLayer
 * copies them back, flushes the materials, refreshes the context and the table, and closes the
 * dialog. As the form's MaterialHolderController, it puts a chosen material or material fraction
 * into curLayer. applyLayerOptions revalidates the original after the options dialog and then
 * notifies listeners.
 */
package com.quasara.peb.ui.swing.paroi.wall;

import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.ui.swing.paroi.material.MaterialHolderController;
import com.quasara.peb.util.Messages;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LayerDefinitionController implements MaterialHolderController {
	@SuppressWarnings("unused")
	private static final Logger log = LogManager.getLogger(LayerDefinitionController.class);

	private LayersTableEditor layersTableEditor;
	private LayerDefinitionDialog layerDefinitionDialog;
	/**
	 * The table's layer, changed only by updateLayer; curLayer is the working copy that the form
	 * edits.
	 */
	private Layer originalLayer;
	private Layer curLayer;
	private EditorContext context;
	private LayerDefinitionForm layerForm;
	private LayerOptionDialog layerOptionDialog;

	public LayerDefinitionController(final LayersTableEditor layersTableEditor) {
		this.layersTableEditor = layersTableEditor;
	}

	/**
	 * showDialog must run before updateLayer, updateMaterial or the checks, because all of them
	 * use curLayer or layerForm.
	 */
	public void showDialog(final Layer originalLayer, EditorContext context) {

		this.originalLayer = originalLayer;
		curLayer = new Layer();
		this.context = context;
		curLayer.copy(originalLayer, true);

		layerForm = new LayerDefinitionForm(this, curLayer, context);
		layerDefinitionDialog = new LayerDefinitionDialog(this);
		layerDefinitionDialog.showDialog(layerForm);
	}

	public void updateLayer() {
		CoreServices.executeCopy(originalLayer, curLayer, Layer.class);

		// Copy the edited layer back into the original
		originalLayer.copy(curLayer, true);

		// Flush left-over material objects if any
		originalLayer.removeOriginalHashcode();
		// Each material of the updated layer is queued for flushing by the library services.
		for (Material material : originalLayer.getMaterials()) {
			ServicesFacade.getInstance().getLibraryServices().addObjectToFlush(material);
		}

		EditorContextHandler.refreshContext();

		// Apply new values in main wall's layers table
		layersTableEditor.updateObject();
		disposeDialog();
	}

	public void applyLayerOptions() {
		layersTableEditor.validate(originalLayer);
		layersTableEditor.refreshAttributes();

		disposeOptionDialog();

		NotificationsFacade.getInstance().notify(originalLayer.getParoiType());
		AttributeChangeHandler.instance().notifyAttributeChangeListener(originalLayer, null);
	}

	/**
	 * This replaces originalLayer and context, so applyLayerOptions acts on the layer passed here
	 * last.
	 */
	public void showOptionsDialog(final Layer originalLayer, final EditorContext context, boolean optional) {
		this.originalLayer = originalLayer;
		this.context = context;
		layerOptionDialog = new LayerOptionDialog(layersTableEditor, originalLayer, context, this);
		layerOptionDialog.showOptionsDialog(optional);
	}

	public void disposeDialog() {
		layerDefinitionDialog.disposeDialog();
	}

	public void disposeOptionDialog() {
		// The null check covers an options dialog that was never opened; disposeDialog has no such
		// check and needs showDialog first.
		if (layerOptionDialog != null) {
			layerOptionDialog.disposeOptionDialog();
		}
	}

	/**
	 * Only simple and masonry layers take a single main material, and their options are cleared
	 * after it is set. Combined layers must use the fraction overload, and any other type throws.
	 */
	@Override
	public void updateMaterial(final Material m) {
		IElementAttributes layerType = (IElementAttributes) curLayer.getAttributeValue(ElementAttributes.LAYER_TYPE,
				ElementAttributes.class);
		if (layerType == ElementAttributes.LAYER_TYPE_SIMPLE || layerType == ElementAttributes.LAYER_TYPE_MASONRY) {
			curLayer.setMainMaterial(m);
			curLayer.getService().cleanAllOptions();
			EditorContextHandler.getInstance().refreshContext(curLayer, context);
		} else if (layerType == ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS) {
			throw new IllegalArgumentException("Material '" + m + "' cannot be found in layer '" + curLayer + "'");
		} else {
			throw new IllegalArgumentException("Cannot update material '" + m + "' because layer '" + curLayer
					+ "' has invilid type ('" + layerType + "')");
		}
	}

	/**
	 * An index at or past the end of the list appends the fraction; otherwise m is copied into the
	 * existing entry. For example, with one fraction and index 1 the fraction is appended. All the
	 * changes form one transaction.
	 */
	@Override
	public void updateMaterial(final MaterialFraction m, int index) {
		ActionsFacade.instance().startTransaction(Messages.getString("Undoable.setMaterial", m));

		List<MaterialFraction> materialFractions = curLayer.getMaterialFractions();
		if (materialFractions.size() <= index) {
			curLayer.addMaterialFraction(m);
		} else {
			materialFractions.get(index).copy(m, false);
		}

		// With exactly two fractions, the other one is given the complement of the one just set.
		if (materialFractions.size() == 2) {
			automaticFractionUpdate(materialFractions.get(index));
		}

		curLayer.getService().cleanAllOptions();
		ActionsFacade.instance().commitTransaction();
		EditorContextHandler.getInstance().refreshContext(curLayer, context);
	}

	@Override
	public boolean isEPBDAllowed() {
		return true;
	}

	public Layer getLayer() {
		return curLayer;
	}

	/**
	 * Warns when the layered element has a layer before a highly ventilated one, or when this
	 * layer is a highly ventilated air layer that is not in the external position.
	 */
	public void checkLayerWarning() {
		if ((curLayer.getLayeredElement() != null && curLayer.getLayeredElement()
				.getService()
				.hasLayerBeforeHighlyVentilatedLayer())
				|| (curLayer.getService().isHighlyVentilatedAirLayer() && curLayer.getAttributeValue(ElementAttributes.LAYER_POSITION,
						ElementAttributes.class) != ElementAttributes.EXTERNAL_LAYER)) {
			layerForm.showWarningMessage("LayerBeforeHiglyVentilatedLayerSkipped");
		}
	}

	/**
	 * The OK button stays disabled for as long as the form reports an invalid state.
	 */
	public void checkMaterialsValidity() {
		boolean isInvValid = layerForm.checkInvalid();
		layerForm.setOkEnable(!isInvValid);
	}

	/**
	 * For a fraction of 1 or less, the first other fraction whose material is missing or not in
	 * the wood group gets 1 minus it and the method returns. For example, 0.15 gives 0.85. A
	 * fraction above 1 changes nothing, and so does the case where every other fraction is wood.
	 */
	public void automaticFractionUpdate(MaterialFraction materialFraction) {
		List<MaterialFraction> materialFractions = curLayer.getMaterialFractions();
		Double sourceFraction = materialFraction.getFraction();
		if (sourceFraction <= 1.0) {
			double destinationFraction = new ASTSub(1.0, sourceFraction).eval();
			for (MaterialFraction fraction : materialFractions) {
				if (!fraction.equals(materialFraction)) {
					Material destinationMaterial = fraction.getMaterial();
					// Wood-based materials keep their own fraction
					if (destinationMaterial == null
							|| destinationMaterial.getAttributeValue(ElementAttributes.MATERIAL_GRP,
									ElementAttributes.class) != ElementAttributes.MATERIAL_GRP_BOIS_DERIVE_BOIS) {
						fraction.setFraction(destinationFraction);
						return;
					}
				}
			}
		}
	}
}
