/*
 * Supplies the cells, headers, tooltips, renderers and column widths of an eleven-column Swing
 * table with one row per SpaceVentilation. Column 0 holds the Space object itself, columns 1 and 2
 * show occupation and smoking status, columns 3 to 9 show hygienic ventilation results taken from
 * the project's calculation result structure, and column 10 counts unset attributes. The three
 * supply columns for new, recycled and transfer air come before the three extract columns, and
 * customizeColumn, getColumnValue and getColumnToolTip all follow that index order. Widths are set
 * here only for columns 1, 2 and the last one.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.systems.SpaceVentilationService;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.PebDefaultTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.TextIcon;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Font;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class SpaceVentilationSOTableAdapter_old extends AbstractTableAdapter<SpaceVentilation> {

	/**
	 * A single 10-point plain font, static so all instances share it, used by the cell renderers
	 * and the header renderer alike.
	 */
	private static Font font = new Font("SansSerif", Font.PLAIN, 10);


	PebDefaultTableCellRenderer renderer = new PebDefaultTableCellRenderer(font);
	CenteredTableCellRenderer centeredRenderer = new CenteredTableCellRenderer(font);
	/**
	 * Null until getTableHeaderRenderer first runs, then reused for the life of the adapter.
	 */
	private HeaderRenderer headerRenderer = null;
	/**
	 * Assigned to column 1 only, built with the extra true argument that sets it apart from
	 * centeredRenderer.
	 */
	private CenteredTableCellRenderer centeredRendererI = new CenteredTableCellRenderer(font, true);


	public SpaceVentilationSOTableAdapter_old() {
		super(true);
	}
	public SpaceVentilationSOTableAdapter_old(boolean showTableHeader) {
		super(true);
	}

	/**
	 * Yields an empty array; the header texts come from the columns list that customizeColumn
	 * fills.
	 */
	@Override
	protected Object[] getTableColumns() {
		return new Object[] {};
	}

	@Override
	public void init() {
		// Do nothing
	}

	/**
	 * Indexes 0 to 2 come from the Space, 3 to 9 from getCalculationResult, and 10 from the
	 * entity; any other index returns null.
	 */
	@Override
	public Object getColumnValue(SpaceVentilation entity, int index) {

		Space space = entity.getSpace();

		if (index == 0) {
			// Returns the Space object rather than text, so how it appears is left to the plain
			// renderer assigned to column 0.
			return space;
		}
		else if (index == 1) {
			// The occupation is shown only when VOLUME_OCCUPATION_KNOWN is true; false and unset
			// both fall through to "-".
			Boolean val = space.getAttributeValue(ElementAttributes.VOLUME_OCCUPATION_KNOWN, Boolean.class);
			if(val != null && val ) {
				Double volOc = space.getAttributeValue(ElementAttributes.VOLUME_OCCUPATION, Double.class);
				// When the attribute cannot be read as a Double, its string form from
				// getValueAsString is shown instead of a formatted number.
				if(volOc != null)
				{
					return formatDouble(volOc);
				}
				else
				{
					return getValueAsString(space, ElementAttributes.VOLUME_OCCUPATION);
				}
			}
			return "-";
		}
		else if (index == 2) {
			// Three-way display: unset gives "?", true gives "X" and false gives an empty cell.
			Boolean val = space.getAttributeValue(ElementAttributes.SPACE_SMOKING_ALLOWED, Boolean.class);
			if (val == null){
				return "?";
			}
			else if (val)
			{
				return "X";
			}
			else 
			{
				return "";
			}
		}

		// Looked up only once the Space-only columns have returned.
		SpaceVentilationService service = SpaceVentilationService.getInstance(space);
		
		if (index == 3) {
			return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_DEBIT_MIN_CONCEPTION_SPACE);
		}
		else if (index == 4) {
			// Supply columns run new (4), recycled (5) and transfer (6), followed by extract new
			// (7), recycled (8) and transfer (9).
			return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE);			
		}
		else if (index == 5) {
			return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE);			
		}
		else if (index == 6) {
			return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE);			
		}
		else if (index == 7) {
			return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE);
		}
		else if (index == 8) {
			return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE);
		}
		else if (index == 9) {
			return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE);
		}
		else if (index == 10) {
			// Counts only the ventilation entity's own unset attributes, not those of its space.
			return entity.getFullUnsetAttributesCount();
		}

		return null;
	}

	/**
	 * Gives "/" for a calculation the service does not list, before the result structure is even
	 * checked. It gives the formatted value when results exist and null when the project has no
	 * result structure.
	 */
	private String getCalculationResult(Space space, SpaceVentilationService service, Calculation calculation) {
		CalculationResultStructure resultStructure = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
		if(!service.getCalculationList().contains(calculation)) {
			return "/";
		} else if (resultStructure != null) {
			// The number of fraction digits is taken from the Calculation, so precision differs
			// per column as each calculation defines it.
			return formatDouble(resultStructure.getResultDouble(calculation, space), calculation.getMinimumFractionDigits(), calculation.getMaximumFractionDigits());
		}
		return null;
	}

	@Override
	public void customizeColumn(SpaceVentilation entity) {

		// Emptied first so that repeated calls rebuild the eleven headers instead of appending to
		// them; the entity is not consulted.
		columns.clear();
		// Column 0's header is plain text, while every other header is HTML in a smaller font.
		columns.add(Messages.getString("name"));
		columns.add("<html><center><font size='-2'>" + Messages.getString("VOLUME_OCCUPATION"));
		columns.add("<html><center><font size='-2'>" + Messages.getString("SmokingZone"
				)+ "</font></center></html>");
		columns.add("<html><center><font size='-2'>" + Messages.getString("HygienicVentilationSupplyMinSpaceRes") + "<br> [" +
				Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE.getUnit()+ "]</font></center></html>");
		columns.add("<html><center><font size='-2'>" + Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE.getShortLabel() + "<br>"+
				"[" + Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE.getUnit()+ "]</font></center></html>");
		columns.add("<html><center><font size='-2'>" + Calculation.HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE.getShortLabel()+ "<br>"
				+ "[" + Calculation.HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE.getUnit()+ "]</font></center></html>");
		columns.add("<html><center><font size='-2'>" + Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE.getShortLabel() + "<br>"
				+ "[" + Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE.getUnit()+ "]</font></center></html>");
		columns.add("<html><center><font size='-2'>" + Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE.getShortLabel()+ "<br>"
				+ "[" + Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE.getUnit()+ "]</font></center></html>");
		columns.add("<html><center><font size='-2'>" + Calculation.HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE.getShortLabel()+ "<br>"
				+ "[" + Calculation.HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE.getUnit()+ "]</font></center></html>");
		columns.add("<html><center><font size='-2'>" + Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE.getShortLabel() + "<br>"
				+ "[" + Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE.getUnit()+ "]</font></center></html>");
		columns.add("<html><center><font size='-2'>"+ Messages.getString("missingattributes_2line")+ "</font></center></html>");
	}

	@Override
	public String getColumnToolTip(int index) {
		// There is no case for 0, so the name column's tooltip is its header text from columns;
		// indexes past 10 fall back to columns the same way.
		switch (index) {
		case 1:
			return Messages.getStringTip("VOLUME_OCCUPATION");
		case 2:
			return Messages.getStringTip("SmokingZone");
		case 3:
			return Messages.getStringTip("HygienicVentilationSupplyMinSpaceRes") + " [" +
			Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE.getUnit()+ "]";
		case 4:
			return Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE.getLabel() + " ["
					+ Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE.getUnit() + "]";
		case 5:
			return Calculation.HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE.getLabel() + " ["
					+ Calculation.HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE.getUnit() + "]";
		case 6:
			return Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE.getLabel() + " ["
					+ Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE.getUnit() + "]";
		case 7:
			return Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE.getLabel() + " ["
					+ Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE.getUnit() + "]";
		case 8:
			return Calculation.HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE.getLabel() + " ["
					+ Calculation.HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE.getUnit() + "]";
		case 9:
			return Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE.getLabel() + " ["
					+ Calculation .HYGIENIC_VENTILATION_EXTRACT_SPACE.getUnit() + "]";
		case 10:
			return Messages.getString("missingattributes");
		}
		return columns.get(index);
	}

	@Override
	public boolean isShowTableHeader() {
		return true;
	}

	/**
	 * Column 0 gets the default renderer, column 1 the flagged centered one, and every other index
	 * the plain centered renderer.
	 */
	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		if (index == 0) {
			return renderer;
		}
		else if (index == 1){
			return centeredRendererI;
		}
		else {
			return centeredRenderer;
		}
	}

	@Override
	public TableCellRenderer getTableHeaderRenderer(JTable table) {
		// Created only once; the table passed on later calls is not used.
		if(headerRenderer == null) {
			headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer(), font);

			// Columns 1, 2 and 10, keyed by their index as a string, show only an icon carrying
			// the given label instead of the header text.
			HashMap<String, TextIcon> lstIconText = new HashMap<>();
			lstIconText.put("1", new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.USER), null, Messages.getAttribLabel(ElementAttributes.VOLUME_OCCUPATION.name(), new String[] {})));
			lstIconText.put("2", new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.SMOKING), null, Messages.getStringTip("SmokingZone")));
			lstIconText.put("10", new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM), null, Messages.getString("missingattributes")));
			headerRenderer.setColumnsImage(lstIconText);
		}
		return headerRenderer;
	}

	/**
	 * Only the last column and columns 1 and 2 are sized here, and the rest use the superclass
	 * widths. With eleven headers the last is index 10, which gets preferred 20, maximum 24 and
	 * minimum 22.
	 */
	@Override
	public int getColumnPreferredWidth(int index) {
		if (index == columns.size() - 1) {
			return 20;
		}
		else if (index == 1) {
			return 22;
		}
		else if (index == 2) {
			return 22;
		}
		return super.getColumnPreferredWidth(index);
	}

	/**
	 * Column 1's maximum of 22 equals its preferred width, so that column stays between 20 and 22
	 * pixels.
	 */
	@Override
	public int getColumnMaximumWidth(int index) {
		if (index == columns.size() - 1) {
			return 24;
		}
		else if (index == 1) {
			return 22;
		}
		else if (index == 2) {
			return 26;
		}
		return super.getColumnMaximumWidth(index);
	}

	@Override
	public int getColumnMinimumWidth(int index) {
		// The last-column test comes before the others; before customizeColumn fills columns,
		// size() - 1 is -1, so only columns 1 and 2 are matched.
		if (index == columns.size() - 1) {
			return 22;
		}
		else if (index == 1) {
			return 20;
		}
		else if (index == 2) {
			return 20;
		}
		return super.getColumnMinimumWidth(index);
	}

}
