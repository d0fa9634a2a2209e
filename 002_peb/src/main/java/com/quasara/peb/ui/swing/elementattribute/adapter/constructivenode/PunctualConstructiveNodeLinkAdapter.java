/*
 * Shows a punctual constructive node's links to functional parts as a two-column table: the link
 * itself, and its number of constructive nodes, which can be edited as a positive integer. The
 * header is always shown, whatever the constructor receives.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode;

import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.IntegerCellEditor;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

import javax.swing.table.TableCellEditor;

/**
 * Adapter pour gérer l'édition et l'affichage des liens vers les parois éléments
 * fonctionnels lié au noeud constructif ponctuel
 */
public class PunctualConstructiveNodeLinkAdapter extends AbstractTableAdapter<PunctualConstructiveNode.FunctionalPartLink> implements ITableEditor {

    /**
     * Constructeur
     **/
    public PunctualConstructiveNodeLinkAdapter() {

    }

    /**
     * Constructeur
     * 
     * @param showTableHeader L'entete de la table
     **/
    public PunctualConstructiveNodeLinkAdapter(boolean showTableHeader) {
        // showTableHeader is not used; true is always passed on.
        super(true);
    }

    @Override
    public Object getColumnValue(PunctualConstructiveNode.FunctionalPartLink entity, int index) {
        // Column 0 gets the link object itself and is drawn by the base renderer.
        if (index == 0) return entity;
        if (index == 1) return entity.getNumberOfCN();
        return null;
    }

    @Override
    public void init() {

        columns.add(Messages.getString("name"));
        columns.add(Messages.getString("PunctualConstructiveNode.numberOfCN"));

    }

    @Override
    public boolean isShowTableHeader() {
        // Always true, even when the no-argument constructor was used.
        return true;
    }

    @Override
    public TableCellEditor getColumnEditor(int index) {
        if (index == 1) {
            return new IntegerCellEditor<Integer>() {
                @Override
                public boolean isValueValid(Integer val) {
                    // null is accepted, and so is any value above zero: 1 is valid, while 0 or -3
                    // is rejected.
                    return val == null || val > 0;
                }

                @Override
                public Object getFieldName() {
                    // Reports "numberOfCN" as the name of the field this editor changes on the
                    // link.
                    return "numberOfCN";
                }
            };
        }
        return null;
    }

    @Override
    public boolean isColumnEditable(int index) {
        // Only the count column can be edited, matching the single editor above.
        return index == 1;
    }
}
