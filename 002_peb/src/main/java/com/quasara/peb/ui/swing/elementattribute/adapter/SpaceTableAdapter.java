/*
 * Table model for spaces with two layouts, picked by the isResidential flag set at construction.
 * Residential rows show name, usage surface and usage type. Other rows show name, surface,
 * functional zone utilisation type, number of persons and a smoking flag. Every method branches on
 * that flag, so the headers built by customizeColumn, the cell values, tooltips, renderers and
 * widths must keep the same column indexes. The header renderer is created once, on first request,
 * with a shared small font, and shows an icon in place of the smoking header text.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.TextIcon;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Font;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class SpaceTableAdapter
    extends
    AbstractTableAdapter<Space>
{
    /**
     * Boxed flag; getColumnValue and customizeColumn fill it from the entity they receive when it
     * is null.
     */
    private Boolean isResidential = false;
    /**
     * Built on the first call to getTableHeaderRenderer and reused for every later call.
     */
    private HeaderRenderer headerRenderer = null;
    /**
     * Shared by the centred cell renderer and the header renderer.
     */
    private static final Font font = new Font("SansSerif", Font.PLAIN, 11);
    private final TableCellRenderer centeredRenderer = new CenteredTableCellRenderer(font);

    public SpaceTableAdapter(boolean showTableHeader)
    {
        super(showTableHeader);
    }

    public SpaceTableAdapter(boolean showTableHeader, boolean isResidential)
    {
        this(showTableHeader);
        this.isResidential = isResidential;
    }

    @Override
    public Object getColumnValue(Space entity,
                                 int index)
    {
        //On s'assure que la valeur isResidential est renseignée
        if (isResidential == null)
        {
            isResidential = entity.isResidential();
        }

        // Same index counter as the headers: 0 name, 1 surface, then 2 usage type for residential,
        // or 2 zone type, 3 persons and 4 smoking for the rest.
        int i = 0;
        if (index == i++)
        {
            return entity.getName();
        } else if (index == i++)
        {
            // Surface is formatted only for spaces that need one; the others show a dash.
            if (SpaceServices.isSurfaceNeeded(entity))
                return formatDouble(entity.getAttributeValue(ElementAttributes.USAGE_SURFACE, Double.class));
            else
                return "-";
        } else if (isResidential)
        {
            if (index == i++)
                return getValueAsString(entity, ElementAttributes.VOLUME__USAGE_TYPE);
        } else
        {
            if (index == i++)
            {
                // Zone description, with the manual utilisation added in parentheses when the
                // class is FZ_CLASS_SPECIAUX; description D with manual value M gives "D (M)".
                String desc= getFZNonResDescription(entity);

                IElementAttributes fzClass = (IElementAttributes) entity.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS, ElementAttributes.class);

                if (fzClass != null && fzClass == ElementAttributes.FZ_CLASS_SPECIAUX) { 
                    desc += " (" + getValueAsString(entity, ElementAttributes.SPACE_MANUAL_ZONE_UTILIZATION) + ")";
                } 
                return desc;

            } else if (index == i++)
                return SpaceServices.getNumberOfPersons(entity) == null ? "-" : formatDouble(SpaceServices.getNumberOfPersons(entity));
            else if (index == i++)
            {
                // Three states: null shows "?", true shows "X", and false leaves the cell empty.
                Boolean val = entity.getAttributeValue(ElementAttributes.SPACE_SMOKING_ALLOWED, Boolean.class);
                if (val == null)
                {
                    return "?";
                } else if (val)
                {
                    // Smoking allowed
                    return "X";
                } else
                {
                    // Smoking forbidden
                    return "";
                }
            }
        }

        // Indexes outside the active layout, such as 3 in a residential table, return null.
        return null;

    }

    /*
     * This adaptor supports two types of tables:
     * One for functional zones and one for residential spaces
    */
    @Override
    public void init()
    {
    }

    /**
     * Rebuilds the header list from one entity, clearing it first so repeated calls do not add
     * duplicate columns, then refreshes the header renderer.
     */
    @Override
    public void customizeColumn(Space entity)
    {
        //On s'assure que la valeur isResidential est renseignée
        if (isResidential == null)
        {
            isResidential = entity.isResidential();
        }

        columns.clear();
        columns.add(Messages.getString("name"));

        // The surface header is two centred HTML lines: the per-space label, then its unit in
        // brackets.
        columns.add("<html><center>" + Messages.getAttribLabel("USAGE_SURFACE" + ".PER", new String[]
            {}) + "<br>[" + Messages.getAttribUnit("USAGE_SURFACE") + "]</center></html>");

        if (isResidential)
        {
            columns.add(ElementAttributes.VOLUME__USAGE_TYPE.getAttribLabel());
        } else
        {
            columns.add(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE.getAttribLabel());
            columns.add("<html><center>" + Messages.getString("VOLUME_OCCUPATION") + "</center></html>");
            columns.add("<html><center>" + Messages.getString("SmokingZone") + "</center></html>");
        }

       updateTableHeaderRenderer();
    }

    @Override
    public boolean isShowTableHeader()
    {
        return true;
    }

    /**
     * Tooltips follow the same layout; index 0 and any index not listed fall back to the base
     * class.
     */
    @Override
    public String getColumnToolTip(int index)
    {
        if (isResidential)
        {
            switch (index)
            {
                case 1:
                {
                    return Messages.getAttribLabel("USAGE_SURFACE.PER", new String[]
                        {});
                }
                case 2:
                {
                    return Messages.getAttribLabel("USAGE_SURFACE.PER", new String[]
                        {});
                }
                default:
                    break;
            }
        } else
        {
            switch (index)
            {
                case 1:
                {
                    return ElementAttributes.USAGE_SURFACE.getAttribLabel();
                }
                case 2:
                {
                    return ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE.getAttribLabel();
                }
                case 3:
                {
                    return ElementAttributes.VOLUME_OCCUPATION.getAttribLabel();
                }
                case 4:
                {
                    return ElementAttributes.SPACE_SMOKING_ALLOWED.getAttribLabel();
                }
                default:
                    break;
            }

        }
        return super.getColumnToolTip(index);

    }

    @Override
    public TableCellRenderer getTableHeaderRenderer(JTable table)
    {
        if (headerRenderer == null)
        {
            // Wraps the table header's default renderer, so the table must already have a header
            // when this is first called.
            headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer(), font);
            // Keys are column indexes written as strings; column 4 shows only the smoking icon,
            // with the SmokingZone tip text.
            HashMap<String, TextIcon> lstIconText = new HashMap<>();
            // Smoking column header shows an icon instead of its text
            lstIconText.put("4", new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.SMOKING), null,
                Messages.getStringTip("SmokingZone")));
            // In a residential table, column 3 gets an icon-only entry with no icon and empty
            // text.
            if (isResidential)
            {
                lstIconText.put(isResidential.booleanValue() ? "3" : "5",
                    new TextIcon(TextIcon.IconTextPolicy.IconOnly, null, null, ""));
            }
            headerRenderer.setColumnsImage(lstIconText);
        }
        return headerRenderer;
    }

    /**
     * Numeric columns are centred: surface in both layouts, plus persons and smoking in the
     * non-residential one.
     */
    @Override
    public TableCellRenderer getColumnRenderer(int columnIndex)
    {
        if (isResidential)
        {
            if (columnIndex == 1)
            {
                return centeredRenderer;
            }
        } else if (columnIndex == 1 || columnIndex == 3 || columnIndex == 4)
        {
            return centeredRenderer;
        }
        return super.getColumnRenderer(columnIndex);
    }

    /**
     * Minimums are 80 for the name and 110 for the surface; the later tests cover the persons and
     * smoking columns.
     */
    @Override
    public int getColumnMinimumWidth(int columnIndex)
    {
        if (columnIndex == 0)
        {
            return 80;
        }
        if (columnIndex == 1)
        {
            return 110;
        }
        // The persons width applies only when column 3's header is the occupation label; the
        // header list is read only after the index test has matched 3.
        if (columnIndex == 3 && columns.get(3).equals(Messages.getString("VOLUME_OCCUPATION")))
        {
            return 76;
        }
        if (!isResidential && columnIndex == 4)
        {
            return 20;
        }
        return super.getColumnMinimumWidth(columnIndex);
    }

    /**
     * The surface column is capped at 170 and the non-residential smoking column at 28; other
     * columns keep the base maximum.
     */
    @Override
    public int getColumnMaximumWidth(int columnIndex)
    {
        int result = super.getColumnMaximumWidth(columnIndex);
        if (columnIndex == 1)
        {
            result = 170;
        } else if (!isResidential)
        {
            if(columnIndex == 4) {
                //On limite la taille max de la colonne fumeur de l'entête de FZ
                result = 28;
            }
        }
        return result;
    }

    /**
     * Starts from the base maximum width, then sets 120 for surface and 24 for the non-residential
     * smoking column, which falls between that column's minimum of 20 and maximum of 28.
     */
    @Override
    public int getColumnPreferredWidth(int columnIndex)
    {
        int result = super.getColumnMaximumWidth(columnIndex);
        if (columnIndex == 1)
        {
            result = 120;
        } else if (!isResidential)
        {
            if(columnIndex == 4) {
                result = 24;
            }
        }
        return result;
    }

}
