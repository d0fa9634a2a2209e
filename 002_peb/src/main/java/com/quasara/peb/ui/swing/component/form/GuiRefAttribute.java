package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.model.validation.framework.ExtendedBeanWrapperImpl;
import com.quasara.peb.ui.swing.common.AttributeFocusHandler;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.component.util.ReferenceAttributeHelper;
import com.quasara.peb.util.AttribTools;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class implements a GUI component for attributes rather complex
 * which can be selected from a list or a combo box.
 *
 * @see GuiAttribute
 */
public class GuiRefAttribute extends GuiAttribute<Object> implements ItemListener {
    /** Class logger. */
    private static final Logger log = LogManager.getLogger(GuiRefAttribute.class);

    /** Editor not currently being updated. */
    private boolean updatingUI = false;
    
    /**
     * The popup shows rows with index >= 0. The closed box is painted with index -1, so the
     * tooltip is set only for hovered popup rows.
     */
    class ComboBoxRenderer extends BasicComboBoxRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
                if (index >= 0) {
                	if (value instanceof IElementAttributes) {
                		list.setToolTipText(Messages.getAttribDesc(((IElementAttributes)value).getName()));
                	}
                	else {
                		list.setToolTipText((value == null) ? "" : value.toString());
                	}
                }
            }
            else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            setFont(list.getFont());
            // Elements show their localized label; other values show toString, and null shows an
            // empty text.
            if (value instanceof AbstractElement) {
            	setText(Messages.getAttribLabel(((AbstractElement)value).getName()));
            }
            else {
            	setText((value == null) ? "" : value.toString());
            }
            // The renderer returns itself for every cell, so every branch must set colors and
            // text.
            return  this;
        }
    }

    /** Model (list of selectable values). */
    ListModel model = null;

    /**
     * Constructor.
     *
     * 
     * @param obj The object on which we act (such as the FSA element)
     * @param fieldName "State", such as a field (even a non-IElementAttribute field)
     * @param noUndo true if the modification of the field must not be done through an
     * undoable transaction
     */
    public GuiRefAttribute(Object obj, String fieldName, boolean noUndo) {
        // Order matters. The combo must exist before filling, updatingUI suppresses write-back
        // while the current value is selected, and the item listener is added last.
        super(obj, fieldName, noUndo); 
        if (log.isDebugEnabled()) {
            log.debug("GuiRefAttribute Object=" + obj.getClass().getName() + ",Field=" + fieldName);
        }
        updatingUI = true;
        initialize();
        setUIForObject();
        updatingUI = false;
        removeListeners();
        addListeners();
    }

    /**
     * Constructor. Always fails: a reference attribute cannot be an element attribute.
     *
     * @param obj The object on which we act (such as the FSA element)
     * @param param An Object's attribute implementing the interface "IElementAttributes".
     * @param noUndo true if the modification must not be undoable
     */
    public GuiRefAttribute(Object obj, IElementAttributes param, boolean noUndo) {
        // Always throws once super has set object and attr. Reference attributes need a named
        // field.
        super(obj, param, noUndo); 
        throw new ValidationException(new ValidationError(object, attr, "reference_cannot_be_elementattribute"));
    }

    /**
     * Register the listeners.
     */
    private void addListeners() {
        ((GComboBox) uiComponent).addItemListener(this);
    }
    
    private void removeListeners() {
        ((GComboBox) uiComponent).removeItemListener(this);
    }
    
    
    /**
     * Initialize the component.
     */
    private void initialize() {
            // The model is a DefaultComboBoxModel, which the casts in clear and addElement rely
            // on.
            model = new DefaultComboBoxModel();
            uiComponent = new GComboBox((ComboBoxModel) model);
            ((GComboBox) uiComponent).setRenderer(new ComboBoxRenderer());

        setLayout(new GridBagLayout());

        add(attributeLabel,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, labelInsets, 0,
                                   0));
        add(uiComponent,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   fieldInsets, 0, 0));
        
            // The navigation panel from the superclass goes in column 2, right of the combo.
            add(pnlNavCmd, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.CENTER,
                                                  GridBagConstraints.BOTH,
                                                  nullInsets, 0, 0));
                                                         

        uiComponent.addMouseListener(new MouseAdapter() {
                /* (non-Javadoc)
                 * @see java.awt.event.MouseAdapter#mouseEntered(java.awt.event.MouseEvent)
                 */
                @Override
                public void mouseEntered(MouseEvent e) {
                    AttributeFocusHandler.getInstance().notifyFocusChange((GuiAttribute) uiComponent.getParent());
                }
            
            });
            
    }


    /**
     * Set the displayed attribute's value for the application object.
     */
    @Override
    protected void setUIForObject() {
        if (log.isDebugEnabled()) {
                log.debug("setUIForObject Object=" + object.getClass().getName() + ",Field=" +
                                attributeName);
        }
        if (object != null) {
            ((JLabel) attributeLabel).setText(getAttributeLabelWithSuffix());
            attributeLabel.setToolTipText(Messages.getAttribDesc(labelKey));
            ((JLabel) attributeLabel).setLabelFor(uiComponent);

            
                        // Element attributes are refused here, before any value is read.
                        if (isElementAttributes == true) {
                                throw new RuntimeException("Cannot_display_elementattribute");
                        }
                        else {
                                if (log.isDebugEnabled()) {
                                        log.debug("Object=" + object.getClass().getName() +
                                                        ",Field=" + attributeName);
                                }
                                if (attributeName != null) {
                
                                    Object val = null;
                                    Class cls = object.getClass(); 
                                    try {
                                            Method meth = 
                                                    AttribTools.getGetter(cls, attributeName);
                                            // The getter's return type selects which candidate
                                            // values are offered.
                                            Class clsE = meth.getReturnType();
                        
                                            Collection lstVals = null;
                                            
                                            
                                            lstVals = ReferenceAttributeHelper.getPossibleValues(object, clsE);
                                            
                                            if (log.isDebugEnabled()) {
                                                    log.debug("Object=" + object.getClass().getName() +
                                                                    ",Field=" + attributeName +
                                                                    " Possible Value Count=" + lstVals.size());
                                            }
                        
                                            // FIXME : reference'able' values, not all possible values
                                            fillListWith(lstVals);
                        
                                            // The list is filled before selecting, so the current
                                            // value is among the items.
                                            val = meth.invoke(object);
                                            // setValue ignores null. DefaultComboBoxModel selects
                                            // the first added item by itself, so with a null field
                                            // the model still holds the first candidate.
                                            this.setValue(val);
                                            if (log.isDebugEnabled()) {
                                                log.debug("Object=" + object.getClass().getName() +
                                                                ",Field=" + attributeName +
                                                                ",Value=" + val);
                                                
                                                
                                            }
                                    }
                                    catch (final Exception e) {
                                        // Any reflection or helper failure is only logged. The
                                        // list may then be empty or partly filled.
                                        log.error("Exception caught!", e);
                                    }
                                }
                                else {
                                        // updatingUI is reset before throwing, so a caller that
                                        // catches this is not left with updates suppressed.
                                        updatingUI = false;
                                        throw new ValidationException(new ValidationError(object, attr, "attribute_name_is_null", object.getClass().getName()));       
                                }
                        } // end else : (isElementAttributes == true)
        }
        else {
            updatingUI = false;
            throw new ValidationException(new ValidationError(object, attr, "cannot_display_null_attribute_group"));   
        }
    }
    

    /**
     * Clears the list.
     */
    private void clear() {
        ((DefaultComboBoxModel) model).removeAllElements();

    }

    /**
     * Fills the list with the passed argument.
     *
     * @param val the values to put in the list
     */
    private void fillListWith(Collection val) {
        clear();
        if (val != null) {
            Iterator it = val.iterator();
            while (it.hasNext()) {
                addElement(it.next());
            }
        }
    }


    /**
     * Add an item to the list.
     *
     * @param e The element to be added
     */
    private void addElement(Object e) {
            if (model instanceof ComboBoxModel) {
                ((DefaultComboBoxModel) model).addElement(e);
            }
            else {
                ((DefaultListModel) model).addElement(e);
            }
    }

    @Override
    public void showUnsetAndNeeded() {
        showUnset();
        attributeLabel.setForeground(unsetNeededColor);
    }

    @Override
    public void setUnset() {
        setAttributeValueToNull();
        showUnset();
    }

    @Override
    public void showUnset() {
    	// The listener is detached so that showing "unset" does not write back to the model.
    	removeListeners();
    	((GComboBox) uiComponent).setUnset(true);
    	addListeners();
    }


    @Override
    public void setValue(Object val) {
        // Null is ignored. The listener is re-attached before selecting, so this selection can
        // reach setAttributeValue unless updatingUI is set; showValue never writes back.
        if (val != null) {
        	((GComboBox) uiComponent).removeItemListener(this);
        	((GComboBox) uiComponent).setUnset(false);
        	((GComboBox) uiComponent).addItemListener(this);
            ((GComboBox) uiComponent).setSelectedItem(val);
        }
    }
    
    

    public void showValue(Object o){
    	((GComboBox) uiComponent).removeItemListener(this);
    	((GComboBox) uiComponent).setUnset(false);
        ((GComboBox) uiComponent).setSelectedItem(o);
    	((GComboBox) uiComponent).addItemListener(this);
    }

    @Override
    protected void showValueIsReferenceValue() {
        // An unset needed value is shown through the label color, not the combo.
        attributeLabel.setForeground(neededColor); // may be unset, displayed with a colored label for needed
    }

    @Override
    protected void showValueIsUserValue() {
        attributeLabel.setForeground(userValueColor); // may be set, displayed with a colored label for userValue
    }

    /**
     * Returns the selected value.
     *
     */
    public Object getValue() {
        Object returnValue = null;

            if (model instanceof ComboBoxModel) {
                  returnValue = ((GComboBox) uiComponent).getSelectedItem();
            }
            else {
                  returnValue = ((JList) uiComponent).getSelectedValue();
            }
        return returnValue;
    }


    /* (non-Javadoc)
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    public void itemStateChanged(ItemEvent e) {
        // Only SELECTED events write, so a change that also fires DESELECTED writes once.
        if (!updatingUI && e.getStateChange() == ItemEvent.SELECTED) {
            // IMPORTANT : only setAttribute if NOT being updated (when showing field, selection on
            // item triggers setAttribute)
            setAttributeValue(object);
        }
    }


    /**
     * Allows to set the value of an attribute to an object, using the selected value.
     *
     * @param obj2val The attribute's parent
     */
    protected void setAttributeValue(Object obj2val) {
        if (obj2val != null) {
                if (isElementAttributes == true) {
                        throw new ValidationException(new ValidationError(object, attr, "cannot_set_ElementAttribute"));
                }
                else {
                    // With noUndo the field is set directly, otherwise in an undoable transaction.
                    // Without an attribute name this throws.
                    if (attributeName != null) {
                        try {
                            // The value written is the combo's current selection. Write failures
                            // are only logged.
                            if (!noUndo) {
                                AttributeAndFieldActions.setFieldWithTransaction(obj2val, attributeName, getValue(),
                                                        GuiContext.instance().getSelectedStructViewObject());
                            } else {
                                new ExtendedBeanWrapperImpl(obj2val).setPropertyValue(attributeName, getValue());
                                GuiContext.instance().getAttributeChangeHandler().notifyAttributeChangeListener(obj2val, attributeName);
                            }
                        } catch (Exception e) {
                            log.error("Exception caught!", e); // shouldn't be thrown but just in case
                        }
                    }
                    else { // ERROR CASE 
                        throw new ValidationException(new ValidationError(object, attr, "attribute_name_is_null", object.getClass().getSimpleName()));
                    }
                } // end else (is not ElementAttribute)
        }
        else { // ERROR CASE 
            throw new ValidationException(new ValidationError(object, attr, "cannot_setvalue_to_null_object", attributeName));
        }
    }


    /* (non-Javadoc)
     * @see com.quasara.peb.ui.swing.component.form.GuiAttribute#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean val) {
        super.setEnabled(val);

        if (!val) {
        	// Colors come from the current look and feel: panel background when disabled,
        	// text-field background when enabled.
        	uiComponent.setBackground(UIManager.getColor("Panel.background"));
        }
        else {
        	uiComponent.setBackground(UIManager.getColor("TextField.background"));           
        }
    }
}
