/*
 * Drives the layers table of a wall editor in six columns: position, layer type, material,
 * thickness, options and R. Renderers, editors, widths and tooltips are all keyed on the COLUMN_
 * constants, so init's header order must match them. Several columns return the Layer itself so
 * that their renderers and editors can read any attribute. The editors and the options renderer
 * hold the LayersTableEditor to look up rows and report errors. Only the type, material and
 * thickness columns are editable.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.ui.swing.component.data.table.editors.ComboBoxCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.DoubleCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.LayerMaterialsCellEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.ElementAttributeRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.LayerOptionsRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.PebDefaultTableCellRenderer;
import com.quasara.peb.ui.swing.paroi.wall.LayersTableEditor;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class LayerTableAdapter extends AbstractTableAdapter<Layer> implements ITableEditor {
	/**
	 * HTML text shown as a red bold question mark when a layer has no thickness value.
	 */
	private static final String RED_INT_MARK = "<html><font color=\"red\"><b>?</b></font></html>";
    /**
     * Static, so every instance shares the font last assigned by a constructor; each renderer and
     * editor built afterwards uses it.
     */
    private static Font font;
    /**
     * Read once at class load from the look-and-feel defaults, then passed to the options renderer
     * and the material editor.
     */
    private static final Color selectedBackground = UIManager.getDefaults().getColor("Table.selectionBackground");
    
    /*
	 *  POSITION | TYPE | MATIERE | EPAISSEUR | OPTIONS | R
	 */
	private static final int COLUMN_ID = 0;
    private static final int COLUMN_LAYER_TYPE = 1;
    private static final int COLUMN_MATERIAL = 2;
    private static final int COLUMN_WIDTH = 3;
    private static final int COLUMN_OPTION = 4;
    private static final int COLUMN_R = 5;
    
    private final LayersTableEditor editor;	
    private final NumberFormat numberFormat;
    /**
     * Created on the first getTableHeaderRenderer call and reused after that.
     */
    private HeaderRenderer headerRenderer = null;
    
	public LayerTableAdapter(final LayersTableEditor editor) {
		// true asks the base adapter to show the header; isShowTableHeader also returns true.
		super(true);
		this.editor = editor;
		// The integer format prints the one-based position without decimals.
		this.numberFormat = NumberFormat.getIntegerInstance();
		LayerTableAdapter.font = new Font("SansSerif", Font.PLAIN, 10);
	}

	@Override
	public Object getColumnValue(Layer entity, int index) {
		if (index == COLUMN_ID) {
			// LAYER_INDEX is zero-based and stored as a Double, so 0.0 displays as "1"; a missing
			// index shows "?".
			final Double Idx = entity.getAttributeValue(ElementAttributes.LAYER_INDEX, Double.class);
			if (Idx == null) {
				return "?";
			} else {
				return numberFormat.format(Idx+1);
			}			
		} else if (index == COLUMN_LAYER_TYPE) {
			return entity;	
		} else if (index == COLUMN_MATERIAL) {
			// multi line cell renderer
			return entity;
		} else if (index == COLUMN_WIDTH) {
			// Combined-material layers skip the simple-layer text and always use LAYER_D.
			if (entity.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class) != ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS) {
				String displayValue = getDisplayValueForSimpleLayer(entity);
				if (displayValue != null) {
					return displayValue;
				}
			} 
			Double layerD = entity.getAttributeValue(ElementAttributes.LAYER_D, Double.class);
			if (layerD != null) {
				// For example, a LAYER_D of 0.12 shows " 0.12".
				return " " + layerD;// prefix for colum align leading
			}
			return RED_INT_MARK;
		} else if (index == COLUMN_OPTION) {
			// custom cell renderer for those icons
			return entity;
		} else if (index == COLUMN_R) {
			// For a layer in a wall group, R is read from the layer at the same index in each
			// wall's own layered type, so walls sharing the group can give different values.
			if (entity.getParoi() != null && (Object) entity.getParoi() instanceof ParoiTypeGroup
					&& entity.getAttributeValue(ElementAttributes.LAYER_INDEX, Double.class) != null) {
				final ParoiTypeGroup paroiTypeGroup = (ParoiTypeGroup) (Object)entity.getParoi();
				final Double index_layer = entity.getAttributeValue(ElementAttributes.LAYER_INDEX, Double.class);
				final List<String> values = new ArrayList<String>();

				// When a wall's type is not a layered element, the code falls back to the parent
				// of the layer's first context; if that is not one either, it throws.
				for (final Paroi p : paroiTypeGroup.getParois()) {
					AbstractLayeredElement layeredElement = null;
					if (p.getType() instanceof AbstractLayeredElement) {
						layeredElement = (AbstractLayeredElement) p.getType();
					} else if (entity.getContexts().get(0).getParentContext() instanceof AbstractLayeredElement) {
						layeredElement = (AbstractLayeredElement) (entity.getContexts().get(0)).getParentContext();
					} else {
						throw new RuntimeException("AbstractLayeredElement not found for entity : " + entity);
					}
					// Requires LAYER_INDEX to be valid for every wall in the group.
					final Layer l = layeredElement.getLayers().get(index_layer.intValue());
					final Double result = l.getAttributeValue(ElementAttributes.R, Double.class);
					
					if (result == null) {
						// Walls with no R for this layer are skipped.
						continue;
					}
					// A single NaN returns "na" at once, even when other walls gave numbers.
					if (Double.isNaN(result)) {
						return Messages.getString("na");
					}
					final String vs = RoundingService.formatDouble(result, 2, 3);
					// Duplicates are dropped after formatting, so values that round to the same
					// text count once.
					if (!values.contains(vs)) {
						values.add(vs);
					}
				}
				
				if (!values.isEmpty()) {
					// When there are two or more distinct texts, only the first two are shown, one
					// per line. For example, formatted texts A, B, A, C give the two lines A and
					// B.
					if (values.size() == 1) {
						return values.get(0);
					} else {
						return "<html>" + values.get(0) + "<br>" + values.get(1) + "</html>";
					}
				}
			}
			// Reached when the layer is not in a group, has no LAYER_INDEX, or when no wall in the
			// group gave an R.
			// Null shows "?" and NaN shows "na".
			final Double result = entity.getAttributeValue(ElementAttributes.R, Double.class);
			if (result == null) {
				return "?";
			} else if (Double.isNaN(result)) {
				return Messages.getString("na");
			} else {
				return RoundingService.formatDouble(result, 2, 3);
			}
		}
		return null;
	}
	
	/**
	 * Returns the thickness text shown for a layer whose thickness is not to be encoded
	 * or not needed, or null when the thickness value itself should be shown.
	 * @param entity
	 * @return
	 */
	private String getDisplayValueForSimpleLayer(final Layer entity) {
		// A null main material throws NullPointerException on the next line.
		final Material mainMaterial = entity.getMainMaterial();
		// Shows the material's allowed thickness range in grey. Min 5, max 10 gives "5.0 ≤ d ≤
		// 10.0"; only a min of 5 gives "> 5.0". Equal min and max show only "5.0".
		if (mainMaterial.getService().isThicknessNotToBeEncoded()) {
			final Double epMin = mainMaterial.getAttributeValue(ElementAttributes.EpaisseurMin, Double.class);
			final Double epMax = mainMaterial.getAttributeValue(ElementAttributes.EpaisseurMax, Double.class);
			StringBuilder str = new StringBuilder();
			str.append("<html><font color=rgb(153,153,153)>");
			if (epMin == null && epMax == null) {
				str.append("-");
			} else if (epMax == null) {
				str.append("> ").append(epMin);
			} else if (epMin == null) {
				str.append("\u2264 ").append(epMax);
			} else if (epMin.doubleValue() == epMax.doubleValue()) {
				str.append(epMin);
			} else {
				str.append(epMin).append(" \u2264 d \u2264 ").append(epMax);
			}
			str.append("</font></html>");
			return str.toString();
		} else if (!entity.getService().isThicknessNeeded()) {
			return "-";
		}
		return null;
	}

	@Override
	public void init() {
		columns.add(Messages.getString("couche.position"));
		// Headers are HTML so they can be small and centered, with the unit on a second line.
		columns.add("<html><center><font size='-2'>" + Messages.getString("LayersEditor.LayerTypeHeader") + "</font><center></html>");
		columns.add(Messages.getAttribLabel(ElementAttributes.MATERIAL_TYPE.name()));
		columns.add("<html><center><font size='-2'>" + Messages.getAttribLabel(ElementAttributes.LAYER_D.name()) + "<br>[" + Messages.getAttribLabel(ElementAttributes.LAYER_D.name() + ".unit") + "]"+ "</font></center></html>");
		columns.add(Messages.getString("options"));
		columns.add("<html><center><font size='-2'>R<br>[" + Messages.getAttribLabel(ElementAttributes.R.name() + ".unit") + "]"+ "</font></center></html>");
	}
	
	@Override
	public boolean isShowTableHeader() {
		return true;
	}

	@Override
	public int getRowHeight() {
		// Tall rows leave room for the multi-line material renderer.
		return 35;
	}

	@Override
	public TableCellRenderer getColumnRenderer(final int index) {
		if (index == COLUMN_ID || index == COLUMN_WIDTH || index == COLUMN_R) {
			return new CenteredTableCellRenderer();
		} else if (index == COLUMN_LAYER_TYPE) {
			return new ElementAttributeRenderer(ElementAttributes.LAYER_TYPE, LayerTableAdapter.font);
		} else if (index == COLUMN_MATERIAL) {
			return new MultiLineRenderer(LayerTableAdapter.font);
		} else if (index == COLUMN_OPTION) {
			return new LayerOptionsRenderer(editor, font, selectedBackground);
		} 
		// Reached only for indexes outside the six columns, since each of them is handled above.
		return new PebDefaultTableCellRenderer(font);
	}

	@Override
	public int getColumnPreferredWidth(final int index) {
		if (index == COLUMN_ID) {
			return 18;
		}
		if (index == COLUMN_LAYER_TYPE) {
			return 225;
		}
		if (index == COLUMN_MATERIAL) {
			return 260;
		}
		if (index == COLUMN_WIDTH) {
			return 55;
		}
		if (index == COLUMN_OPTION) {
			return 60;
		}
		if (index == COLUMN_R) {
			return 50;
		}
		// -1 is returned for any index outside the six columns.
		return -1;
	}
	
    @Override
    public int getColumnMinimumWidth(final int index) {
    	if (index == COLUMN_ID) {
			return 20;
		}
		if (index == COLUMN_LAYER_TYPE) {
			return 55;
		}
		if (index == COLUMN_MATERIAL) {
			return 60;
		}
		if (index == COLUMN_WIDTH) {
			return 45;
		}
		if (index == COLUMN_OPTION) {
			return 50;
		}
		if (index == COLUMN_R) {
			return 47;
		}
		// -1 is returned for any index outside the six columns.
		return -1;
    }
    
    @Override
    public String getColumnToolTip(final int index) {
    	if (index == COLUMN_ID) {
			return Messages.getStringTip("LayersEditor.LayerPosHeader");
		}
		if (index == COLUMN_LAYER_TYPE) {
			return Messages.getAttribDesc(ElementAttributes.LAYER_TYPE.name());
		}
		if (index == COLUMN_MATERIAL) {
			return Messages.getAttribDesc(ElementAttributes.MATERIAL_TYPE.name());
		}
		if (index == COLUMN_WIDTH) {
			return Messages.getAttribDesc(ElementAttributes.LAYER_D.name()) + " [" + Messages.getAttribUnit(ElementAttributes.LAYER_D.name()) +"]";
		}
		if (index == COLUMN_OPTION) {
			return Messages.getString("LayersEditor.options");
		}
		if (index == COLUMN_R) {
			return Messages.getAttribLabel(ElementAttributes.R.name()) + " [" + Messages.getAttribUnit(ElementAttributes.R.name()) +"]";
		}
		return null;
    }
    
	@Override
    public int getColumnMaximumWidth(final int index) {
		if (index == COLUMN_ID) {
			return 30;
		}
		if (index == COLUMN_LAYER_TYPE) {
			return 225;
		}
		if (index == COLUMN_WIDTH) {
			return 90;
		}
		if (index == COLUMN_OPTION) {
			return 65;
		}
		if (index == COLUMN_R) {
			return 70;
		}
		return -1;
    }

	@Override
	public TableCellEditor getColumnEditor(final int index) {
		if (index == COLUMN_LAYER_TYPE) {
			return new ComboBoxCellEditor<Layer>(font) {
				@Override
				public Object[] getChoiceValues(final Layer layer) {
					// Choices depend on the layer's wall type, so different layers can offer
					// different layer types.
					return LayerServices.getAllowedLayerTypeForParoiType(layer.getParoiType()).toArray();
				}
				@Override
				public Object getFieldName() {
					return ElementAttributes.LAYER_TYPE;
				}
			};
		}
		if (index == COLUMN_MATERIAL) {
			return new LayerMaterialsCellEditor(editor, font, selectedBackground) {
				@Override
				public Object getFieldName() {
					return ElementAttributes.MATERIAL_TYPE;
				}
			};
		}
		if (index == COLUMN_WIDTH) {
			return new DoubleCellEditor(font) {
				// Set at the start of each edit to the layer of the edited row.
				Layer layer;
				@Override
				public Object getFieldName() {
					return ElementAttributes.LAYER_D;
				}

				@Override
				public Component getTableCellEditorComponent(
						final JTable table, 
						final Object value, 
						final boolean isSelected,
						final int row, 
						final int column) {
					// Reset to true for each new edit, because a previous non-encodable row may
					// have left it false.
					isCellEditable = true;
					layer = LayerTableAdapter.this.editor.getLayerAt(row);
					if (layer != null && layer.getService().isWidthNotEncodable()) {
						isCellEditable = false;
						// Instead of an editor, a centered renderer component shows the value, and
						// isCellEditable stays false.
						return new CenteredTableCellRenderer().getTableCellRendererComponent(table, value, true, true, row, column);
					}
					return super.getTableCellEditorComponent(table, value, isSelected, row, column);
				}
				
				@Override
				public void cancelCellEditing() {
					super.cancelCellEditing();
					// Cancelling also calls showError with null, resetting the editor's error
					// display.
					LayerTableAdapter.this.editor.showError(null);
				}
			};
		}
		// The position, options and R columns get no editor.
		return null;
	}
	
	@Override
	public TableCellRenderer getTableHeaderRenderer(final JTable table) {
		if (headerRenderer == null) {
			// Wraps the default header renderer of the first table passed in; later calls return
			// the same instance whatever table they pass.
			headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer(), font);
		}
		return headerRenderer;
	}
	
	@Override
	public boolean isColumnEditable(final int index) {
		// Must agree with getColumnEditor, which supplies editors for exactly these three columns.
		return index == COLUMN_LAYER_TYPE || index == COLUMN_MATERIAL || index == COLUMN_WIDTH;
	}
}
