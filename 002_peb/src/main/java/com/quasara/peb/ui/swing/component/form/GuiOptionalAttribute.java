package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.action.SimpleCommand;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.ui.swing.common.AttributeFocusHandler;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IValidable;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.AttribTools;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class implements an "optional attribute" GUI component (for a not-required field).<br>
 * If the form is in creation mode or update mode, a button <b>Add</b> gives
 * the possibility to enter a value for this field; clicking on the button displays
 * the editing fields of the attribute.
 * 
 * @see GuiAttribute
 */
public class GuiOptionalAttribute<TParent, T> extends GuiAttribute<TParent> implements IValidable {
    /** Class logger. */
    private static final Logger log = LogManager.getLogger(GuiOptionalAttribute.class);

    /** Class of attribute optional. */
    private Class<T> myClass;

    /** GridBagConstraints for displaying attributes. */
    private GridBagConstraints gbAttributes;
    
    /** Attribute editor component. */
    private BasicForm attrEd = null; // AttributeEditor has - by aggregation - an Object (-> "null" is not good !)

    /** Method "setXXX" to call on the object of which we want to update the optional attribute. */
    private Method setter = null;

    /** Method "getXXX" to call on the object of which we want to read  the optional attribute. */
    private Method getter = null;

    /** Name of the optional attribute, capitalized. */
    private String capitClsName;

    /** The editor content of the selected element */
    private EditorContext edContext;

    /** List of commands. */
    private JButton cmdAdd, cmdDel;

    /** Editor not currently being updated. */
    private boolean updatingUI = false;

    // Listeners
    /** Command executed after the object has been added/removed. */
    private SimpleCommand changeCmd = null;

    private Command customDeleteCommand;

    private Command customAddCommand;

    /** Command JPanel. */
    JPanel pnlCmds;

    /** Are the commands enabled? */
    boolean cmdsEnabled = true;

    /**
     * Constructor. Default editor : BasicForm
     * 
     * @param obj Edited object (such as CallElement, FsaElement...)
     * @param cls Type of optional attribute  (such as TrafficProfile)
     * @param ctxt specify the kind of editor
     */
    public GuiOptionalAttribute(final TParent obj, Class<T> cls, EditorContext... ctxt) {
        // Library-definition mode is on only when a first context is given, is non-null and
        // reports isLibraryDefinition(). The third super argument is the noUndo flag (as in
        // GuiRefAttribute), so library edits take the direct setter path in addItem/deleteItem.
        super(obj, cls.getSimpleName(), ctxt.length > 0 && ctxt[0] != null && ctxt[0].isLibraryDefinition());
        // Only the first context is kept. Extra contexts are ignored, and with none the field is
        // null.
        this.edContext = ctxt.length > 0 ? ctxt[0] : null;
        this.myClass = cls;
        this.capitClsName = AttribTools.getCapitalizedWord(attributeName);
        this.setName("GuiOptionalAttribute " + obj.getClass().getSimpleName() + " Child:" + cls.getSimpleName());

        try {
            // Accessors are found by name ("set"/"get" + capitalized name) with the setter's
            // parameter of exactly type myClass. getMethod finds public methods only. If either
            // lookup fails, the error is only logged and both stay unresolved.
            setter = obj.getClass().getMethod("set" + capitClsName, myClass);
            getter = obj.getClass().getMethod("get" + capitClsName);
        } catch (NoSuchMethodException e) {
            log.error("The methods haven't been found : " + e.getMessage());
        }

        initialize();
    }

    /**
     * Constructor. Default editor : BasicForm
     * 
     * @param obj Edited object (such as CallElement, FsaElement...)
     * @param fieldName optional attribute (such as "TrafficProfile")
     * @param cls Type of optional attribute (such as TrafficProfile)
     * @param ctxt specify the kind of editor
     */
    @SuppressWarnings("unchecked")
    public GuiOptionalAttribute(final TParent obj, final String fieldName, Class<T> cls, EditorContext... ctxt) {
        super(obj, fieldName, ctxt.length > 0 && ctxt[0].isLibraryDefinition());
        this.edContext = ctxt.length > 0 ? ctxt[0] : null;
        this.myClass = cls;
        this.capitClsName = AttribTools.getCapitalizedWord(attributeName);

        try {
            setter = obj.getClass().getMethod("set" + capitClsName, myClass);
            getter = obj.getClass().getMethod("get" + capitClsName);
        } catch (NoSuchMethodException e) {
            log.error("The methods haven't been found : " + e.getMessage());
        }

        initialize();
    }

