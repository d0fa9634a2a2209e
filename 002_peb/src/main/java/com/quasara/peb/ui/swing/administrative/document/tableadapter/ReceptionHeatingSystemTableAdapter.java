/*
 * Drives an editable four-column table of ReceptionHeatingSystem rows: name, reception done,
 * system conform and attestation number. Columns 1 and 2 hand the whole entity over as the cell
 * value. Their renderers and editors, like those of column 3, look up the row entity through
 * getTableEntity and read its attributes directly. The renderers and editors share one set of
 * rules. The reception-done cell is disabled and shows its label when the attribute is
 * NOT_UNDER_RECEPTION. The conform and attestation cells are disabled unless reception done is
 * YES. Otherwise each cell's enabled state follows ReceptionHeatingSystemService.isUnderReception,
 * except the conform renderer, which follows isReceptionDone.
 */
package com.quasara.peb.ui.swing.administrative.document.tableadapter;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems2017.receptionheatingsystem.ReceptionHeatingSystem;
import com.quasara.peb.model.core.systems2017.receptionheatingsystem.ReceptionHeatingSystemService;
import com.quasara.peb.ui.swing.component.data.GTable;
import com.quasara.peb.ui.swing.component.data.table.editors.ComboBoxCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.TextCellEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.ElementAttributeRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.PebDefaultTableCellRenderer;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Component;
import java.util.function.Supplier;

import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.util.Strings;

/**
 * the table adapter to show a list of {@link ReceptionHeatingSystem}
 *
 */
public class ReceptionHeatingSystemTableAdapter extends AbstractTableAdapter<ReceptionHeatingSystem> {

	/**
	 * The switches in getColumnValue, getColumnRenderer and getColumnEditor rely on this column
	 * order.
	 */
	@Override
	public void init() {
		columns.add(Messages.getAttribLabel("name"));
		columns.add(Messages.getAttribLabel(ElementAttributesExtend.RECEPTION_DONE.getName()));
		columns.add(Messages.getAttribLabel(ElementAttributesExtend.RECEPTION_SYSTEM_CONFORM.getName()));
		columns.add(Messages.getAttribLabel(ElementAttributesExtend.RECEPTION_ATTESTATION_NUMBER.getName()));
	}

	@Override
	public Object getColumnValue(final ReceptionHeatingSystem receptionHeatingSystem, final int index) {
		switch (index) {
			case 0:
				// A null name is shown as "?".
				return receptionHeatingSystem.getName() != null ? receptionHeatingSystem.getName() : "?";
			case 1:
			case 2:
				// Both columns return the entity itself rather than one attribute, because their
				// renderers read more than the displayed value.
				return receptionHeatingSystem;
			case 3: {
				// The attestation number, or an empty string when it is unset; the attribute is
				// read twice.
				return receptionHeatingSystem
						.getAttributeValue(ElementAttributesExtend.RECEPTION_ATTESTATION_NUMBER,
								String.class) != null
										? receptionHeatingSystem
												.getAttributeValue(ElementAttributesExtend.RECEPTION_ATTESTATION_NUMBER,
														String.class)
										: "";
			}
			default:
				return null;
		}
	}

	@Override
	public void setTable(final GTable table) {
		super.setTable(table);
		// Column positions and row order stay fixed while this adapter is attached.
		table.setReorderingColumnAllowed(false);
		table.setSortable(false);
	}

