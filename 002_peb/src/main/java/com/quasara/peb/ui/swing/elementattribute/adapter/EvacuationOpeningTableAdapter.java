/*
 * Displays evacuation openings in columns for name, hygienic extract ventilation result, an
 * optional transfer-destination column and a count of unset attributes. Whether the destination
 * column exists is decided once, from the first element passed to getColumnValue or
 * customizeColumn, and cached in two fields shared by all later calls. customizeColumn rebuilds
 * the header list to match. The width, renderer, editor and editability methods shift their column
 * indices on the same flag. The destination column edits through a combo box of transfer spaces
 * and can ask for confirmation before replacing an existing destination.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.core.EvacuationOpening;
import com.quasara.peb.model.core.NullSpaceVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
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

public class EvacuationOpeningTableAdapter extends AbstractTableAdapter<EvacuationOpening> implements ITableEditor {

    /**
     * Null until the first element is seen, then fixed for the adapter's lifetime. Later rows that
     * differ from the first one are still laid out by its value.
     */
    private Boolean isResidential = null;
    /**
     * Set together with isResidential; true only when the first element is a non-residential
     * TransferOpening. hasTransfer reads null as true.
     */
    private Boolean hasTransferCol = null;

    public EvacuationOpeningTableAdapter(boolean showTableHeader, boolean library) {
	super(showTableHeader, library);
    }

    @Override
    public Object getColumnValue(EvacuationOpening entity, int index) {
	// The post-incremented counter tracks the layout. With the transfer column the indices are 0
	// name, 1 extract result, 2 destination, 3 missing count. Without it, the short-circuited test
	// never increments the counter, so the missing count lands on 2.
	int i = 0;

	if (isResidential == null) {
	    isResidential = entity.isResidential();
	}

	if (hasTransferCol == null) {
	    hasTransferCol = !isResidential && entity instanceof TransferOpening;
	}

	// Entities that are not Opening instances yield null for every column.
	if (entity instanceof Opening) {
	    Opening opening = (Opening) entity;
	    if (index == i++) {
		return isLibrary() ? opening.getReferenceName() : opening.getName();
	    } else if (index == i++) {
		return getCalculationDoubleResult(Calculation.HYGIENIC_VENTILATION_EXTRACT_OPENING, opening);
	    } else if (hasTransferCol && index == i++) {
		if (entity instanceof TransferOpening) {
		    // The entity itself is returned, so the column-2 renderer, configured with the
		    // "destination" field, receives the whole opening. Non-transfer rows in a transfer
		    // layout show an empty cell.
		    return entity;
		} else {
		    return "";
		}
	    } else if (index == i) {
		return opening.getFullUnsetAttributesCount();
	    }
	}

	return null;
    }

    @Override
    public void init() {
	// These three headers match the layout without a transfer column; customizeColumn replaces
	// them once an element is known.
	columns.add(Messages.getString("name"));
	columns.add("<html><center>" + Calculation.HYGIENIC_VENTILATION_EXTRACT_OPENING.getShortLabel() + "<br>[" + Calculation.HYGIENIC_VENTILATION_EXTRACT_OPENING.getUnit()
		+ "]</center></html>");
	columns.add("<html><center>" + Messages.getString("missingattributes_2line") + "</center></html>");
    }

    @Override
    public void customizeColumn(EvacuationOpening element) {
	if (isResidential == null) {
	    isResidential = element.isResidential();
	}
	if (hasTransferCol == null) {
	    hasTransferCol = !isResidential && element instanceof TransferOpening;
	}

	// Headers are rebuilt from scratch so repeated calls do not pile up columns. The header
	// renderer is refreshed because the missing-attributes icon is keyed by the last column index.
	columns.clear();
	columns.add(Messages.getString("name"));
	columns.add("<html><center>" + Calculation.HYGIENIC_VENTILATION_EXTRACT_OPENING.getShortLabel() + "<br>[" + Calculation.HYGIENIC_VENTILATION_EXTRACT_OPENING.getUnit()
		+ "]</center></html>");
	if (hasTransferCol) {
	    columns.add("<html><center>" + Messages.getString("EspaceDestination") + "</center></html>");
	}
	columns.add("<html><center>" + Messages.getString("missingattributes_2line") + "</center></html>");
	updateTableHeaderRenderer();
    }

    /**
     * Column 1 and the missing-count column (3 with transfer, 2 without) get fixed widths. The
     * last-index branch is reached only when the flag and the column list disagree. For example,
     * while the flag is still null (read as true) and only init's three columns exist, index 2
     * gets 40.
     */
    @Override
    public int getColumnPreferredWidth(int columnIndex) {
	boolean hasTr = hasTransfer();

	if (columnIndex == 1) {
	    return 120;
	} else if (hasTr && columnIndex == 3) {
	    return 70;
	} else if (!hasTr && columnIndex == 2) {
	    return 70;
	}else if (columnIndex == columns.size() -1){
	    return 40;
	}else {
	    return super.getColumnPreferredWidth(columnIndex);
	}
    }
    
    /**
     * Uses the same column mapping as the preferred width, with maxima of 120, 80 and 50.
     */
    @Override
    public int getColumnMaximumWidth(int columnIndex) {
	boolean hasTr = hasTransfer();

	if (columnIndex == 1) {
	    return 120;
	} else if (hasTr && columnIndex == 3) {
	    return 80;
	} else if (!hasTr && columnIndex == 2) {
	    return 80;
	}else if (columnIndex == columns.size()-1){
	    return 50;
	}else {
	    return super.getColumnMaximumWidth(columnIndex);
	}
    }

    /**
     * Uses the same mapping again, with a minimum of 75 for column 1 and the count column, and 30
     * for the fallback last column.
     */
    @Override
    public int getColumnMinimumWidth(int columnIndex) {
	boolean hasTr = hasTransfer();

	if (columnIndex == 1) {
	    return 75;
	} else if (hasTr && columnIndex == 3) {
	    return 75;
	} else if (!hasTr && columnIndex == 2) {
	    return 75;
	}else if (columnIndex == columns.size() -1){
	    return 30;
	} else {
	    return super.getColumnMinimumWidth(columnIndex);
	}
    }

    @Override
    public TableCellRenderer getColumnRenderer(int column) {
	boolean hasTr = hasTransfer();

	// Column 2 reaches the destination renderer only when hasTransfer is true, because otherwise
	// the first test has already claimed it as the count column.
	if (column == 1 || (hasTr && column == 3) || (!hasTr && column == 2)) {
	    return new CenteredTableCellRenderer();
	} else if (column == 2) {
	    return new AbstractElementRenderer("destination", null, new NullSpaceVentilation());
	} else {
	    return super.getColumnRenderer(column);
	}
    }

    @Override
    public TableCellRenderer getTableHeaderRenderer(JTable table) {
	HeaderRenderer headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer());

	// The icon map is keyed by the last column's index as a string, so it follows whichever column
	// count init or customizeColumn left.
	if (columns.size() > 1) {
	    // Icon shown in the header of the missing attributes column
	    HashMap<String, TextIcon> lstIconText = new HashMap<>();
	    lstIconText.put(String.valueOf(columns.size() - 1), new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM.getId()), null, Messages
		    .getString("missingattributes")));
	    headerRenderer.setColumnsImage(lstIconText);
	} else {
	    // With one column or fewer, no icon is attached and the table is stored on the adapter
	    // instead.
	    setTable((GTable) table);
	}

	return headerRenderer;
    }

    @Override
    public TableCellEditor getColumnEditor(int column) {
	if (column == 2 && hasTransfer()) {

	    return new ComboBoxCellEditor<EvacuationOpening>() {

		@Override
		public PopupOption getPopupOption(EvacuationOpening evacuationOpening) {
		    // Confirmation is requested only when an EvacuationTransferOpening already has a
		    // destination that is not a NullSpaceVentilation, with that space's name in the
		    // message. Otherwise no popup option is returned.
		    if (evacuationOpening instanceof EvacuationTransferOpening) {
			EvacuationTransferOpening transferOpening = (EvacuationTransferOpening) evacuationOpening;
			String spaceName = "";
			if (transferOpening.getDestination() != null) {
			    spaceName = transferOpening.getDestination().getName();
			}
			if (transferOpening.getDestination() != null && !((Object) transferOpening.getDestination() instanceof NullSpaceVentilation)) {
			    final String popupMessage = Messages.getString("TransferOpening.DestinationSpace.warning.message", new Object[] { spaceName });
			    final String popupTitle = Messages.getString("TransferOpening.DestinationSpace.warning.title");
			    return new PopupOption(popupMessage, popupTitle, PopupOption.PopupIconType.CONFIRMATION, null, null, UITools.YES_OPTION);
			}
		    }
		    return null;
		}

		@Override
		public boolean needsTransaction(AttributeEditor parentComponent) {
		    return false;
		}

		@Override
		public String getSetterField() {
		    return "destinationWithRemoteChange";
		}

		@Override
		public Object getFieldName() {
		    return "destination";
		}

		@Override
		public Object[] getChoiceValues(EvacuationOpening evacuationOpening) {
		    if (evacuationOpening instanceof EvacuationTransferOpening) {
			// The choices are the transfer spaces of the ventilation service for the opening's
			// source; other opening types get an empty array.
			return SpaceVentilationService.getInstance(((EvacuationTransferOpening) evacuationOpening).getSource()).getTransferSpaces().toArray();
		    }
		    return new Object[] {};
		}
	    };
	} else {
	    return null;
	}
    }

    private boolean hasTransfer() {
	// Until an element has set the flag, the transfer layout is assumed.
	return hasTransferCol == null ? true : hasTransferCol;
    }

    @Override
    public boolean isColumnEditable(int row) {
	// Only column 2, and only in the transfer layout, is editable.
	return row == 2 && hasTransfer();
    }
}
