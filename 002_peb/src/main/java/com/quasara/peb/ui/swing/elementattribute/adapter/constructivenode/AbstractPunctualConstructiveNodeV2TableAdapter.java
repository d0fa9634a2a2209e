/*
 * Adds punctual constructive-node columns 5 to 10 after the base columns of the shared
 * constructive-node adapter. The Column enum describes each added column once, by its table
 * position, its header message key and the attribute it edits. Every override compares the
 * requested index with those positions before falling back to the superclass. Columns 5 to 8 hand
 * the node itself to attribute renderers and editors, CHI shows a formatted stored value, and the
 * impact column is computed on demand by the formula calculator service.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.services.FormulaCalculatorService;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.IntegerCellEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.ElementAttributeRenderer;
import com.quasara.peb.ui.swing.elementattribute.editor.constructivenode.ConstructiveNodeV2AttributeEditor;
import com.quasara.peb.util.Messages;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class AbstractPunctualConstructiveNodeV2TableAdapter extends AbstractConstructiveNodeV2TableAdapter<PunctualConstructiveNode> implements ITableEditor {
  
  
  /**
   * Binds each added column to its table position, its header key and its element attribute;
   * IMPACT_RESULT has no attribute because its value is calculated, not stored.
   */
  enum Column {
    TOTAL_IDENTIC_PCN(5,"ConstructiveNodes.column.total.identic.pcn",ElementAttributes.CN_IDENTIC_PCN_COUNT),
    INTERRUPTION_TYPE(6,"ConstructiveNodes.column.interruption.type",ElementAttributes.CN_PUNCTUAL_LINK_TYPE),
    INTERRUPTION_LENGTH(7,"ConstructiveNodes.column.wing.size.length",ElementAttributes.CN_LONGUEUR_COTE_CARRE_PERCEMENT),
    INTERRUPTION_SURFACE(8,"ConstructiveNodes.column.interruption.surface",ElementAttributes.CN_SURFACE_PERCEMENT),

    CHI(9,"ConstructiveNodes.column.chi",ElementAttributes.CHI),

    IMPACT_RESULT(10,"ConstructiveNodes.column.impact.result",null);

    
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

  
    protected AbstractPunctualConstructiveNodeV2TableAdapter(ConstructiveNodesV2 entity, ConstructiveNodeV2AttributeEditor editor, boolean library) {
      super(entity,editor,library);
    }

 

    @Override
    public Object getColumnValue(final PunctualConstructiveNode entity, final int index) {
      // Columns 5 to 8 return the node itself so that their renderers and editors can read the
      // attribute they are bound to from it.
      if(index == Column.TOTAL_IDENTIC_PCN.index()){
        return entity;
      }
      if (index == Column.INTERRUPTION_TYPE.index()) {
        return entity;
      }
      if (index == Column.INTERRUPTION_LENGTH.index()) {
        return entity;
      }
      if (index == Column.INTERRUPTION_SURFACE.index()) {
        return entity;
      }
      if (index == Column.CHI.index()) {
        // CHI is read as a Double from the node's attributes and formatted with the inherited
        // formatDouble before display.
        Double val = entity.getAttributeValue(ElementAttributes.CHI, Double.class);
        return formatDouble(val);
      }
      if (index == Column.IMPACT_RESULT.index()) {
        // The impact is recalculated on every call, so the cell follows the node's current
        // attributes without caching.
        Double result = getImpact(entity);
        return formatDouble(result);
      }
      
      return super.getColumnValue(entity,index);
    }

    @Override
    public void init() {
      // The base columns must exist first, because each title below is inserted at its enum
      // position in ascending order 5 to 10. If positions 0 to 4 are not already filled, the
      // inserts will not land where getColumnValue expects them.
      super.init();
      columns.add(Column.TOTAL_IDENTIC_PCN.index(),formatTitle(Messages.getString(Column.TOTAL_IDENTIC_PCN.key())));
      columns.add(Column.INTERRUPTION_TYPE.index(),formatTitle(Messages.getString(Column.INTERRUPTION_TYPE.key())));
      columns.add(Column.INTERRUPTION_LENGTH.index(),formatTitle(Messages.getString(Column.INTERRUPTION_LENGTH.key())));
      columns.add(Column.INTERRUPTION_SURFACE.index(),formatTitle(Messages.getString(Column.INTERRUPTION_SURFACE.key())));
      columns.add(Column.CHI.index(),formatTitle(Messages.getString(Column.CHI.key())));
      columns.add(Column.IMPACT_RESULT.index(),formatTitle(Messages.getString(Column.IMPACT_RESULT.key())));
    }
    
    @Override
    public int getColumnPreferredWidth(final int index) {
      // INTERRUPTION_TYPE is not listed here, so it keeps the superclass width.
      if(index == Column.TOTAL_IDENTIC_PCN.index()){
        return 40;
      }
      if (index == Column.INTERRUPTION_LENGTH.index()) {
        return 40;
      }
      if (index == Column.INTERRUPTION_SURFACE.index()) {
        return 40;
      }
      if (index == Column.CHI.index()) {
        return 22;
      }
      if (index == Column.IMPACT_RESULT.index()) {
        return 32;
      }
      return super.getColumnPreferredWidth(index);
    }
    
    @Override
    public TableCellEditor getColumnEditor(final int index) {
      if(index == Column.TOTAL_IDENTIC_PCN.index()){
        // Only the identical-node count gets its own editor, an integer editor that reports the
        // count attribute as its field name.
        return new IntegerCellEditor(font){
          @Override
          public Object getFieldName() {
            return Column.TOTAL_IDENTIC_PCN.attr();
          }
        };
      }
      return super.getColumnEditor(index);
    }
    
    @Override
    public TableCellRenderer getColumnRenderer(int index) {
      if(index == Column.TOTAL_IDENTIC_PCN.index()){
        // The enum stores attributes as Object, so they are cast back to ElementAttributes for the
        // renderer.
        return new ElementAttributeRenderer((ElementAttributes)Column.TOTAL_IDENTIC_PCN.attr);
      }
      if(index == Column.CHI.index()){
        return new ElementAttributeRenderer((ElementAttributes)Column.CHI.attr);
      }
      if (index == DefaultLinearConstructiveNodeV2TableAdapter.Column.IMPACT_RESULT.index()) {
        return getImpactResultColumnRenderer();
      }
      return super.getColumnRenderer(index);
    }
    
    /**
     * Protected so that a subclass can supply another impact calculation; getColumnValue uses it
     * for the impact column.
     */
    protected Double getImpact(final PunctualConstructiveNode entity) {
      return FormulaCalculatorService.getInstance().getPunctualConstructiveNodeV2Impact().calculate(entity);
    }

}
