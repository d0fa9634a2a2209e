/*
 * Edits a layer's material fractions in a table. initialize reads the layer type once. A
 * combined-materials layer gets add and delete row commands, a visible fraction column and a
 * titled border. Any other layer gets none of these, so it shows its fractions without the
 * fraction column. Adding, deleting and double-clicking each redraw the list and then ask the
 * LayerDefinitionController to recheck material validity. A double-click opens a copy of the
 * selected fraction, with its row index, in a MaterialDefinitionController.
 */
package com.quasara.peb.ui.swing.paroi.wall;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.services.LibraryUtils;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.component.data.ObjectListTable;
import com.quasara.peb.ui.swing.component.data.table.TableCommand;
import com.quasara.peb.ui.swing.elementattribute.adapter.MaterialFractionTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.paroi.material.MaterialDefinitionController;
import com.quasara.peb.util.Messages;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;

/**
 * A {@link Layer} editor based on material fraction table
 * 
 */
public class ComposedMaterialsLayerEditor extends AttributeEditor<Layer>
{

	// ..................................................................................................................
	/**
	 * Layer Definition controller
	 */
	private LayerDefinitionController	controller;
	/**
	 * Materials fraction list
	 */
	private ObjectListTable<Layer, MaterialFraction>	lstMaterials;
	/**
	 * Material fraction UI controller
	 */
	private MaterialDefinitionController materialDefCtrl	= null;

	// ..................................................................................................................
	/**
	 * Creates a {@link ComposedMaterialsLayerEditor}
	 * @param controller  layer definition
	 * @param layer       layer to edit
	 * @param contexts    editor contexts
	 */
	public ComposedMaterialsLayerEditor(LayerDefinitionController controller, Layer layer, EditorContext... contexts)
	{
		super(layer, contexts);
		this.controller = controller;
		setNameVisible(false);
		materialDefCtrl = new MaterialDefinitionController();
		initialize();
	}

