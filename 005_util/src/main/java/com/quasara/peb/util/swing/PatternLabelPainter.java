/*
 * Declares label rendering from a background, an optional symbol image and a value text. A label
 * can be drawn onto a given Graphics2D, returned as a new image or a PNG stream of a caller-chosen
 * size, or built as a Swing label from a LabelDisplayParams. The long overloads take every drawing
 * input directly; the others read them from the params object.
 */
package com.quasara.peb.util.swing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.swing.JLabel;

public interface PatternLabelPainter {
    BufferedImage getLabelImage(Color backgroundColor, BufferedImage backgroundImg, Image symbolImg, String text,
                                Color foreground, String optionalValue, Color optionalValueForeground, Color areaBackgroundColor,
                                Float fontSize, int totalWidth, int totalHeight);

    BufferedImage getLabelImage(LabelDisplayParams params, int width, int height);

    void paintLabel(Graphics2D g, Color backgroundColor, BufferedImage backgroundImg, Image symbolImg, String text,
                    Color foreground, String optionalValue, Color optionalValueForeground, Color areaBackgroundColor,
                    Float fontSize, int totalWidth, int totalHeight);

    InputStream getLabelImageStream(LabelDisplayParams exigenceResultDisplayParams, int width, int height);

    JLabel getResultLabel(LabelDisplayParams params);
}
