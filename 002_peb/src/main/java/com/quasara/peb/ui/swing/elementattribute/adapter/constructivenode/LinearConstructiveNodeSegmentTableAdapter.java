/*
 * Shows the segments of a linear constructive node in a table with five columns: name, length,
 * energetic sectors or functional parts, walls and a count of unset attributes. It overrides no
 * editors, so every cell can only be displayed. getColumnValue formats the length as text and
 * passes the segment itself to the two list columns, whose renderers join names into the cell text
 * and the tooltip. Renderers, the header icon and the widths refer to columns by literal positions
 * 0 to 4, which must stay in step with the order used in init.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.LinearConstructiveNodeSegment;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.TextIcon;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Adapter pour gérer l'affichage des segments de noeuds constructifs linéiques sous forme de tableau
 */
public class LinearConstructiveNodeSegmentTableAdapter extends AbstractTableAdapter<LinearConstructiveNodeSegment> {
    
    /**
     * Created on the first getTableHeaderRenderer call and reused afterwards.
     */
    private HeaderRenderer headerRenderer = null;
    
    /**
     * Constructeur
     * @param showTableHeader  L'entête de la table
     * @param isLibrary True si c'est dans la librairie
     */
    public LinearConstructiveNodeSegmentTableAdapter(boolean showTableHeader, boolean isLibrary) {
        super(showTableHeader, isLibrary);
    }

    @Override
    public void init() {

        columns.add(Messages.getString("name"));
        // The length header adds the unit of attribute L in brackets; the html wrapper lets Swing
        // render the markup.
        columns.add("<html>" + Messages.getString("ConstructiveNode.Table.Length") + "["+Messages.getAttribUnit("L")+"]</html>");
        
        // The version flag changes only the header label of column 2; the cells always list the
        // segment's functional parts.
        if (!VersionDependantValues.getInstance().isPEN2017()) {
            columns.add(Messages.getString("ConstructiveNode.Table.EnergeticSectors"));
        } else {
            columns.add(Messages.getString("ConstructiveNode.Table.EnergeticSectorOrFunctionalPart"));
        }
        
        columns.add(Messages.getString("ConstructiveNode.Table.Parois"));
        columns.add("<html>"+Messages.getString("missingattributes_2line")+"</html>");

    }

    @Override
    public Object getColumnValue(LinearConstructiveNodeSegment entity, int index) {

        // j is tested and then incremented on each line, so each test checks the next column:
        // index 0 is the name, 1 the length, and so on. Moving a line moves its column.
        int j = 0;
        if (index == j++) return entity.getName();
        // The length is turned into display text here, which is why column 1 only needs a centring
        // renderer.
        if (index == j++) return formatDouble(entity.getAttributeValue(ElementAttributes.L, Double.class));
        if (index == j++) return entity;
        if (index == j++) return entity;
        // Count of attributes still unset on the segment.
        if (index == j++) return entity.getFullUnsetAttributesCount();

        return null;

    }

