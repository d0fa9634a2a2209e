/*
 * Named colors for the Swing UI, each with a built-in default and, for some, a look-and-feel
 * property key. getColor returns the color that UIManager currently has for that key, and falls
 * back to the default when there is no key or no value is set. Several constants share a key, such
 * as RED and RED_TEXT, or each action color and its _DARK partner, so they resolve to the same
 * color whenever the look and feel defines that key.
 */
package com.quasara.peb.ui;

import java.awt.Color;

import javax.swing.UIManager;

public enum PebColor {

    /**
     * Defaults are given as packed RGB integers; the _DARK entries use the same key as their base
     * entry, so they differ only when the key has no look-and-feel value.
     */
    ACTIONS_RED(new Color(14375008), "Actions.Red"),
    ACTIONS_RED_DARK(new Color(13063248), "Actions.Red"),
    ACTIONS_YELLOW(new Color(15573504), "Actions.Yellow"),
    ACTIONS_YELLOW_DARK(new Color(15771442), "Actions.Yellow"),
    ACTIONS_GREEN(new Color(5875817), "Actions.Green"),
    ACTIONS_GREEN_DARK(new Color(4824148), "Actions.Green"),
    ACTIONS_BLUE(new Color(3710934), "Actions.Blue"),
    ACTIONS_BLUE_DARK(new Color(3510980), "Actions.Blue"),
    ACTIONS_GREY(new Color(7237230), "Actions.Grey"),
    ACTIONS_GREY_DARK(new Color(11514291), "Actions.Grey"),
    ACTIONS_GREYINLINE(new Color(8358801), "Actions.GreyInline"),
    /**
     * Same default and same key as ACTIONS_GREYINLINE, so the two always return the same color.
     */
    ACTIONS_GREYINLINE_DARK(new Color(8358801), "Actions.GreyInline"),
    ACTIONS_BLACK(new Color(0x000000), "Actions.Black"),
    ACTIONS_WHITE(new Color(0xffffff), "Actions.White"),
    ACTIONS_YELLOW_LIGHT(new Color(0xffff00), "Actions.Yellow"),
    ACTIONS_BLUE_GREEN(new Color(0x00a99d), "Actions.BlueGreen"),
    OBJECTS_GREY(new Color(10135472), "Objects.Grey"),
    OBJECTS_BLUE(new Color(4241120), "Objects.Blue"),
    OBJECTS_GREEN(new Color(6468931), "Objects.Green"),
    OBJECTS_YELLOW(new Color(16035645), "Objects.Yellow"),
    OBJECTS_YELLOW_DARK(new Color(14263107), "Objects.YellowDark"),
    OBJECTS_PURPLE(new Color(12164088), "Objects.Purple"),
    OBJECTS_PINK(new Color(16354206), "Objects.Pink"),
    OBJECTS_RED(new Color(15885602), "Objects.Red"),
    OBJECTS_RED_STATUS(new Color(14701909), "Objects.RedStatus"),
    OBJECTS_GREEN_ANDROID(new Color(10798649), "Objects.GreenAndroid"),
    OBJECTS_BLACK_TEXT(new Color(2301728), "Objects.BlackText"),

    /**
     * Constants from here on that pass no key always return their fixed default color.
     */
    RED(new Color(255, 70, 70), "Peb.text.red"),
    BLACK(Color.black),
    GRAY(Color.gray),
    LIGHT_GRAY(Color.lightGray),
    LIGHTER_GRAY(new Color(241,238,238)),
    YELLOW(Color.yellow),
    WHITE(Color.WHITE),
    BLUE(Color.blue),
    LIGHT_BLUE(new Color(152,245,255)),
    GREEN(new Color(34,139,34)),
    DARK_GRAY(Color.DARK_GRAY),
    RED_TEXT(new Color(255,70,70), "Peb.text.red"),
    GREEN_TEXT(new Color(0,128,0),"Peb.text.green"),
    BLUE_TEXT(Color.blue, "Peb.text.blue"),
    BLACK_TEXT(Color.black, "Label.foreground"),
    WHITE_TEXT(Color.white),
    GRAY_TEXT(Color.gray),
    BACKGROUND_INFORMATION_LABEL(new Color(218,248,253, 255)),
    BACKGROUND_WHITE(Color.WHITE),
    BACKGROUND_ORANGE(Color.orange),
    BACKGROUND_LIGHT_BLUE(new Color(152,245,255)),
    EXIGENCE_OK(new Color(0,180,0)),
    /**
     * Takes RED_TEXT's resolved color once, when the enum is initialized, and stores it without a
     * key; later look-and-feel changes do not alter it.
     */
    EXIGENCE_NOK(RED_TEXT.getColor()),
    EXIGENCE_RISK(new Color(255,102,0)),
    EXIGENCE_NOK_WITH_DEROGATION(new Color(255,102,0)),
    EXIGENCE_UNKNOW(new Color(0,0,0)),
    WELCOME_SCREEN_TEXT(new Color(104, 143, 176)),
    WELCOME_SCREEN_BACKGROUND(new Color(223, 222, 227)),
    
    HIGHLIGHT_BUSY_LABEL(new Color(0,102,205)),
    HIGHLIGHT_COLOR(Color.ORANGE),

    ;

    /**
     * Fallback color, used when there is no key or UIManager has no color for it.
     */
    private Color originalColor;

    /**
     * UIManager key to look up; null for constants built with the one-argument constructor.
     */
    private String propertyFlatLaF;

    /**
     * Used by constants that never follow the look and feel.
     */
    PebColor(Color originalColor) {
        this.originalColor = originalColor;
    }

    /**
     * Used by constants whose color can be overridden by the current look and feel.
     */
    PebColor(Color originalColor, String propertyFlatLaF) {
        this.originalColor = originalColor;
        this.propertyFlatLaF = propertyFlatLaF;
    }

    /**
     * Returns the color defined by the current look and feel for the property,
     * if any. Otherwise, it will provide the default color defined above.
     * @return The look and feel color or the default color.
     */
    public Color getColor() {            
        // UIManager is queried on each call, so a look-and-feel switch takes effect without
        // rebuilding the constants.
        if (propertyFlatLaF != null && UIManager.getColor(propertyFlatLaF) != null) {
            return UIManager.getColor(propertyFlatLaF);
        }
        return originalColor;
    }
}
