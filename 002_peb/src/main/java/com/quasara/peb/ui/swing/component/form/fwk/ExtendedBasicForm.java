/*
 * Places Swing components on a grid by keeping a cursor of column and row, and offers helpers that
 * build labels and buttons and add them at that cursor. Each add advances the column by one, and
 * addNewLine moves to column 0 of the next row. Overloads without constraints build a one-cell
 * GridBagConstraints from the cursor. Overloads that take constraints pass them through unchanged
 * but still advance the column. Label variants resolve their argument as a Messages key, text
 * variants show the string as given, and bold variants derive a bold font.
 */
package com.quasara.peb.ui.swing.component.form.fwk;

import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The ExtendedBasicForm is a class which allow to create panel with swing component
 *
 * The BasicForm use a GridBagLayout to add components with exact place  and stretch (shrink) to use all space of the panel.
 */
public class ExtendedBasicForm extends BasicForm {
    /**
     * Column of the next default placement, starting at 0; every addComponent overload increments
     * it, even when caller constraints name another cell.
     */
    private int horizontalPosition;
    /**
     * Row of the next default placement; only addNewLine and the setter change it.
     */
    private int verticalPosition;

    /**
     * The cursor starts at cell (0, 0).
     */
    public ExtendedBasicForm() {
        super("ExtendedBasicForm");
        horizontalPosition = 0;
        verticalPosition = 0;
    }

    /**
     * Move position to a new line
     */
    public void addNewLine() {
        // For example, after three components on row 0 the cursor is (3, 0); this call moves it to
        // (0, 1).
        verticalPosition++;
        horizontalPosition = 0;
    }

    /**
     * Add a component in the panel at the current position with default constraints
     */
    public void addComponent(JComponent component) {
        // Zero weights give this cell none of the extra space when the container grows.
        addComponent(component, 0, 0);
    }

