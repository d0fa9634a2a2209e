/*
 * Info label variant whose initialize hook sets the warning icon and blue text colour, while both
 * constructors defer to InfoLabel.
 */
package com.quasara.peb.ui.swing.component.label;

import com.quasara.peb.ui.PebColor;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.PEBIcon;

public class WarningLabel extends InfoLabel {

	public WarningLabel() {
		super();
	}

	public WarningLabel(final String messageKey) {
		super(messageKey);
	}

	@Override
	protected void initialize() {
		setIcon(ImgRes.getIcon(PEBIcon.WARNING));
		setForeground(PebColor.BLUE_TEXT.getColor());
	}
}
