/*
 * Holds one tab's title, an optional attribute key, its BasicForm and an optional display
 * component; subclasses supply the validity test. A non-null key lets LayerOptionForm show the tab
 * with a checkbox.
 */
package com.quasara.peb.ui.swing.paroi.wall;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.ui.swing.component.panel.BasicForm;

import javax.swing.JComponent;

public abstract class OptionForm {

	private String title;
	private IElementAttributes key;
	private BasicForm form;
	private JComponent component;
	
	protected OptionForm(String title, IElementAttributes key, JComponent component, BasicForm form){
		this.component = component;
		this.key = key;
		this.form = form;
		this.title = title;
	}
	protected OptionForm(String title, BasicForm form){
		// Leaves key and component null, so hasKey is false and getComponent falls back to the
		// form.
		this(title, null, null, form);
	}
	
	public JComponent getComponent(){
		// The separate component, when given, is what is displayed, while the form is still the
		// one whose change command is wired.
		return component!=null ? component : form;
	}
	
	public boolean hasKey(){
		return key != null;
	}

	public abstract boolean isFormValid();

	public String getTitle() {
		return title;
	}
	public IElementAttributes getKey() {
		return key;
	}
	public BasicForm getForm() {
		return form;
	}
}
