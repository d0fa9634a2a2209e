/*
 * Edits a wall layer cell whose value is a Layer. Simple and masonry layers get a material toolbar
 * inside the cell. The toolbar calls back into this class as its selector and holder, and each
 * choice sets the pending material and hasChanged. Other layer types get a read-only materials
 * description, and the layer goes to LayersTableEditor.displayLayerInPopup. stopCellEditing sets
 * the pending material as the layer's main material only when the toolbar exists, is editable and
 * something changed, then has the editor validate all layers and refresh attributes.
 */
package com.quasara.peb.ui.swing.component.data.table.editors;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.elementattribute.table.adapter.SwingLayerHelper;
import com.quasara.peb.ui.swing.paroi.material.MaterialHolderController;
import com.quasara.peb.ui.swing.paroi.material.MaterialSelector;
import com.quasara.peb.ui.swing.paroi.material.TableDbToolbarMaterialPanel;
import com.quasara.peb.ui.swing.paroi.wall.LayersTableEditor;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;

public abstract class LayerMaterialsCellEditor extends AbstractCellEditor implements ITableColumnEditor, MaterialSelector, MaterialHolderController {

	private static final Insets toolBarInsets = new Insets(0, 2, 0, 2);

	private static final Insets buttonMargin = new Insets(0, 2, 0, 0);

	/**
	 * Static, yet set by every constructor, so the font and background of the last editor built
	 * apply to all instances.
	 */
	private static Font font;

	private static Color selectedBackground;

	/**
	 * Read from the look and feel once, when the class loads.
	 */
	private static final Border cellBorder = UIManager.getDefaults().getBorder("Table.focusCellHighlightBorder");

	private final LayersTableEditor editor;
	private Material material;
	private Layer layer;
	private TableDbToolbarMaterialPanel dbMaterialBar;
	/**
	 * Pairs the material with the layer's first context, or null when the layer has none; it goes
	 * to the toolbar and to setMainMaterial.
	 */
	private EditorContext contextMaterial;

	/**
	 * Reset at each edit start; only a true value lets stopCellEditing write the material.
	 */
	private boolean hasChanged;

	public LayerMaterialsCellEditor(LayersTableEditor editor, Font font, Color selectedBackground) {
		super();
		this.editor = editor;
		LayerMaterialsCellEditor.font = font;
		LayerMaterialsCellEditor.selectedBackground = selectedBackground;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		hasChanged = false;
		// A new panel is built for each edit, so no component state carries over between cells.
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBackground(selectedBackground);
		// Precondition: the cell value is a Layer, since any other type fails the cast.
		layer = (Layer) value;
		final IElementAttributes layerType = (IElementAttributes) layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);
		if ((layerType == ElementAttributes.LAYER_TYPE_SIMPLE) || (layerType == ElementAttributes.LAYER_TYPE_MASONRY)) {

			addDBToolbar();
			panel.add(dbMaterialBar,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));

			// Clicks on the panel's own area also reach the toolbar's mouse listener.
			panel.addMouseListener(dbMaterialBar);
		} else {
			// The description is drawn with white text on the selected background in a 10 point
			// font, and its enabled state follows the table.
			SwingLayerHelper.addMaterialsDescription(
				layer,
				panel,
				selectedBackground,
				PebColor.WHITE_TEXT.getColor(),
				false,
				0,
				table.isEnabled(),
				new Font(Font.SANS_SERIF, Font.PLAIN, 10));
			panel.setBorder(cellBorder);
			// Cleared so that stopCellEditing skips the write for layers edited in the popup.
			dbMaterialBar = null;
			// Les autres types de couche sont édités dans une popup
			SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {

				@Override
				public void run() {
					editor.displayLayerInPopup(layer);
				}
			});
		}
		return panel;
	}

	private void addDBToolbar() {
		// Editing starts from the layer's current main material.
		material = layer.getMainMaterial();
		contextMaterial = new EditorContext(
			material,
			layer.getContexts() != null && !layer.getContexts().isEmpty()
				? layer.getContexts().get(0)
				: null);

		// This editor is passed twice, once as the MaterialSelector and once as the
		// MaterialHolderController.
		dbMaterialBar = new TableDbToolbarMaterialPanel(this, this, toolBarInsets, buttonMargin, font, selectedBackground, contextMaterial) {

			@Override
			protected JLabel createToolBarLabel() {
				final IElementAttributes layerType = (IElementAttributes) layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);

				// Only masonry layers get a brick icon label; returning null leaves simple layers
				// without one.
				if (layerType == ElementAttributes.LAYER_TYPE_MASONRY) {
					final JLabel lbl = new JLabel(ImgRes.getIcon(PEBIcon.BRIQUE));

					lbl.addMouseListener(dbMaterialBar);
					lbl.setBackground(selectedBackground);
					return lbl;
				} else {
					return null;
				}
			}
		};
	}

	@Override
	public Object getCellEditorValue() {
		// The Layer itself is returned, because material changes go through CoreServices in
		// stopCellEditing rather than through the table model.
		return layer;
	}

	@Override
	public boolean needsTransaction() {
		return false;
	}

	@Override
	public boolean isCellEditable(EventObject e) {

		return true;
	}

	@Override
	public boolean stopCellEditing() {

		if ((dbMaterialBar != null) && dbMaterialBar.isEditable() && hasChanged) {
			// This is the only place the material is written; for a layer with no contexts, the
			// context passed is null.
			CoreServices.setMainMaterial(material, layer, contextMaterial);
			SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {

				@Override
				public void run() {
					// Validation and attribute refresh run after the main material is set, in that
					// order.
					editor.validateAllLayers();
					editor.refreshAttributes();
				}
			});
		}
		// Listeners are told editing stopped whether or not anything was written, and the method
		// always returns true.
		fireEditingStopped();
		return true;
	}

	@Override
	public void defineUserMaterial(final MaterialUser materialUser) {
		material = materialUser;
		// Precondition: a toolbar exists, which holds only for simple and masonry layers.
		dbMaterialBar.showMaterial((MaterialUser) material, contextMaterial);
		dbMaterialBar.updateMaterial(material);
		hasChanged = true;
	}

	/**
	 * @see com.quasara.peb.ui.swing.paroi.material.MaterialSelector#setChosenMaterial(com.quasara.peb.model.libraries.elements.Material)
	 */
	@Override
	public void setChosenMaterial(final Material newMat) {
		// Takes the same path as updateMaterial, so a chosen material also updates the joint
		// fraction.
		updateMaterial(newMat);
	}

	/**
	 * @see com.quasara.peb.ui.swing.paroi.material.MaterialSelector#getMaterial()
	 */
	@Override
	public Material getMaterial() {
		return material;
	}

	@Override
	public void updateMaterial(final Material m) {
		material = m;
		hasChanged = true;
		// Runs on the layer while the new material is still held only here; setMainMaterial
		// happens later, in stopCellEditing.
		LayerServices.setLayerJointFraction(layer);
	}

	@Override
	public void updateMaterial(final MaterialFraction m, final int index) {
	}

	@Override
	public boolean isEPBDAllowed() {
		return true;
	}

	public void itemStateChanged(ItemEvent e) {

	}


}
