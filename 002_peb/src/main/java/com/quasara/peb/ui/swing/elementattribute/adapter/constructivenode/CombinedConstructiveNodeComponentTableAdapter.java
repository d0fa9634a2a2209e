/*
 * Lists the components of a combined constructive node with their name, node type and limit psi
 * value. When the default method is used, it also shows link type and psi columns. Node type and
 * link type are edited through combo boxes and drawn by attribute renderers that receive the
 * component itself. Column positions are hard-coded, so the headers, getColumnValue, the editors,
 * the renderers and isColumnEditable must stay aligned.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.CombinedConstructiveNodeComponent;
import com.quasara.peb.ui.swing.component.data.table.editors.ComboBoxCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.DefaultAttributeComboBoxCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.ElementAttributeRenderer;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class CombinedConstructiveNodeComponentTableAdapter extends AbstractTableAdapter<CombinedConstructiveNodeComponent> implements ITableEditor {

  private boolean defaultMethod = false;

  /**
   * addCol runs after defaultMethod is assigned, because that flag decides whether the two extra
   * headers are added.
   */
  public CombinedConstructiveNodeComponentTableAdapter(boolean defaultMethod) {
    this.defaultMethod = defaultMethod;
    addCol();
  }

  @Override
  public void init() {
    columns.add(Messages.getString("name"));
    columns.add(ElementAttributes.CN_NODE_TYPE.getAttribLabel());
    columns.add(ElementAttributes.CN_PSI_LIM.getAttribLabel());
  }
  
  /**
   * Appends the link type and psi headers that getColumnValue serves at positions 3 and 4; without
   * the default method, those positions have no header.
   */
  public void addCol(){
    // Ajout de colonnes en cas de méthode Defaut
    if(defaultMethod){
      columns.add(ElementAttributes.CN_LINK_TYPE.getAttribLabel());
      columns.add(ElementAttributes.PSI.getAttribLabel());
    }
  }
  
  @Override
  public Object getColumnValue(CombinedConstructiveNodeComponent entity, int index) {
    // col goes up by one at each comparison, so the branches map to 0 name, 1 component, 2 limit
    // psi, 3 component and 4 psi; any other index returns null.
    int col =0;
    if (index == col++) {
      return entity.getName();
    } else if (index == col++) {
      return entity;
    } else if (index == col++) {
      return  entity.getAttributeValue(ElementAttributes.CN_PSI_LIM);
    } else if (index == col++) {
      return entity;
    } else if (index == col++) {
      return  entity.getAttributeValue(ElementAttributes.PSI);
    }
    return null;
  }

 
  @Override
  public TableCellEditor getColumnEditor(int index){
    if (index == 1) {
      return new ComboBoxCellEditor<CombinedConstructiveNodeComponent>() {

        @Override
        public Object getFieldName() {
          return ElementAttributes.CN_NODE_TYPE;
        }

        @Override
        public Object[] getChoiceValues(CombinedConstructiveNodeComponent object) {
          // The node type choice is this fixed list of eight values, in this order, whatever
          // component is passed in.
          return new IElementAttributes[] {
            ElementAttributes.CN_NODE_TYPE_ANGLE_SORTANT_2_MURS,
            ElementAttributes.CN_NODE_TYPE_ANGLE_SORTANT_AUTRES,
            ElementAttributes.CN_NODE_TYPE_ANGLE_RENTRANT,
            ElementAttributes.CN_NODE_TYPE_RACCORD_FENETRE_PORTE,
            ElementAttributes.CN_NODE_TYPE_APPUI_FONDATION,
            ElementAttributes.CN_NODE_TYPE_BALCON,
            ElementAttributes.CN_NODE_TYPE_STRUCTUREL,
            ElementAttributes.CN_NODE_TYPE_AUTRE};
        }
      };
    } else if (index == 3) {
      return new DefaultAttributeComboBoxCellEditor<>(ElementAttributes.CN_LINK_TYPE);
    }
    return null;
  }

  @Override
  public TableCellRenderer getColumnRenderer(int index) {
    if (index == 1) {
      return new ElementAttributeRenderer(ElementAttributes.CN_NODE_TYPE);
    } else if (index == 3) {
        return new ElementAttributeRenderer(ElementAttributes.CN_LINK_TYPE);
    }
    return super.getColumnRenderer(index);
  }

  @Override
  public boolean isColumnEditable(int index) {
    // Only node type and link type accept edits; the name and both psi columns are read-only.
    return (index == 1 || index == 3);
  }
}
