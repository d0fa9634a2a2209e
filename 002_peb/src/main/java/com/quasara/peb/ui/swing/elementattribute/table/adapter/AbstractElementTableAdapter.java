/*
 * Defines the table columns, sizes and cell rendering for lists of model elements. There are two
 * columns: the element's name and its count of unset attributes. The table gets each cell's value
 * from getColumnValue and draws it with the renderer from getColumnRenderer, using the same column
 * indices. In library mode, translated entities show their reference name and the name column gets
 * no custom renderer. Outside library mode, names of elements that still have unset attributes are
 * drawn in red.
 */
package com.quasara.peb.ui.swing.elementattribute.table.adapter;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.libraries.ITranslatedEntity;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.PebDefaultTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.TextIcon;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * TableAdapter liée à Element\n
 * Contient.
 *
 * <li>Nom</li>
 * <li>Nombre d'attributs restants à saisir</li>
 *
 * @param <T> Type utilisé
 * @see AbstractTableAdapter
 */
public class AbstractElementTableAdapter<T extends AbstractElement> extends AbstractTableAdapter<T> {

    /**
     * Created by the first call to getTableHeaderRenderer and reused after that, so it wraps the
     * default header renderer of the first table it was asked for.
     */
    private HeaderRenderer headerRenderer = null;

    public AbstractElementTableAdapter() {
        super();
    }

    public AbstractElementTableAdapter(boolean showTableHeader) {
        super(showTableHeader);
    }

    public AbstractElementTableAdapter(boolean showTableHeader, boolean library) {
        super(showTableHeader, library);
    }

    /**
     * The order of these columns sets the indices used by getColumnValue, the width methods and
     * the renderers: 0 is the name and 1 is the missing-attribute count.
     */
    @Override
    public void init() {
        // String Name
        columns.add(Messages.getString("name"));

        // int getNombres d'attributs manquants
        columns.add(Messages.getString("missingattributes"));
    }

    @Override
    public Object getColumnValue(final AbstractElement entity, final int index) {
        // Column 0 passes the element itself through, so the name renderer can read its
        // unset-attribute count as well as its text.
        if (index == 0) {
            // Only library mode with a translated entity shows the reference name string; every
            // other case falls through to the element object.
            if (isLibrary() && entity instanceof ITranslatedEntity) {
                return ((ITranslatedEntity) entity).getReferenceName();
            } else {
                return entity;
            }
        } else if (index == 1) {
            // Column 1 holds the element's full count of unset attributes, which the centered
            // renderer displays.
            return entity.getFullUnsetAttributesCount();
        } else {
            // Any index past the two defined columns has no value.
            return null;
        }
    }

    @Override
    public int getColumnMinimumWidth(final int index) {
        // 0 => Nom
        if (index == 0) {
            // The name column gets a minimum of 200, a preferred width of 300 and a maximum of
            // 2000, which lets it absorb extra table width; the count column stays between 30 and
            // 50.
            return 200;
        }
        // 1 => NombresAttrbuts
        if (index == 1) {
            return 30;
        }
        // Fallback for undefined column indices; the other two width methods use the same value.
        return 10;
    }

    @Override
    public int getColumnMaximumWidth(final int index) {
        // 0 => Nom
        if (index == 0) {
            return 2000;
        }
        // 1 => NombresAttrbuts
        if (index == 1) {
            return 50;
        }
        return 10;
    }

    @Override
    public int getColumnPreferredWidth(final int index) {
        // 0 => Nom
        if (index == 0) {
            return 300;
        }
        // 1 => NombresAttrbuts
        if (index == 1) {
            return 40;
        }
        return 10;
    }

    @Override
    public TableCellRenderer getColumnRenderer(int index) {
        // In library mode, column 0 takes the else branches and ends up with null, so the name
        // column has no custom renderer there.
        if (index == 0 && !isLibrary()) {
            return new PebDefaultTableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                        boolean hasFocus, int row, int column) {
                    // The base renderer supplies the usual selection colors, font, border and
                    // text; the cast assumes PebDefaultTableCellRenderer returns a
                    // DefaultTableCellRenderer.
                    DefaultTableCellRenderer baseRenderer = (DefaultTableCellRenderer) super.getTableCellRendererComponent(
                            table, value, isSelected, hasFocus, row, column);
                    // The appearance is copied into a new renderer, and only this copy is
                    // recolored, so the base renderer's own state stays unchanged.
                    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();

                    renderer.setFont(baseRenderer.getFont());
                    renderer.setForeground(baseRenderer.getForeground());
                    renderer.setBackground(baseRenderer.getBackground());
                    renderer.setBorder(baseRenderer.getBorder());
                    renderer.setText(baseRenderer.getText());
                    renderer.setToolTipText(baseRenderer.getToolTipText());

                    // Only AbstractElement values can turn red; a reference-name String or a count
                    // of zero keeps the copied foreground.
                    if (value instanceof AbstractElement && ((AbstractElement) value).getFullUnsetAttributesCount() > 0) {
                        renderer.setForeground(PebColor.RED_TEXT.getColor());
                    }

                    return renderer;
                }
            };
        } else if (index == 1) {
            // The missing-attribute count is shown centered.
            return new CenteredTableCellRenderer();
        } else {
            return null;
        }
    }

    @Override
    public TableCellRenderer getTableHeaderRenderer(JTable table) {
        if (headerRenderer == null) {
            headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer());
            HashMap<String, TextIcon> lstIconText = new HashMap<>();
            // The key "1" targets the missing-attribute column, whose header shows only the form
            // icon, with the localized column name passed as its text.
            lstIconText.put("1", new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM.getId()), null,
                    Messages.getString("missingattributes")));

            headerRenderer.setColumnsImage(lstIconText);
        }

        return headerRenderer;
    }
}
