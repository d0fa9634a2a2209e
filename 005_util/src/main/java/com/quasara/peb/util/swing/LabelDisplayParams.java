/*
 * Holds the display settings for one label as a mutable bean: text, colours, a background pattern
 * image, an icon, alignment, font size, an optional second value, and several tooltip and
 * formatting fields. Callers fill it through setters and hand it to the label painter. The painter
 * reads it to draw an image or to build a Swing label. The boxed fields (Boolean, Integer, Float)
 * use null to mean "not set". getCacheCode folds ten of the fields into one hash, and the painter
 * adds the size to that hash to key its PNG cache.
 */
package com.quasara.peb.util.swing;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class LabelDisplayParams {

    private String text;
    private String toolTipText;
    /**
     * Becomes the toString result of a PatternLabel built from these params.
     */
    private String simplifiedRepresentation;
    private Color background;
    /**
     * Fill colour of the box behind the value text; the painter falls back to white when it is
     * null.
     */
    private Color textBackground;
    private String textBackgroundStyle;
    private BufferedImage backgroundImg;
    private Color foreground;
    private ImageIcon icon;
    /**
     * Null leaves the label's enabled state untouched; true makes the label call
     * setEnabled(false).
     */
    private Boolean disabled;
    private Integer horizontalAlignment;
    /**
     * Null lets the painter search downward for the largest size that fits the text area.
     */
    private Float fontSize;
    /**
     * In images rendered from these params, this is drawn right after text in optionalColor, but
     * only when an icon is also set.
     */
    private String optionalText;
    private Color optionalColor;
    private boolean formatWithReferenceValue;
    private String referenceValue;
    private String additionalToolTipText;
    private boolean hasTextUnfriendlyBackground;

    /**
     * Uses the usual 31-multiplier chain, and each null field adds 0. With only text set to "A",
     * the code is 65 multiplied by 31 nine times, wrapping on int overflow. Tooltips, simplified
     * representation, disabled, text background style, the reference value fields and the
     * unfriendly-background flag are left out, so params that differ only there share a code and
     * get the same cached PNG. BufferedImage and ImageIcon hash by identity, so equal pictures
     * held in different objects give different codes.
     */
    public int getCacheCode() {
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (background != null ? background.hashCode() : 0);
        result = 31 * result + (textBackground != null ? textBackground.hashCode() : 0);
        result = 31 * result + (backgroundImg != null ? backgroundImg.hashCode() : 0);
        result = 31 * result + (foreground != null ? foreground.hashCode() : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (horizontalAlignment != null ? horizontalAlignment.hashCode() : 0);
        result = 31 * result + (fontSize != null ? fontSize.hashCode() : 0);
        result = 31 * result + (optionalText != null ? optionalText.hashCode() : 0);
        result = 31 * result + (optionalColor != null ? optionalColor.hashCode() : 0);
        return result;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setToolTipText(String toolTipText) {
        this.toolTipText = toolTipText;
    }

    public void setSimplifiedRepresentation(String simplifiedRepresentation) {
        this.simplifiedRepresentation = simplifiedRepresentation;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public void setTextBackground(Color textBackground) {
        this.textBackground = textBackground;
    }

    public void setTextBackgroundStyle(String textBackgroundStyle) {
        this.textBackgroundStyle = textBackgroundStyle;
    }

    public void setBackgroundImg(BufferedImage backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }

    public void setIcon(ImageIcon icon) {
        this.icon = icon;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public void setHorizontalAlignment(Integer horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setFontSize(Float fontSize) {
        this.fontSize = fontSize;
    }

    public void setOptionalText(String optionalText) {
        this.optionalText = optionalText;
    }

    public void setOptionalColor(Color optionalColor) {
        this.optionalColor = optionalColor;
    }

    public void setFormatWithReferenceValue(boolean formatWithReferenceValue) {
        this.formatWithReferenceValue = formatWithReferenceValue;
    }

    public void setReferenceValue(String referenceValue) {
        this.referenceValue = referenceValue;
    }

    public void setAdditionalToolTipText(String additionalToolTipText) {
        this.additionalToolTipText = additionalToolTipText;
    }

    public void setHasTextUnfriendlyBackground(boolean hasTextUnfriendlyBackground) {
        this.hasTextUnfriendlyBackground = hasTextUnfriendlyBackground;
    }

    public String getText() {
        return text;
    }

    public String getToolTipText() {
        return toolTipText;
    }

    public String getSimplifiedRepresentation() {
        return simplifiedRepresentation;
    }

    public Color getBackground() {
        return background;
    }

    public Color getTextBackground() {
        return textBackground;
    }

    public String getTextBackgroundStyle() {
        return textBackgroundStyle;
    }

    public BufferedImage getBackgroundImg() {
        return backgroundImg;
    }

    public Color getForeground() {
        return foreground;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public Boolean getDisabled() {
        return disabled;
    }

    public Integer getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public Float getFontSize() {
        return fontSize;
    }

    public String getOptionalText() {
        return optionalText;
    }

    public Color getOptionalColor() {
        return optionalColor;
    }

    public boolean isFormatWithReferenceValue() {
        return formatWithReferenceValue;
    }

    public String getReferenceValue() {
        return referenceValue;
    }

    public String getAdditionalToolTipText() {
        return additionalToolTipText;
    }

    public boolean isHasTextUnfriendlyBackground() {
        return hasTextUnfriendlyBackground;
    }

}
