/*
 * Feeds a four-column table of transfer openings: name, computed transfer flow, destination space
 * and a count of unset attributes. getColumnValue maps each column index to a value read from the
 * opening. Evacuation openings use the extract-opening calculation, and every other opening uses
 * the supply-opening one. Only the destination column can be edited. Its combo box lists the
 * transfer spaces known to the opening's space ventilation service, and it asks for confirmation
 * before replacing a destination that is already a real space. Renderers and widths are chosen by
 * index, and a cached header renderer puts an icon over the count column.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.core.NullSpaceVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.systems.SpaceVentilationService;
import com.quasara.peb.ui.swing.common.UITools;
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

/**
 * The Class TransferOpeningTableAdapter.
 */
public class TransferOpeningTableAdapter extends AbstractTableAdapter<TransferOpening> implements ITableEditor {

	/**
	 * Built lazily by the first getTableHeaderRenderer call and reused afterwards, so the icon map
	 * is set only once per adapter.
	 */
	private HeaderRenderer headerRenderer = null;

	public TransferOpeningTableAdapter(boolean bShowTableHeader) {
		super(bShowTableHeader);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.
	 * AbstractTableAdapter#getColumnValue(java.lang.Object, int)
	 */
	@Override
	public Object getColumnValue(TransferOpening entity, int iColumnIndex) {
		// The counter is post-incremented in each test, so column 0 is the name, 1 the flow, 2 the
		// opening itself and 3 the count. Adding a column means inserting a test at the matching
		// position, and the order must follow the headers added in init.
		int i = 0;
		if(iColumnIndex == i++) {
			// In library mode the reference name is shown instead of the instance name.
			return (!isLibrary()) ? entity.getName() : entity.getReferenceName();
		} else {
			// The calculation is chosen before the remaining index tests, but only the flow column
			// uses it.
			Calculation calc = Calculation.HYGIENIC_VENTILATION_SUPPLY_OPENING;
			if(entity instanceof EvacuationTransferOpening) {
				calc = Calculation.HYGIENIC_VENTILATION_EXTRACT_OPENING;
			}
			if(iColumnIndex == i++) {
				return getCalculationDoubleResult(calc, entity);
			} else if(iColumnIndex == i++) {
				// The whole opening is returned so that the destination renderer and combo box
				// editor can work on its destination field.
				return entity;
			} else if(iColumnIndex == i++) {
				return entity.getFullUnsetAttributesCount();
			}
			
		}
		// Any index above 3 yields an empty cell.
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor#
	 * getColumnEditor (int)
	 */
	@Override
	public TableCellEditor getColumnEditor(int iColumnIndex) {
		// Only column 2 gets an editor, which agrees with isColumnEditable. A fresh anonymous
		// editor is built on every call.
		if(iColumnIndex == 2) {
			return new ComboBoxCellEditor<TransferOpening>() {

				@Override
				public Object[] getChoiceValues(TransferOpening object) {
					// The choices are the transfer spaces of the service obtained for the
					// opening's source, copied into an array.
					return SpaceVentilationService.getInstance(object.getSource()).getTransferSpaces().toArray();
				}

				@Override
				public Object getFieldName() {
					// The editor is given two different names: destination here, and
					// destinationWithRemoteChange as the setter field below.
					return "destination";
				}

				@Override
				public String getSetterField() {
					return "destinationWithRemoteChange";
				}

				@Override
				public boolean needsTransaction(AttributeEditor parentComponent) {
					return false;
				}

				@Override
				public PopupOption getPopupOption(TransferOpening transferOpening) {
					// The name stays empty when there is no opening or no destination. In that
					// case the test below returns null anyway.
					String spaceName = "";
					if(transferOpening != null && transferOpening.getDestination() != null) {
						spaceName = transferOpening.getDestination().getName();
					}
					// A confirmation popup is returned only when the current destination is set
					// and is not a NullSpaceVentilation. With no destination, or with the
					// NullSpaceVentilation object, null is returned and no popup is offered.
					if(transferOpening != null && transferOpening.getDestination() != null
							&& !(transferOpening.getDestination() instanceof NullSpaceVentilation)) {
						String popupMessage = Messages.getString("TransferOpening.DestinationSpace.warning.message",
								spaceName);
						String popupTitle = Messages.getString("TransferOpening.DestinationSpace.warning.title");
						return new PopupOption(popupMessage, popupTitle,
								PopupOption.PopupIconType.CONFIRMATION, null, null, UITools.YES_OPTION);
					}
					return null;
				}
			};
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.
	 * AbstractTableAdapter#init()
	 */
	@Override
	public void init() {
		// The headers are added in the index order used by getColumnValue. The HTML wrapping
		// centers them and puts the flow unit on a second line.
		columns.add(Messages.getString("name"));
		columns.add("<html><center>" + Messages.getString("DebitTransfer") + " <br>["
				+ Messages.getString("DebitTransfer.UnitSI") + "]</center></html>");
		columns.add("<html><center>" + Messages.getString("EspaceDestination") + "</center></html>");
		columns.add("<html><center>" + Messages.getString("missingattributes_2line") + "</center></html>");
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.
	 * AbstractTableAdapter#getColumnPreferredWidth(int)
	 */
	@Override
	public int getColumnPreferredWidth(int iColumnIndex) {
		// The flow column gets 120 as preferred and maximum width and 75 as minimum. The count
		// column gets 40, 50 and 30.
		if(iColumnIndex == 1) {
			return 120;
		} else if(iColumnIndex == 3) {
			return 40;
		}
		// 2 - Espace destination
		return super.getColumnPreferredWidth(iColumnIndex);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.
	 * AbstractTableAdapter#getColumnMaximumWidth(int)
	 */
	@Override
	public int getColumnMaximumWidth(int iColumnIndex) {
		if(iColumnIndex == 1) {
			return 120;
		} else if(iColumnIndex == 3) {
			return 50;
		}
		return super.getColumnMaximumWidth(iColumnIndex);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.
	 * AbstractTableAdapter#getColumnMinimumWidth(int)
	 */
	@Override
	public int getColumnMinimumWidth(int iColumnIndex) {
		if(iColumnIndex == 1) {
			return 75;
		} else if(iColumnIndex == 3) {
			return 30;
		}
		return super.getColumnMinimumWidth(iColumnIndex);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.
	 * AbstractTableAdapter#getColumnRenderer(int)
	 */
	@Override
	public TableCellRenderer getColumnRenderer(int iColumnIndex) {
		// The numeric columns 1 and 3 are centered. The destination column is drawn from the
		// opening's destination field, with a NullSpaceVentilation instance passed to the
		// renderer.
		if(iColumnIndex == 1 || iColumnIndex == 3) {
			return new CenteredTableCellRenderer();
		} else if(iColumnIndex == 2) {
			return new AbstractElementRenderer("destination", null, new NullSpaceVentilation());
		}
		return super.getColumnRenderer(iColumnIndex);
	}

	@Override
	public boolean isColumnEditable(int iColumnIndex) {
		// Only the destination column is editable, matching the single editor returned by
		// getColumnEditor.
		if(iColumnIndex == 2) {
			return true;
		}
		return false;
	}
	
		@Override
	public TableCellRenderer getTableHeaderRenderer(JTable table) {
		// The icon is keyed by the column index as a string, "3", which is the unset-attribute
		// count column.
		if(headerRenderer == null) {
			headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer());
			HashMap<String, TextIcon> lstIconText = new HashMap<>();
			lstIconText.put("3",
					new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM), null, Messages.getString("missingattributes")));

			headerRenderer.setColumnsImage(lstIconText);
		}
		return headerRenderer;
	}
}