	@Override
	public TableCellRenderer getColumnRenderer(final int index) {
		// The base renderer is fetched up front and returned for column 0 and any index the
		// branches below do not handle.
		final TableCellRenderer cellRenderer = super.getColumnRenderer(index);
		if (index == 1) {
			return new ElementAttributeRenderer(ElementAttributesExtend.RECEPTION_DONE) {
				@Override
				public Component getTableCellRendererComponent(final JTable table, final Object value,
						final boolean isSelected, final boolean hasFocus, final int row, final int column) {
					final ReceptionHeatingSystem entity = getTableEntity(table, row);
					if (entity == null) {
						return getDisabledJFormattedTextField();
					}
					// NOT_UNDER_RECEPTION shows the attribute's label in a disabled field instead
					// of the combo's normal rendering.
					if (isNotUnderReception(entity)) {
						return getDisabledJFormattedTextFieldWithText(entity);
					}
					final Component tableCellRendererComponent = super.getTableCellRendererComponent(table, value,
							isSelected, hasFocus, row, column);
					return getTableCellRendererComponentWithEnableField(tableCellRendererComponent, ReceptionHeatingSystemService.getInstance().isUnderReception(entity));
				}

			};
		}
		if (index == 2) {
			return new ElementAttributeRenderer(ElementAttributesExtend.RECEPTION_SYSTEM_CONFORM) {
				@Override
				public Component getTableCellRendererComponent(final JTable table, final Object value,
						final boolean isSelected, final boolean hasFocus, final int row, final int column) {
					final ReceptionHeatingSystem entity = getTableEntity(table, row);
					if (entity == null) {
						return getDisabledJFormattedTextField();
					}
					// Any value other than YES disables the cell, including NO,
					// NOT_UNDER_RECEPTION and an unset attribute.
					if (isDifferentFromReceptionDoneTrue(entity)) {
						return getDisabledJFormattedTextField();
					}
					final Component tableCellRendererComponent = super.getTableCellRendererComponent(table, value,
							isSelected, hasFocus, row, column);
					// isReceptionDone is always true here, because the previous branch returned
					// otherwise, so the cell renders enabled.
					return getTableCellRendererComponentWithEnableField(tableCellRendererComponent, isReceptionDone(entity));
				}
			};
		}
		if (index == 3) {
			return new ElementAttributeRenderer(ElementAttributesExtend.RECEPTION_ATTESTATION_NUMBER) {
				@Override
				public Component getTableCellRendererComponent(final JTable table, final Object value,
						final boolean isSelected, final boolean hasFocus, final int row, final int column) {
					final ReceptionHeatingSystem entity = getTableEntity(table, row);
					if (entity == null) {
						return getDisabledJFormattedTextField();
					} else if (isDifferentFromReceptionDoneTrue(entity)) {
						return getDisabledJFormattedTextField();
					} else {
						// Builds a new PebDefaultTableCellRenderer on each call instead of using
						// the base rendering path.
						return getReceptionAttestationNumberRenderer(entity);
					}
				}

				private PebDefaultTableCellRenderer getReceptionAttestationNumberRenderer(final ReceptionHeatingSystem entity) {
					final PebDefaultTableCellRenderer pebDefaultTableCellRenderer = new PebDefaultTableCellRenderer();
					pebDefaultTableCellRenderer.setText(getReceptionAttestationNumber(entity));
					pebDefaultTableCellRenderer.setHorizontalTextPosition(SwingConstants.LEFT);
					final String receptionAttestationNumber = (String) entity.getIElementAttributeValue(ElementAttributesExtend.RECEPTION_ATTESTATION_NUMBER);
					// Valid numbers are "00" followed by up to seven digits: "0012345" and "00"
					// pass, while "12345" and "00A" fail. A failing or empty value gets the error
					// icon after the text.
					if (Strings.isEmpty(receptionAttestationNumber) || !receptionAttestationNumber.matches("^00\\d{0,7}$")) {
						pebDefaultTableCellRenderer.setIcon(ImgRes.getIcon(PEBIcon.EX_ERROR));
					}
					return pebDefaultTableCellRenderer;
				}

				private String getReceptionAttestationNumber(final ReceptionHeatingSystem entity) {
					String receptionAttestationNumber = (String) entity.getIElementAttributeValue(ElementAttributesExtend.RECEPTION_ATTESTATION_NUMBER);
					// Non-blank text that fails the pattern is wrapped by addBoldRedHtml. Blank
					// text, including whitespace-only text, becomes RED_INT_MARK. Whitespace-only
					// text therefore also gets the error icon above, since it is not empty and
					// does not match.
					if (Strings.isNotBlank(receptionAttestationNumber) && !receptionAttestationNumber.matches("^00\\d{0,7}$")) {
						receptionAttestationNumber = addBoldRedHtml(receptionAttestationNumber);
					}
					receptionAttestationNumber = Strings.isBlank(receptionAttestationNumber) ? RED_INT_MARK : receptionAttestationNumber;
					return receptionAttestationNumber;
				}

			};
		}
		return cellRenderer;
	}

	/**
	 * Called only when the attribute is NOT_UNDER_RECEPTION, so getReceptionDoneAttribute is
	 * non-null here and getName cannot fail on null.
	 */
	private static JFormattedTextField getDisabledJFormattedTextFieldWithText(final ReceptionHeatingSystem entity) {
		final JFormattedTextField jFormattedTextField = getDisabledJFormattedTextField();
		jFormattedTextField.setText(
				Messages.getAttribLabel(getReceptionDoneAttribute(entity).getName()));
		return jFormattedTextField;
	}

	/**
	 * A new disabled field on every call, so no state carries over between cells.
	 */
	private static JFormattedTextField getDisabledJFormattedTextField() {
		final JFormattedTextField jFormattedTextField = new JFormattedTextField();
		jFormattedTextField.setEnabled(false);
		return jFormattedTextField;
	}

	/**
	 * Reference comparison against the YES constant; an unset attribute counts as not done.
	 */
	private static boolean isReceptionDone(final ReceptionHeatingSystem entity) {
		return getReceptionDoneAttribute(entity) == ElementAttributesExtend.YES;
	}


