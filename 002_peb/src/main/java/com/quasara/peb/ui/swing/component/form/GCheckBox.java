package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.ui.PebColor;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.os.OsUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * 
 *  The {@link GCheckBox} is a check box with the states {@link State#unset}, {@link State#selected}
 *  and {@link State#notSelected}. The {@link State#unset} state is shown by a mark painted on the box.
 *
 */
public class GCheckBox extends JCheckBox implements ItemListener {

    private static final long serialVersionUID = -1939432774745332483L;
    
    /** Possible states of the check box */
    public enum State {unset, selected, notSelected}

    /** Should the unset mark be visible */
    private boolean isUnset = true;
    
    /** Color of the unset mark */
    private Color unsetMarkColor = PebColor.BLACK.getColor();

    /** Is this a reference */
    private boolean isReference = false;
    
    private Color boxBackgroungColor = PebColor.LIGHT_GRAY.getColor();
    private Color boxRefBackgroungColor = PebColor.BLUE.getColor();

    /** Border painted around the box if this is a reference */
    private Border cBorder;

    /**
     * On macOS bckIcon and selIcon hold bundled images; selIcon is painted only there.
     */
    private Icon bckIcon = null;
    private Icon selIcon = null;
    private boolean isMacOs = false;
    
    /**
     * Filled through addListener. These listeners get a new SELECTED event from itemStateChanged,
     * apart from Swing's own item listeners.
     */
    private List<ItemListener> listeners =  new ArrayList<>();

    /** Character shown as the unset mark */
    private char unsetMarkChar = '?';

    /** lnf icon width/x offset when paint icon (left upper end)*/
    private int lnfXOffs = 0;
    /** lnf icon height/y offset when paint icon (left upper end) */
    private int lnfYOffs = 0;
    /** lnf width difference icon - check box */
    private int lnfWDiff = 0;
    /** lnf height difference icon - check box */
    private int lnfHDiff = 0;
    /** lnf icon width/x offset when paint text */
    private int lnfTxtXOffs = 5;
    /** lnf icon height/y offset when paint text */
    private int lnfTxtYOffs = 0;

    /** Create a {@link GCheckBox} which is unset */
    public GCheckBox() {
        super();
        init();
    }

    /** Create a {@link GCheckBox} which is unset but has the specified name */
    public GCheckBox(String s) {
        super(s);
        init();
    }

    /** Create a {@link GCheckBox} with the specified state and name */
    public GCheckBox(String s, State state) {
        super(s);
        init();
        switch(state) {
        case unset        : setUnset(true); break;
        case selected     : setSelected(true); break;
        case notSelected  : setSelected(false); break;
        }
    }

    /**
     * 
     * Initialize new {@link GCheckBox}
     * 
     */
    private void init() {
        setBoxBackgroungColor(UIManager.getColor("CheckBox.background"));

        // Set border and icon for highlighted 
        cBorder = UIManager.getBorder("CheckBox.border");
        // This 2-pixel line border in the reference colour replaces the look-and-feel border read
        // just above.
        cBorder = BorderFactory.createLineBorder(boxRefBackgroungColor, 2);
        bckIcon = (Icon) UIManager.get("CheckBox.icon");
        lnfWDiff = bckIcon.getIconWidth();
        lnfHDiff = bckIcon.getIconHeight();
        
        // On macOS the unset mark moves one pixel right and down (text offsets 6,1 instead of
        // 5,0), and bundled images draw the box.
        if (OsUtil.isMacOS()) {
            isMacOs = true;
            lnfTxtXOffs++;
            lnfTxtYOffs++;
            
            bckIcon = ImgRes.getIcon(PEBIcon.CHK_MACOS_UNCHECKED);
            selIcon = ImgRes.getIcon(PEBIcon.CHK_MACOS_CHECKED);
        }
        // The box listens to its own item events so that a click leaves the unset state.
        addItemListener(this);
    }

    /** Set background color */
    public void setBoxBackgroungColor(Color boxBackgroungColor) {
        this.boxBackgroungColor = boxBackgroungColor;
    }

    /**
     * Is this {@link GCheckBox} in the {@link State#unset} state
     * @return True if unset state is set
     */
    public boolean isUnset() {
        return isUnset;
    }

    /**
     *
     * Set the unset state of this {@link GCheckBox}
     * 
     * @param isUnset new unset state
     */
    public void setUnset(boolean isUnset) {
        // Any change of the unset state also drops reference highlighting. Entering unset clears
        // selection through super.setSelected, because the override would leave unset again.
        isReference = false;
        this.isUnset = isUnset;
        if (isUnset) {
            super.setSelected(false);
        }
        repaint();
    }
    

    @Override
    protected void paintComponent(Graphics g) {
        // super.paintComponent is not called. The whole area is filled with boxBackgroungColor,
        // then the box is drawn, then the mark if unset.
        if (isVisible()) {
            /////////////////////////////////////////////////////////////////////////////////////////////////////
            // clear background
            /////////////////////////////////////////////////////////////////////////////////////////////////////
            g.setColor(boxBackgroungColor);
            g.fillRect(0, 0, getWidth(), getHeight());

            /////////////////////////////////////////////////////////////////////////////////////////////////////
            // paint check box
            /////////////////////////////////////////////////////////////////////////////////////////////////////
            paintBox(g);

            /////////////////////////////////////////////////////////////////////////////////////////////////////
            // paint unset
            /////////////////////////////////////////////////////////////////////////////////////////////////////
            if (isUnset) {
                paintUnset(g);
            }
        }
    }

    /**
     * 
     * Paint the physical check box and, if this is a reference, its border
     * 
     * @param g  Graphics to paint on
     */
    private void paintBox(Graphics g) {
        if (isMacOs) {
            if (isSelected()) {
                // On macOS the image is chosen by isSelected(); elsewhere the look-and-feel icon
                // gets this component and draws its state itself.
                selIcon.paintIcon(this, g,
                        getInsets().left + lnfXOffs,
                        getInsets().top + lnfYOffs);
            } else {
                bckIcon.paintIcon(this, g,
                        getInsets().left + lnfXOffs,
                        getInsets().top + lnfYOffs);
            }
            if (isReference) {
                // The macOS border starts 1 pixel left of the image and is 2 wider and 1 taller.
                // Elsewhere it extends 2 pixels past every side (+4).
                cBorder.paintBorder(this, g, 
                        getInsets().left + lnfXOffs - 1, 
                        getInsets().top + lnfYOffs - 0,
                        bckIcon.getIconWidth()+2,
                        bckIcon.getIconHeight()+1);
            }
        } else {
            if (isReference) {
                cBorder.paintBorder(this, g, 
                        getInsets().left + lnfXOffs - 2, 
                        getInsets().top + lnfYOffs - 2,
                        bckIcon.getIconWidth()+4,
                        bckIcon.getIconHeight()+4);
            }
            bckIcon.paintIcon(this, g,
                    getInsets().left + lnfXOffs,
                    getInsets().top + lnfYOffs);
        }
    }

    /**
     * 
     * Paint the unset mark
     * @param g the Graphics to paint on
     */
    private void paintUnset(Graphics g) {
        // The mark uses 8-point bold, and drawString's y is the baseline. Example: height 20, top
        // inset 2, offsets 0 gives a baseline at 12 (13 on macOS).
        int center = getHeight() / 2;
        
        g.setFont(getFont().deriveFont(Font.BOLD, 8));
        g.setColor(unsetMarkColor);
        g.drawString(String.valueOf(unsetMarkChar),
                getInsets().left + lnfXOffs + lnfTxtXOffs,
                center + getInsets().top + lnfYOffs + lnfTxtYOffs);        
    }

    /**
     * Handler to deselect unset state if the check box has been pressed
     * and to notify the registered listeners.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {        
        if (e.getStateChange() == ItemEvent.SELECTED) {
            // A click on an unset box leaves unset and then forces not selected, so the first
            // click from unset ends unchecked. Listeners still get a SELECTED event carrying
            // isSelected().
            boolean wasUnset = isUnset;
            setUnset(false);
            if (wasUnset) {
                setSelected(false);
            }
            // Only SELECTED changes reach these listeners; deselection is never forwarded.
            for (ItemListener listener : listeners) {
                listener.itemStateChanged(new ItemEvent(this, 653809754, isSelected(), ItemEvent.SELECTED));                
            }
        }
    }

    @Override
    public void setSelected(boolean bl) {
        // Any explicit selection, true or false, ends the unset state.
        setUnset(false);
        super.setSelected(bl);
    }

    /**
     * Get the mark which is displayed in unset state
     * @return The current mark
     */
    public char getUnsetMarkText() {
        return unsetMarkChar;
    }

    /**
     * Set the mark which is displayed in unset state
     * @param unsetMarkText The new mark
     */
    public void setUnsetMarkText(char unsetMarkText) {
        this.unsetMarkChar = unsetMarkText;
    }

    /**
     * Set the highlight state to indicate whether this {@link GCheckBox} is a reference 
     * @param isRef the isReference to set
     */
    public void setIsReference(boolean isRef) {
        // Only stores the flag and triggers no repaint. setUnset clears it again.
        isReference = isRef;
    }

    public void addListener(ItemListener listener) {
        // Duplicates are ignored, so each listener is notified once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ItemListener listener) {
        listeners.remove(listener);
    }

}
