/*
 * Lists requirements (IExigence) by a name from Helper.getExigencePropertie and by their result.
 * The result column receives the requirement itself, and its renderer looks up the result in the
 * ExigenceResultStructure captured when the adapter was built, then copies the icon and text from
 * ExigencesGraphicTools. The renderer also accepts a ready RESULT value.
 */
package com.quasara.peb.ui.swing.exigences.tableadapter;

import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.exigences.new_exigences.panels.ExigencesGraphicTools;
import com.quasara.peb.ui.swing.project.ProjectModel;
import com.quasara.peb.ui.swing.result.subpanel.Helper;
import com.quasara.peb.util.Messages;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class IExigencesAdapter extends AbstractTableAdapter<IExigence> {

    /**
     * Read once when the adapter is created, so later lookups use the structure of the project
     * loaded at that moment.
     */
    ExigenceResultStructure exigenceResultStructure = ProjectModel.getInstance().getModel().getProject().getExigenceResultStructure();
    public IExigencesAdapter(boolean showTableHeader) {
        // The flag is forwarded, yet isShowTableHeader returns true whatever is passed.
        super(showTableHeader);
    }

    @Override
    public Object getColumnValue(IExigence entity, int index) {
        if (index == 0) return Helper.getExigencePropertie(entity);
         if (index == 1) {
             // The whole requirement is returned so the renderer can look up its result.
             return entity ; // result
        }
        return null;
    }

    @Override
    public void init() {
        columns.add(Messages.getString("name"));
        columns.add(Messages.getString("Exigences.resultat"));
    }

    @Override
    public TableCellRenderer getColumnRenderer(int index) {
        if (index != 1) {

            return super.getColumnRenderer(index);
        }
        return new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                // The value must be an IExigence with a stored result or a RESULT, because
                // toString is called on the result below.
                ExigenceResult.RESULT result = null ;
                if(value instanceof IExigence){
                result = exigenceResultStructure.getExigenceResult((IExigence) value);
                }
                else if (value instanceof ExigenceResult.RESULT){
                    result = (ExigenceResult.RESULT) value ;
                }

                JLabel temp = ExigencesGraphicTools.getExigenceResultLabel(result);
                setIcon(temp.getIcon());
                setText(temp.getText());
                setToolTipText(result.toString());
                setHorizontalAlignment(SwingConstants.CENTER);
                // Left non-opaque, so the table's own background shows behind the icon.
                setOpaque(false);
                return this;
            }
        };
    }

    @Override
    public boolean isShowTableHeader() {
        return true;
    }




}
