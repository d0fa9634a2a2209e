/*
 * Supplies the cells, headers, tooltips, renderers and column widths of an eleven-column Swing
 * table with one row per SpaceVentilation, showing facts about its Space and the hygienic
 * ventilation results computed for it. customizeColumn fills the inherited columns list with HTML
 * header texts. getColumnValue, getColumnToolTip and the width methods all address the same
 * indexes, so the order in customizeColumn must stay in step with them. Result cells are read from
 * the current project's calculation result structure through getCalculationResult, which shows "/"
 * for calculations the space's ventilation service does not list. The header renderer is built on
 * first request and then reused.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.SpaceServices;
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

public class SpaceVentilationSOTableAdapter extends AbstractTableAdapter<SpaceVentilation> {

	/**
	 * One plain 10-point font shared by all instances and passed to every cell renderer and to the
	 * header renderer, so body and header text use the same face.
	 */
	private static Font font = new Font("SansSerif", Font.PLAIN, 10);

	PebDefaultTableCellRenderer renderer = new PebDefaultTableCellRenderer(font);
	CenteredTableCellRenderer centeredRenderer = new CenteredTableCellRenderer(font);
	/**
	 * Given only to column 1; it differs from centeredRenderer only by the extra true argument to
	 * its constructor.
	 */
	private CenteredTableCellRenderer centeredRendererI = new CenteredTableCellRenderer(font, true);
	/**
	 * Stays null until the first getTableHeaderRenderer call, which creates it and keeps it for
	 * all later calls.
	 */
	private HeaderRenderer headerRenderer = null;

	public SpaceVentilationSOTableAdapter() {
		super(true);
	}

	public SpaceVentilationSOTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public void init() {
		// Do nothing
	}

	/**
	 * Returns no columns; the headers this table shows are the ones customizeColumn puts in the
	 * inherited columns list.
	 */
	@Override
	protected Object[] getTableColumns() {
		return new Object[] {};
	}

	/**
	 * Indexes 0 to 2 are read from the Space alone, so the ventilation service is looked up only
	 * for index 3 and above; any index past 10 yields null.
	 */
	@Override
	public Object getColumnValue(SpaceVentilation entity, int index) {

		Space space = entity.getSpace();

		if (index == 0) {
			// Matches the two-line header of column 0: a space named Hall shows as "Hall ("
			// followed by its functional zone description and ")".
			return space.getName() + " (" + getFZNonResDescription(space) + ")";
		} else if (index == 1) {
			// A space with no person count shows "-" instead of a number.
			return (SpaceServices.getNumberOfPersons(space) == null) ? "-" : formatDouble(SpaceServices.getNumberOfPersons(space));
		} else if (index == 2) {
			// The attribute is three-state: unset shows "?", true shows "X" and false leaves the
			// cell empty.
			Boolean val = space.getAttributeValue(ElementAttributes.SPACE_SMOKING_ALLOWED, Boolean.class);
			if (val == null) {
				return "?";
			} else if (val) {
				return "X";
			} else {
				return "";
			}
		}

		SpaceVentilationService service = SpaceVentilationService.getInstance(space);

		if (index == 3) {
			return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_DEBIT_MIN_CONCEPTION_SPACE);
		} else if (index == 4) {
			return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE);
		} else if (index == 5) {
			return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE);
		} else if (index == 6) {
			return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE);
		} else if (index == 7) {
			return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE);
		} else if (index == 8) {
			return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE);
		} else if (index == 9) {
			return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE);
		} else if (index == 10) {
			// Adds the unset attribute counts of the ventilation entity and of its space; for
			// example, 2 unset on the entity and 3 on the space show 5.
			return (entity.getFullUnsetAttributesCount() + space.getFullUnsetAttributesCount());
		}

		return null;
	}

	/**
	 * Checks applicability before results. A calculation missing from the service's list shows "/"
	 * even when no result structure exists. With a result structure the value is formatted, and
	 * otherwise null is returned.
	 */
	private String getCalculationResult(Space space, SpaceVentilationService service, Calculation calculation) {
		CalculationResultStructure resultStructure = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
		if (!service.getCalculationList().contains(calculation)) {
			return "/";
		} else if (resultStructure != null) {
			// Minimum and maximum fraction digits come from the Calculation itself, so each column
			// keeps the precision its calculation defines.
			return formatDouble(resultStructure.getResultDouble(calculation, space), calculation.getMinimumFractionDigits(),
					calculation.getMaximumFractionDigits());
		}
		return null;
	}

	@Override
	public void customizeColumn(SpaceVentilation entity) {

		// Clearing first lets this run more than once without stacking duplicate headers; the
		// entity argument is not read, so the headers are the same for every row.
		columns.clear();
		columns.add("<html><center><font size='-2'>" + Messages.getString("name") + "<br>("
				+ Messages.getString("functional_usage_short") + ")</font></center></html>");
		columns.add("<html><center><font size='-2'>" + Messages.getString("VOLUME_OCCUPATION"));
		columns.add("<html><center><font size='-2'>" + Messages.getString("SmokingZone") + "</font></center></html>");
		columns.add("<html><center><font size='-2'>" + Messages.getString("HygienicVentilationSupplyMinSpaceRes") + "<br> ["
				+ Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE.getUnit() + "]</font></center></html>");
		// Columns 4 to 9 hold supply then extract for new, recycled and transfer air, in the index
		// order getColumnValue uses. Columns 6 to 9 reuse the Alimentation and Evacuation labels
		// and differ in their headers only by unit.
		columns.add("<html><center><font size='-2'>" + Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE.getShortLabel() + "<br>["
				+ Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE.getUnit()+ "]</font></center></html>");
		columns.add("<html><center><font size='-2'>" + Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE.getShortLabel() + "<br>"
				+ "[" + Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE.getUnit() + "]</font></center></html>");
		columns.add("<html><center><font size='-2'>" + Messages.getString("Alimentation") + "<br>"
				+ "[" + Calculation.HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE.getUnit() + "]</font></center></html>");
		columns.add("<html><center><font size='-2'>" + Messages.getString("Evacuation") + "<br>"
				+ "[" + Calculation.HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE.getUnit() + "]</font></center></html>");
		columns.add("<html><center><font size='-2'>" + Messages.getString("Alimentation") + "<br>"
				+ "[" + Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE.getUnit() + "]</font></center></html>");
		columns.add("<html><center><font size='-2'>" + Messages.getString("Evacuation") + "<br>"
				+ "[" + Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE.getUnit() + "]</font></center></html>");
		columns.add("<html><center><font size='-2'>" + Messages.getString("missingattributes_2line") + "</font></center></html>");
	}

	/**
	 * Indexes 0 to 10 each have their own case. Any other index falls back to the header text at
	 * that position in columns, which needs customizeColumn to have filled the list.
	 */
	@Override
	public String getColumnToolTip(int index) {
		switch (index) {
			case 0:
				return Messages.getString("name") + " " + "(" + ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE.getAttribLabel()
						+ ")";
			case 1:
				return Messages.getStringTip("VOLUME_OCCUPATION");
			case 2:
				return Messages.getStringTip("SmokingZone");
			case 3:
				return Messages.getStringTip("HygienicVentilationSupplyMinSpaceRes") + " [" + Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE.getUnit() + "]";
			case 4:
				return Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE.getLabel() + " ["
						+ Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE.getUnit() + "]";
			case 5:
				return Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE.getLabel() + " ["
						+ Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE.getUnit() + "]";
			case 6:
				return Calculation.HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE.getLabel() + " ["
						+ Calculation.HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE.getUnit() + "]";
			case 7:
				return Calculation.HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE.getLabel() + " ["
						+ Calculation.HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE.getUnit() + "]";
			case 8:
				return Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE.getLabel() + " ["
						+ Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE.getUnit() + "]";
			case 9:
				return Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE.getLabel() + " ["
						+ Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE.getUnit() + "]";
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
	 * Column 0 uses the default renderer, column 1 the flagged centered renderer, and every other
	 * index, including ones past 10, the plain centered renderer.
	 */
	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		if (index == 0) {
			return renderer;
		} else if (index == 1) {
			return centeredRendererI;
		} else {
			return centeredRenderer;
		}
	}

	/**
	 * Built around the default header renderer of the first table passed in; later calls ignore
	 * their table argument and return that same instance.
	 */
	@Override
	public TableCellRenderer getTableHeaderRenderer(JTable table) {
		if (headerRenderer == null) {
			headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer(), font);

			// Keys are column indexes written as strings: columns 1, 2 and 10 get an icon-only
			// TextIcon carrying the given label, in place of their HTML header text.
			HashMap<String, TextIcon> lstIconText = new HashMap<>();
			lstIconText.put("1", new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.USER), null,
					Messages.getAttribLabel(ElementAttributes.VOLUME_OCCUPATION.name(), new String[] {})));
			lstIconText.put("2", new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.SMOKING), null,
					Messages.getStringTip("SmokingZone")));
			lstIconText.put("10", new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM), null,
					Messages.getString("missingattributes")));
			headerRenderer.setColumnsImage(lstIconText);
		}
		return headerRenderer;
	}

	/**
	 * The last-column test runs first, so with the eleven headers from customizeColumn, index 10
	 * gets 20. Before customizeColumn runs, columns.size() - 1 is -1 and matches no index.
	 */
	@Override
	public int getColumnPreferredWidth(int index) {
		if (index == columns.size() - 1) {
			return 20;
		} else if (index == 0) {
			return 170;
		} else if (index == 1) {
			return 22;
		} else if (index == 2) {
			return 22;
		} else if (index == 3) {
			return 75;
		} else if (index == 4) {
			return 75;
		} else if (index == 5) {
			return 78;
		} else if (index >= 6 && index <= 9) {
			return 65;
		}

		return super.getColumnPreferredWidth(index);
	}

	/**
	 * Only the last column and columns 1 and 2 get a cap here. For example, column 1 can grow from
	 * its preferred 22 up to 40.
	 */
	@Override
	public int getColumnMaximumWidth(int index) {
		if (index == columns.size() - 1) {
			return 24;
		} else if (index == 1) {
			return 40;
		} else if (index == 2) {
			return 26;
		}

		return super.getColumnMaximumWidth(index);
	}

	/**
	 * For columns 3 to 9 the minimum equals the preferred width, so those columns do not shrink
	 * below it, while column 0 can shrink from 170 down to 50.
	 */
	@Override
	public int getColumnMinimumWidth(int index) {
		if (index == columns.size() - 1) {
			return 22;
		} else if (index == 0) {
			return 50;
		} else if (index == 1) {
			return 20;
		} else if (index == 2) {
			return 20;
		} else if (index == 3) {
			return 75;
		} else if (index == 4) {
			return 75;
		} else if (index == 5) {
			return 78;
		} else if (index >= 6 && index <= 9) {
			return 65;
		}

		return super.getColumnMinimumWidth(index);
	}
}
