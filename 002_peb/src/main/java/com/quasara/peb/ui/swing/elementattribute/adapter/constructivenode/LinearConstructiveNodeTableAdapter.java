/*
 * Lists linear constructive nodes in a table whose columns depend on library mode. The library has
 * id, reference name, description and psi. A project has name, number of K volumes, psi lim,
 * calculation type, psi, a conformity yes or no, and the count of unset attributes. init and
 * getColumnValue must add the columns in the same order under the same mode checks. The renderers,
 * header icon and widths use literal indexes from the project layout.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.TextIcon;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Adapter pour gérer l'édition et l'affichage des noeuds constructifs linéiques sous forme de tableau
 */
public class LinearConstructiveNodeTableAdapter extends AbstractTableAdapter<LinearConstructiveNode> implements ITableEditor {

    /**
     * Built on the first getTableHeaderRenderer call and cached afterwards.
     */
    private HeaderRenderer headerRenderer = null;

    /**
     * Constructeur
     * @param showTableHeader  L'entête de la table
     * @param isLibrary True si c'est dans la librairie
     */
    public LinearConstructiveNodeTableAdapter(boolean showTableHeader, boolean isLibrary) {
        // The header is always shown: the showTableHeader argument is not passed on, and true is
        // given to the superclass instead.
        super(true, isLibrary);
    }

    @Override
    public Object getColumnValue(LinearConstructiveNode entity, int index) {

        // j moves forward only through the tests that run in the current mode. Example: in project
        // mode index 4 skips the library block, passes name, K number, psi lim and calculation
        // type at j 0 to 3, and then matches psi.
        int j = 0;
        if (isLibrary()) {
            if (index == j++) return entity.getId();
            if (index == j++) return entity.getReferenceName();
            // A null description is shown as an empty string.
            if (index == j++) return (entity.getDescription() != null ? entity.getDescription() : "");
        }
        if (!isLibrary()) { 
            if (index == j++) return entity.getName();
            if (index == j++) return entity.getAttributeValue(ElementAttributes.CN_VOLUME_K_NUMBER, Integer.class);
            if (index == j++) return formatDouble(entity.getAttributeValue(ElementAttributes.CN_PSI_LIM, Double.class));
            // Returns the stored attribute object for the calculation type, not a typed value.
            if (index == j++) return entity.getAttribute(ElementAttributes.CN_PSI_CALCULATION_TYPE.name());
        }
        if (index == j++) return formatDouble(entity.getAttributeValue(ElementAttributes.PSI, Double.class));
        // The && stops the test before j++ in library mode, so j moves forward here only in
        // project mode.
        if (!isLibrary() && index == j++) return (entity.isConform() ? Messages.getString("yesno.true") : Messages.getString("yesno.false"));
        if (index == j++) return entity.getFullUnsetAttributesCount();

        return null;
    }

    @Override
    public void init() {

        // The mode checks and order here must match getColumnValue, or headers and values shift
        // against each other.
        if (isLibrary()) {
            columns.add(Messages.getString("id"));
            columns.add(Messages.getString("name"));
            columns.add(Messages.getString("description"));
        }
        if (!isLibrary()) {
            columns.add(Messages.getString("name"));
            columns.add(Messages.getString("ConstructiveNode.Table.VolumesKNumber"));
            columns.add("<html>" + Messages.getString("ConstructiveNode.Table.Psi") + "<sub>lim</sub>" + "[" + Messages.getAttribUnit("CN_PSI_LIM") + "]" + "</html>");
            columns.add(ElementAttributes.CN_CALCULATION_TYPE.getAttribLabel());
        }
        columns.add("<html>" + Messages.getString("ConstructiveNode.Table.Psi") + "<sub>e,k</sub>" + "[" + Messages.getAttribUnit("PSI") + "]" + "</html>");
        if (!isLibrary()) {
            columns.add("<html>" + Messages.getString("ConstructiveNode.Table.isConform") + "</html>");
            columns.add("<html>" + Messages.getString("missingattributes_2line") + "</html>");
        }

    }

    @Override
    public TableCellRenderer getColumnRenderer(int index) {
        // In project mode columns 1 to 5, which are K number, psi lim, calculation type, psi and
        // conformity, are centred; the name and the last column use the base renderer.
        if (!isLibrary() && (index == 1 || index == 2|| index == 3|| index == 4|| index == 5)) return new CenteredTableCellRenderer();
        return super.getColumnRenderer(index);
    }

    @Override
    public TableCellRenderer getTableHeaderRenderer(JTable table) {
        if (headerRenderer == null) {
            headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer(), table.getFont());

            HashMap<String, TextIcon> lstIconText = new HashMap<String, TextIcon>();
            // Key "6" is the missing-attributes column of the project layout; in library mode the
            // map stays empty and no header icon is set.
            if (!isLibrary()) lstIconText.put("6", new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM.getId()), null, Messages.getString("missingattributes")));
            headerRenderer.setColumnsImage(lstIconText);
        }
        return headerRenderer;

    }

    @Override
    public int getColumnMinimumWidth(int index) {
        // Project-mode widths use fixed indexes; the calculation type column, index 3, gets the
        // most room, 200 to 225 pixels.
        if (!isLibrary()) {
            if (index == columns.size()-1) return 20;
            if (index == 1 || index == 5) return 150;
            if (index == 2 || index == 4) return 75;
            if (index == 3) return 200;
        }
        return super.getColumnMinimumWidth(index);
    }
    @Override
    public int getColumnMaximumWidth(int index) {
        if (!isLibrary()) {
            if (index == columns.size()-1) return 50;
            if (index == 1 || index == 5) return 175;
            if (index == 2 || index == 4) return 85;
            if (index == 3) return 225;
        }
        else if (index == 0) return 80;
        return super.getColumnMaximumWidth(index);
    }
    @Override
    public int getColumnPreferredWidth(int index) {
        if (!isLibrary()) {
            if (index == columns.size()-1) return 30;
            if (index == 0) return 80;
            if (index == 1 || index == 2) return 120;
        }
        else if (index == 0) return 50;
        return super.getColumnPreferredWidth(index);
    }
}
