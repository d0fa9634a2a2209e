/*
 * Serves as a tab header in a GTabbedPane, pairing a checkbox with a label that shows the tab's
 * live title and icons, so a tab's content is usable only while a boolean attribute of an element
 * is true. The box is read through the checkboxSelected predicate and written back through
 * AttributeAndFieldActions when the user toggles it, after an optional confirmation popup. The
 * header's position is always looked up with indexOfTabComponent, so it still works after the tab
 * moves or setPane swaps the pane. refreshTabContentState resyncs the box from the model and
 * enables or disables the tab content.
 */
package com.quasara.peb.ui.swing.component.panel;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.ElementAttributeContainer;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.ui.swing.common.DefaultExceptionHandler;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.GCheckBox;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.util.validation.ValidationException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A checkBox Tab Component,
 * used for components not visible in the full tab mode.
 */
public class CheckBoxTabComponent extends JPanel
{
    /**
     * Has no title of its own: TabLabel reads text and icons from the pane at the header's current
     * index.
     */
    JLabel label;
    /**
     * Package-visible so that the listeners of other headers in the same pane can read its checked
     * state.
     */
    GCheckBox button;

    private GTabbedPane pane;
    private final AbstractElement abstractElement;
    private final IElementAttributes elementAttributes;
    private final PopupOption popupOption;
    /**
     * When set and true for the element, setEnabled hides or disables the box instead of following
     * its argument.
     */
    private Predicate<IElement> defaultValueCondition;
    /**
     * Tested by isCheckBoxSelected; the default reads the element's boolean attribute value.
     */
    private BiPredicate<AbstractElement, IElementAttributes> checkboxSelected;
    private Predicate<IElement> buttonVisibleConditionForDefaultValue;

    public CheckBoxTabComponent( final GTabbedPane pane,
                                 final AbstractElement element,
                                 final IElementAttributes elementAttributes,
                                 final PopupOption popupOption,
                                 final Predicate<IElement> defaultValueCondition,
                                 final Predicate<IElement> buttonVisibleConditionForDefaultValue)
    {
        // Unset default FlowLayout' gaps
        super( new BorderLayout() );
        this.pane = pane;
        this.abstractElement = element;
        this.elementAttributes = elementAttributes;
        this.popupOption = popupOption;
        // Must be set before the checkbox is built below, because the MyCheckBox constructor calls
        // isCheckBoxSelected.
        this.checkboxSelected = ElementAttributeContainer::getAttributeBooleanValue;

        // The attribute's Java type must be exactly Boolean.class, since the checkbox writes a
        // Boolean back into it.
        if( !elementAttributes.getJavaType().equals( Boolean.class ) )
        {
            throw new RuntimeException( "IElementAttributes : " + elementAttributes.getName() + "need to be a boolean" );
        }
        if( pane == null )
        {
            throw new NullPointerException( "TabbedPane is null" );
        }
        // A click on the header outside the checkbox selects the tab only while the box is
        // checked, so unchecked tabs cannot be brought forward this way.
        addMouseListener( new MouseAdapter()
        {
            @Override
            public void mouseClicked( MouseEvent e )
            {
                if( button.isSelected() )
                {
                    // -1 means this header is not currently a tab component of the pane.
                    int indexOfTabComponent = getIndex();
                    if( indexOfTabComponent != -1 )
                    {
                        getPane().setSelectedIndex( indexOfTabComponent );
                    }
                }
            }
        } );
        // Transparent so the tab's own background shows behind the label and box.
        setOpaque( false );

        // Make JLabel read titles from JTabbedPane
        label = new TabLabel();
        // Its constructor registers the CheckBoxListener and sets the initial state from the
        // model.
        button = new MyCheckBox();
        button.setBoxBackgroungColor( new Color( 109, 182, 221 ) );

        // Don't touch
        button.setBorder( BorderFactory.createEmptyBorder( 1, 1, 1, 1 ) );

        // Add more space to the left of the label
        label.setBorder( BorderFactory.createEmptyBorder( 0, 4, 0, 0 ) );

        // Add components to panel
        add( label, BorderLayout.EAST );
        add( button, BorderLayout.WEST );

        // Stored after the button is built; nothing run during construction reads these
        // conditions.
        this.defaultValueCondition = defaultValueCondition;
        // A null visibility condition becomes always-false, so with a true default condition the
        // box is hidden.
        if(buttonVisibleConditionForDefaultValue == null) {
            this.buttonVisibleConditionForDefaultValue = abstractElement1 -> false;
        } else {
            this.buttonVisibleConditionForDefaultValue = buttonVisibleConditionForDefaultValue;
        }
    }

