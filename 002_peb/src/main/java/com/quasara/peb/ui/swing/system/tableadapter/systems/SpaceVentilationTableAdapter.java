/*
 * Feeds a Swing table with one row per SpaceVentilation: the space's name and usage, its surface,
 * hygienic ventilation results from SpaceVentilationService, and a count of unset attributes.
 * There are two column layouts. A twelve-column one adds measured supply and measured extract
 * columns; it applies when the regulation is at or after the 2015 RBC version, before MC2019, and
 * the construction is not a simple or big renovation. A ten-column one applies otherwise. init
 * fills the header list, then the value, tooltip, header-icon and width methods each re-run the
 * layout test and map values by column index, so all of them must follow the order in which init
 * adds headers.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.systems.SpaceVentilationService;
import com.quasara.peb.model.versionning.VersionDependantValues;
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

/**
 * columns is not declared here, so it comes from AbstractTableAdapter; init appends to it, and the
 * width methods read its size to find the last column.
 */
public class SpaceVentilationTableAdapter extends AbstractTableAdapter<SpaceVentilation> {

	/**
	 * Shared by both cell renderers and the header renderer; being static, every instance uses the
	 * same Font object.
	 */
	private static Font font = new Font("SansSerif", Font.PLAIN, 10); //$NON-NLS-1$

	/**
	 * Used only for the name column, index 0.
	 */
	private static TableCellRenderer renderer = new PebDefaultTableCellRenderer(font);

	/**
	 * Used for every column except index 0, including the missing-attributes count.
	 */
	private static CenteredTableCellRenderer centeredRenderer = new CenteredTableCellRenderer(font);

	/**
	 * Built lazily by getTableHeaderRenderer on its first call and then reused by this instance.
	 */
	private HeaderRenderer headerRenderer = null;
	
	/**
	 * True when the installation's functional zone is an RBC simple or big renovation. It is set
	 * only by the two-argument constructor and is false otherwise. The tooltip, header-icon and
	 * width methods all read it to choose the ten-column layout.
	 */
	private boolean isUrlOrUrs = false;

	/**
	 * Leaves isUrlOrUrs false, so the tooltip, icon and width methods choose the layout from the
	 * regulation checks alone.
	 */
	public SpaceVentilationTableAdapter() {
		super(true);
	}

	/**
	 * The showTableHeader argument does not reach the superclass, which receives true;
	 * isShowTableHeader also returns true.
	 */
	public SpaceVentilationTableAdapter(final boolean showTableHeader) {
		super(true);
	}

	/**
	 * entity must be non-null, because its functional zone is read right after the superclass
	 * call.
	 */
	public SpaceVentilationTableAdapter(final boolean showTableHeader, InstallationsHygienicVentilation entity) {
		super(true, entity);
		
		// The same renovation test that init(AbstractElement) and getColumnValue apply to a zone,
		// computed once here from the installation's zone.
		isUrlOrUrs = ConstructionTypeService.isRBCConstructionOfType(entity.getFunctionalZone(),
				ConstructionType.SIMPLE_RENOVATION, ConstructionType.BIG_RENOVATION);
	}

