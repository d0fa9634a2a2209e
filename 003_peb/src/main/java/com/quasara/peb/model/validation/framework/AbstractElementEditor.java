/*
 * A property editor that hands every value read, value write and text conversion to
 * PropertyEditorSupport, logging an empty debug message before each call, so the stored value and
 * the text behaviour are exactly those of the JDK base class.
 */
package com.quasara.peb.model.validation.framework;

import java.beans.PropertyEditorSupport;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AbstractElementEditor extends PropertyEditorSupport {

	private static Logger log = LogManager.getLogger( AbstractElementEditor.class );
	
	/* (non-Javadoc)
	 * @see java.beans.PropertyEditorSupport#getValue()
	 */
	@Override
	public Object getValue() {
		// Only the call itself is traced; the message is empty, so the log line carries just the
		// logger's own context.
		log.debug("");

		return super.getValue();
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyEditorSupport#getAsText()
	 */
	@Override
	public String getAsText() {
		log.debug("");

		return super.getAsText();
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyEditorSupport#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object value) {
		log.debug("");
		super.setValue(value);
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyEditorSupport#setAsText(java.lang.String)
	 */
	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		log.debug("");

		super.setAsText(text);
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyEditorSupport#supportsCustomEditor()
	 */
	@Override
	public boolean supportsCustomEditor() {
		log.debug("");

		return super.supportsCustomEditor();
	}
	
}
