package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Insets;

import javax.swing.JButton;

/**
 * Upon click, requests the display of the associated object or executes the associated command.
 * 
 */
public class NavigationButton extends JButton
{
    /**
     * Constructor.
     * 
     * @param cmdKey Key of the command (tooltip and action command).
     * @param objectToDisplay Object to be displayed on click.
     */
    public NavigationButton(String cmdKey, final Object objectToDisplay) {
        super();
        setToolTipText(Messages.getStringTip(cmdKey));
        // The key doubles as the action command, so listeners can tell which button fired.
        setActionCommand(cmdKey);
        setIcon(ImgRes.getIcon(PEBIcon.ARROW_GRAY_RIGHT_BLACK));
        setOpaque(false);
        // Small margins (1 px vertical, 4 px horizontal) and no opaque fill keep the arrow button
        // compact within its panel.
        setMargin(new Insets(1, 4, 1, 4));
        // The display request is sent with an empty context array.
        addActionListener(e -> RequestDisplayHandler.getInstance().requestDisplay(
                objectToDisplay, new EditorContext[]{}));
    }

    /**
     * Constructor.
     * 
     * @param cmdKey Key of the command (tooltip and action command).
     * @param command Command to be executed.
     */
    public NavigationButton(String cmdKey, final Command command) {
        this(cmdKey, command, PEBIcon.ARROW_GREY_RIGHT_BLACK);
    }

    /**
     * Constructor.
     * 
     * @param cmdKey Key of the command (tooltip and action command).
     * @param command Command to be executed.
     * @param pebIcon Icon to be used.
     */
    public NavigationButton(String cmdKey, final Command command, PEBIcon pebIcon) {
        super();
        setToolTipText(Messages.getStringTip(cmdKey));
        setActionCommand(cmdKey);
        setIcon(ImgRes.getIcon(pebIcon));
        setOpaque(false);
        setMargin(new Insets(1, 4, 1, 4));
        addActionListener(e -> {
                // A null command makes the button do nothing when clicked.
                if (command != null) {
                    command.execute();
                }
        });
        
    }
}