    public void addComponent(JComponent component, double weightx, double weighty) {
        // One cell wide and high, anchored west, with no fill and no insets, so the component
        // keeps its preferred size.
        add(component, new GridBagConstraints(horizontalPosition, verticalPosition, 1, 1, weightx, weighty,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Incrementing after the add makes the next default placement land in the next column of
        // the same row.
        horizontalPosition++;
    }

    /**
     * The column counter advances by one whatever cell these constraints name, so mixing this
     * overload with default placements can leave gaps in the columns.
     */
    public void addComponent(JComponent component, Object constraints) {
        add(component, constraints);
        horizontalPosition++;
    }

    /**
     * Add a label with the text given as parameter and the default font
     */
    public void addLabel(String label) {
        if (label == null) {
            throw new IllegalArgumentException("label is null !");
        }
        addLabel(label, 0, 0);
    }
    public void addLabel(String label, double weightx, double weighty) {
        if (label == null) {
            throw new IllegalArgumentException("label is null !");
        }
        // The argument is a message key looked up through Messages, not the displayed text; use
        // addText for literal strings.
        String i18nLabel = Messages.getString(label);
        JLabel jLabel = new JLabel(i18nLabel);
        addComponent(jLabel, weightx, weighty);
    }

    public void addLabel(String label, Object constraints) {
        if (label == null) {
            throw new IllegalArgumentException("label is null !");
        }
        String i18nLabel = Messages.getString(label);
        JLabel jLabel = new JLabel(i18nLabel);
        addComponent(jLabel, constraints);
    }

    /**
     * Add a label with the text given as parameter but with a bold font
     */
    public void addBoldLabel(String label) {
        if (label == null) {
            throw new IllegalArgumentException("label is null !");
        }
        addBoldLabel(label, 0, 0);
    }
    public void addBoldLabel(String label, double weightx, double weighty) {
        if (label == null) {
            throw new IllegalArgumentException("label is null !");
        }
        String i18nLabel = Messages.getString(label);
        JLabel jLabel = new JLabel(i18nLabel);
        // deriveFont keeps the label's current font family and size and only switches the style to
        // bold.
        jLabel.setFont(jLabel.getFont().deriveFont(Font.BOLD));
        addComponent(jLabel, weightx, weighty);
    }
    public void addBoldLabel(String label, Object constraints) {
        if (label == null) {
            throw new IllegalArgumentException("label is null !");
        }
        String i18nLabel = Messages.getString(label);
        JLabel jLabel = new JLabel(i18nLabel);
        jLabel.setFont(jLabel.getFont().deriveFont(Font.BOLD));
        addComponent(jLabel, constraints);
    }

    /**
     * Add a label with a text given as parameter without i18n and a normal font
     */
    public void addText(String text) {
        // The string is shown exactly as given, with no Messages lookup; null is rejected before
        // anything is added.
        if (text != null) {
            addText(text, 0, 0);
        } else {
            throw new IllegalArgumentException("text is null !");
        }
    }

    public void addText(String text, double weightx, double weighty) {
        if (text != null) {
            JLabel jLabel = new JLabel(text);
            addComponent(jLabel, weightx, weighty);
        } else {
            throw new IllegalArgumentException("text is null !");
        }
    }
    public void addText(String text, Object constraints) {
        if (text != null) {
            JLabel jLabel = new JLabel(text);
            addComponent(jLabel, constraints);

        } else {
            throw new IllegalArgumentException("text is null !");
        }
    }

    /**
     * Add a label with the text given as parameter but with bold font
     */
    public void addBoldText(String text) {
        if (text == null) {
            throw new IllegalArgumentException("text is null !");
        }
        addBoldText(text, 0, 0);
    }

    public void addBoldText(String text, double weightx, double weighty){
        if (text == null) {
            throw new IllegalArgumentException("text is null !");
        }
        JLabel jLabel = new JLabel(text);
        jLabel.setFont(jLabel.getFont().deriveFont(Font.BOLD));
        addComponent(jLabel, weightx, weighty);
    }

    public void addBoldText(String text, Object constraints) {
        if (text == null) {
            throw new IllegalArgumentException("text is null !");
        }
        JLabel jLabel = new JLabel(text);
        jLabel.setFont(jLabel.getFont().deriveFont(Font.BOLD));
        addComponent(jLabel, constraints);
    }

    /**
     * Add a button in the panel with the specified name, icon and actionListener
     *
     */
    public JButton addButton(String name, String iconName, ActionListener actionListener, boolean... square) {
        // The constraints are taken from the cursor at call time, and the name also serves as the
        // tooltip key.
        GridBagConstraints constraints = new GridBagConstraints(this.horizontalPosition, this.verticalPosition, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
        return addButton(name, iconName, name, actionListener, constraints, square);
    }

    /**
     * Create a button with the specified name, icon and actionListener
     */

    public JButton createButton(String name, String iconName, ActionListener actionListener, boolean... square) {
        // The name is passed as the tooltip key as well.
        return createButton(name, iconName, name, actionListener, square);
    }

    /**
     * Each argument is optional: a null name, icon, tooltip or listener skips that setting, so all
     * nulls give a blank button with no action.
     */
    public JButton createButton(String name, String iconName, String tooltipText, ActionListener actionListener, boolean... square) {
        JButton button = new JButton();
        if (name != null) {
            button.setText(Messages.getString(name));
        }
        if (iconName != null) {
            button.setIcon(ImgRes.getIcon(iconName));
        }
        if (tooltipText != null) {
            // Tooltips go through Messages.getStringTip rather than getString, unlike the button
            // text.
            button.setToolTipText(Messages.getStringTip(tooltipText));
        }
        if (actionListener != null) {
            button.addActionListener(actionListener);
        }
        // Only the first varargs value is read; no value or false leaves the button at its normal
        // size.
        if(square != null && square.length >0 && square[0]){
            toSquareButton(button);
        }
        return button;
    }

    public JButton addButton(String name, String iconName, ActionListener actionListener, Object constraints, boolean... square) {
        return addButton(name, iconName, name, actionListener, constraints,square);
    }

    /**
     * DialogForm calls this overload with its own constraints to place its OK button.
     */
    public JButton addButton(String name, String iconName, String tooltipText, ActionListener actionListener, Object constraints, boolean... square) {
        JButton button = createButton(name, iconName, tooltipText, actionListener, square);
        addComponent(button, constraints);
        return button;
    }

    /**
     * Set minimun and prefered size to height value
     *
     */
    public static void toSquareButton(JButton button){
        // The width is set to the height, so a minimum size of 20x30 becomes 30x30; setting both
        // minimum and preferred size keeps the button square in layouts that honour either.
        Dimension size = button.getMinimumSize();
        size.width = size.height;
        button.setMinimumSize(size);
        button.setPreferredSize(size);
    }

    /**
     * DialogForm reads the cursor through these getters to build its own constraints for its
     * buttons.
     */
    public int getHorizontalPosition() {
        return horizontalPosition;
    }

    /**
     * No range checks are made; the value is used as the column of the next default placement.
     */
    public void setHorizontalPosition(int horizontalPosition) {
        this.horizontalPosition = horizontalPosition;
    }

    public int getVerticalPosition() {
        return verticalPosition;
    }

    public void setVerticalPosition(int verticalPosition) {
        this.verticalPosition = verticalPosition;
    }
}