	private static boolean isDifferentFromReceptionDoneTrue(final ReceptionHeatingSystem entity) {
		return !isReceptionDone(entity);
	}

	private static boolean isNotUnderReception(final ReceptionHeatingSystem entity) {
		return getReceptionDoneAttribute(entity) == ElementAttributesExtend.NOT_UNDER_RECEPTION;
	}

	/**
	 * The cast requires the stored reception-done value to be an IElementAttributes or null.
	 */
	private static IElementAttributes getReceptionDoneAttribute(final ReceptionHeatingSystem entity) {
		return (IElementAttributes) entity.getIElementAttributeValue(ElementAttributesExtend.RECEPTION_DONE);
	}

	@Override
	public TableCellEditor getColumnEditor(final int index) {
		if (index == 0) {
			return new TextCellEditor<String>() {
				@Override
				public Object getFieldName() {
					return "name";
				}
			};
		} else if (index == 1) {
			return new ComboBoxCellEditor() {
				@Override
				public Object[] getChoiceValues(final Object object) {
					// Only YES and NO are offered, so NOT_UNDER_RECEPTION cannot be chosen from
					// this combo.
					return new Object[]{ElementAttributesExtend.YES, ElementAttributesExtend.NO};
				}

				@Override
				public Object getFieldName() {
					return ElementAttributesExtend.RECEPTION_DONE;
				}

				@Override
				public Component getTableCellEditorComponent(final JTable table, final Object value,
						final boolean isSelected, final int row, final int column) {
					// Applies the same checks as the column-1 renderer, so the editor never
					// enables a cell that renders disabled.
					final ReceptionHeatingSystem entity = getTableEntity(table, row);
					if (entity == null) {
						return getDisabledJFormattedTextField();
					}
					if (isNotUnderReception(entity)) {
						return getDisabledJFormattedTextFieldWithText(entity);
					}
					final Component tableCellRendererComponent = super.getTableCellEditorComponent(table, value, isSelected,
							row, column);
					return getTableCellRendererComponentWithEnableField(tableCellRendererComponent, ReceptionHeatingSystemService.getInstance().isUnderReception(entity));
				}
			};
		} else if (index == 2) {
			return new ComboBoxCellEditor() {
				@Override
				public Object[] getChoiceValues(final Object object) {
					return new Object[]{ElementAttributesExtend.YES, ElementAttributesExtend.NO};
				}

				@Override
				public Object getFieldName() {
					return ElementAttributesExtend.RECEPTION_SYSTEM_CONFORM;
				}

				@Override
				public Component getTableCellEditorComponent(final JTable table, final Object value,
						final boolean isSelected, final int row, final int column) {
					// The supplier defers the base editor call until the checks in
					// getCellEditorComponent pass. Here super means the ComboBoxCellEditor of this
					// anonymous class.
					final Supplier<Component> tableCellRendererComponentSupplier = () -> super.getTableCellEditorComponent(table, value, isSelected,
							row, column);
					return ReceptionHeatingSystemTableAdapter.this.getCellEditorComponent(table, row,
							tableCellRendererComponentSupplier);
				}

			};
		} else if (index == 3) {
			return new TextCellEditor<String>() {

				@Override
				public Object getFieldName() {
					return ElementAttributesExtend.RECEPTION_ATTESTATION_NUMBER;
				}

				@Override
				public Component getTableCellEditorComponent(final JTable table, final Object value,
						final boolean isSelected, final int row, final int column) {
					final Supplier<Component> tableCellRendererComponentSupplier = () -> super.getTableCellEditorComponent(table, value, isSelected,
							row, column);
					return ReceptionHeatingSystemTableAdapter.this.getCellEditorComponent(table, row,
							tableCellRendererComponentSupplier);
				}
			};
		}

		return super.getColumnEditor(index);
	}

	/**
	 * Shared by the conform and attestation editors, which have the same rule: disabled for a
	 * missing entity or when reception done is not YES.
	 */
	private Component getCellEditorComponent(final JTable table, final int row,
			final Supplier<Component> tableCellRendererComponentSupplier) {
		final ReceptionHeatingSystem entity = getTableEntity(table, row);
		if (entity == null) {
			return getDisabledJFormattedTextField();
		}
		if (isDifferentFromReceptionDoneTrue(entity)) {
			return getDisabledJFormattedTextField();
		}
		// Past the checks, the editor's enabled state follows isUnderReception.
		return getTableCellRendererComponentWithEnableField(tableCellRendererComponentSupplier.get(), ReceptionHeatingSystemService.getInstance().isUnderReception(entity));
	}

	/**
	 * Changes the given component in place and returns that same instance.
	 */
	private static Component getTableCellRendererComponentWithEnableField(final Component tableCellRendererComponent, boolean enabled) {
		tableCellRendererComponent.setEnabled(enabled);
		return tableCellRendererComponent;
	}

}