    /**
     * Constructor. Default editor : BasicForm
     * 
     * @param object Edited object (such as CallElement, FsaElement...)
     * @param f A Field.
     * @param cls Type of optional attribute
     * @param ctxt specify the kind of editor
     */
    @SuppressWarnings("unchecked")
    public GuiOptionalAttribute(final TParent object, Field f, Class<T> cls, EditorContext... ctxt) {
        super(object, cls.getSimpleName(), ctxt.length > 0 && ctxt[0].isLibraryDefinition());
        this.edContext = ctxt.length > 0 ? ctxt[0] : null;
        this.myClass = cls;
        // Here the accessor names come from the class simple name as is, e.g. TrafficProfile gives
        // setTrafficProfile/getTrafficProfile.
        capitClsName = cls.getSimpleName();

        try {
            setter = object.getClass().getMethod("set" + capitClsName, myClass);
            getter = object.getClass().getMethod("get" + capitClsName);
        } catch (NoSuchMethodException e) {
            log.error("The methods haven't been found : " + e.getMessage());
        }

        initialize();
    }

    /**
     * Constructor.
     * 
     * @param obj Edited object (such as CallElement, FsaElement...)
     * @param attr An Object's attribute implementing the interface "IElementAttributes".
     * @param ctxt specify the kind of editor
     */
    public GuiOptionalAttribute(final TParent obj, final IElementAttributes attr, EditorContext... ctxt) {
        super(obj, attr, ctxt.length > 0 && ctxt[0].isLibraryDefinition());
        this.edContext = ctxt.length > 0 ? ctxt[0] : null;
        this.myClass = attr.getJavaType();
        this.capitClsName = AttribTools.getCapitalizedWord(attributeName);

        try {
            setter = obj.getClass().getMethod("set" + capitClsName, myClass);
            getter = obj.getClass().getMethod("get" + capitClsName);
        } catch (NoSuchMethodException e) {
            log.error("The methods haven't been found : " + e.getMessage());
        }

        initialize();
    }

