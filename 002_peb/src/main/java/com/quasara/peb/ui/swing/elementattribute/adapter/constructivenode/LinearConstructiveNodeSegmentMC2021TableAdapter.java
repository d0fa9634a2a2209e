/*
 * Builds the MC2021 table of the segments of one linear constructive node, with five columns:
 * name, linked functional parts, length, walls and a count of unset attributes. getColumnValue
 * returns the segment itself for the functional-part, length and wall columns, so their renderers
 * and editors can read more than one attribute from it. The renderers join names into a comma list
 * for the cell and a newline list for the tooltip. Clicking the functional-part cell opens an
 * energetic sector selection dialog built from the node in the entity field. The header renderer
 * is built on first request and reused after that.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.LinearConstructiveNodeSegment;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.ui.swing.action.ExecuteOnObjectCommand;
import com.quasara.peb.ui.swing.component.data.table.editors.ButtonCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.DoubleCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.ElementAttributeRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.PebDefaultTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.TextIcon;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.EnergeticSectorSelectionDialog;
import com.quasara.peb.ui.swing.elementattribute.editor.EnergeticSectorSelectionDialogFactory;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Adapter pour gérer l'édition et l'affichage des segments de noeuds
 * constructifs linéiques sous forme de tableau pour la méthode de calcul MC2021
 */
public class LinearConstructiveNodeSegmentMC2021TableAdapter extends AbstractTableAdapter<LinearConstructiveNodeSegment> implements ITableEditor {

    
    /** Le noeud constructif linéique */
    private LinearConstructiveNode entity;

    /**
     * Built on the first call to getTableHeaderRenderer and returned unchanged by every later
     * call.
     */
    private HeaderRenderer headerRenderer = null;

    /**
     * Column positions, which must match the order in which init adds the headers. MISSING_ATTRIBS
     * is the last column, so the width overrides that test columns.size()-1 apply to it.
     */
    private static final int NAME = 0;
    private static final int ES_FP = 1;
    private static final int LENGTH = 2;
    private static final int PAROIS = 3;
    private static final int MISSING_ATTRIBS = 4;

    /**
     * Holds the most recent dialog opened from the functional-part column; each click replaces it
     * with a new one.
     */
    private EnergeticSectorSelectionDialog energeticSectorSelectionDialog = null;

    
    /**
     * Constructeur de la classe
     * @param showTableHeader Pour afficher l'entête
     * @param library True si on est dans la librairie
     */
    public LinearConstructiveNodeSegmentMC2021TableAdapter(boolean showTableHeader, boolean library) {
        // Leaves entity null, so the functional-part editor then passes a null node to the dialog
        // factory.
        super(showTableHeader, library);
    }

    /**
     * Constructeur de la classe avec le noeud constructif
     * @param linearConstructiveNode Le noeud constructif contenant les segments
     * @param showTableHeader Pour afficher l'entête
     * @param library True si on est dans la librairie
     */
    public LinearConstructiveNodeSegmentMC2021TableAdapter(LinearConstructiveNode linearConstructiveNode, boolean showTableHeader, boolean library) {
        super(showTableHeader, library);
        // The node is used only as the context for the energetic sector dialog; the table rows are
        // its segments.
        this.entity = linearConstructiveNode;
    }

    @Override
    public void init() {
        // The header order here fixes the meaning of the index constants NAME to MISSING_ATTRIBS.
        columns.add(Messages.getString("name"));
        columns.add(Messages.getString("ConstructiveNodesMC2021.Column.name"));
        // Wrapped in html so Swing renders the label as markup, with the unit of attribute L
        // placed after it in square brackets.
        columns.add("<html>" + Messages.getString("ConstructiveNodesMC2021.Lineair.Column.Length") + "[" + Messages.getAttribUnit("L") + "]</html>");
        columns.add(Messages.getString("ConstructiveNode.Table.Parois"));
        // This label is shown only as the icon tooltip, because the header renderer draws an icon
        // in its place for column 4.
        columns.add("<html>"+Messages.getString("missingattributes_2line")+"</html>");
    }

    @Override
    public Object getColumnValue(LinearConstructiveNodeSegment entity, int index) {
        if (index == NAME) return entity.getName();
        // The same segment object goes to three columns; each column's renderer casts it back and
        // picks the attribute it needs.
        if (index == ES_FP) return entity;
        if (index == LENGTH) return entity;
        if (index == PAROIS) return entity;
        // Number of attributes still unset on the segment, shown in the narrow last column.
        if (index == MISSING_ATTRIBS) return entity.getFullUnsetAttributesCount();
        return null;
    }

    @Override
    public TableCellEditor getColumnEditor(int index) {
        // Only ES_FP and LENGTH get an editor, which matches isColumnEditable; every other index
        // returns null.
        switch (index) {
            case ES_FP:
                // The button editor runs this command with the clicked cell's object, which is the
                // segment because getColumnValue returns it for ES_FP.
                return new ButtonCellEditor(new ExecuteOnObjectCommand() {
                    @Override
                    public void execute(Object selectedObject) {
                        // entity here is the adapter's node field and not the row; the row segment
                        // comes from selectedObject.
                        energeticSectorSelectionDialog = EnergeticSectorSelectionDialogFactory.createForMC2021(entity, (LinearConstructiveNodeSegment) selectedObject);
                        energeticSectorSelectionDialog.showForm();
                    }
                }) {
                    @Override
                    public Object getFieldName() {
                        // Reports "functionalParts" as the name of the field this editor changes.
                        return "functionalParts";
                    }
                };
            case LENGTH:
                // Numeric editor bound to the length attribute L, the same attribute the column's
                // renderer shows.
                return new DoubleCellEditor() {
                    @Override
                    public Object getFieldName() {
                        return ElementAttributes.L;
                    }
                };
            default:
                break;
        }
        return null;
    }