    /**
     * To be sure to have the right tabbedPane after copy / paste on the layers tab
     * @return Tabbed Pane
     */
    private GTabbedPane getPane()
    {
        return pane;
    }

    /**
     * To be sure to have the right index after copy / paste on the layers tab
     * @return index
     */
    private int getIndex()
    {
        // Looked up on every call because the header's position can change after tabs are
        // reordered or pasted.
        return pane.indexOfTabComponent( this );
    }

    /**
     * Refresh the enable status of the button and the tab content.
     */
    public void refreshTabContentState()
    {
        // TabLabel overrides isEnabled to read the model, so this repaint shows the model's state,
        // not the flag set here.
        label.setEnabled( button.isSelected() );
        label.repaint();
        int indexOfTabComponent = getIndex();
        // When the header is not in the pane, neither the box nor the content changes.
        if( indexOfTabComponent != -1 )
        {
            // The box is overwritten from the model, dropping any state not saved through the
            // listener.
            button.setSelected( isCheckBoxSelected() );
            if( button.isSelected() )
            {
                // Only checked content refreshes its attributes, and the content at this index
                // must be a BasicForm, or the cast throws ClassCastException.
                pane.getComponentAt( indexOfTabComponent ).setEnabled( button.isSelected() );
                ( (BasicForm) pane.getComponentAt( indexOfTabComponent ) ).refreshAttributes();
            }
            else
            {
                pane.getComponentAt( indexOfTabComponent ).setEnabled( button.isSelected() );
            }
        }
    }

    /**
     * Enable or disable the containing tab and the checkBox button.
     * Overriding visibility if necessary.
     */
    @Override
    public void setEnabled( boolean b )
    {
        // Cases: no default condition makes the box visible exactly when b is true; a true
        // condition with a true visibility test shows a disabled box; a true condition otherwise
        // hides it; a false condition shows it with enabled equal to b.
        button.setEnabled( b );
        label.setEnabled( b );

        if(defaultValueCondition != null) {
            if(defaultValueCondition.test( this.abstractElement )) {
                if(buttonVisibleConditionForDefaultValue.test( this.abstractElement )) {
                    button.setEnabled( false );
                    button.setVisible( true );
                } else {
                    button.setVisible( false );
                }
            } else {
                button.setVisible( true );
            }
        } else {
            // Contrary to the super.setEnabled default method that makes the
            // button unclickable and whatever regardless of 'b' . . . instead
            // here we *really* make it invisible.
            button.setVisible( b );
        }
        // Disabling also unchecks the box on screen only; the element's attribute is not written
        // here.
        if( !b )
        {
            button.setSelected( false );
        }
        label.repaint();
    }

    /**
     * Get the checkBox value
     * @return the value of the checkBox
     */
    public Object getValue()
    {
        // Returns a Boolean, which the popup option uses to decide whether to ask and which
        // choices to offer.
        return button.isSelected();
    }

    /**
     * Set the GTabbedPane of this component
     * @param gTabbedPane the tabbed pane containing this component
     */
    public void setPane( GTabbedPane gTabbedPane )
    {
        this.pane = gTabbedPane;
    }

    private boolean isCheckBoxSelected()
    {
        return checkboxSelected.test(abstractElement, elementAttributes);
    }

    /**
     * Returns true when there is no popup or none is needed for the current value; a
     * ValidationException from the initial action is shown and refuses the change.
     */
    protected boolean isActionAuthorized()
    {
        int val = 0;

        if( popupOption != null && popupOption.needsPopup( getValue() ) )
        {
            try
            {
                popupOption.getInitialAction().execute( getValue() );
            }
            catch( ValidationException e )
            {
                DefaultExceptionHandler.displayThrowable( Thread.currentThread(), e );
                return false;
            }
            // A null parent centers the dialog on the screen, and NO is the option selected by
            // default.
            val = JOptionPane.showOptionDialog( null,                                   // Center in window.
                    popupOption.getPopupMessage(),                  // Content
                    popupOption.getPopupTitle(),                    // Title.
                    JOptionPane.YES_NO_OPTION,                      // Option type
                    popupOption.getOptionType(),                    // messageType
                    null,                                                       // icon (none)
                    popupOption.getPopupOptionType( getValue() ),   // Option strings
                    UITools.NO_OPTION );                               // Default option.
            // A popup offering a single option only informs: the change is refused whichever
            // button is pressed.
            if( popupOption.getPopupOptionType( getValue() ).length == 1 )
            {
                return false;
            }
            // Only YES authorizes the change; NO, CANCEL or closing the dialog refuses it.
            if( val == JOptionPane.CANCEL_OPTION || val == JOptionPane.NO_OPTION || val == JOptionPane.CLOSED_OPTION )
            {
                return false;
            }
        }
        return true;
    }

