/*
 * Builds a two-column table model for editing one property across many elements. Column 0 shows
 * each element's label. Column 1 returns the element itself, and the editor for that column gets
 * the property key from getAttributeId. The constructor decides once whether the property is an
 * IElementAttributes or a plain field-name string. That choice, held in isElementAttribute and
 * currentElementType, then drives the header text, the editor picked by getCellEditor, the
 * renderer and the key returned by getAttributeId. When an edit in column 1 stops, a listener
 * announces the change through AttributeChangeHandler.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.ui.swing.component.data.table.editors.ComboBoxCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.DoubleCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.TextCellEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.ElementAttributeRenderer;
import com.quasara.peb.util.Messages;

import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class QuickEditTableAdapter extends AbstractTableAdapter<AbstractElement> implements ITableEditor {
    
    /**
     * Column positions used by every index test below; only COLUMN_ATTRIBUTE is reported as
     * editable.
     */
    private final int COLUMN_NAME = 0;
    private final int COLUMN_ATTRIBUTE = 1;
    
    private IElementAttributes currentElementAttribute;
    private String currentElementField;
    private boolean isElementAttribute;
    /**
     * Java type of the edited value: String for a field name, otherwise the attribute's own Java
     * type. getCellEditor chooses the editor kind from it.
     */
    private Class currentElementType;
    /**
     * Choice list for the combo box, filled only when the attribute's type is ElementAttributes or
     * ElementAttributesExtend; otherwise it stays null.
     */
    private Object[] options;
    
    /**
     * Accepts either an IElementAttributes or a String field name. Any other argument, null
     * included, fails both instanceof tests and throws a RuntimeException before any header is
     * added.
     */
    public QuickEditTableAdapter(final Class<AbstractElement> objectClass, final Object attributeOrField) {
        
        if (attributeOrField instanceof IElementAttributes) {
            currentElementType = ((IElementAttributes) attributeOrField).getJavaType();
            isElementAttribute = true;
            setCurrentElementAttribute((IElementAttributes) attributeOrField);
            setCurrentElementField(null);
            
            if (currentElementType == ElementAttributes.class || currentElementType == ElementAttributesExtend.class) {
                // Options are fetched with IElementAttributes as the element type and turned into
                // an array once, so every row's combo box offers the same list.
                options = ((IElementAttributes) attributeOrField).getOptions(IElementAttributes.class).toArray();
            }
        } else if (attributeOrField instanceof String) {
            currentElementType = String.class;
            isElementAttribute = false;
            setCurrentElementAttribute(null);
            setCurrentElementField((String) attributeOrField);
        } else {
            throw new RuntimeException("Usage: QuickEditTableAdapter with string or IElementAttribute");
        }
        
        columns.add(Messages.getString("name"));
        if (isElementAttribute) {
            // Header for column 1 is the attribute label, followed by its unit in brackets when
            // there is one; label L with unit U gives "L [U]".
            if (getCurrentElementAttribute().getAttribUnit() != null) {
                columns.add(getCurrentElementAttribute().getAttribLabel() + " [" + getCurrentElementAttribute().getAttribUnit() + "]");
            } else {
                columns.add(getCurrentElementAttribute().getAttribLabel());
            }
        } else {
            
            // The name field gets a composed header: the ActionRenameAE text plus the localised
            // simple class name, with the joined string then looked up again in Messages.
            if ("name".equals(currentElementField)) {
                columns.add(Messages.getString(Messages.getString("ActionRenameAE") + " " + Messages.getString(objectClass.getSimpleName())));
            } else {
                columns.add(Messages.getString(getCurrentElementField()));
            }
        }
    }
    
    /**
     * Leaves every field unset, so no headers are added and currentElementType stays null;
     * getCellEditor would then reach its last branch and return the plain JTextField editor.
     */
    public QuickEditTableAdapter() {
        
    }
    
    @Override
    public void init() {
    }
    
    @Override
    public Object getColumnValue(final AbstractElement abstractElement, final int index) {
        
        // Column 1 hands back the whole element rather than a value; the editor receives the
        // property key separately through getFieldName.
        if (index == COLUMN_NAME) {
            return getNaming(abstractElement);
        } else if (index == COLUMN_ATTRIBUTE) {
            return abstractElement;
        }
        
        return null;
    }
    /**
     * Prefixes the element name with its functional zone's name when a zone holds it, so zone Z
     * and element E give "Z - E". A FunctionalZone itself shows only its own name.
     */
    private String getNaming(AbstractElement abstractElement) {
        if(abstractElement instanceof FunctionalZone){
            return abstractElement.getName();
        }
        if(abstractElement.getOneContextHolder(FunctionalZone.class) != null){
            return abstractElement.getOneContextHolder(FunctionalZone.class).getName() + " - " + abstractElement.getName();
        }
        return abstractElement.getName();
    }
    
    @Override
    public TableCellEditor getColumnEditor(final int index) {
        
        if (index == COLUMN_NAME) {
            // The name column gets a text editor that refuses every edit event, so names are shown
            // but never changed here.
            return new TextCellEditor<String>() {
                @Override
                public Object getFieldName() {
                    return null;
                }
                
                @Override
                public boolean isCellEditable(final EventObject anEvent) {
                    return false;
                }
            };
            
        } else if (index == COLUMN_ATTRIBUTE) {
            // A fresh editor is built on each call, and the listener is attached to that instance
            // only.
            final TableCellEditor cellEditor = getCellEditor(index);
            
            cellEditor.addCellEditorListener(new CellEditorListener() {
                
                @Override
                public void editingStopped(final ChangeEvent e) {
                    // Passes null as the first argument and the attribute or field name as the
                    // second, so listeners learn which property was edited; a cancelled edit sends
                    // nothing.
                    if (isElementAttribute) {
                        AttributeChangeHandler.instance().notifyAttributeChangeListener(null, getCurrentElementAttribute());
                    } else {
                        AttributeChangeHandler.instance().notifyAttributeChangeListener(null, getCurrentElementField());
                    }
                    
                }
                
                @Override
                public void editingCanceled(final ChangeEvent e) {
                }
            });
            
            return cellEditor;
        }
        
        return null;
        
    }
    
    private TableCellEditor getCellEditor(final int index) {
        
        // Chooses the editor from the value type: String gives a text editor, Double a numeric
        // one, the two ElementAttributes types a combo box over options, and any other type a
        // plain JTextField editor.
        if (currentElementType == String.class) {
            return new TextCellEditor<String>() {
                
                @Override
                public Object getFieldName() {
                    return getAttributeId(index);
                }
            };
        } else if (currentElementType == Double.class) {
            return new DoubleCellEditor<Double>() {
                @Override
                public Object getFieldName() {
                    return getAttributeId(index);
                }
            };
        }
        
        else if (currentElementType == ElementAttributes.class || currentElementType == ElementAttributesExtend.class) {
            return new ComboBoxCellEditor<AbstractElement>() {
                
                @Override
                public Object[] getChoiceValues(final AbstractElement object) {
                    return options;
                }
                
                @Override
                public Object getFieldName() {
                    return getAttributeId(index);
                }
                
                // Only the combo-box editor asks to run inside a transaction; the text and double
                // editors keep their default.
                @Override
                public boolean needsTransaction() {
                    return true;
                }
            };
        }
        
        else {
            // All other classes will enable default
            return new DefaultCellEditor(new JTextField());
        }
        
    }
    
    @Override
    public TableCellRenderer getColumnRenderer(final int index) {
        // The attribute-aware renderer is used only in attribute mode; field-name mode and the
        // name column use the base renderer.
        if (index == COLUMN_ATTRIBUTE && isElementAttribute) {
            return new ElementAttributeRenderer(getCurrentElementAttribute());
        }
        return super.getColumnRenderer(index);
    }
    
    /**
     * Key that the column 1 editors use as their field name: the attribute object in attribute
     * mode, or the field-name string otherwise. It is null for the name column and any other
     * index.
     */
    public Object getAttributeId(final int index) {
        if (index == COLUMN_NAME) {
            return null;
        } else if (index == COLUMN_ATTRIBUTE) {
            if (isElementAttribute) {
                return getCurrentElementAttribute();
            } else {
                return getCurrentElementField();
            }
        }
        
        return null;
    }
    
    @Override
    public int getColumnMinimumWidth(final int index) {
        // The name column is at least 200 pixels wide; other minimum widths come from the base
        // class.
        if (index == COLUMN_NAME) {
            return 200;
        }
        return super.getColumnMinimumWidth(index);
    }
    
    private IElementAttributes getCurrentElementAttribute() {
        return currentElementAttribute;
    }
    
    public void setCurrentElementAttribute(final IElementAttributes currentElementAttribute) {
        this.currentElementAttribute = currentElementAttribute;
    }
    
    public String getCurrentElementField() {
        return currentElementField;
    }
    
    public void setCurrentElementField(final String currentElementField) {
        this.currentElementField = currentElementField;
    }
    
    @Override
    public boolean isColumnEditable(final int columnIndex) {
        // Only column 1 is editable, even though the name column also has an editor, one that
        // rejects every edit.
        return columnIndex == COLUMN_ATTRIBUTE;
    }
    
}