    @Override
    public TableCellRenderer getColumnRenderer(int index) {
        // In library mode none of the custom renderers are used, and every column falls through to
        // the base renderer.
        if (!isLibrary()) {
            if (index == ES_FP) {
                return new PebDefaultTableCellRenderer() {
                    @Override
                    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

                        // The superclass call sets colours and selection state; the text set
                        // afterwards replaces the default toString of the segment.
                        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                        LinearConstructiveNodeSegment cns = (LinearConstructiveNodeSegment) value;
                        StringBuffer sb = new StringBuffer();
                        StringBuffer tt = new StringBuffer();
                        // Example: two functional parts whose visible paths are A and B give the
                        // cell text " A, B" and the tooltip "A" and "B" on separate lines.
                        for (FunctionalPart functionalPart : cns.getFunctionalParts()) {
                            String name = AbstractElementUtil.getVisibleEnvelopePath(functionalPart);
                            sb.append(name).append(", ");
                            tt.append(name).append("\n");
                        }
                        
                        String val = sb.toString();
                        // A segment with no functional parts shows "?" in both the cell and the
                        // tooltip.
                        if (val.isEmpty()) {
                            setText("?");
                            setToolTipText("?");
                        } else {
                            // Removes the trailing ", " and adds one leading space as padding
                            // against the cell border.
                            if (val.endsWith(", ")) {
                                val = " " + val.substring(0, val.length()-2);
                            }
                            setText(val);

                            String valtt = tt.toString();
                            // Drops the final newline so the tooltip does not end on an empty
                            // line.
                            if (valtt.endsWith("\n")) {
                                valtt = valtt.substring(0, valtt.length()-1);
                            }
                            setToolTipText(valtt);
                        }
                        this.setHorizontalAlignment(SwingConstants.LEFT);

                        return this;
                    }
                };
            } else if (index == LENGTH) {
                // Length is drawn by the shared attribute renderer for L, which reads it from the
                // segment passed as the value.
                return new ElementAttributeRenderer(ElementAttributes.L);
            } else if (index == PAROIS) {
                return new DefaultTableCellRenderer() {
                    @Override
                    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

                        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                        LinearConstructiveNodeSegment cns = (LinearConstructiveNodeSegment) value;
                        // When the external-wall flag is set, the cell shows the Exterior label
                        // and the wall list is not read at all.
                        if (cns.getAttributeValue(ElementAttributes.CN_EXTERNAL_PAROI_PRESENT, Boolean.class)) {
                            setText(" " + Messages.getString("ConstructiveNode.Table.Exterior"));
                            setToolTipText(Messages.getString("ConstructiveNode.Table.Exterior"));
                        }
                        else {
                            StringBuffer sb = new StringBuffer();
                            StringBuffer tt = new StringBuffer();
                            // Same joining as the functional-part column, using wall names: walls
                            // W1 and W2 give " W1, W2".
                            for (Paroi p : cns.getParois()) {
                                sb.append(p.getName()).append(", ");
                                tt.append(p.getName()).append("\n");
                            }
                            String val = sb.toString();
                            // No walls and no external flag gives "?".
                            if (val.length() == 0) {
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
            }
        }        
        // Columns without a custom renderer, and all columns in library mode, use the base
        // adapter's renderer.
        return super.getColumnRenderer(index);
    }

    @Override
    public boolean isColumnEditable(int index) {
        // Only the functional-part button and the length field can be edited, matching the two
        // editors in getColumnEditor.
        return index == ES_FP || index == LENGTH;
    }

    

    @Override
    public TableCellRenderer getTableHeaderRenderer(JTable table) {
        // Built from the first table passed in; later calls return the cached renderer even when
        // they pass a different table.
        if (headerRenderer == null) {
            headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer(), table.getFont());

            HashMap<String, TextIcon> lstIconText = new HashMap<String, TextIcon>();
            // The map key is the column index as text, so "4" puts an icon with a tooltip, and no
            // text, over the missing-attributes column.
            lstIconText.put(String.valueOf(MISSING_ATTRIBS), new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM), null, Messages.getString("missingattributes")));
            headerRenderer.setColumnsImage(lstIconText);
        }
        return headerRenderer;

    }


    @Override
    public int getColumnMinimumWidth(int index) {
        // The last column holds only a small count, so it is kept between 20 and 50 pixels wide
        // with 30 preferred.
        if (index == columns.size()-1) return 20;
        return super.getColumnMinimumWidth(index);
    }
    @Override
    public int getColumnMaximumWidth(int index) {
        if (index == columns.size()-1) return 50;
        return super.getColumnMaximumWidth(index);
    }
    @Override
    public int getColumnPreferredWidth(int index) {
        if (index == columns.size()-1) return 30;
        return super.getColumnPreferredWidth(index);
    }

    
}