	/**
	 * Builds one cell. Indices 0 and 1 mean the same in both layouts; from index 2 on, the mapping
	 * depends on whether the twelve-column test holds for this row's own space. An index outside
	 * the chosen layout yields null.
	 */
	@Override
	public Object getColumnValue(final SpaceVentilation entity, final int index) {

		// space must be non-null, since every branch below reads it.
		final Space space = entity.getSpace();

		// Example: a space named A whose usage type renders as B gives "A (B)"; the usage type
		// goes through getValueAsString.
		if (index == 0) {
			return space.getName() + " (" + getValueAsString(space, ElementAttributes.VOLUME__USAGE_TYPE) + ')'; //$NON-NLS-1$
		} else if (index == 1) {
			// A space that needs no surface shows "/" rather than an empty or zero value.
			if (SpaceServices.isSurfaceNeeded(space)) {
				return formatDouble(space.getAttributeValue(ElementAttributes.USAGE_SURFACE, Double.class));
			} else {
				return "/"; //$NON-NLS-1$
			}

		} else {
			// One service obtained for the space serves every calculation column below.
			final SpaceVentilationService service = SpaceVentilationService.getInstance(space);
			// Twelve-column test, using the space's own functional zone. For values to sit under
			// the right headers, it must agree with the zone that init(AbstractElement) and
			// isUrlOrUrs were computed from; otherwise the later columns shift by one or two.
			if(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() && !VersionDependantValues.getInstance().isEqualOrAfterMC2019() && !ConstructionTypeService.isRBCConstructionOfType(space.getFunctionalZone(),
						ConstructionType.SIMPLE_RENOVATION, ConstructionType.BIG_RENOVATION)) {
				// Indices 2 to 11 follow the header order: supply min, supply, supply measured,
				// supply max, transfer min, transfer, extract min, extract, extract measured, then
				// the missing count.
				if (index == 2) {

					return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE);

				} else if (index == 3) {

					return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE);

				} else if (index == 4) {

					return getCalculationResult(space, service,
							Calculation.HYGIENIC_VENTILATION_SUPPLY_MEASURED_SPACE);

				} else if (index == 5) {

					return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE);

				} else if (index == 6) {

					return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE);

				} else if (index == 7) {

					// A non-residential space takes its transfer value from a dedicated
					// calculation, while the header and tooltip keep the generic transfer label.
					return SpaceServices.isEspaceNonResidentiel(space)
							? getCalculationResult(space, service,
									Calculation.HYGIENIC_VENTILATION_TRANSFER_NON_RESIDENTIAL_SPACE)
							: getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE);

				} else if (index == 8) {

					return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE);

				} else if (index == 9) {

					return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE);

				} else if (index == 10) {

					return getCalculationResult(space, service,
							Calculation.HYGIENIC_VENTILATION_EXTRACT_MEASURED_SPACE);

				} else if (index == 11) {

					// Adds the unset attributes of the ventilation entry to those of its space;
					// for example, 2 on the entry and 3 on the space show 5.
					return entity.getFullUnsetAttributesCount() + space.getFullUnsetAttributesCount();

				}
			} else {
				// Ten-column layout: the same order without the two measured columns, so supply
				// max moves from index 5 to 4 and the missing count from 11 to 9.
				if(index == 2) {
					return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE);
					
				} else if (index == 3) {
					
					return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE);
					
				} else if (index == 4) {
					
					return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE);

				} else if (index == 5) {

					return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE);

				} else if (index == 6) {

					// The same non-residential switch as in the twelve-column branch, here at
					// index 6.
					return SpaceServices.isEspaceNonResidentiel(space)
							? getCalculationResult(space, service,
									Calculation.HYGIENIC_VENTILATION_TRANSFER_NON_RESIDENTIAL_SPACE)
							: getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE);

				} else if (index == 7) {

					return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE);

				} else if (index == 8) {

					return getCalculationResult(space, service, Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE);

				} else if (index == 9) {

					return entity.getFullUnsetAttributesCount() + space.getFullUnsetAttributesCount();

				}
			}
		}

		// Reached for index 10 or 11 in the ten-column layout, or any index past the last of
		// either layout; the cell is then null.
		return null;
	}

	/**
	 * Routes every calculation column through one place; the service returns the result as a
	 * String for this space.
	 */
	private String getCalculationResult(final Space space, final SpaceVentilationService service,
			final Calculation calculation) {
		return service.getCalculationResult(space, calculation);
	}

	/**
	 * Header list when no element is given. The measured columns depend only on the regulation
	 * window, with no renovation test, so whenever that window holds this produces twelve headers.
	 * Each call appends to columns and does not clear it.
	 */
	@Override
	public void init() {
		columns.add("<html><center><font size='-2'>" + Messages.getString("name") + "<br>(" + Messages.getString("functional_usage_short") + ")</font></center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
		columns.add("<html><center><font size='-2'>" + Messages.getString("surfaceColumn") + "</font></center></html>"); //$NON-NLS-1$ //$NON-NLS-2$

		// Calculation headers show the short label, with the unit in brackets on a second line;
		// the tooltips use the long label instead.
		columns.add("<html><center><font size='-2'>" //$NON-NLS-1$
				+ Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE.getShortLabel() + "<br> [" //$NON-NLS-1$
				+ Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE.getUnit() + "]</font></center></html>");//$NON-NLS-1$

		columns.add("<html><center><font size='-2'>" + Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE.getShortLabel() //$NON-NLS-1$
				+ "<br> [" + Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE.getUnit() + "]</font></center></html>");//$NON-NLS-1$//$NON-NLS-2$

		// Measured supply sits between supply and supply max, so it becomes index 4 and pushes
		// every later header one place right.
		if(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() && !VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
			columns.add("<html><center><font size='-2'>" //$NON-NLS-1$
					+ Calculation.HYGIENIC_VENTILATION_SUPPLY_MEASURED_SPACE.getShortLabel() + "<br> [" //$NON-NLS-1$
					+ Calculation.HYGIENIC_VENTILATION_SUPPLY_MEASURED_SPACE.getUnit() + "]</font></center></html>");//$NON-NLS-1$
		}

		columns.add("<html><center><font size='-2'>" + Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE.getShortLabel() //$NON-NLS-1$
				+ "<br> [" + Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE.getUnit() + "]</font></center></html>");//$NON-NLS-1$//$NON-NLS-2$

		columns.add("<html><center><font size='-2'>" //$NON-NLS-1$
				+ Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE.getShortLabel() + "<br> [" //$NON-NLS-1$
				+ Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE.getUnit() + "]</font></center></html>");//$NON-NLS-1$

		columns.add("<html><center><font size='-2'>" + Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE.getShortLabel() //$NON-NLS-1$
				+ "<br> [" + Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE.getUnit() + "]</font></center></html>");//$NON-NLS-1$//$NON-NLS-2$

		columns.add("<html><center><font size='-2'>" //$NON-NLS-1$
				+ Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE.getShortLabel() + "<br> [" //$NON-NLS-1$
				+ Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE.getUnit() + "]</font></center></html>");//$NON-NLS-1$

		columns.add("<html><center><font size='-2'>" + Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE.getShortLabel() //$NON-NLS-1$
				+ "<br> [" + Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE.getUnit() + "]</font></center></html>");//$NON-NLS-1$//$NON-NLS-2$

		// Measured extract comes after extract and before the missing-count header, giving it
		// index 10 in the twelve-column layout.
		if(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() && !VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
			columns.add("<html><center><font size='-2'>" //$NON-NLS-1$
					+ Calculation.HYGIENIC_VENTILATION_EXTRACT_MEASURED_SPACE.getShortLabel() + "<br> [" //$NON-NLS-1$
					+ Calculation.HYGIENIC_VENTILATION_EXTRACT_MEASURED_SPACE.getUnit() + "]</font></center></html>");//$NON-NLS-1$
		}

		// Must stay last: the width methods locate this column as columns.size() - 1.
		columns.add("<html><center>" + Messages.getString("missingattributes_2line") + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$

	}

	/**
	 * Same headers as init(), but the measured columns also require the element's functional zone
	 * not to be an RBC simple or big renovation; abstractElement must be non-null.
	 */
	@Override
	public void init(final AbstractElement abstractElement) {
		// Computed once so that both measured inserts below follow the same decision.
		boolean needForMeasuredColumns = VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() && !VersionDependantValues.getInstance().isEqualOrAfterMC2019()
				&& !ConstructionTypeService.isRBCConstructionOfType(abstractElement.getFunctionalZone(),
						ConstructionType.SIMPLE_RENOVATION, ConstructionType.BIG_RENOVATION);
		
		columns.add("<html><center><font size='-2'>" + Messages.getString("name") + "<br>(" + Messages.getString("functional_usage_short") + ")</font></center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
		columns.add("<html><center><font size='-2'>" + Messages.getString("surfaceColumn") + "</font></center></html>"); //$NON-NLS-1$ //$NON-NLS-2$

		columns.add("<html><center><font size='-2'>" //$NON-NLS-1$
				+ Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE.getShortLabel() + "<br> [" //$NON-NLS-1$
				+ Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE.getUnit() + "]</font></center></html>");//$NON-NLS-1$

		columns.add("<html><center><font size='-2'>" + Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE.getShortLabel() //$NON-NLS-1$
				+ "<br> [" + Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE.getUnit() + "]</font></center></html>");//$NON-NLS-1$//$NON-NLS-2$

		// First measured insert, at index 4.
		if(needForMeasuredColumns) {
			columns.add("<html><center><font size='-2'>" //$NON-NLS-1$
					+ Calculation.HYGIENIC_VENTILATION_SUPPLY_MEASURED_SPACE.getShortLabel() + "<br> [" //$NON-NLS-1$
					+ Calculation.HYGIENIC_VENTILATION_SUPPLY_MEASURED_SPACE.getUnit() + "]</font></center></html>");//$NON-NLS-1$
		}

		columns.add("<html><center><font size='-2'>" + Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE.getShortLabel() //$NON-NLS-1$
				+ "<br> [" + Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE.getUnit() + "]</font></center></html>");//$NON-NLS-1$//$NON-NLS-2$

		columns.add("<html><center><font size='-2'>" //$NON-NLS-1$
				+ Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE.getShortLabel() + "<br> [" //$NON-NLS-1$
				+ Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE.getUnit() + "]</font></center></html>");//$NON-NLS-1$

		columns.add("<html><center><font size='-2'>" + Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE.getShortLabel() //$NON-NLS-1$
				+ "<br> [" + Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE.getUnit() + "]</font></center></html>");//$NON-NLS-1$//$NON-NLS-2$
		
		columns.add("<html><center><font size='-2'>" //$NON-NLS-1$
				+ Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE.getShortLabel() + "<br> [" //$NON-NLS-1$
				+ Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE.getUnit() + "]</font></center></html>");//$NON-NLS-1$

		columns.add("<html><center><font size='-2'>" + Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE.getShortLabel() //$NON-NLS-1$
				+ "<br> [" + Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE.getUnit() + "]</font></center></html>");//$NON-NLS-1$//$NON-NLS-2$

		// Second measured insert, at index 10 when present.
		if(needForMeasuredColumns) {
			columns.add("<html><center><font size='-2'>" //$NON-NLS-1$
					+ Calculation.HYGIENIC_VENTILATION_EXTRACT_MEASURED_SPACE.getShortLabel() + "<br> [" //$NON-NLS-1$
					+ Calculation.HYGIENIC_VENTILATION_EXTRACT_MEASURED_SPACE.getUnit() + "]</font></center></html>");//$NON-NLS-1$
		}

		columns.add("<html><center>" + Messages.getString("missingattributes_2line") + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$

	}

	/**
	 * Long-form tooltip per column: the calculation's full label with its unit in brackets, so
	 * label L with unit U gives "L [U]". Index 0, and any index without a case, falls back to the
	 * header HTML stored in columns.
	 */
	@Override
	public String getColumnToolTip(final int index) {
		
		// The layout here comes from isUrlOrUrs, not from a row's zone, so it must match the
		// layout init produced for the tooltips to line up with the headers.
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() && !VersionDependantValues.getInstance().isEqualOrAfterMC2019() && !isUrlOrUrs) {
			
			// Twelve-column mapping, in init's header order.
			switch (index) {
			case 1:
				return Messages.getAttribDesc("USAGE_SURFACE.PER"); //$NON-NLS-1$
			case 2:
				return Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE.getLabel()
						+ " [" + Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE.getUnit() //$NON-NLS-1$
						+ "]"; //$NON-NLS-1$
			case 3:
				return Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE.getLabel()
						+ " [" + Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE.getUnit() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
			case 4:
				return Calculation.HYGIENIC_VENTILATION_SUPPLY_MEASURED_SPACE.getLabel()
						+ " [" + Calculation.HYGIENIC_VENTILATION_SUPPLY_MEASURED_SPACE.getUnit() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
			case 5:
				return Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE.getLabel()
						+ " [" + Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE.getUnit()
						+ "]"; //$NON-NLS-1$ //$NON-NLS-2$
			case 6:
				return Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE.getLabel()
						+ " [" + Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE.getUnit() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
			case 7:
				return Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE.getLabel()
						+ " [" + Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE.getUnit() //$NON-NLS-1$
						+ "]"; //$NON-NLS-1$
			case 8:
				return Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE.getLabel()
						+ " [" + Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE.getUnit() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
			case 9:
				return Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE.getLabel()
						+ " [" + Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE.getUnit() //$NON-NLS-1$
						+ "]"; //$NON-NLS-1$
			case 10:
				return Calculation.HYGIENIC_VENTILATION_EXTRACT_MEASURED_SPACE.getLabel()
						+ " [" + Calculation.HYGIENIC_VENTILATION_EXTRACT_MEASURED_SPACE.getUnit() //$NON-NLS-1$
						+ "]"; //$NON-NLS-1$
			case 11:
				return Messages.getString("missingattributes"); //$NON-NLS-1$
			default:
				break;
			}
		}else {
			// Ten-column mapping: with no measured tooltips, the later indices shift down by one
			// and then by two.
			switch (index) {
			case 1:
				return Messages.getAttribDesc("USAGE_SURFACE.PER"); //$NON-NLS-1$
			case 2:
				return Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE.getLabel()
						+ " [" + Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE.getUnit() //$NON-NLS-1$
						+ "]"; //$NON-NLS-1$
			case 3:
				return Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE.getLabel()
						+ " [" + Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE.getUnit() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
			case 4:
				return Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE.getLabel()
						+ " [" + Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE.getUnit()
						+ "]"; //$NON-NLS-1$ //$NON-NLS-2$
			case 5:
				return Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE.getLabel()
						+ " [" + Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE.getUnit() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
			case 6:
				return Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE.getLabel()
						+ " [" + Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE.getUnit() //$NON-NLS-1$
						+ "]"; //$NON-NLS-1$
			case 7:
				return Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE.getLabel()
						+ " [" + Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE.getUnit() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
			case 8:
				return Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE.getLabel()
						+ " [" + Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE.getUnit() //$NON-NLS-1$
						+ "]"; //$NON-NLS-1$
			case 9:
				return Messages.getString("missingattributes"); //$NON-NLS-1$
				
			default:
				break;
			}
		}

		// Index 0 always ends here, in both layouts, and shows its header text as the tooltip.
		return columns.get(index);
	}

	/**
	 * The header is shown whatever was passed to the constructors.
	 */
	@Override
	public boolean isShowTableHeader() {
		return true;
	}

	/**
	 * Index 0 gets the default renderer; every other index gets the centered one, both with the
	 * shared 10-point font.
	 */
	@Override
	public TableCellRenderer getColumnRenderer(final int index) {
		if (index == 0) {
			return renderer;
		}
		return centeredRenderer;
	}

	@Override
	public TableCellRenderer getTableHeaderRenderer(final JTable table) {

		// Created once per adapter with the table given on that first call; later calls return it
		// whatever table they are passed.
		if (headerRenderer == null) {
			// Wraps the table header's own default renderer, using the shared font.
			headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer(), font);
			HashMap<String, TextIcon> lstIconText = new HashMap<String, TextIcon>();

			// Keys are column indices as strings: the missing-count column is "11" in the
			// twelve-column layout and "9" in the ten-column one.
			if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() && !VersionDependantValues.getInstance().isEqualOrAfterMC2019() && !isUrlOrUrs) {
				lstIconText.put("11", new TextIcon(TextIcon.IconTextPolicy.IconOnly, //$NON-NLS-1$
						ImgRes.getIcon(PEBIcon.FORM), null, Messages.getString("missingattributes"))); //$NON-NLS-1$
			}else {
				// Ten-column layout, where the missing count sits at index 9.
				lstIconText.put("9", new TextIcon(TextIcon.IconTextPolicy.IconOnly, //$NON-NLS-1$
						ImgRes.getIcon(PEBIcon.FORM), null, Messages.getString("missingattributes"))); //$NON-NLS-1$
			}
			// Only the missing-count header gets an image, with the IconOnly policy and the
			// missing-attributes text passed as the last argument.
			headerRenderer.setColumnsImage(lstIconText);
		}
		return headerRenderer;
	}

	/**
	 * Preferred widths in pixels per column, chosen by the same isUrlOrUrs-based layout as the
	 * tooltips.
	 */
	@Override
	public int getColumnPreferredWidth(final int index) {
		// Checked before the layout test, so the last column gets 20 in either layout: index 11
		// with twelve headers, 9 with ten.
		if (index == columns.size() - 1) { // missing attributes column
			return 20;
		}
		
		// Twelve-column widths: measured supply at index 4 gets 64, and supply max at index 5 gets
		// 70.
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() && !VersionDependantValues.getInstance().isEqualOrAfterMC2019()&& !isUrlOrUrs) {
			if (index == 0) {
				return 150;
			}
			if (index == 1) {
				return 50;
			}
			if (index == 2) {
				return 60;
			}
			if (index == 3) {
				return 64;
			}
			if (index == 4) {
				return 64;
			}
			if (index == 5) {
				return 70;
			}
			if (index == 6) {
				return 70;
			}
			if (index == 7) {
				return 50;
			}
			if (index == 8) {
				return 64;
			}
			if (index == 9) {
				return 64;
			}
			if (index == 10) {
				return 64;
			}
		}else {
			// Ten-column widths: supply max is index 4 here and keeps its 70.
			if (index == 0) {
				return 150;
			}
			if (index == 1) {
				return 50;
			}
			if (index == 2) {
				return 60;
			}
			if (index == 3) {
				return 64;
			}
			if (index == 4) {
				return 70;
			}
			if (index == 5) {
				return 70;
			}
			if (index == 6) {
				return 50;
			}
			if (index == 7) {
				return 64;
			}
			if (index == 8) {
				return 64;
			}
		}
		
		// Any index not listed above uses the superclass default.
		return super.getColumnPreferredWidth(index);
	}

	/**
	 * Maximum widths; index 0 is not listed in either layout, so the name column takes the
	 * superclass maximum.
	 */
	@Override
	public int getColumnMaximumWidth(final int index) {
		// The last column is capped at 30, against a preferred and minimum width of 20.
		if (index == columns.size() - 1) { // missing attributes column
			return 30;
		}
		
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() && !VersionDependantValues.getInstance().isEqualOrAfterMC2019()&& !isUrlOrUrs) {
			if (index == 1) {
				return 70;
			}
			if (index == 2) {
				return 70;
			}
			if (index == 3) {
				return 80;
			}
			if (index == 4) {
				return 80;
			}
			if (index == 5) {
				return 80;
			}
			if (index == 6) {
				return 80;
			}
			if (index == 7) {
				return 70;
			}
			if (index == 8) {
				return 80;
			}
			if (index == 9) {
				return 80;
			}
			if (index == 10) {
				return 80;
			}
		}else {
			if (index == 1) {
				return 70;
			}
			if (index == 2) {
				return 70;
			}
			if (index == 3) {
				return 80;
			}
			if (index == 4) {
				return 80;
			}
			if (index == 5) {
				return 80;
			}
			if (index == 6) {
				return 70;
			}
			if (index == 7) {
				return 80;
			}
			if (index == 8) {
				return 80;
			}
		}
		
		// Index 0 and any unlisted index take the superclass maximum.
		return super.getColumnMaximumWidth(index);
	}

	/**
	 * Minimum widths, chosen by the same isUrlOrUrs-based layout; index 0 again falls to the
	 * superclass.
	 */
	@Override
	public int getColumnMinimumWidth(final int index) {
		// The missing-count column is never narrower than 20, in either layout.
		if (index == columns.size() - 1) { // missing attributes column
			return 20;
		}
		
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() && !VersionDependantValues.getInstance().isEqualOrAfterMC2019()&& !isUrlOrUrs) {
			if (index == 1) {
				return 50;
			}
			if (index == 2) {
				return 60;
			}
			if (index == 3) {
				return 68;
			}
			if (index == 4) {
				return 68;
			}
			if (index == 5) {
				return 68;
			}
			if (index == 6) {
				return 68;
			}
			if (index == 7) {
				return 50;
			}
			if (index == 8) {
				return 64;
			}
			if (index == 9) {
				return 64;
			}
			if (index == 10) {
				return 64;
			}
		}else {
			if (index == 1) {
				return 50;
			}
			if (index == 2) {
				return 60;
			}
			if (index == 3) {
				return 68;
			}
			if (index == 4) {
				return 68;
			}
			if (index == 5) {
				return 68;
			}
			if (index == 6) {
				return 50;
			}
			if (index == 7) {
				return 64;
			}
			if (index == 8) {
				return 64;
			}
		}
		
		// Index 0 and any unlisted index take the superclass minimum.
		return super.getColumnMinimumWidth(index);
	}

}
