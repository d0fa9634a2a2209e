/*
 * Shows the functional zone of a constructive-node set in a table, with its name, calculation
 * application and calculation type, and lets the two calculation settings be chosen from combo
 * boxes. Every column returns the functional zone object itself, and the attribute renderers read
 * the value to display from it. The cell holding the entity's own zone is painted in the table's
 * selection colours. The choice lists are built once in the constructor and reused by each editor.
 * Both editors can raise a warning popup when the set concerns more than one building.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.ui.swing.component.data.table.editors.ComboBoxCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.ElementAttributeRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.PebDefaultTableCellRenderer;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.constructivenode.ConstructiveNodeV2AttributeEditor;
import com.quasara.peb.util.Messages;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class BuildingFunctionalZoneConstructiveNodeV2TableAdapter extends AbstractTableAdapter<ConstructiveNodesV2> implements ITableEditor {

  /**
   * The node set whose functional zone is highlighted and whose concerned buildings decide whether
   * the editors warn.
   */
  private final ConstructiveNodesV2 entity;

  private static final HeaderRenderer headerRenderer = null;

  /**
   * Read from the look and feel once, at construction, so the highlight matches the table's normal
   * selection colours.
   */
  private final Color selectionBackground;
  private final Color selectionForeground;

  ConstructiveNodeV2AttributeEditor editor;
  
  /**
   * Handed to the combo-box editors as they are; the per-UPEB option is removed from
   * calculationTypePossibleChoices in the constructor.
   */
  List<IElementAttributes> calculationTypePossibleChoices;
  List<IElementAttributes> calculationApplicationPossibleChoices;
  
  /**
   * Column positions shared by getColumnValue, the renderers and the editors; attr is what each
   * combo-box editor reports as its field name.
   */
  enum Column {
    NAME(0,"name",null),
    CALCULATION_APPLICATION(1,"CN_CALCULATION_APPLICATION",ElementAttributesExtend.CN_CALCULATION_APPLICATION),
    CALCULATION_TYPE(2,"CN_CALCULATION_TYPE",ElementAttributes.CN_CALCULATION_TYPE);
    
    private final int index;    
    private final String key;
    private final Object attr;
    
    private Column(int index, String key, Object attr) {
      this.index=index;
      this.key = key;
      this.attr = attr;
    }
    
    public int index() { return this.index;  }

    public String key() { return this.key; }

    public Object attr() { return this.attr; }
  }

  public BuildingFunctionalZoneConstructiveNodeV2TableAdapter(final ConstructiveNodesV2 entity, final ConstructiveNodeV2AttributeEditor editor, final boolean library) {
    super(true, library);
    selectionBackground = UIManager.getColor("Table.selectionBackground");
    selectionForeground = UIManager.getColor("Table.selectionForeground");
    this.entity = entity;
    this.editor  = editor;
    // Removing CN_CALCULATION_PER_UPEB here means that option is never offered in the calculation
    // type column.
    calculationTypePossibleChoices=ElementAttributes.CN_CALCULATION_TYPE.getOptions(IElementAttributes.class);
    calculationTypePossibleChoices.remove(ElementAttributes.CN_CALCULATION_PER_UPEB);
    calculationApplicationPossibleChoices=ElementAttributesExtend.CN_CALCULATION_APPLICATION.getOptions(IElementAttributes.class);
  }

  @Override
  public Object getColumnValue(ConstructiveNodesV2 constructiveNodesV2, int index) {
    // All three columns return the zone, so the renderer can compare it with the entity's zone and
    // read the attribute it displays; any other index yields null.
    FunctionalZone fz =  constructiveNodesV2.getFunctionalZone();
    if (index == Column.NAME.index()) {
      return fz;
    }
    if (index == Column.CALCULATION_TYPE.index()) {
      return fz;
    }
    if (index == Column.CALCULATION_APPLICATION.index()) {
      return fz;
    }
    return null;
  }

  @Override
  public void init() {
    // Header order must match Column indices 0, 1 and 2; only the name header uses the enum key,
    // and the other two use fixed message keys.
    columns.add(Messages.getString(Column.NAME.key()));
    columns.add(Messages.getString("contructivenodes.column.fz.calculation.application"));
    columns.add(Messages.getString("contructivenodes.column.fz.calculation.type"));
  }
  

  @Override
  public TableCellRenderer getCellRenderer(int row, int column) {
    if (column == Column.CALCULATION_APPLICATION.index()) {
      return createCustomRenderer(ElementAttributesExtend.CN_CALCULATION_APPLICATION);
    } else if (column == Column.CALCULATION_TYPE.index()) {
      return createCustomRenderer(ElementAttributes.CN_CALCULATION_TYPE);
    } else {
      return createDefaultRenderer();
    }
  }

  /**
   * Lets ElementAttributeRenderer draw the attribute first, then overrides its colours whenever
   * the cell holds the entity's own functional zone, whatever the table's selection state.
   */
  private TableCellRenderer createCustomRenderer(final IElementAttributes attribute) {
    return new ElementAttributeRenderer(attribute) {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value != null && value.equals(entity.getFunctionalZone())) {
          setForeground(selectionForeground);
          setBackground(selectionBackground);
        }
        return this;
      }
    };
  }

  /**
   * Applies the same highlight to the name column and any column without an attribute renderer.
   */
  private TableCellRenderer createDefaultRenderer() {
    return new PebDefaultTableCellRenderer() {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
        if (value != null && value.equals(entity.getFunctionalZone())) {
          setForeground(selectionForeground);
          setBackground(selectionBackground);
        }
        return this;
      }
    };
  }
  
  @Override
  public TableCellEditor getColumnEditor(int index) {
    // Both editors offer their prebuilt choice lists and return the column's attribute as field
    // name; any other column, including the name, gets no editor.
    if (index == Column.CALCULATION_APPLICATION.index()) {
      return new ComboBoxCellEditor() {
        @Override
        public Object[] getChoiceValues(final Object object) {
          return calculationApplicationPossibleChoices.toArray();
        }

        @Override
        public Object getFieldName() {
          return Column.CALCULATION_APPLICATION.attr();
        }
        @Override
        public PopupOption getPopupOption(final Object object) {
          // A change of application warns when more than one building is concerned; with one
          // building or none, returning null shows no popup.
          if (entity.getBuildingConcernedByConstructiveNodeV2FunctionalZones().size() > 1) {
            return new PopupOption(Messages.getString("warning.change.cn.calculation.application.message"),Messages.getString("warning.change.cn.calculation.application.message.title"),PopupOption.PopupIconType.WARNING);
          }
          return null;
        }

      };
    } else if (index == Column.CALCULATION_TYPE.index()) {
      return new ComboBoxCellEditor() {        
        @Override
        public Object getFieldName() {
          return Column.CALCULATION_TYPE.attr();
        }
        @Override
        public Object[] getChoiceValues(final Object object) {
          return calculationTypePossibleChoices.toArray();
        }
        @Override
        public PopupOption getPopupOption(final Object object) {
          FunctionalZone fz =  entity.getFunctionalZone();
          // The calculation type warning needs two conditions. The zone's application must be
          // CN_CALCULATION_APPLICATION_ALL_UPEB, compared by reference, and more than one building
          // must be concerned.
          if(fz!=null && fz.getAttributeValue(ElementAttributesExtend.CN_CALCULATION_APPLICATION)==ElementAttributesExtend.CN_CALCULATION_APPLICATION_ALL_UPEB){
            if (entity.getBuildingConcernedByConstructiveNodeV2FunctionalZones().size() > 1) {
              return new PopupOption(Messages.getString("warning.change.cn.calculation.type.message"),Messages.getString("warning.change.cn.calculation.type.message.title"),PopupOption.PopupIconType.WARNING);
            }
          }
          return null;
        }

      };
    } 
    return null;
  }

 
  @Override
  public TableCellRenderer getTableHeaderRenderer(JTable table) {
    return headerRenderer;
  }
}