    @Override
    public TableCellRenderer getColumnRenderer(int index) {
        if (!isLibrary()) {
            // Column 2 receives the segment and lists the visible envelope paths of its functional
            // parts.
            if (index == 2) {
                return new DefaultTableCellRenderer() {
                    @Override
                    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

                        // The superclass call applies selection colours; the text set below
                        // replaces the default string of the segment.
                        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                        LinearConstructiveNodeSegment cns = (LinearConstructiveNodeSegment) value;
                        StringBuilder sb = new StringBuilder();
                        StringBuilder tt = new StringBuilder();
                        // Example: parts with paths A and B give the cell text " A, B" and the
                        // tooltip "A" and "B" on two lines.
                        for (FunctionalPart functionalPart : cns.getFunctionalParts()) {
                            String name = AbstractElementUtil.getVisibleEnvelopePath(functionalPart);
                            sb.append(name).append(", ");
                            tt.append(name).append("\n");
                        }
                        
                        String val = sb.toString();
                        // No functional parts gives "?" in both the cell and the tooltip.
                        if (val.isEmpty()) {
                            setText("?");
                            setToolTipText("?");
                        } else {
                            // Removes the last separator and adds one leading space as padding.
                            if (val.endsWith(", ")) {
                                val = " " + val.substring(0, val.length()-2);
                            }
                            setText(val);

                            String valtt = tt.toString();
                            // Drops the final newline so the tooltip has no trailing blank line.
                            if (valtt.endsWith("\n")) {
                                valtt = valtt.substring(0, valtt.length()-1);
                            }
                            setToolTipText(valtt);
                        }
                        this.setHorizontalAlignment(SwingConstants.LEFT);

                        return this;
                    }
                };
            } else if (index == 3) {
                return new DefaultTableCellRenderer() {
                    @Override
                    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

                        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                        LinearConstructiveNodeSegment cns = (LinearConstructiveNodeSegment) value;
                        // The external-wall flag takes priority: when it is true the Exterior
                        // label is shown and the wall names are not read.
                        if (cns.getAttributeValue(ElementAttributes.CN_EXTERNAL_PAROI_PRESENT, Boolean.class)) {
                            setText(" " + Messages.getString("ConstructiveNode.Table.Exterior"));
                            setToolTipText(Messages.getString("ConstructiveNode.Table.Exterior"));
                        }
                        else {
                            StringBuilder sb = new StringBuilder();
                            StringBuilder tt = new StringBuilder();
                            // Joins wall names the same way as column 2; walls W1 and W2 give "
                            // W1, W2".
                            for (Paroi p : cns.getParois()) {
                                sb.append(p.getName()).append(", ");
                                tt.append(p.getName()).append("\n");
                            }
                            String val = sb.toString();
                            // No walls and no external flag gives "?".
                            if (val.isEmpty()) {
                                setText("?");
                                setToolTipText("?");
                            } else {
    
                                if (val.endsWith(", ")) {
                                    val = " " + val.substring(0, val.length() - 2);
                                }
                                setText(val);
    
                                String valtt = tt.toString();
                                if (valtt.endsWith("\n")) {
                                    valtt = valtt.substring(0, valtt.length() - 1);
                                }
                                setToolTipText(valtt);
                            }
                            this.setHorizontalAlignment(SwingConstants.LEFT);
                        }
                        return this;
                    }
                };
            } else if (index == 1 || index == 4) {
                // Length and missing-attributes count are centred.
                return new CenteredTableCellRenderer();
            }
        }        
        // Name column and library mode use the base renderer.
        return super.getColumnRenderer(index);
    }

    @Override
    public TableCellRenderer getTableHeaderRenderer(JTable table) {
        // Built once from the first table's default header renderer and font.
        if (headerRenderer == null) {
            headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer(), table.getFont());

            HashMap<String, TextIcon> lstIconText = new HashMap<>();
            // Key "4" is the missing-attributes column; it shows only the icon, with the full
            // label as tooltip.
            lstIconText.put("4", new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM), null, Messages.getString("missingattributes")));
            headerRenderer.setColumnsImage(lstIconText);
        }
        return headerRenderer;

    }

    @Override
    public int getColumnMinimumWidth(int index) {
        // The last column stays narrow, 20 to 50 pixels; the length column is held between 75 and
        // 100.
        if (index == columns.size()-1) return 20;
        if (index == 1) return 75;
        return super.getColumnMinimumWidth(index);
    }
    @Override
    public int getColumnMaximumWidth(int index) {
        if (index == columns.size()-1) return 50;
        if (index == 1) return 100;
        return super.getColumnMaximumWidth(index);
    }
    @Override
    public int getColumnPreferredWidth(int index) {
        // Preferred widths: 30 for the count column, 80 for the name, 100 for the length.
        if (index == columns.size()-1) return 30;
        if (index == 0) return 80;
        if (index == 1) return 100;
        return super.getColumnPreferredWidth(index);
    }

}
