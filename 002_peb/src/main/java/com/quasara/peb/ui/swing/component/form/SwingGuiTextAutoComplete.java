/*
 * Adds a suggestion popup to the text attribute: after each key release it asks the subclass for
 * items matching the typed text and lists them under the field. Picking an item copies it into the
 * field, saves it and hides the popup. The popup and its list model are built once in initialize
 * and reused for every keystroke.
 */
package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.attr.IElementAttributes;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings("serial")
public abstract class SwingGuiTextAutoComplete extends SwingGuiTextAttribute{

	private JPopupMenu menu;
	
	private DefaultListModel<String> mod;
	
	public SwingGuiTextAutoComplete (Object obj, String param, boolean noUndo) {
		super(obj,param,noUndo);
		initialize();
	}
	
	public SwingGuiTextAutoComplete (Object object, String param, boolean noUndo, String format) {
		super(object, param, noUndo, format);
		initialize();
	}
	
	public SwingGuiTextAutoComplete(Object obj, IElementAttributes attr, boolean noUndo) {
		super(obj, attr, noUndo);
		initialize();
	}

	public SwingGuiTextAutoComplete (Object obj, String param, String labelKey, boolean noUndo) {
		super(obj,param,labelKey,noUndo);
		initialize();
	}
	
	private void initialize() {
		uiComponent.addKeyListener(new KeyAdapter() {
			@Override
            public void keyReleased(KeyEvent e) {
				SwingGuiTextAutoComplete.this.txtKeyReleased(e);
            }
        });
		JPanel panel = new JPanel();
		JList<String> list = new JList<String>();
		list.setVisibleRowCount(10);
		JScrollPane scrollPane = new JScrollPane(list);
		panel.add(scrollPane);
		menu = new JPopupMenu();
		menu.add(panel);
		// The popup does not take focus, so typing continues in the field while it is shown.
		menu.setFocusable(false);
		mod = new DefaultListModel<String>();
		list.setModel(mod);
		list.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Acts only on the final selection event and skips a null selection, so one pick
				// sets, saves and hides once.
				if(!e.getValueIsAdjusting()) {
					String selectedValue = list.getSelectedValue();
					if(selectedValue != null) {
                        ((JTextField)uiComponent).setText(selectedValue);
						SwingGuiTextAutoComplete.this.saveValue(selectedValue);
						menu.setVisible(false);
					}
				}
			}
		});
	}

	private void txtKeyReleased(KeyEvent evt) {
		
		String text = ((JFormattedTextField)uiComponent).getText().trim();
		
		// Blank or whitespace-only text leaves the list and the popup as they are.
		if(!text.isEmpty()) {
			//efface liste
			mod.removeAllElements();
            
			for (String item : getItems(text)) {
				//ajout dans la liste
                mod.addElement(item);
			}
			
			if(mod.getSize() > 0) {
				
				// Opens directly below the field at its left edge, and only when there is at least
				// one suggestion.
				menu.show(uiComponent, 0, uiComponent.getHeight());
			}
		}
		
	}

	/**
	 * Subclasses return the suggestions for the trimmed, non-empty text; a null result would fail
	 * in the loop.
	 */
	public abstract List<String> getItems(String text);
	
}
