/*
 * Draws value labels in layers: a background colour, then a tiled pattern, then a symbol scaled
 * toward half the label height, a value text inside a filled box, or both side by side, centred in
 * the label. paintLabel is the single drawing path. getLabelImage renders it into a new RGB image,
 * and getLabelImageStream encodes that image to PNG and caches the bytes in a static map shared by
 * every instance. PatternLabel calls paintLabel from paintComponent, so an on-screen label matches
 * the images. When no font size is given, the size is searched downward until the text fits.
 */
package com.quasara.peb.util.swing;

import com.quasara.peb.util.GlobalValues;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PatternLabelPainterImpl implements PatternLabelPainter {

    private static final Logger log = LogManager.getLogger(PatternLabelPainterImpl.class);
    /**
     * The font search stops once a size below this is reached, so a text that never fits ends at
     * size 7.
     */
    private static final float MIN_FONT_SIZE = 8.0f;
    /**
     * Horizontal pixels between the symbol and the value box; font fitting also subtracts it from
     * the width available.
     */
    double iconTextGap = 4;
    double spacePerc = 0.5;      // le pourcentage de la hauteur de l'etiquette qui n'est pas prise en compte par l'image
    // la hauteur precise ne compte pas, c'est la position et la taille de la valeur qui doivent etre comparables d'une etiquette a l'autre
    double valueTextAreaWhiteBackgroundPerc = 0.15;     // le pourcentage de fond blanc autour du texte de la valeur
    double valueTextAreaHorWhiteBackgroundPerc = 0.20;    // le pourcentage de fond blanc HORIZONTAL autour du texte de la valeur
    int minHeightDiffBeforeResizeSymbol = 20; //si le symbol a moins de 20 pixels de difference, il ne sera pas redimensionné
    /**
     * Only gates storing new PNGs; lookups in the cache run whatever this says.
     */
    private boolean useImageCache = true;
    /**
     * Static, so all painter instances share it; keys look like cacheCode_width_height, and
     * nothing in this class removes entries.
     */
    private static Map<String, byte[]> imageCache = new HashMap<>();

    /**
     * Fills the value box whenever no text background colour is supplied.
     */
    private Color defaultAreaBackgroundColor = Color.WHITE;

    // calcule le meilleur fit possible de la police de caractere à la zone donnee
    protected static float getOptimalFontSize(Graphics2D g, String text, double width, double height, Font font) {
        // Starts from the full available height, and the decrement comes before the first
        // measurement, so the first size tried is height minus one. Example: a 40 px label gives a
        // 20 px text area, and 85 % of that is 17, so sizes 16, 15 and so on are tried until the
        // bounds are strictly narrower than width and lower than 17. With a height under 9, the
        // first size is already below 8 and is returned whatever it measures.
        float fontSize = (float) height;
        Rectangle2D rect;
        do {
            fontSize = fontSize - 1;
            Font lFont = font.deriveFont(fontSize);
            // Each measurement leaves g set to the tried font, so callers set the font again after
            // the search.
            rect = getStringBoundsRectangle2D(g, text, lFont);

        } while (((rect.getWidth() >= width) || (rect.getHeight() >= height)) && (fontSize >= MIN_FONT_SIZE));

        return fontSize;
    }

    protected static Rectangle2D getStringBoundsRectangle2D(Graphics g, String title, Font font) {
        // Changes the font of g as a side effect, so the bounds come from that font's metrics.
        g.setFont(font);
        return g.getFontMetrics().getStringBounds(title, g);
    }

    protected static void fillRectanglePattern(Graphics g, BufferedImage img, Rectangle rect) {
        if (g != null) {
            Graphics2D g2d = (Graphics2D) g;
            // Anchoring the texture at 0,0 with the image's own size tiles the pattern across the
            // rectangle at its natural resolution; the paint stays set on g afterwards.
            TexturePaint paint = new TexturePaint(img, new Rectangle(0, 0, img.getWidth(), img.getHeight()));
            g2d.setPaint(paint);
            g2d.fillRect((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());
        }
    }

    /**
     * @param backgroundColor          la couleur de fond
     * @param backgroundImg            l'image de fond
     * @param symbolImg                le symbole
     * @param text                     la valeur
     * @param foreground               la couleur de la valeur
     * @param optionalValue            une deuxieme valeur optionnelle
     * @param optionalValueForeground  la couleur de la deuxieme valeur optionnelle
     * @param areaBackgroundColor      la couleur de fond de la valeur
     * @param fontSize                 fontSize ... si null, on va la calculer
     * @param totalWidth               la largeur de l'etiquette
     * @param totalHeight              la hauteur de l'etiquette
     * @return l'image de l'etiquette
     */
    @Override
    public BufferedImage getLabelImage(Color backgroundColor, BufferedImage backgroundImg, Image symbolImg, String
            text, Color foreground, String optionalValue, Color optionalValueForeground, Color areaBackgroundColor,
                                       Float fontSize, int totalWidth, int totalHeight) {
        // TYPE_INT_RGB has no alpha and starts black, so the label must be filled first.
        // paintLabel skips the fill when the colour is null, hence the white default here.
        BufferedImage image = new BufferedImage(totalWidth, totalHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = image.createGraphics();
        if (backgroundColor == null)
            backgroundColor = Color.WHITE;
        paintLabel(g2, backgroundColor, backgroundImg, symbolImg, text, foreground, optionalValue,
                optionalValueForeground, areaBackgroundColor, fontSize, totalWidth, totalHeight);
        return image;

    }

    /**
     * Later layers cover earlier ones: colour fill, then tiled pattern, then symbol and/or text.
     * Which helper runs depends on which of symbolImg and text are non-null; with neither, only
     * the background is drawn. The symbol size is decided here and passed down.
     */
    @Override
    public void paintLabel(Graphics2D g, Color backgroundColor, BufferedImage backgroundImg, Image symbolImg, String
            text, Color foreground, String optionalValue, Color optionalValueForeground, Color areaBackgroundColor,
                           Float fontSize, int totalWidth, int totalHeight) {

        int symbolWidth, symbolHeight;
        if (backgroundColor != null) {
            g.setColor(backgroundColor);
            g.fillRect(0, 0, totalWidth, totalHeight);
        }
        if (backgroundImg != null)
            fillRectanglePattern(g, backgroundImg, new Rectangle(0, 0, totalWidth, totalHeight));

        if (symbolImg != null) {
            symbolWidth = symbolImg.getWidth(null);
            symbolHeight = symbolImg.getHeight(null);

            // resize the symbol
            double imDesiredHeight = totalHeight * (1 - spacePerc);
            double tmpWidth = symbolWidth;
            double tmpHeight = symbolHeight;
            // The symbol is resized only when its natural height is more than 20 px from half the
            // label height, and its aspect ratio is kept. Example: in a 100 px label the target is
            // 50; a 32x32 symbol is off by 18 and stays as is, while a 128x96 symbol is off by 46
            // and becomes 66x50 (128 * 50 / 96, truncated).
            int diff = (int) (symbolHeight > imDesiredHeight ? (symbolHeight - imDesiredHeight) : (imDesiredHeight -
                    symbolHeight));
            if (diff > minHeightDiffBeforeResizeSymbol) {
                symbolHeight = (int) imDesiredHeight;
                symbolWidth = (int) (tmpWidth * (symbolHeight / tmpHeight));
            }
            if (text == null)
                paintSymbolOnly(g, symbolImg, totalWidth, totalHeight, symbolWidth, symbolHeight);
            else
                paintValueAndSymbol(g, symbolImg, text, foreground, optionalValue, optionalValueForeground,
                        areaBackgroundColor, totalWidth, totalHeight, symbolWidth, symbolHeight, fontSize);
        } else {
            // Without a symbol, optionalValue and its colour are not passed on, so only text is
            // drawn.
            if (text != null)
                paintValueOnly(g, text, foreground, areaBackgroundColor, totalWidth, totalHeight, fontSize);
        }
    }

    /**
     * Centres the symbol both ways. The size check repeats the one in paintLabel with the same
     * truncated target, so a symbol already scaled there is off by 0 and keeps its size.
     */
    private void paintSymbolOnly(Graphics2D g, Image symbolImg, double totalWidth, double totalHeight, int symbolWidth,
                                 int symbolHeight) {
        // ajustement final
        Rectangle2D symbolArea;
        int width, height;

        int imDesiredHeight = (int) (totalHeight * (1 - spacePerc));
        height = width = symbolWidth;
        height = symbolHeight;

        int diff = symbolHeight > imDesiredHeight ? (symbolHeight - imDesiredHeight) : (imDesiredHeight - symbolHeight);

        if (diff > minHeightDiffBeforeResizeSymbol) {
            height = imDesiredHeight;
            width = (int) (symbolWidth * (height / (double) symbolHeight)); // on conserve le ratio
        }
        // replacer la zone de valeur maintenant
        symbolArea = new Rectangle2D.Double(totalWidth / 2.0 - (width / 2.0), (totalHeight - height) / 2.0, width,
                height);

        // A null observer is passed, so the draw does not wait for an image that is still loading.
        g.drawImage(symbolImg, (int) symbolArea.getX(), (int) symbolArea.getY(), (int) symbolArea.getWidth(), (int)
                symbolArea.getHeight(), null);
    }

    /**
     * Places the symbol and the value box as one group, centred horizontally. The symbol is
     * centred vertically, and the box spans the middle half of the height (spacePerc 0.5 leaves a
     * quarter above and below). Width is measured on text plus a space and optionalValue, so the
     * box is sized for both.
     */
    private void paintValueAndSymbol(Graphics2D g, Image symbolImg, String text, Color foreground, String
            optionalValue, Color optionalValueForeground, Color areaBackground, double totalWidth, double
                                             totalHeight, int symbolWidth, int symbolHeight, Float fontSize) {

        Rectangle2D symbolArea;
        Rectangle2D valueTextBoxArea;
        String fullTextAreaText = text + (optionalValue != null ? " " + optionalValue : "");

        // -----resize the symbol ---------
        double imDesiredHeight = totalHeight * (1 - spacePerc);
        double tmpWidth = symbolWidth;
        double tmpHeight = symbolHeight;
        // Same rule as in paintLabel; sizes coming from there already match the target to within a
        // pixel, which truncates to 0 here, so they are not rescaled.
        int diff = (int) (symbolHeight > imDesiredHeight ? (symbolHeight - imDesiredHeight) : (imDesiredHeight -
                symbolHeight));

        if (diff > minHeightDiffBeforeResizeSymbol) {
            symbolHeight = (int) imDesiredHeight;
            symbolWidth = (int) (tmpWidth * (symbolHeight / tmpHeight));
        }
        //------------------------------------------

        double textAreaVerticalHeight = totalHeight * (1 - spacePerc);
        double textAreaMaxWidth = totalWidth - symbolWidth - iconTextGap;

        // Bold is set before measuring, so the fitted size matches the weight that is drawn.
        g.setFont(g.getFont().deriveFont(Font.BOLD));
        if (fontSize == null) // calcul de la taille optimale si elle n'est pas définie
        {
            // Fits within 85 % of the area height, leaving the rest as space around the text; a
            // caller-given fontSize skips this search and is used as is.
            fontSize = getOptimalFontSize(g, fullTextAreaText, textAreaMaxWidth, textAreaVerticalHeight * (1 -
                    valueTextAreaWhiteBackgroundPerc), g.getFont());
        }
        // Area height minus font size: with a 20 px area and size 16 this is 4, which is later
        // subtracted from the baseline to lift the text.
        double textAreaVerticalInset = textAreaVerticalHeight - fontSize;
        g.setFont(g.getFont().deriveFont(fontSize));
        Rectangle2D textBounds = g.getFont().getStringBounds(fullTextAreaText, g.getFontRenderContext());

        // taille du fond de la valeur
        double areaHorizontalGap = (valueTextAreaHorWhiteBackgroundPerc) * textBounds.getWidth();
        // The box is the text width plus 20 %, half of that padding on each side: 100 px of text
        // gives a 120 px box with the text starting 10 px in.
        double valueAreaWidth = textBounds.getWidth() + areaHorizontalGap;

        // positionner symbole et valeur
        double symbolAndValueWidth = (symbolWidth + iconTextGap + valueAreaWidth);
        // Group width is symbol plus gap plus box, and the symbol's left edge sits half of that
        // group width left of the label centre.
        symbolArea = new Rectangle2D.Double(totalWidth / 2.0 - (symbolAndValueWidth / 2.0), totalHeight / 2.0 -
                (symbolHeight / 2.0), symbolWidth, symbolHeight);

        // placer la valeur
        valueTextBoxArea = new Rectangle2D.Double(symbolArea.getX() + symbolArea.getWidth() + iconTextGap, Math
                .round(totalHeight * spacePerc / 2.0), valueAreaWidth, textAreaVerticalHeight);

        g.setColor(areaBackground != null ? areaBackground : defaultAreaBackgroundColor);

        g.fillRect((int) valueTextBoxArea.getX(), (int) valueTextBoxArea.getY(), (int) valueTextBoxArea.getWidth(),
                (int) valueTextBoxArea.getHeight());

        // draw text
        g.setColor(foreground);
        float curX = (float) (valueTextBoxArea.getX() + areaHorizontalGap / 2.0);
        // The baseline is the box top plus the rounded sum of half the box height and half the
        // text height, minus the inset. Example with a 40 px label, size 16 and bounds 19 px high:
        // the box top is round(10) = 10 and the inset is 4, so the baseline is 10 + round(10 + 9.5
        // - 4) = 26.
        float curY = (float) (valueTextBoxArea.getY() + Math.round(valueTextBoxArea.getHeight() / 2 + textBounds
                .getHeight() / 2 - textAreaVerticalInset));
        g.drawString(text, curX, curY);

        // The optional value starts at curX plus the width of text alone, measured in the current
        // font, and is drawn in its own colour.
        if (optionalValue != null) {
            // tracer la fin du texte en couleur optionnelle
            textBounds = g.getFont().getStringBounds(text, g.getFontRenderContext());
            g.setColor(optionalValueForeground);
            g.drawString(optionalValue, (int) (curX + textBounds.getWidth()), curY);
        }
        // Drawn last, so the symbol sits on top of the box fill wherever they overlap.
        g.drawImage(symbolImg, (int) symbolArea.getX(), (int) symbolArea.getY(), (int) symbolArea.getWidth(), (int)
                symbolArea.getHeight(), null);
    }

    /**
     * Centres the box around the text horizontally and spans the middle half of the height.
     * Horizontal padding here is 15 % (valueTextAreaWhiteBackgroundPerc) instead of 20 %, and the
     * font fit may use the whole label width.
     */
    private void paintValueOnly(Graphics2D g, String text, Color foreground, Color areaBackground, double totalWidth,
                                double totalHeight, Float fontSize) {

        Rectangle2D valueTextBoxArea;

        double textAreaVerticalHeight = totalHeight * (1 - spacePerc);
        g.setFont(g.getFont().deriveFont(Font.BOLD));
        if (fontSize == null) // calcul de la taille optimal si elle n est pas definie
        {
            fontSize = getOptimalFontSize(g, text, totalWidth, textAreaVerticalHeight * (1 -
                    valueTextAreaWhiteBackgroundPerc), g.getFont());
        }
        double textAreaVerticalInset = textAreaVerticalHeight - fontSize;
        g.setFont(g.getFont().deriveFont(fontSize));
        Rectangle2D textBounds = g.getFont().getStringBounds(text, g.getFontRenderContext());

        // taille du fond de la valeur
        double areaHorizontalGap = (valueTextAreaWhiteBackgroundPerc) * textBounds.getWidth();
        double valueAreaWidth = textBounds.getWidth() + areaHorizontalGap;

        // placer la valeur
        valueTextBoxArea = new Rectangle2D.Double();
        valueTextBoxArea.setRect(totalWidth / 2.0 - valueAreaWidth / 2.0, (totalHeight * spacePerc) / 2.0,
                valueAreaWidth, textAreaVerticalHeight);
        g.setColor(areaBackground != null ? areaBackground : defaultAreaBackgroundColor);
        g.fillRect((int) valueTextBoxArea.getX(), (int) valueTextBoxArea.getY(), (int) valueTextBoxArea.getWidth(),
                (int) valueTextBoxArea.getHeight());

        // tracer le texte
        g.setColor(foreground);
        // The baseline is taken from the label's middle rather than the box top, and only half the
        // inset is subtracted. Example: a 40 px label with size 16, bounds 19 high and inset 4
        // gives 20 + 9.5 - 2 = 27.5, truncated to 27.
        g.drawString(text, (int) (valueTextBoxArea.getX() + areaHorizontalGap / 2.0), (int) (totalHeight / 2 +
                textBounds.getHeight() / 2 - textAreaVerticalInset / 2.0));
    }

    /**
     * A non-static inner class, so each label is bound to the painter instance whose paintLabel
     * draws it. Drawing inputs that JLabel lacks (pattern, optional text and colour, font size,
     * text background) are kept as fields and read back in paintComponent.
     */
    public class PatternLabel extends JLabel {

        private BufferedImage backgroundImg;
        private String stringRepresentation;
        private String optionalText;
        private Color optionalForeground;
        private Float fontSize;
        private Color textBackground;

        public PatternLabel(String text, Icon icon, int horizontalAlignment, BufferedImage backgroundImg, String
                stringRepresentation) {
            super(text, icon, horizontalAlignment);
            this.backgroundImg = backgroundImg;
            this.stringRepresentation = stringRepresentation;

        }

        public PatternLabel(String text, int horizontalAlignment, BufferedImage backgroundImg, String
                stringRepresentation) {
            super(text, horizontalAlignment);
            this.backgroundImg = backgroundImg;
            this.stringRepresentation = stringRepresentation;
        }

        public PatternLabel(String text, BufferedImage backgroundImg, String stringRepresentation) {
            super(text);
            this.backgroundImg = backgroundImg;
            this.stringRepresentation = stringRepresentation;

        }

        public PatternLabel(Icon image, int horizontalAlignment, BufferedImage backgroundImg, String stringRepresentation) {
            super(image, horizontalAlignment);
            this.backgroundImg = backgroundImg;
            this.stringRepresentation = stringRepresentation;
        }

        public PatternLabel(Icon image, BufferedImage backgroundImg, String stringRepresentation) {
            super(image);
            this.backgroundImg = backgroundImg;
            this.stringRepresentation = stringRepresentation;

        }

        /**
         * Requires a non-null horizontal alignment, because it is unboxed to int for the delegated
         * constructor. Every other setting is applied only when non-null, so JLabel defaults
         * remain otherwise; optional text and colour are not read from params.
         */
        public PatternLabel(LabelDisplayParams params) {
            this(params.getText(), params.getIcon(), params.getHorizontalAlignment(), params.getBackgroundImg(),
                    params.getSimplifiedRepresentation());
            if (params.getBackground() != null)
                this.setBackground(params.getBackground());
            if (params.getForeground() != null)
                this.setForeground(params.getForeground());
            if (params.getDisabled() != null)
                this.setEnabled(!params.getDisabled());
            if (params.getToolTipText() != null)
                this.setToolTipText(params.getToolTipText());
            if (params.getFontSize() != null)
                setFontSize(params.getFontSize());
            if (params.getTextBackground() != null)
                setTextBackground(params.getTextBackground());
        }

        public BufferedImage getBackgroundImg() {
            return backgroundImg;
        }

        public void setBackgroundImg(BufferedImage backgroundImg) {
            this.backgroundImg = backgroundImg;
        }

        public String getStringRepresentation() {
            return stringRepresentation;
        }

        public void setStringRepresentation(String stringRepresentation) {
            this.stringRepresentation = stringRepresentation;
        }

        @Override
        protected void paintComponent(Graphics g) {
            // Replaces JLabel painting entirely without calling super. The icon must be an
            // ImageIcon, since it is cast to reach its image. JLabel's own alignment and icon-text
            // gap play no part in the drawing.
            paintLabel(
                    (Graphics2D) g,
                    this.getBackground(),
                    getBackgroundImg(),
                    ((this.getIcon() != null) ? ((ImageIcon) this.getIcon()).getImage() : null),
                    this.getText(),
                    this.getForeground(),
                    this.getOptionalText(),
                    this.getOptionalForeground(),
                    this.getTextBackground(),
                    this.getFontSize(),
                    this.getWidth(),
                    this.getHeight()
            );
        }

        @Override
        public String toString() {
            // Returns the representation given at construction instead of JLabel's description.
            return getStringRepresentation();
        }

        public void setOptionalText(String optionalText) {
            this.optionalText = optionalText;
        }

        public String getOptionalText() {
            return optionalText;
        }

        public void setOptionalForeground(Color optionalForeground) {
            this.optionalForeground = optionalForeground;
        }

        public Color getOptionalForeground() {
            return optionalForeground;
        }

        public void setTextBackground(Color textBackground) {
            this.textBackground = textBackground;
        }

        public Color getTextBackground() {
            return textBackground;
        }

        /**
         * Takes a primitive float; the Float field stays null until this is called, and null lets
         * paintLabel compute a size.
         */
        public void setFontSize(float fontSize) {
            this.fontSize = fontSize;
        }

        public Float getFontSize() {
            return fontSize;
        }
    }

    /**
     * Maps params onto the long overload: optionalColor colours the optional value, and
     * textBackground fills the value box; tooltip, alignment and disabled do not affect the image.
     */
    @Override
    public BufferedImage getLabelImage(LabelDisplayParams params, int width, int height) {
        return getLabelImage(
                params.getBackground(),
                params.getBackgroundImg(),
                ((params.getIcon() != null) ? params.getIcon().getImage() : null),
                params.getText(),
                params.getForeground(),
                params.getOptionalText(),
                params.getOptionalColor(),
                params.getTextBackground(),
                params.getFontSize(),
                width, height
        );
    }

    // retourne l'image d'une etiquette sous forme de flux PNG a partir de paramètres d'affichage
    @Override
    public InputStream getLabelImageStream(LabelDisplayParams exigenceResultDisplayParams, int width, int height) {
        BufferedImage image = getLabelImage(exigenceResultDisplayParams, width, height);
        InputStream tmpImStream;
        try {
            // The key joins the params hash with the size, e.g. 12345_200_40, so the same params
            // at another size are encoded separately. The lookup does not check useImageCache, so
            // bytes stored by any instance are reused.
            String codeToReuseImage = exigenceResultDisplayParams.getCacheCode() + "_" + width + "_" + height;
            if ((tmpImStream = getTempImageWithCode(codeToReuseImage)) != null)
                return tmpImStream;

            ByteArrayOutputStream os = new ByteArrayOutputStream();

            // Encodes to PNG in memory; the same byte array is cached and wrapped for the caller.
            ImageIO.write(image, "png", os);
            byte[] buf = os.toByteArray();

            if (useImageCache) {
                imageCache.put(codeToReuseImage, buf);
                log.info("+1 image in Image cache, size = " + imageCache.size());
                if (GlobalValues.isDebug) { // save image in temp for debug
                    // In debug mode, a copy named by the key goes into the temp directory and is
                    // deleted when the JVM exits.
                    File tempFile = new File(System.getProperty("java.io.tmpdir") + "peb_tmp_im_" + codeToReuseImage
                            + ".png");
                    tempFile.deleteOnExit();
                    FileOutputStream fos = new FileOutputStream(tempFile);
                    ImageIO.write(image, "png", fos);
                    fos.close();
                }
            }
            // Each call gets its own stream over the bytes, so readers never share a read
            // position.
            return new ByteArrayInputStream(buf);
        } catch (IOException e) {
            // On any encoding or file error the caller gets null, even when only the debug copy
            // failed after the bytes were cached.
            log.error("cannot get InputStream for image params : ", e);
            return null;
        }
    }

    private InputStream getTempImageWithCode(String codeToReuseImage) {
        byte[] image;

        // A missing key and an empty byte array both count as a miss.
        if (((image = imageCache.get(codeToReuseImage)) != null) && (image.length > 0)) {
            return new ByteArrayInputStream(image);
        } else
            return null;
    }

    /**
     * The returned label keeps this painter for its own painting, so it draws with this instance's
     * spacing and percentages.
     */
    @Override
    public JLabel getResultLabel(LabelDisplayParams params) {
        PatternLabel label = new PatternLabel(params);
        if (params.getToolTipText() != null) label.setToolTipText(params.getToolTipText());
        if (params.getHorizontalAlignment() != null) label.setHorizontalAlignment(params.getHorizontalAlignment());
        if (params.getDisabled() != null) label.setEnabled(!params.getDisabled());

        return label;
    }

}
