package com.quasara.peb.ui.swing.component.form;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

public class GButtonGroup extends ButtonGroup implements Serializable{

	/** All buttons which are an element of this {@link GButtonGroup} **/
    protected Vector<AbstractButton> buttons = new Vector<AbstractButton>();

    ButtonModel selection = null;

    /**
     *  Clears the selection such that each button is deselected as well.
     */
    @Override
    public void clearSelection() {
        // The group's stored selection is dropped, then each button of the group is deselected
        // explicitly.
        super.clearSelection();
        for (AbstractButton b : super.buttons) {
            b.setSelected(false);
        }
        selection = null;
    }
}
