package com.quasara.peb.ui.swing.component.data.table.renderers;

import java.awt.Component;
import java.awt.Font;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableCellRenderer;

/**
 * Classe implementant un TableCellRenderer permettant d'avoir en entête
 * de colonne une image.
 */
public class HeaderRenderer extends BasicTableHeaderUI implements TableCellRenderer {
    /** Renderer du header */
    private TableCellRenderer  renderer;
    private Font               customFont;
    /** Images utilisées à l'affichage du header, par numéro de colonne */
    private Map<String, TextIcon> lstImgs;

    /**
     * Retourne une nouvelle instance de HeaderRenderer
     * @param renderer the table cell renderer
     */
    public HeaderRenderer(final TableCellRenderer renderer) {
        this.renderer = renderer;
        customFont = UIManager.getFont("TableHeader.font");
    }

    /**
     * Retourne une nouvelle instance de HeaderRenderer
     * @param renderer the table cell renderer
     * @param customFont the custom font to apply to column header
     */
    public HeaderRenderer(final TableCellRenderer renderer, final Font customFont) {
        this.renderer = renderer;
        this.customFont = customFont;
    }

    /**
     * Ne fait rien.
     */
	public void updateUI() {
    }

    /**
     * Associe des images aux colonnes
     * @param lstImgs les images, par numéro de colonne
     */
    public void setColumnsImage(final Map<String, TextIcon> lstImgs) {
        this.lstImgs = lstImgs;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
	        final boolean hasFocus, final int row, final int column) {
        // If the delegate reuses one label for every column, every property set below carries over
        // to the next header unless it is reset here. The delegate must return a JLabel, or the
        // cast throws.
        JLabel l = (JLabel)renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Keys are the view column index as a decimal string, e.g. "2" for the third displayed
        // column. With no map or no entry, the delegate's text is kept and no icon is shown.
        TextIcon it = this.lstImgs != null ? this.lstImgs.get(String.valueOf(column)) : null;
        // on met à jour l'entête de colonne avec l'icône et/ou le texte
        l.setIcon(null);
        l.setHorizontalAlignment(SwingConstants.CENTER);
        if (customFont != null) {
            l.setFont(customFont);
        }
        if (it != null) {
            switch (it.policy) {
                case TextOnly:
                    l.setText(it.text);
                    break;
                case IconOnly:
                    l.setIcon(it.icon);
                    l.setText("");
                    break;
                case Text_Icon:
                    l.setText(it.text);
                    l.setIcon(it.icon);
                    // Only this case sets the text position. The other cases keep whatever
                    // position the label already holds.
                    l.setHorizontalTextPosition(it.horizontalTextPosition.getPos());
                    break;
                default:
                    break;
            }
        }

        // Greys the header when the table is disabled.
        l.setEnabled(table.isEnabled());
        return l;
    }
}
