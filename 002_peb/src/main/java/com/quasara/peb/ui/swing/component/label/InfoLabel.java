/*
 * Blue-text label with an info icon, whose text comes from message lookups, either by key with
 * parameters or by an attribute's enum name. Every constructor ends by calling the overridable
 * initialize, so subclasses can swap the icon. setMessageKey later replaces the text through the
 * same lookup.
 */
package com.quasara.peb.ui.swing.component.label;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Insets;

import org.jdesktop.swingx.JXLabel;

public class InfoLabel extends JXLabel
{
    
    public static Insets insets = new Insets(0, 16, 4, 0);
    protected final ImgRes imageService = ImgRes.getInstance();

    public InfoLabel() {
        initialize();
    }
    
    public InfoLabel(ElementAttributes attribute) {
      super(Messages.getAttribLabel(attribute.name()));
      initialize();
    }
    
    public InfoLabel(String messageKey, String...infoLabelParameters)
    {
      super(Messages.getString(messageKey, infoLabelParameters));
      initialize();
    }

    /**
     * Sets the label text from messageKey
     *
     * @param messageKey to set
     * @param infoLabelParameters parameters of the message
     */
    public void setMessageKey(String messageKey, String...infoLabelParameters)
    {
        super.setText(Messages.getString(messageKey, infoLabelParameters));
    }

    /**
     * Runs from the constructors, so an override must not rely on subclass fields, which are not
     * yet initialized at that point.
     */
    protected void initialize() {
      setIcon(ImgRes.getIcon(PEBIcon.INFO));
      setForeground(PebColor.BLUE_TEXT.getColor());
    }
}
