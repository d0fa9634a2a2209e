/*
 * Adapts alimentation openings to a table whose column set depends on the first element seen.
 * Non-residential transfer openings get an extra destination column, edited through a combo box.
 * isResidential and hasTransferCol are filled lazily by getColumnValue or customizeColumn,
 * whichever runs first, and are never reset, so one adapter serves a single kind of element.
 * customizeColumn replaces the three columns from init with the final layout. The width, renderer
 * and editor methods consult hasTransfer, which assumes the transfer layout until the flag is
 * known.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AlimentationOpening;
import com.quasara.peb.model.core.NullSpaceVentilation;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.systems.SpaceVentilationService;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.GTable;
import com.quasara.peb.ui.swing.component.data.table.editors.ComboBoxCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.AbstractElementRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.TextIcon;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class AlimentationOpeningTableAdapter extends AbstractTableAdapter<AlimentationOpening> implements ITableEditor {

	/**
	 * Cached from the first element passed to getColumnValue or customizeColumn; null means no
	 * element has been seen yet.
	 */
	private Boolean isResidential = null;
	/**
	 * True only for a non-residential TransferOpening. It decides whether the destination column
	 * exists, which moves the missing-attributes column from index 2 to index 3.
	 */
	private Boolean hasTransferCol = null;

	public AlimentationOpeningTableAdapter(final boolean showTableHeader, final boolean library) {
		super(showTableHeader, library);
	}

	@Override
	public Object getColumnValue(AlimentationOpening entity, int index) {

		// Running column counter: each check that matches a present column consumes one index, so
		// the same code serves both the three-column and the four-column layout.
		int i = 0;

		if (isResidential == null) {
			isResidential = entity.isResidential();
		}

		if (hasTransferCol == null) {
			hasTransferCol = isResidential == false && entity instanceof TransferOpening;
		}

		// Entities that are not Openings fall through, and every cell is null.
		if (entity instanceof Opening) {
			final Opening opening = (Opening) entity;

			if (index == i++) {
				return isLibrary() ? opening.getReferenceName() : opening.getName();
			}

			if (index == i++) {
				return getCalculationDoubleResult(Calculation.HYGIENIC_VENTILATION_SUPPLY_OPENING, opening);

			}

			// Short-circuit: without a transfer column, i is not incremented here. The
			// missing-attributes count therefore stays at index 2 instead of 3.
			if (hasTransferCol && index == i++) {
				if (entity instanceof TransferOpening) {
					// The opening itself is returned; the renderer set up for index 2 is built
					// with the destination field name.
					return entity;
				} else {
					return "";
				}

			}

			if (index == i) {
				return opening.getFullUnsetAttributesCount();
			}
		}
		return null;
	}

	@Override
	public void init() {
		columns.add(Messages.getString("name"));
		columns.add("<html><center>" + Calculation.HYGIENIC_VENTILATION_SUPPLY_OPENING.getShortLabel() + " <br>["
				+ Calculation.HYGIENIC_VENTILATION_SUPPLY_OPENING.getUnit() + "]</center></html>");
		columns.add("<html><center>" + Messages.getString("missingattributes_2line") + "</center></html>");

	}

	@Override
	public void customizeColumn(AlimentationOpening element) {

		if (isResidential == null) {
			isResidential = element.isResidential();
		}

		if (hasTransferCol == null) {
			hasTransferCol = isResidential == false && element instanceof TransferOpening;
		}

		// Clears the defaults from init so the header count matches the layout that getColumnValue
		// uses for this element type.
		columns.clear();
		columns.add(Messages.getString("name"));
		columns.add("<html><center>" + Calculation.HYGIENIC_VENTILATION_SUPPLY_OPENING.getShortLabel() + " <br>["
				+ Calculation.HYGIENIC_VENTILATION_SUPPLY_OPENING.getUnit() + "]</center></html>");

		if (hasTransferCol) {
			columns.add("<html><center>" + Messages.getString("EspaceDestination") + "</center></html>");
		}

		columns.add("<html><center>" + Messages.getString("missingattributes_2line") + "</center></html>");

		updateTableHeaderRenderer();
	}

	@Override
	public int getColumnPreferredWidth(final int index) {

		// The missing-attributes column is index 3 with a transfer column and index 2 without;
		// both cases get 70. The final columns.size()-1 branch runs only when the header list and
		// the flag disagree. For example, before any element is seen, init's three columns and
		// hasTransfer() true send index 2 there, which returns 40.
		final boolean hasTr = hasTransfer();

		if (index == 1) {
			return 160;
		}
		if (hasTr && index == 3) {
			return 70;
		}
		if (hasTr == false && index == 2) {
			return 70;
		}
		if (index == columns.size() - 1) {
			return 40;
		}
		return super.getColumnPreferredWidth(index);
	}

	@Override
	public int getColumnMaximumWidth(final int index) {

		// Same column mapping as the preferred width, with 80 for the missing-attributes column
		// and 50 on the fallback branch.
		final boolean hasTr = hasTransfer();

		if (index == 1) {
			return 200;
		}
		if (hasTr && index == 3) {
			return 80;
		}

		if (hasTr == false && index == 2) {
			return 80;
		}

		if (index == columns.size() - 1) {
			return 50;
		}
		return super.getColumnMaximumWidth(index);
	}

	@Override
	public int getColumnMinimumWidth(final int index) {
		// Same column mapping again, with a minimum of 75, or 30 on the fallback branch.
		final boolean hasTr = hasTransfer();

		if (index == 1) {
			return 140;
		}
		if (hasTr && index == 3) {
			return 75;
		}

		if (hasTr == false && index == 2) {
			return 75;
		}

		if (index == columns.size() - 1) {
			return 30;
		}
		return super.getColumnMinimumWidth(index);
	}

	@Override
	public TableCellRenderer getColumnRenderer(final int index) {
		final boolean hasTr = hasTransfer();

		if (index == 1) {
			return new CenteredTableCellRenderer();
		}
		if (hasTr && index == 3) {
			return new CenteredTableCellRenderer();
		}

		if (hasTr == false && index == 2) {
			return new CenteredTableCellRenderer();
		}

		// Reached only when hasTransfer() is true, because the no-transfer case for index 2 has
		// already returned. This is the destination column.
		if (index == 2) {
			return new AbstractElementRenderer("destination", null, new NullSpaceVentilation());
		}

		return super.getColumnRenderer(index);
	}

	/**
	 * Assumes a transfer column as long as no element has been seen yet.
	 */
	private boolean hasTransfer() {
		return hasTransferCol == null ? true : hasTransferCol;
	}

	@Override
	public TableCellRenderer getTableHeaderRenderer(final JTable table) {

		// A new renderer is built on every call. With more than one column, the last header shows
		// only the form icon, keyed by the column index as a string, and carries the
		// missing-attributes label.
		final HeaderRenderer headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer());
		if (columns.size() > 1) {
			final HashMap<String, TextIcon> lstIconText = new HashMap<>();
			lstIconText.put(String.valueOf(columns.size() - 1),
					new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM), null,
							Messages.getString("missingattributes")));
			headerRenderer.setColumnsImage(lstIconText);
		} else {
			// With at most one column, the table is stored on the adapter instead of decorating
			// headers; the cast requires the table to be a GTable.
			setTable((GTable) table);
		}
		return headerRenderer;
	}

	@Override
	public TableCellEditor getColumnEditor(final int index) {

		// Offered only at index 2 while a transfer column is assumed or known; this must match the
		// condition in isColumnEditable.
		if (index == 2 && hasTransfer()) {
			return new ComboBoxCellEditor<AlimentationOpening>() {

				@Override
				public Object[] getChoiceValues(AlimentationOpening alimentationOpening) {
					if (alimentationOpening instanceof AlimentationTransferOpening) {
						final var alimentationTransferOpening = (AlimentationTransferOpening) alimentationOpening;
						// The source space's utilization class, read directly or through a
						// SpaceVentilation, selects which transfer spaces the service lists. Rows
						// that are not AlimentationTransferOpening get an empty choice list.
						boolean isNonHuman = false;
						if (alimentationTransferOpening.getSource() instanceof Space) {
							final var space = alimentationTransferOpening.getSource();
							isNonHuman =
									space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS) == ElementAttributes.FZ_CLASS_NON_HUMAIN;
						}
						if (alimentationTransferOpening.getSource() instanceof SpaceVentilation) {
							final var spaceVentilation = (SpaceVentilation) alimentationTransferOpening.getSource();
							isNonHuman =
									spaceVentilation.getSpace().getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS) == ElementAttributes.FZ_CLASS_NON_HUMAIN;
						}
						return SpaceVentilationService.getInstance(alimentationTransferOpening.getSource()).getTransferSpaces(isNonHuman).toArray();
					}
					return new Object[0];
				}

				@Override
				public Object getFieldName() {
					return "destination";
				}

				@Override
				public String getSetterField() {
					// Values are written through the destinationWithRemoteChange setter, while the
					// destination field is the one displayed.
					return "destinationWithRemoteChange";

				}

				@Override
				public boolean needsTransaction(AttributeEditor parentComponent) {
					return false;
				}

				@Override
				public PopupOption getPopupOption(AlimentationOpening alimentationOpening) {
					if (alimentationOpening instanceof AlimentationTransferOpening) {
						var transferOpening = (AlimentationTransferOpening) alimentationOpening;
						var spaceName = "";
						if (transferOpening.getDestination() != null) {
							spaceName = transferOpening.getDestination().getName();
						}
						// A confirmation popup naming the current space is returned only when a
						// real destination is already set, not a NullSpaceVentilation. Otherwise
						// null is returned.
						if (transferOpening.getDestination() != null && !((Object) transferOpening.getDestination() instanceof NullSpaceVentilation)) {
							var popupMessage = Messages.getString("TransferOpening.DestinationSpace.warning.message", spaceName);
							var popupTitle = Messages.getString("TransferOpening.DestinationSpace.warning.title");
							return new PopupOption(popupMessage, popupTitle, PopupOption.PopupIconType.CONFIRMATION, null, null, UITools.YES_OPTION);
						}

					}
					return null;
				}

			};
		}

		return null;
	}

	@Override
	public boolean isColumnEditable(int index) {
		// Must stay in step with the condition in getColumnEditor.
		return index == 2 && hasTransfer();
	}

}
