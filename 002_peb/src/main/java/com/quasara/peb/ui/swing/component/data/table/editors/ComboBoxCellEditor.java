/*
 * Supplies a fresh JComboBox as the JTable editor for one field of a row entity, where the cell
 * value handed in is the entity itself. When editing starts, the subclass's getFieldName picks one
 * of two paths: an element attribute read with its Java type, or a property name read through a
 * reflective getter. Each path fills the combo from getChoiceValues, installs a renderer,
 * preselects the current model value and only then adds the listeners. A user selection goes
 * through valueChanged, which asks isValueEditionAuthorized and then either stops editing, writing
 * through setModelValue, or cancels. The fields table, combo, editedEntity and hasChanged hold the
 * state of the current edit and are reset each time editing starts.
 */
package com.quasara.peb.ui.swing.component.data.table.editors;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.AttribTools;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.StringTools;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Subclasses supply getFieldName, which decides the branch taken in getTableCellEditorComponent,
 * and getChoiceValues, which fills the list; needsTransaction is answered here from the enclosing
 * AttributeEditor.
 */
public abstract class ComboBoxCellEditor<T extends IElement> extends AbstractCellEditor
        implements ITableColumnEditor<T>, IComboCellRenderer<T> {
    private static final Logger log = LogManager.getLogger(ComboBoxCellEditor.class);

    private JTable table;
    private JComboBox<?> combo;
    protected T editedEntity;
    private Font font;
    /**
     * Set only by a SELECTED item event after the listeners are attached, so closing the editor
     * without choosing anything writes nothing to the model.
     */
    private boolean hasChanged = false;
    /**
     * Read only by the renderer for attribute items, which greys them out when false; Boolean and
     * element items ignore it.
     */
    boolean isEnabled = true;

    /**
     * HTML text the attribute renderer shows for a null entry in the list.
     */
    protected final static String RED_INT_MARK =
            "<html><font color=\"red\"><b>&nbsp;?</b></font></html>";

    /**
     * Attribute descriptions are wrapped near this many characters before they become the item
     * tooltip.
     */
    private static final int TOOLTIP_WIDTH_IN_CHARACTERS = 80;

    public ComboBoxCellEditor() {
        this(null);
    }

    /**
     * A null font falls back to plain Tahoma at size 13, which is used for both the combo and its
     * rendered items.
     */
    public ComboBoxCellEditor(Font font) {
        if (font == null) {
            this.font = new Font("Tahoma", Font.PLAIN, 13);
        } else {
            this.font = font;
        }
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        // Kept so needsTransaction can find the AttributeEditor that encloses this table.
        this.table = table;
        // Reset for every new edit so a selection from an earlier cell cannot cause a write on
        // this one.
        hasChanged = false;
        Object[] items = null;
        // Unchecked cast: the table model must give the entity itself as the cell value, and a
        // null entity yields no editor component.
        editedEntity = (T) value;
        // The runtime type of the field decides the path; a type other than IElementAttributes or
        // String falls through and returns null.
        Object attrib = getFieldName();
        if (editedEntity == null) {
            return null;
        }

        if (attrib instanceof IElementAttributes) {
            items = getChoiceValues(editedEntity);
            // A new combo is built on every edit, so listeners from earlier edits are never
            // attached to the component that is shown.
            combo = new JComboBox<>(items);
            combo.setFont(font);
            combo.setRenderer(new DefaultListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(JList list, Object value, int index,
                        boolean isSelected, boolean cellHasFocus) {
                    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    // Attribute items show their localized label, with the description as the
                    // tooltip, wrapped and stripped of HTML.
                    if (value instanceof IElementAttributes) {
                        setEnabled(isEnabled);
                        String name = ((IElementAttributes) value).getName();
                        setFont(font);
                        setText(Messages.getAttribLabel(name));
                        setToolTipText(
                                UITools.clearHTML(StringTools.insertLineBreaksAfterCompleteWordsCloseToMaxWidth(
                                            Messages.getAttribDesc(name),
                                            TOOLTIP_WIDTH_IN_CHARACTERS)));
                        setBackground(isSelected || hasFocus() ? list.getSelectionBackground()
                                                               : list.getBackground());
                        setForeground(isSelected || hasFocus() ? list.getSelectionForeground()
                                                               : list.getForeground());
                    } else if (value instanceof Boolean) {
                        String name;

                        if (!((boolean) value)) {
                            name = ElementAttributesExtend.NO.toString();
                        } else {
                            name = ElementAttributesExtend.YES.toString();
                        }

                        setFont(font);
                        setText(Messages.getAttribLabel(name));
                        setToolTipText(Messages.getAttribDesc(name));
                        setBackground(isSelected || hasFocus() ? list.getSelectionBackground()
                                                               : list.getBackground());
                        setForeground(isSelected || hasFocus() ? list.getSelectionForeground()
                                                               : list.getForeground());
                    } else if (value == null) {
                        setText(RED_INT_MARK);
                    }
                    return this;
                }

            });
            if (editedEntity != null) {
                // Preselects the current attribute value; a non-editable JComboBox ignores a value
                // that is not among the items, leaving its default selection.
                combo.setSelectedItem(
                        editedEntity.getAttributeValue((IElementAttributes) attrib, ((IElementAttributes) attrib).getJavaType()));
                // Added after setSelectedItem so that the preselection, which fires item events
                // itself, is not taken as a user change.
                combo.addItemListener(this::valueChanged);
                // Hovering the combo sends the selected item's label and description to the help
                // controller; an empty selection sends nothing.
                combo.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseEntered(MouseEvent e) {
                        if (e.getSource() != null) {
                            Object selectedItem =
                                    ((JComboBox<?>) (e.getSource())).getSelectedItem();
                            if (selectedItem == null) {
                                return;
                            }
                            String key = selectedItem.toString();
                            GuiContext.instance().getHelpController().notifyFocusChange(
                                    Messages.getAttribLabel(key),
                                    Messages.getAttribDesc(key));
                        }
                    }

                });
                return combo;
            } else {
                throw new UnsupportedOperationException(
                        "Choice direct edition inside table is not supported");
            }

        } else if (attrib instanceof String) {
            items = getChoiceValues(editedEntity);
            combo = new JComboBox<>(items);
            combo.setFont(font);
            combo.setRenderer(new DefaultListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(JList list, Object value, int index,
                        boolean isSelected, boolean cellHasFocus) {
                    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    // Only AbstractElement items get custom text, shown through toString; any
                    // other value keeps the default rendering.
                    if (value instanceof AbstractElement) {
                        String name = value.toString();
                        setFont(font);
                        setText(name);
                        setToolTipText(name);
                        setBackground(isSelected || hasFocus() ? list.getSelectionBackground()
                                                               : list.getBackground());
                        setForeground(isSelected || hasFocus() ? list.getSelectionForeground()
                                                               : list.getForeground());
                    }
                    return this;
                }

            });
            if (editedEntity != null) {
                // The current value is read by a reflective getter named by the field string and
                // must equal one of the items to be preselected.
                Object val = AttribTools.executeGetter(editedEntity, (String) attrib);
                combo.setSelectedItem(val);
                combo.addItemListener(this::valueChanged);
                combo.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseEntered(MouseEvent e) {
                        if (e.getSource() != null) {
                            Object selectedItem =
                                    ((JComboBox<?>) (e.getSource())).getSelectedItem();
                            if (selectedItem == null) {
                                return;
                            }
                            String key = selectedItem.toString();
                            GuiContext.instance().getHelpController().notifyFocusChange(
                                    Messages.getAttribLabel(key),
                                    Messages.getAttribDesc(key));
                        }
                    }

                });
                return combo;
            } else {
                throw new UnsupportedOperationException(
                        "Choice direct edition inside table is not supported");
            }
        }
        // Reached only for a field that is neither an attribute nor a String; the table then has
        // no editor component.
        return null;
    }

    /**
     * Swing fires DESELECTED for the old item, then SELECTED for the new one, and only the latter
     * is handled; for example, going from YES to NO with no popup option stops editing and writes
     * NO, while an equal old value or "?" cancels without writing.
     */
    private void valueChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            hasChanged = true;
            Object newValue = combo.getSelectedItem();
            Object oldValue = getAttributeModelValue(editedEntity, getFieldName());
            if (isValueEditionAuthorized(editedEntity, oldValue, newValue)) {
                stopCellEditing();
            } else {
                cancelCellEditing();
            }
        }
    }

    @Override
    public Object getCellEditorValue() {
        return editedEntity;
    }

    @Override
    public boolean stopCellEditing() {
        // The selection is written only after a real choice; editing then always stops and reports
        // success.
        if (hasChanged && editedEntity != null) {
            setModelValue(editedEntity, combo.getSelectedItem());
        }
        fireEditingStopped();
        return true;
    }

    @Override
    public boolean needsTransaction() {
        // A transaction is used unless an enclosing AttributeEditor is set to no-undo, or when no
        // such editor encloses the table.
        return needsTransaction(UITools.getParentComponent(table, AttributeEditor.class));
    }

    /**
     * Affects only how attribute items are rendered, not whether a selection can be made.
     */
    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }
}
