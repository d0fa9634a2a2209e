/*
 * Adapts ConceptInnovation entities to a six-column Swing table. init fills the column headers,
 * and getColumnValue answers each cell by position in that same order, so the two must change
 * together. Cells read entity attributes, with a year total built by getSumForYearValue, and
 * several unknowns show "?". The last column holds the count of unset attributes. The renderer and
 * header icon pick it by the fixed index 5, and the width overrides pick it by columns.size() - 1.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.libraries.systems.ConceptInnovation;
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

public class ConceptInnovationTableAdapter extends AbstractTableAdapter<ConceptInnovation> {
    /** Header renderer */
    private HeaderRenderer headerRenderer = null;

    /** Default Constructor */
    public ConceptInnovationTableAdapter() {
    }

    public ConceptInnovationTableAdapter(boolean showTableHeader, boolean library) {
        super(showTableHeader, library);
    }

    @Override
    public Object getColumnValue(ConceptInnovation entity, int index) {
        // Each test post-increments j, so branch k matches index k. The final branch compares
        // without incrementing, and any index past it returns null.
        int j = 0; // This variable will be reseted for every row, so don't have to manage index when adding
                   // or removing column
        if (index == j++) {
            return entity.getReferenceName();
        }

        if (index == j++) {
            return getValueAsString(entity, ElementAttributes.CI_POSTE);
        }

        if (index == j++) {
            // Starts as "?", so a false all-sectors flag with no impacted sector still shows "?".
            String elementString = "?";
            // The content depends on the post. When the service says the post is impacted by
            // energy sector, the cell shows the all-sectors flag or the single sector. Otherwise
            // it shows the name of the entity's functional zone.
            if (ConceptInnovationServices.checkIsImpactByEnergySector((IElementAttributes)entity.getAttributeValue(
                    ElementAttributes.CI_POSTE, ElementAttributes.class))) {
                Boolean ela = (Boolean)entity.getAttributeValue(ElementAttributes.CI_ISIMPAC_ALLENERGYSECTOR);
                if (ela == null) {
                    elementString = "?";
                } else if (ela) {
                    elementString = Messages.getString("ci.AllEnergeticSectors");
                } else if (entity.getImpactEnergeticSector() != null) {
                    elementString = entity.getImpactEnergeticSector().getName();
                }
            } else {
                // Requires the entity to have a FunctionalZone holder, since the returned holder
                // is used directly.
                elementString = entity.getOneContextHolder(FunctionalZone.class).getName();
            }
            return elementString;
        }

        if (index == j++) {
            return getValueAsString(entity, ElementAttributes.CI_USE_CHOICE);
        }

        // column to get the sum year value
        if (index == j++) {
            // The displayed total depends on the use choice: percentage, theta, or anything else,
            // including unset. A stored percentage of 0.05 is shown as "+" followed by
            // formatDouble(5.0) and "%". A negative value gets no "+" prefix.
            if (entity.getAttributeValue(ElementAttributes.CI_USE_CHOICE, ElementAttributes.class) == ElementAttributes.CI_USE_PERCENTAGE_VALUE) {
                Double perc = entity.getAttributeValue(ElementAttributes.CI_PERCENTAGE_VALUE, Double.class);
                if (perc != null) {
                    return (perc * 100 >= 0 ? "+" : "") + formatDouble(perc * 100) + "%";
                } else {
                    return "?";
                }
            } else if (entity.getAttributeValue(ElementAttributes.CI_USE_CHOICE, ElementAttributes.class) == ElementAttributes.CI_USE_THETA_VALUE) {
                // The sign is added by string concatenation of the Double, so 12.5 becomes "+12.5"
                // and 0.0 becomes "+0.0".
                Double sum = getSumForYearValue(entity);
                return (sum >= 0 ? "+" : "") + sum;
            } else {
                // Other choices return the raw Double, so this cell's type differs from the String
                // returned by the two branches above.
                return getSumForYearValue(entity);
            }
        }

        // column for missing unset attributes
        if (index == j) {
            return entity.getFullUnsetAttributesCount();
        }
        return null;
    }

    @Override
    public void init() {

        // Header order here fixes the indices used by getColumnValue and the renderer overrides: 0
        // name, 1 post, 2 impacted sector, 3 use choice, 4 year value, 5 missing attributes.
        columns.add(Messages.getString("name"));

        columns.add(ElementAttributes.CI_POSTE.getAttribLabel());

        columns.add(Messages.getString("ci.ImpactedEnergeticSector"));

        columns.add(ElementAttributes.CI_USE_CHOICE.getAttribLabel());

        columns.add(ElementAttributes.CI_YEAR_VALUE.getAttribLabel());

        // Column to display missing attributes
        columns.add(Messages.getString("missingattributes"));

    }

    @Override
    public boolean isShowTableHeader() {
        // Returns true whatever showTableHeader value was given to the constructor.
        return true;
    }

    /**
     * Gives the year total. A set CI_YEAR_VALUE is returned as is, and the twelve month values are
     * then ignored. Otherwise the non-null month values are added. For example, month 1 = 2.0 and
     * month 3 = 1.5 with no year value give 3.5, and no values at all give 0.0.
     */
    private Double getSumForYearValue(ConceptInnovation conceptInnovation) {
        Double sumValue = 0.0;

        if (conceptInnovation.getAttributeValue(ElementAttributes.CI_YEAR_VALUE) != null) {
            sumValue += (Double)conceptInnovation.getAttributeValue(ElementAttributes.CI_YEAR_VALUE);
        }

        else {

            if (conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_1) != null) {
                sumValue += (Double)conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_1);
            }

            if (conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_2) != null) {
                sumValue += (Double)conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_2);
            }

            if (conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_3) != null) {
                sumValue += (Double)conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_3);
            }

            if (conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_4) != null) {
                sumValue += (Double)conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_4);
            }

            if (conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_5) != null) {
                sumValue += (Double)conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_5);
            }

            if (conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_6) != null) {
                sumValue += (Double)conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_6);
            }

            if (conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_7) != null) {
                sumValue += (Double)conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_7);
            }

            if (conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_8) != null) {
                sumValue += (Double)conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_8);
            }

            if (conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_9) != null) {
                sumValue += (Double)conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_9);
            }

            if (conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_10) != null) {
                sumValue += (Double)conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_10);
            }

            if (conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_11) != null) {
                sumValue += (Double)conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_11);
            }

            if (conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_12) != null) {
                sumValue += (Double)conceptInnovation.getAttributeValue(ElementAttributes.CI_MONTH_VALUE_12);
            }

        }

        return sumValue;

    }

    @Override
    public TableCellRenderer getColumnRenderer(int index) {
        switch (index) {
            // Index 5 is the missing-attributes column set up by init.
            case 5:
                // Missing attributes column is centered
                return new CenteredTableCellRenderer();
            default:
                return super.getColumnRenderer(index);
        }
    }

    @Override
    public TableCellRenderer getTableHeaderRenderer(JTable table) {
        if (headerRenderer == null) {
            // Wraps the default header renderer of the first table passed in. Later calls return
            // this same instance, whatever table they receive.
            headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer());

            // Keys are column indices written as strings, so "5" targets the missing-attributes
            // header, which the IconOnly policy draws as an icon without text.
            HashMap<String, TextIcon> lstIconText = new HashMap<String, TextIcon>();

            // Icon for the missing attributes column
            lstIconText.put("5", new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM.getId()), null,
                    Messages.getString("missingattributes")));

            headerRenderer.setColumnsImage(lstIconText);
        }

        return headerRenderer;
    }

    @Override
    public int getColumnMaximumWidth(int index) {

        // Missing attributes column
        if (index == columns.size() - 1) {
            // With the six columns from init, columns.size() - 1 is 5, the same column the
            // renderer and header icon target. It is kept between 30 and 50 pixels wide and
            // prefers 40.
            return 50;
        }
        return super.getColumnMaximumWidth(index);
    }

    @Override
    public int getColumnMinimumWidth(int index) {
        // Missing attributes column
        if (index == columns.size() - 1) {
            return 30;
        }
        return super.getColumnMinimumWidth(index);
    }

    @Override
    public int getColumnPreferredWidth(int index) {

        // Missing attributes column
        if (index == columns.size() - 1) {
            return 40;
        }
        return super.getColumnPreferredWidth(index);
    }
}