    /**
     * Initialize the components in the composite.
     */
    private void initialize() {
        // Stays true while the component is built and is reset at the end.
        updatingUI = true;
        attributeLabel = new JLabel(attributeName);
        ((JLabel) attributeLabel).setText(attributeName);

        setLayout(new GridBagLayout());

        // Commands are never offered for grouped elements. Since this is an AND, once false it
        // stays false.
        cmdsEnabled = cmdsEnabled && !(object instanceof IGroupedElement);

        cmdAdd = new JButton();
        cmdDel = new JButton();
        UITools.setButtonForAction(cmdAdd, PebAction.ActionAddTableRow);
        cmdAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addItem();
            }
        });
        UITools.setButtonForAction(cmdDel, PebAction.ActionDeleteTableRow);
        cmdDel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteItem();
            }
        });

        pnlCmds = new JPanel(new FlowLayout());
        pnlCmds.setName("CommandPanel");
        pnlCmds.add(cmdAdd, null);
        pnlCmds.add(cmdDel, null);
        
        // The Add/Delete buttons sit at row 0. The editor goes below them at row 1, spanning two
        // columns.
        add(pnlCmds, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, nullInsets, 0, 0));
        
        // Kept as a field so that showItem re-adds each new editor in the same cell.
        gbAttributes = new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, nullInsets, 0, 0);
        // Placeholder so uiComponent is non-null for the listener below. showItem, called at the
        // end, removes it and puts in the real editor or nothing.
        attrEd = new BasicForm("GuiOptionalAttribute.DefaultEmptyEditor"); // empty
        uiComponent = attrEd;
        add(uiComponent, gbAttributes);

        // 1 ligne vide (hauteur identique à 1 ligne GuiSingleAttribute)
        // pour qu'on voit bien le passage de "bouton" a la zone de saisie "GuiOptionalAttribute"
        addFiller();

        uiComponent.addMouseListener(new MouseAdapter() {
            /* (non-Javadoc)
             * @see java.awt.event.MouseAdapter#mouseEntered(java.awt.event.MouseEvent)
             */
            @Override
            public void mouseEntered(MouseEvent e) {
                // The cast assumes the component sits directly inside a GuiAttribute.
                AttributeFocusHandler.getInstance().notifyFocusChange((GuiAttribute) uiComponent.getParent());
            }

        });

        // Delegates to showItem, which decides the editor and the button states from the current
        // value.
        setUIForObject();
        updatingUI = false;
    }

    /**
     * Deletes the object-embedded item.
     * <ol>
     * <li>invokes the "setter" of the object with null to remove
     * the optional attribute.</li>
     * <li>shows "Add" command</li>
     * <li>reset the GuiAttribute component</li>
     * </ol>
     */
	private void deleteItem() {
		try {
			updatingUI = true;

			// The old value is read before it is cleared and queued for flushing. A failure here
			// is logged and the deletion goes on.
			if (edContext != null && edContext.isLibraryDefinition()) {
				try {
					final Object oldRef = getter.invoke(object);
					ServicesFacade.getInstance().getLibraryServices().addObjectToFlush(oldRef);
				} catch (final Exception e) {
					log.error("Exception caught!", e);
				}
			}

			// The order is: custom command, then undoable transaction, then direct setter. A
			// custom command replaces the model update entirely.
			if (customDeleteCommand != null) {
				customDeleteCommand.execute();
			} else if (!noUndo) {
				AttributeAndFieldActions.setFieldWithTransaction(object, capitClsName, null, context.getSelectedStructViewObject());
			} else {
				// The explicit one-element array is needed: a bare null would be taken as "no
				// arguments" and the one-parameter setter would reject the call.
				setter.invoke(object, new Object[] { null });

				// Without a transaction, listeners must be told of the change here.
				AttributeChangeHandler.instance().notifyAttributeChangeListener(object, null);
			}

			if (attrEd != null) {
				this.remove(attrEd);
			}

			// A null editor means "no item"; validation then reports true and labelizing is
			// skipped.
			attrEd = null;

			cmdAdd.setEnabled(true);
			cmdDel.setEnabled(false);
		    
		    this.revalidate();
		    this.repaint();
		    
			// Refreshes the attribute screen with this component's context, after the buttons are
			// updated.
			GuiContext.instance().refreshAttributeScreen(edContext);

			if (changeCmd != null) {
				changeCmd.execute();
			}

			updatingUI = false;
		} catch (Exception e) {
			log.error("Exception caught!", e);
		}
	}

	/**
	 * Adds a new object
	 */
	private void addItem() {
		// Needs an accessible no-argument constructor. On failure a NullPointerException goes to
		// the caller before the model is touched.
		T nt = null;
		try {
			nt = myClass.newInstance();
		} catch (Exception e1) {
			log.error("Exception caught!", e1);
		}
		if (nt == null) {
			throw new NullPointerException("Cannot instanciate type '" + myClass.getName() + "'");
		}

		try {
			// Same order as deleteItem. The new instance nt is not passed to a custom command.
			if (customAddCommand != null) {
				customAddCommand.execute();
			} else if (!noUndo) {
				AttributeAndFieldActions.setFieldWithTransaction(object, capitClsName, nt, context.getSelectedStructViewObject());
			} else {
				AttributeAndFieldActions.invokeMethod(object, setter, new Object[] { nt });

				AttributeChangeHandler.instance().notifyAttributeChangeListener(object, null);
			}

			// Re-reads through the getter, so the editor shows whatever value the model now holds.
			showItem();

			if (changeCmd != null) {
				changeCmd.execute();
			}
		} catch (Exception e1) {
			log.error("Exception caught!", e1);
		}
	}

	public void showItem() {
		// Set for the whole rebuild.
		updatingUI = true;

		if (attrEd != null) {
			remove(attrEd);
		}
		Object e = null;
		try {
			// A getter failure is logged and treated as "no value".
			e = getter.invoke(object);
		} catch (Exception e1) {
			log.error("Exception caught!", e1);
		}
		// No value: Add is offered only if commands are still allowed.
		if (e == null) {
			attrEd = null;
			if (this.cmdsEnabled) {
				cmdAdd.setEnabled(true);
				cmdDel.setEnabled(false);
			} else {
				disableCommands();
			}
		} else {
			// The editor comes from getAttributeEditor, which subclasses may override.
			attrEd = getAttributeEditor(e, this.edContext);
			if (this.cmdsEnabled) {
				cmdAdd.setEnabled(false);
				cmdDel.setEnabled(true);
			} else {
				disableCommands();
			}
			
			add(attrEd, gbAttributes);
		}

		addFiller();
		revalidate();

		updatingUI = false;
	}

    /**
     * Creates the editor of the given attribute value.
     *
     * @param e the attribute value to edit
     * @param ctxt the editor context
     * @return the editor
     */
    protected AttributeEditor getAttributeEditor(Object e, EditorContext ctxt) {
        return EditorFactory.getEditor(e, ctxt);
    }

    /**
     * Sets the UI for the object.
     */
    @Override
    protected void setUIForObject() {
        showItem();
    }

    @Override
    public void showUnsetAndNeeded() {
        showUnset();
    }

    @Override
    public TParent getValue() {
        // Returns the edited parent object, not the optional attribute's value.
        return (TParent)object;
    }

    @Override
    public void setValue(TParent val) {
        // arf, the item doesn't have such an attribute
    }

    @Override
    public void showValue(TParent val) {
        showItem();
    }

    @Override
    protected void showValueIsReferenceValue() {
        uiComponent.setForeground(referenceValueColor); // may be unset
    }

    @Override
    protected void showValueIsUserValue() {
        uiComponent.setForeground(userValueColor); // may be set
    }

    @Override
    public void setUnset() {
        showUnset();
    }

    @Override
    public void showUnset() {

    }

    public boolean isComplexAttribute() {
        return true;
    }

    /**
     * Only one change command is kept; a later call replaces the earlier one.
     */
    public void addOnChangeAction(SimpleCommand cmd) {
        changeCmd = cmd;
    }

    /**
     * When set, Delete runs this command instead of clearing the field itself.
     */
    public void setCustomDeleteCommand(Command customDeleteCommand) {
        this.customDeleteCommand = customDeleteCommand;
    }

    /**
     * When set, Add runs this command instead of storing a new instance.
     */
    public void setCustomAddCommand(Command customAddCommand) {
        this.customAddCommand = customAddCommand;
    }

    /* (non-Javadoc)
     * @see com.quasara.peb.ui.swing.common.IValidable#commonValidation()
     */
    public void commonValidation() {
        // Delegates only when the current editor is IValidable. With no editor there is nothing to
        // validate.
        if (attrEd instanceof IValidable) {
            ((IValidable) attrEd).commonValidation();
        }
    }

    /* (non-Javadoc)
     * @see com.quasara.peb.ui.swing.common.IValidable#isObjectValidated()
     */
    public boolean isObjectValidated() {
        if (attrEd instanceof IValidable) {
            return ((IValidable) attrEd).isObjectValidated();
        }

        return true;
    }

    /* (non-Javadoc)
     * @see com.quasara.peb.ui.swing.common.IValidable#hasBeenValidated()
     */
    public boolean hasBeenValidated() {
        if (attrEd instanceof IValidable) {
            return attrEd.hasBeenValidated();
        }

        return true;
    }

    /* (non-Javadoc)
     * @see com.quasara.peb.ui.swing.component.form.GuiAttribute#labelizeAttribute(int)
     */
    public void labelizeAttribute(int maxWidth) {
        super.labelizeAttribute(maxWidth);

        if (attrEd != null) {
            attrEd.labelizeAttribute();
        }
    }

    public void repaintObject() {
        if (attrEd != null) {
            attrEd.repaintObject();
        }
    }

    /**
     * Enabling only calls super; button states are set again by showItem.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);

        if (!b) {
            if (attrEd != null) {
                attrEd.setEnabled(b);
            }
            if (cmdAdd != null) {
                cmdAdd.setEnabled(b);
            }
            if (cmdDel != null) {
                cmdDel.setEnabled(b);
            }
        }
    }

    public boolean enabledParoiContent(boolean enabledViewParoi, boolean enabledEditOutOfProj) {
        boolean val = super.enabledParoiContent(enabledViewParoi, enabledEditOutOfProj);

        // Once turned off here, cmdsEnabled stays false, and showItem then keeps both buttons
        // disabled.
        if (!UI_SERVICE.mustAttributeBeEnabled(enabledViewParoi, this)) {
            cmdsEnabled = false;
            disableCommands();
        }

        return val;
    }

    /**
     * Disables the add and delete commands.
     */
    public void disableCommands() {
        if (cmdAdd != null) {
            cmdAdd.setEnabled(false);
        }
        if (cmdDel != null) {
            cmdDel.setEnabled(false);
        }
    }

    /* (non-Javadoc)
     * @see com.quasara.peb.ui.swing.component.form.GuiAttribute#addAllGuiAttributes(java.util.List)
     */
    public void addAllGuiAttributes(List<GuiAttribute> list) {
        // With no item, a throwaway instance and editor are built so the list gets the same fields
        // either way. This needs a no-argument constructor; failures are logged and the list is
        // left unchanged.
        if (attrEd != null) {
            UITools.addAllGuiAttributes(attrEd, list);
        } else {
            try {
				T nt = myClass.newInstance();
				AttributeEditor att = getAttributeEditor(nt, this.edContext);
				att.addAllGuiAttributes(list);
			} catch (Exception e) {
				log.error("Exception caught!", e);
			}
        }
    }
}
