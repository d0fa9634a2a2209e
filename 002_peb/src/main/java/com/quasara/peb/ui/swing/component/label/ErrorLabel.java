/*
 * Info label variant that shows an error SVG icon instead of the info icon.
 */
package com.quasara.peb.ui.swing.component.label;

import com.quasara.peb.ui.PebColor;

public class ErrorLabel extends InfoLabel
{

    public ErrorLabel() {
        super();
    }

    public ErrorLabel(String messageKey) {
        super(messageKey);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initialize() {
        // Called from the superclass constructor, after imageService has been initialized there.
        setIcon(imageService.getSvgIconDefaultSize("ex_error.svg"));
        setForeground(PebColor.BLUE_TEXT.getColor());
    }
    
}