	// ..................................................................................................................
	@Override
	protected void initialize()
	{
		final IElementAttributes layerType = (IElementAttributes) entity.getAttributeValue(ElementAttributes.LAYER_TYPE,
		        ElementAttributes.class);
		// Decided once when the table is built; the adapter and the commands below capture this
		// value.
		final boolean multiMat = (layerType == ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS);
		// Material Table
		final MaterialFractionTableAdapter tblAdpater=new MaterialFractionTableAdapter(true) {
			// .............................................................................................
			@Override
			public List<String> getVisibleColumnHeader()
			{
				// Copied into a new ArrayList so that removing an entry leaves the superclass's
				// list untouched.
				final List<String> lst=new ArrayList<String>(super.getVisibleColumnHeader());
				// with a single material, hide fraction column
				if(!multiMat)
				{
					// Removes the header equal to the localized "fraction" string; if no header
					// matches, the list is returned unchanged.
					lst.remove(Messages.getString("fraction"));
				}
				return lst;
			}
			// .............................................................................................
		}; // MaterialFractionTableAdapter
		final List<TableCommand> cmds = new ArrayList<TableCommand>();
		// Stays null for single-material layers, so the table is then built without a delete
		// command.
		TableCommand deleteCommand = null;
		if (multiMat)
		{
			cmds.add(new TableCommand(PebAction.ActionAddTableRow)
			{
				// ..............................................................................................
				@Override
				public void execute()
				{
					double newFraction = 0;
					// The new row's fraction is the remainder only when exactly one fraction
					// exists, rounded to four decimals. For example, an existing 0.33333 gives 1 -
					// 0.33333 = 0.66667, and round(6666.7) / 10000.0 = 0.6667. With zero
					// fractions, or two or more, the new row starts at 0.
					if (entity.getMaterialFractions().size() == 1)
					{
						newFraction = 1 - entity.getMaterialFractions().get(0).getFraction();
						// just keep 4 digit after the dot
						newFraction=Math.round(newFraction*10000)/10000.0;
					}
					MaterialFraction materialFraction = new MaterialFraction(new Material(), newFraction, entity);
					entity.addMaterialFraction(materialFraction);
					// The context is refreshed for the new fraction, then the list is redrawn,
					// then validity is rechecked against the new rows.
					EditorContextHandler.refreshContext(entity, context);
					lstMaterials.updateList();
					controller.checkMaterialsValidity();
				}
				// ..............................................................................................
			});
			deleteCommand = new TableCommand(PebAction.ActionDeleteTableRow)
			{
				// ..............................................................................................
				@Override
				public void execute(Object selectedObject)
				{
					MaterialFraction materialFraction = (MaterialFraction) selectedObject;
					// The selected object is cast straight to MaterialFraction; after removal the
					// list and validity are refreshed in the same order as for an add.
					entity.remove(materialFraction);
					lstMaterials.updateList();
					controller.checkMaterialsValidity();
				}
				// ..............................................................................................
			};
		}
		// Both the panel command list and the delete command may be empty or null here; that is
		// the case for single-material layers.
		lstMaterials = ObjectListTable.<Layer, MaterialFraction>builder()
								.object(entity)
		                        .childClass(MaterialFraction.class)
		                        .adapter(tblAdpater)
		                        .insideScrollPane(true)
		                        .panelCommands(cmds)
		                        .deleteCommand(deleteCommand)
		                        .doubleClickCommand(new TableClickCommand()
		                        {
			                        // ..............................................................................
			                        @Override
			                        public void execute(Object selectedObject)
			                        {
				                        MaterialFraction mat = (MaterialFraction) selectedObject;
				                        if (mat != null)
				                        {
					                        // The editor opens only when a row is selected, but
					                        // the list is redrawn and validity rechecked even when
					                        // nothing was selected.
					                        displayMaterialFraction(mat, lstMaterials.getSelectedIndex());
				                        }
				                        lstMaterials.updateList();
				                        controller.checkMaterialsValidity();
			                        }
			                        // ..............................................................................
		                        })
		                        .fillVerticalSpace(true)
		                        .build();
		if (multiMat)
		{
			lstMaterials.setBorder(BorderFactory.createTitledBorder(Messages.getString("MaterialFractions")));
		}
		// Top inset of 2, centred, filling both directions with weight 1.0, so the table takes the
		// editor's spare space.
		addGui(lstMaterials, new Insets(2, 0, 0, 0), CENTER, BOTH, 1.0);
	}

	// ..................................................................................................................
	/**
	 * Opens a copy of the given material fraction in the material definition controller
	 * @param mat   Material fraction
	 * @param index  Material Fraction index
	 */
	private void displayMaterialFraction(MaterialFraction mat, int index)
	{
		// The controller edits this copy rather than the original fraction. syncEntities is called
		// for the fraction pair and for their material pair. The EditorContext, however, is built
		// on the original's material.
		MaterialFraction matCopy = new MaterialFraction();
		matCopy.copy(mat, false);
		LibraryUtils.syncEntities(matCopy, mat);
		LibraryUtils.syncEntities(matCopy.getMaterial(), mat.getMaterial());
		materialDefCtrl.showMaterialFraction(controller, matCopy, index, new EditorContext(mat.getMaterial(), context));
	}

	// ..................................................................................................................
	@Override
	public int getLabelPreferredSize()
	{
		// Takes the larger of this editor's label width and the table's, so both can be labelled
		// to one common width.
		int size = super.getLabelPreferredSize();
		if (lstMaterials != null)
		{
			// lstMaterials is null until initialize has built it, so it is skipped before then.
			size = Math.max(size, lstMaterials.getLabelPreferredSize());
		}
		return size;
	}

	// ..................................................................................................................
	@Override
	public void labelizeAttribute(final int width)
	{
		super.labelizeAttribute(width);
		if (lstMaterials != null)
		{
			// Passes the same width down so the table's labels line up with this editor's.
			lstMaterials.labelizeAttribute(width);
		}
	}
}