    public JLabel getLabel()
    {
        return label;
    }

    public void setDefaultValueCondition(Predicate<IElement> defaultValueCondition) {
        this.defaultValueCondition = defaultValueCondition;
    }

    public void setCheckboxSelected(BiPredicate<AbstractElement, IElementAttributes> checkboxSelected) {
        this.checkboxSelected = checkboxSelected;
    }

    public void setButtonVisibleConditionForDefaultValue(Predicate<IElement> buttonVisibleConditionForDefaultValue) {
        this.buttonVisibleConditionForDefaultValue = buttonVisibleConditionForDefaultValue;
    }

    public class CheckBoxListener implements ActionListener
    {
        @Override
        public void actionPerformed( ActionEvent e )
        {
            // Runs after Swing has already toggled the box, so getValue returns the new state
            // being asked for.
            if( isActionAuthorized() )
            {
                final Boolean val = button.isSelected();

                // Written straight to the element without a transaction, before any tab
                // reselection.
                AttributeAndFieldActions.setAttributeWithoutTransaction(abstractElement, elementAttributes, val);

                // The box is not checked anymore, find the next content to be shown
                if( !button.isSelected() && pane.getTabComponentAt( pane.getSelectedIndex() ) != null && pane.getTabComponentAt( pane.getSelectedIndex() ).equals( CheckBoxTabComponent.this ) )
                {
                    // Selects the first enabled tab that is either plain or has a checked box;
                    // example: tabs [A disabled, B unchecked box, C plain] selects C, and if none
                    // qualifies the selection stays put.
                    for( int i = 0; i < pane.getTabCount(); i++ )
                    {
                        if( pane.isEnabledAt( i ) )
                        {
                            if( pane.getTabComponentAt( i ) == null || !( pane.getTabComponentAt( i ) instanceof CheckBoxTabComponent ) )
                            {
                                // Show a simple tab
                                pane.setSelectedIndex( i );
                                return;
                            }
                            else
                            {
                                // Show a tab that has a box already checked
                                if( ( (CheckBoxTabComponent) pane.getTabComponentAt( i ) ).button.isSelected() )
                                {
                                    pane.setSelectedIndex( i );
                                    return;
                                }
                            }
                        }
                    }
                }
                else if( button.isSelected() )
                {
                    // A newly checked box brings its own tab to the front.
                    pane.setSelectedIndex( getIndex() );
                }
            }
            else
            {
                // The change was refused, so Swing's toggle is undone and the box again matches
                // the attribute.
                button.setSelected( !button.isSelected() );
            }
        }
    }

    /**
     * A class that handle the display of the text,
     * icon and disabled icon of the tab component
     */
    public class TabLabel extends JLabel
    {
        /**
         * Read live from the pane so the header follows title changes; null while not in a pane.
         */
        @Override
        public String getText()
        {
            int index = getIndex();
            if( index != -1 )
            {
                return pane.getTitleAt( index );
            }
            return null;
        }

        @Override
        public Icon getIcon()
        {

            int index = getIndex();
            if( index != -1 )
            {
                // Same live lookup as the title; null while not in a pane.
                return pane.getIconAt( index );
            }
            return null;
        }

        @Override
        public Icon getDisabledIcon()
        {
            int index = getIndex();
            if( index != -1 )
            {
                return pane.getDisabledIconAt( index );
            }
            return null;
        }

        @Override
        public boolean isEnabled()
        {
            // The label looks enabled exactly when the model value is true, whatever setEnabled
            // was given.
            return isCheckBoxSelected();
        }
    }

    public class MyCheckBox extends GCheckBox
    {
        public MyCheckBox()
        {
            addActionListener( new CheckBoxListener() );
            // Relies on checkboxSelected, abstractElement and elementAttributes already being set
            // in the outer constructor.
            setSelected( isCheckBoxSelected() );
            setOpaque( true );
        }

        @Override
        public Dimension getMaximumSize()
        {
            // Reports a 1x1 maximum size to any layout that asks for one.
            return new Dimension( 1, 1 );
        }
    }
}
