package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.model.services.ParoiServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.component.overlay.JCustomToolTip;
import com.quasara.peb.ui.swing.elementattribute.table.adapter.SwingLayerHelper;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Acts both as a ModelObserver of the paroi and as a global attribute listener; both paths end in
 * the same tooltip rebuild and repaint.
 */
public class ParoiTempProfilChartView extends JPanel implements ModelObserver<Paroi>, AttributeChangeListener {

    private static final Logger log = LogManager.getLogger(ParoiTempProfilChartView.class);

    /**
     * Pixel geometry and thermal values for one drawn layer, created during paintComponent and
     * later filled with R and Tx by the temperature code.
     */
    private class LayerPosition {

        private Layer layer;
        private Point location;
        private Dimension size;
        /**
         * Temperature at this layer's left (exterior-side) edge, computed by drawTemperatureLine;
         * stays null when the layer had no usable R.
         */
        private Double Tx;
        /**
         * Set when R was estimated by computeApproxR rather than read from the layer, which makes
         * the following line segment dashed.
         */
        private boolean isTxApproximative = false;
        /**
         * Thermal resistance used for this layer, either the layer's own R or the share assigned
         * by computeApproxR.
         */
        private Double R;

        private LayerPosition(Layer layer, Point location, Dimension size) {
            this.layer = layer;
            this.location = location;
            this.size = size;
        }

        public Point getLocation() {
            return this.location;
        }

        public Dimension getSize() {
            return this.size;
        }

        public Layer getLayer() {
            return this.layer;
        }

        public Double getTx() {
            return this.Tx;
        }

        public void setTx(Double txi) {
            this.Tx = txi;
        }

        public void setTxApproximative(boolean val) {
            this.isTxApproximative = val;
        }

        public boolean isTxApproximative() {
            return this.isTxApproximative;
        }

        public Double getR() {
            return this.R;
        }

        public void setR(Double r) {
            this.R = r;
        }
    }

    /**
     * Hatch images are loaded once per class by the static block; a null image makes
     * getMaterialPattern fall back to the undefined pattern.
     */
    private static String IMGS_PATTERN_PATH = "/imgs/pattern/";
    private static BufferedImage imMasonryBrick;
    private static BufferedImage imMasonryBlock;
    private static BufferedImage imIsloant;
    private static BufferedImage imMetal;
    private static BufferedImage imBetonArme;
    private static BufferedImage imBeton;
    private static BufferedImage imAir;
    private static BufferedImage imWood;
    private static BufferedImage imNaturalStone;
    private static BufferedImage imPlatres;

    /**
     * Outer margins in pixels; the larger bottom margin leaves room for the x axis ticks and the
     * 10 cm legend.
     */
    private static Insets insets = new Insets(0, 2, 8, 4);
    private static Color axisColor = Color.BLACK;
    private static Color layerBorderColor = Color.DARK_GRAY;
    private static int axisThickness = 1;
    /**
     * Temperature axis minimum and maximum in degrees. The maximum is also where the interior end
     * of the line is drawn, and it is per instance, unlike most other layout fields.
     */
    private double[] yAxisRange = {-10.0d,18.0d};
    /**
     * Vertical pixel gap kept between the axis baseline and the lowest and highest temperature
     * positions.
     */
    private static int yAxisOffset = 5;
    /**
     * Only index 0 is drawn, as the temperature axis caption at the top left of the content.
     */
    private static String[] axisLabels = {Messages.getString("ParoiTemperatureViewer.xAxisLabel"), Messages.getAttribLabel(ElementAttributes.LAYER_D.name()) + " (" + Messages.getAttribUnit(ElementAttributes.LAYER_D.name()) + ")" };

    static {
        // A single IOException skips every read after it and leaves those images null, which then
        // resolve to the undefined pattern.
        try {
            imMasonryBrick = ImageIO.read(ImgRes.class.getResourceAsStream(IMGS_PATTERN_PATH + "hch_macon_brick.png"));
            imMasonryBlock = ImageIO.read(ImgRes.class.getResourceAsStream(IMGS_PATTERN_PATH + "hch_macon_block.png"));
            imIsloant = ImageIO.read(ImgRes.class.getResourceAsStream(IMGS_PATTERN_PATH + "hch_isol.png"));
            imMetal = ImageIO.read(ImgRes.class.getResourceAsStream(IMGS_PATTERN_PATH + "hch_metal.png"));
            imBetonArme = ImageIO.read(ImgRes.class.getResourceAsStream(IMGS_PATTERN_PATH + "hch_beton_arme.png"));
            imBeton = ImageIO.read(ImgRes.class.getResourceAsStream(IMGS_PATTERN_PATH + "hch_beton.png"));
            imAir = ImageIO.read(ImgRes.class.getResourceAsStream(IMGS_PATTERN_PATH + "hch_air.png"));
            imWood = ImageIO.read(ImgRes.class.getResourceAsStream(IMGS_PATTERN_PATH + "hch_wood.png"));
            imNaturalStone = ImageIO.read(ImgRes.class.getResourceAsStream(IMGS_PATTERN_PATH + "hch_pierres_nat.png"));
            imPlatres = ImageIO.read(ImgRes.class.getResourceAsStream(IMGS_PATTERN_PATH + "hch_platre.png"));
        } catch (IOException e) {
            log.error("Exception caught!", e);
        }
    }

    private static int yAxisTickThickness = 4;
    private static int xAxisTickThickness = 5;
    /**
     * Minimum pixel distance between two labelled temperature ticks; getMajorThickCount reduces
     * the tick count until this holds.
     */
    private static int minMajorSpace = 15;
    /**
     * Pixel widths of the interior (Rsi) and exterior (Rse) gradient zones; paintComponent lowers
     * both to 5 when temperatures are hidden.
     */
    private int rsiThickness = 30;
    private int rseThickness = 30;
    private static Color RseColor = new Color(237, 237, 233);
    private static Color RsiColor = new Color(255, 0, 0, 255);

    private Paroi paroi;
    private Dimension totalSize;
    private Point cPos;
    private Dimension cSize;
    private int layersTotalWidth_px;
    /**
     * A combined-material layer is drawn as its sequence of material bands repeated this many
     * times from top to bottom.
     */
    private int composedLayerRepeatCount = 4;
    /**
     * Keyed by layer name, so two layers with the same name share one entry, and iteration follows
     * name order rather than drawing order.
     */
    private SortedMap<String, LayerPosition> layersPosition = new TreeMap<>();
    /**
     * Temperature at the inner surface after the Rsi drop, where the line meets the interior zone.
     */
    private double TRsi;
    private double TRse;
    private int majorThicksValue;
    private int YaxisLoc;
    private boolean showValues = false;
    private double exteriorTemp = -10.0d;
    private double interiorTemp = 18.0d;
    private ParoiServices paroiServices;

    /**
     * Static, so one tooltip content panel is shared by every instance of this view;
     * getToolTipText replaces it with the hovered layer's panel.
     */
    private static JPanel toolTipPanel;
    private static JCustomToolTip toolTip;
    private double totalThickness_m;
    private static final int legendThickness = 4;
    private static final int legendRightInsets = 0;
    private static final int legendBottomInsets = 1;
    private static final int legendAxisThickness = 1;
    private boolean drawEolutionTemperature = true;
    private int intDegPos;
    private Color red = new Color(251, 70, 55, 128);
    private Color blue= new Color(125,232,242,128);
    private EditorContext context;
    private boolean isFloor = false;
    private boolean isDebug = false;
    /**
     * Tooltip panels keyed by Layer object identity and equality, replaced in place when
     * buildToolTipPanels runs again.
     */
    private Map<Layer,JPanel>  toolTipPanels = new HashMap<Layer,JPanel>();
    /**
     * Mouse point at which the tooltip was last placed, compared with the current point to keep
     * the tip still while hovering within one layer.
     */
    private Point lastTTLoc;
    private boolean temperatureVisible = true;

    static {
        toolTipPanel = new JPanel(new GridBagLayout());
    }

    /**
     * p must be non-null because getService is called on it here; the context may be null, which
     * hides the TOP/BOTTOM marker.
     */
    public ParoiTempProfilChartView(Paroi p, EditorContext context) {
        this.context = context;
        this.paroi = p;
        // The services object is fetched once and later supplies the total paroi thickness that
        // scales every layer's width.
        paroiServices = paroi.getService(new EditorContext[0]);
        // needed to enable tooltip
        setToolTipText(" ");
        /* Create tooltip panels for each layer */
        buildToolTipPanels();
    }

    /**
     * Builds, for each layer of a layered paroi type, a panel with the layer number, its thickness
     * when known, and its material descriptions; non-layered types produce no panels.
     */
    private void buildToolTipPanels() {
        if (paroi != null && paroi.getType() instanceof AbstractLayeredElement) {
            AbstractLayeredElement layereElem  = (AbstractLayeredElement) paroi.getType();
            for (Layer layer : layereElem.getLayers()) {
                /* Create a tooltip panel to hold all informations about a layer */
                JPanel pnl = new JPanel(new GridBagLayout());

                pnl.setBackground(PebColor.BACKGROUND_WHITE.getColor());
                /* Add a layer name/thickness ... tootip */
                Double thickness = layer.getAttributeValue(ElementAttributes.LAYER_D, Double.class);
                /* Layer Number */
                int layerIndex = layer.getAttributeValue(ElementAttributes.LAYER_INDEX, Double.class).intValue() + 1;
                // LAYER_INDEX is stored zero-based, so adding 1 gives a 1-based layer number for
                // display.
                pnl.add(new JLabel(
                        Messages.getString("Layer") + " " + layerIndex + ", "+
                        ((thickness != null)?Messages.getString("ParoiTemperatureViewer.LayerThinckess", thickness):"")
                        ),
                        new GridBagConstraints(0, 0, 1, 1, 1.0d, 0.0d,
                        		GridBagConstraints.WEST,
                                GridBagConstraints.NONE,
                                new Insets(2,2,2,2), 0, 0));

                /* Add all material of the layer */
                try {
                    // A failure while describing materials is only logged, and the panel is still
                    // stored with just the header label.
                    SwingLayerHelper.addMaterialsDescription(layer, pnl, PebColor.BACKGROUND_WHITE.getColor(), PebColor.BLACK_TEXT.getColor(), true, pnl.getComponentCount(), true, new Font("SansSerif", Font.PLAIN, 10));
                } catch (Exception e) {
                    /* Continue if material Definition not found */
                    log.warn(e);
                }
                // Entries for the same Layer are overwritten on each rebuild, so the map always
                // holds the latest panel for a layer still present.
                toolTipPanels.put(layer, pnl);
            }
        }
    }

    /**
     * Paints the background and then, for a layered paroi, the Rse zone, axes, layers left to
     * right, the Rsi zone and the temperature line, storing each layer's geometry for later use.
     */
    @Override
    protected void paintComponent(Graphics graphics) {
        isDebug = log.isDebugEnabled();

        Graphics2D g = (Graphics2D) graphics;

        // With temperatures hidden, the side zones shrink to 5 px so that the layers take almost
        // the full width.
        if(!temperatureVisible) {
            rseThickness = 5;
            rsiThickness = 5;
        }

        log.debug("Entry paintComponent");
        /* local container size */
        totalSize = new Dimension(getWidth(), getHeight());

        /* Show temperature values ? */
        if (totalSize.width > 300) {
            // Temperature values are printed only above 300 px of width, where they have room to
            // avoid overlapping.
            showValues = true;
        } else {
            showValues = false;
        }

        if (isDebug) {
            log.debug("View size ={}x{}", totalSize.width, totalSize.height);
        }

        /* Fill background */
        g.setColor(getBackground());
        g.fillRect(0, 0, totalSize.width, totalSize.height);

        // A non-layered type or an empty layer list leaves only the background, so layersPosition
        // keeps whatever it held from the previous paint.
        if (!(paroi.getType() instanceof AbstractLayeredElement) || (((AbstractLayeredElement) paroi.getType()).getLayers().size() == 0)) {
            return;
        }
        // The floor flag depends on the wall being the bottom of its volume. Without a volume, the
        // context is dropped for good, which also hides the TOP/BOTTOM marker in paintAxis.
        if (context != null) {
            Volume volume = paroi.getOneContextHolder(Volume.class, context);
            if (volume != null) {
                isFloor = volume.getParoiRoleRole(paroi) == ParoiRole.Position.BOTTOM;
            } else {
                context = null;
            }
        }

        /* Add border */
        if (getBorder() != null) {
            getBorder().paintBorder(this, g, 0, 0, totalSize.width, totalSize.height);
        }

        /* Content position and size */
        cPos = new Point(insets.left + axisThickness, insets.top);
        // The content height subtracts the axis and legend bands, so the layers stop above the x
        // axis and the 10 cm legend.
        cSize = new Dimension(totalSize.width - axisThickness - insets.left - insets.right, totalSize.height - axisThickness - insets.top - insets.bottom - legendThickness);
        // Pixels shared among the layers; each layer takes a part of this proportional to its
        // thickness.
        layersTotalWidth_px = cSize.width - rseThickness - rsiThickness;
        // The y pixel of the x axis, which is also the zero point for getYAxisDegreeLocation.
        YaxisLoc = totalSize.height - insets.bottom - axisThickness - legendThickness;

        /* Adjust  exterior spot color */
        IElementAttributes env = (IElementAttributes) paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
        // A ground, external, crawl-space or unheated adjacent environment counts as cold, and
        // tints the exterior zone blue instead of red.
        boolean isExtCold = ParoiClassifier.isGroundEnvironment(paroi) || ParoiClassifier.isExternalEnvironment(paroi) ||(
                env == ElementAttributes.PAROI_ENV_VIDE_SANITAIRE) || env == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE;

        /* Draw Rse space */
        GradientPaint gradient = null;
        if (temperatureVisible){
             // The gradient fades from the tint to white over about three quarters of the Rse zone
             // width.
             gradient = new GradientPaint(0, 0, isExtCold ? blue : red, rseThickness / 1.3f, 0, Color.white, false);
            g.setPaint(gradient);
            g.fillRect(insets.left, insets.top, rseThickness, cSize.height + axisThickness);

        }
        // xpos advances by each layer's width, so each layer's left edge is where the previous one
        // ended.
        int xpos = cPos.x + rseThickness;

        /* Draw Chart axis - Ox = Thickness and Oy = temperatures */
        paintAxis(g);

        // Total paroi thickness in metres; every layer width ratio divides by it.
        totalThickness_m = paroiServices.getParoiThickness();

        /* Draw Layers */
        if ((paroi != null) && (paroi.getType() instanceof AbstractLayeredElement)) {
            AbstractLayeredElement layereElem = (AbstractLayeredElement) paroi.getType();
            // Positions are rebuilt on every paint, so they always match the current size and
            // layer list.
            layersPosition.clear();
            for (Layer layer : layereElem.getLayers()) {
                if (isDebug) {
                    log.debug("Drawing Layer : " + layer);
                }

                // A layer with no thickness value uses the default thickness from LayerServices.
                Double th = layer.getService(new ServiceOptions[0]).getLayerThickness();
                if (th == null) {
                    th = LayerServices.getDefaultLayerThickness(layer);
                }
                // Zero-thickness layers are skipped and get no position, so the temperature code
                // later warns for them and leaves them out of the line.
                if (th != 0.0d) {
                    double layerThickness_ratio = th / totalThickness_m;
                    // The pixel width is truncated. For example, 300 px available and a 0.10 m
                    // layer in a 0.40 m paroi give (int)(300 × 0.25) = 75 px.
                    int thickness = (int) (layersTotalWidth_px * layerThickness_ratio);
                    if (isDebug) {
                        log.debug("  Layer Thickness (px) = " + thickness + ", ratio was " + layerThickness_ratio);
                    }
                    // The stored rectangle spans the full content height and is what getLayerAt
                    // hit-tests against.
                    layersPosition.put(layer.getName(), new LayerPosition(layer, new Point(xpos, cPos.y), new Dimension(thickness, cSize.height)));
                    IElementAttributes layerType = (IElementAttributes) layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);
                    // Combined-material layers are drawn as stacked material bands, and every
                    // other type as one hatched block.
                    if (layerType == ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS) {
                        xpos = drawComposedLayer(layer, g, xpos, thickness, cPos.y, cSize.height);
                    } else {
                        xpos = drawLayer(layer, g, xpos, thickness, cPos.y, cSize.height);
                    }
                } else {
                    log.error("Invalid Layer thickness '0.0' for layer " + layer);
                }

                if (isDebug) {
                    log.debug("  X = " + xpos);
                }
            }
            // Kept so the closing border line can be drawn at the right edge of the last layer.
            int lastXpos = xpos;
            /* now draw Rsi zone */
            if (temperatureVisible){
                // This gradient runs from white to red toward the right edge and is placed against
                // the right inset rather than after the last layer.
                gradient = new GradientPaint(totalSize.width - insets.right - rsiThickness + 6, 0,
                        Color.white, totalSize.width - insets.right + 5, 0, red, false);
                g.setPaint(gradient);
                g.fillRect( totalSize.width - insets.right - rsiThickness , insets.top, rsiThickness, cSize.height + axisThickness);
            }
            /* Draw last border line */
            g.setColor(layerBorderColor);
            g.drawLine(lastXpos, insets.top, lastXpos, cSize.height);

            // The temperature line is drawn only after the layers, because it reads the positions
            // they just stored.
            if (temperatureVisible && drawEolutionTemperature){
                drawTemperatureLine(g, layereElem);
            }
        }
    }

    /**
     * Draws one layer as a dark rectangle overlaid with its hatch pattern and returns the x where
     * the next layer begins.
     */
    private int drawLayer(Layer layer, Graphics g, int xpos, int layerWidth, int ypos, int height) {
        if (isDebug) {
            log.debug("Entry drawLayer");
        }
        if (layer == null) {
            return xpos;
        }
        BufferedImage img = getImagePattern(layer);

        /* Draw layer border */
        /* Draw from 1 pixel right so the borders are thicker */
        g.setColor(layerBorderColor);
        // The dark fill shows through at the left and top because the pattern is drawn one pixel
        // to the right and one pixel down, which gives each layer a visible border.
        g.fillRect(xpos, ypos, layerWidth, height);
        fillRectanglePattern(g, img, new Rectangle(xpos + 1, ypos + 1, layerWidth, height - 1));
        xpos += layerWidth;
        return xpos;
    }

    /**
     * Draws a combined layer as horizontal bands, one per material fraction, repeated
     * composedLayerRepeatCount times with a 1 px separator between bands, and returns the next x.
     */
    private int drawComposedLayer(Layer layer, Graphics g, int xpos, int layerWidth, int ypos, int height) {
        if (isDebug) {
            log.debug("Entry drawLayer");
        }
        if (layer == null) {
            return xpos;
        }

        int curYpos = ypos + 1;
        int materialCount = layer.getMaterialFractions().size();

        // Draw layer border
        g.setColor(layerBorderColor);
        g.drawRect(xpos, ypos, layerWidth, height);

        // Pixels reserved for separator lines between bands. For example, 2 materials give 4 × 2 −
        // 1 = 7, so a 109 px layer leaves 102 px for the bands.
        int sepLineCount = composedLayerRepeatCount * materialCount - 1;
        double dHeight = height - sepLineCount;

        // Bands start one pixel in, so they do not cover the left border just drawn.
        xpos++;

        for (int i = 0; i < composedLayerRepeatCount; i++) {
            for (int j = 0; j < materialCount; j++) {
                MaterialFraction materialFraction = layer.getMaterialFractions().get(j);
                BufferedImage img = getMaterialPattern(materialFraction.getMaterial());
                int fractionHeigth;

                // The very last band takes whatever height remains down to cSize.height, which
                // absorbs the rounding of the bands above.
                if (i == composedLayerRepeatCount - 1 && j == materialCount - 1) {
                    fractionHeigth = cSize.height - curYpos;
                } else {
                    // The band height is the material's fraction of the free height divided among
                    // the repeats. For example, 102 px with fraction 0.8 gives round(102 × 0.8 /
                    // 4) = 20.
                    fractionHeigth = (int) Math.round(dHeight * materialFraction.getFraction() / composedLayerRepeatCount);
                }
                fillRectanglePattern(g, img, new Rectangle(xpos, curYpos, layerWidth, fractionHeigth));
                g.setColor(layerBorderColor);
                // The separator sits on the pixel row just above the band, and curYpos then skips
                // that row for the next band.
                g.drawLine(xpos, curYpos - 1, xpos + layerWidth, curYpos - 1);
                curYpos += fractionHeigth + 1;
            }
        }

        xpos += layerWidth;
        return xpos;
    }

    /**
     * Draws the x axis with a tick every 10 cm and a scale legend, the TOP/BOTTOM marker for
     * horizontal or roof parois, and, when temperatures are shown, the labelled temperature ticks.
     */
    private void paintAxis(Graphics g) {
        if (isDebug) {
            log.debug("Entry paintAxis");
        }

        g.setColor(axisColor);
        int xAxisWidth = cSize.width - rseThickness - rsiThickness;
        g.fillRect(insets.left + rseThickness + axisThickness, YaxisLoc, xAxisWidth, axisThickness);

        /*
         * Draw a tick every 10cm
         */
        if (totalThickness_m * 10 >= 1) {
            // Pixels per 10 cm are the axis width divided by the thickness in decimetres. For
            // example, 300 px over 0.40 m gives 300 / 4 = 75 px between ticks.
            double TenCmPx = xAxisWidth / (totalThickness_m * 10);
            double curHpos = insets.left + rseThickness + TenCmPx + axisThickness;
            int maxHpos = cSize.width - rsiThickness - axisThickness;
            while (curHpos < maxHpos) {
                g.fillRect((int) curHpos, YaxisLoc, axisThickness, xAxisTickThickness);
                curHpos += TenCmPx;
            }
            /*
             * Draw a 10cm legend markup at the bottom of the chart with a "handle"
             * indicating that it corresponds to 10cm
             */
            int legXpos = (int) (totalSize.width - TenCmPx - 8 - legendRightInsets);
            // The legend bar is one 10 cm tick long, ends 8 px from the right edge, and has its
            // "10cm = " caption right-aligned just to its left.
            int legYpos = YaxisLoc + legendThickness + 2 + xAxisTickThickness;
            g.setFont(g.getFont().deriveFont(8f));
            FontMetrics fm = g.getFontMetrics();
            String str = "10cm = ";
            g.drawString(str, legXpos - fm.stringWidth(str), legYpos + fm.getDescent());
            // markup handle left
            g.fillRect(legXpos - 1, totalSize.height - 1 - legendThickness, 1, legendThickness);
            // markup line
            g.fillRect(legXpos, legYpos, (int) TenCmPx, 1);
            // markup handle right
            g.fillRect(legXpos + (int) TenCmPx, totalSize.height - 1 - legendThickness, 1, legendThickness);
        }

        /* Draw TOP/BOTTOM */
        if (((paroi.getType() instanceof Roof) || (paroi.getType() instanceof HorizontalParoi)) && context != null) {
            // Shown only for roofs and horizontal parois that have a context; the text follows
            // isFloor, which paintComponent sets from the volume's bottom role.
            g.setColor(Color.blue);
            int trHeigth = 8;
            int trWidth = 8;
            // A small triangle whose point faces left, moved to the bottom-left corner below the
            // content.
            Polygon triangle = new Polygon(new int[] { 0, trWidth / 2, trWidth / 2 }, new int[] { trHeigth / 2, 0, trHeigth }, 3);
            triangle.translate(5, cSize.height + insets.top + 4);
            g.drawPolygon(triangle);
            g.setFont(g.getFont().deriveFont(8.5f));
            FontMetrics fm = g.getFontMetrics();
            String str = isFloor ? Messages.getString("BOTTOM") : Messages.getString("TOP");
            g.drawString(str, 5 + trWidth + 2, cSize.height + insets.top + 3 + fm.getAscent());
        }
        if(temperatureVisible) {
        /* Draw Yaxis */
            g.setFont(g.getFont().deriveFont(9f));
            FontMetrics fm = g.getFontMetrics();
            // Both branches give the span max − min as an integer; for example, −10 to 18 gives
            // 28.
            majorThicksValue = (yAxisRange[0] >= 0) ? (int) (yAxisRange[1] - yAxisRange[0]) : (int) (Math.abs(yAxisRange[0]) + yAxisRange[1]);
            if (isDebug) {
                log.debug("majorThicksValue = " + majorThicksValue);
            }
            // Starts from one tick per degree and reduces the count until ticks are at least
            // minMajorSpace apart over the usable height.
            int majorThicks = getMajorThickCount(majorThicksValue, (cSize.height - yAxisOffset * 2));
            int vpos = YaxisLoc - yAxisOffset;
            if (majorThicks > 0) {
                // The degree step per tick and the pixel step per tick. For example, 28 degrees
                // over 3 ticks steps 9.33 degrees, and 100 px over 3 ticks steps 33 px.
                double majorThickStep = (double) majorThicksValue / majorThicks;
                int majorThickSpace = (cSize.height - yAxisOffset * 2) / majorThicks;
                double val = yAxisRange[0];

                if (isDebug) {
                    log.debug("  Thick count = " + majorThicks);
                    log.debug("  Inter Thick spacing = " + majorThickSpace);
                    log.debug("  Vertical position = " + vpos);
                }

                // Labels start at the axis minimum and climb. With i < majorThicks the maximum is
                // never reached here, and its label is drawn with the interior line instead.
                for (int i = 0; i < majorThicks; i++) {
                    if (isDebug) {
                        log.debug(" Painting tick = " + i);
                    }
                    int xpos = insets.left + rseThickness - 4;
                    g.fillRect(xpos - yAxisTickThickness / 2, vpos - Math.max(1, axisThickness / 2), yAxisTickThickness, axisThickness);
                    // Values are formatted with up to one decimal, so a step of 9.33 gives labels
                    // such as −10, −0.7 and 8.7.
                    String txt = RoundingService.formatDouble(val, 0, 1);
                    Rectangle2D rect = fm.getStringBounds(txt, g);
                    g.drawString(txt, xpos - yAxisTickThickness / 2 - (int) rect.getWidth() - 2, vpos - Math.max(1, axisThickness / 2) + (int) Math.round(fm.getAscent() / 2.0d));
                    vpos -= majorThickSpace;
                    if (isDebug) {
                        log.debug(" Vertical pos = " + vpos);
                    }
                    val += majorThickStep;
                }
            }
            /* Axis label */
            g.setFont(g.getFont().deriveFont(11f));
            fm = g.getFontMetrics();
            // The caption sits at the top left of the content, above the highest tick.
            g.drawString(axisLabels[0], insets.left + 2, cPos.y + fm.getAscent());
        }
    }

    /**
     * Reduces a start count until sizeInPixel / count reaches minMajorSpace, subtracting 5 while
     * the count stays above 5 and 1 otherwise. For example, 28 over 100 px goes 28, 23, 18, 13, 8,
     * 3 and returns 3 (100 / 3 = 33).
     */
    private int getMajorThickCount(int majorThickCount, int sizeInPixel) {

        if (isDebug) {
            log.debug("Entry in getMajorThickCount");
        }

        int val = -1;
        if (sizeInPixel <= 0) {
            return 0;
        }

        // The first pass only measures, because val starts at −1, so the start count is tried
        // before any reduction.
        do {
            if (val != -1) {
                if ((majorThickCount - 5) > 0) {
                    majorThickCount -= 5;
                } else {
                    majorThickCount--;
                }
            }
            // Returns 1 once the count reaches zero, so a span of 0 still yields a single tick; a
            // non-positive pixel size returned 0 earlier.
            if (majorThickCount <= 0) {
                return 1;
            }
            val = sizeInPixel / majorThickCount;
        } while (val < minMajorSpace);
        return majorThickCount;
    }

    /**
     * Tiles the image across the rectangle; the texture anchor is the user-space origin, so
     * adjacent rectangles continue the same pattern.
     */
    private void fillRectanglePattern(Graphics g, BufferedImage img, Rectangle rect) {
        Graphics2D g2d = (Graphics2D) g;
        TexturePaint paint = new TexturePaint(img, new Rectangle(0, 0, img.getWidth(), img.getHeight()));
        g2d.setPaint(paint);
        g2d.fillRect((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());
    }

    /**
     * Chooses the hatch image for a non-combined layer from its main material. For a combined
     * layer it returns null, because those are drawn band by band.
     */
    private BufferedImage getImagePattern(Layer layer) {
        BufferedImage img = null;
        IElementAttributes layerType = (IElementAttributes) layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);
        switch (layerType.getElementAttributes()) {
        case LAYER_TYPE_MASONRY:
        case LAYER_TYPE_SIMPLE:
            img = getMaterialPattern(layer.getMainMaterial());
            break;
        case LAYER_TYPE_COMBINED_MATERIALS:
            // Returning here skips the undefined fallback, so this null reaches the caller.
            return null;
        default:
            break;
        }
        if (img == null) {
            try {
                // The fallback image is read from resources on every call instead of being kept in
                // the static fields.
                img = ImageIO.read(ImgRes.class.getResourceAsStream(IMGS_PATTERN_PATH + "undefined.png"));
            } catch (IOException e) {
                log.error("Exception caught!", e);
            }
        }
        return img;
    }

    /**
     * Maps a material's group, and for some groups its type, to one of the preloaded hatch images,
     * falling back to the undefined pattern.
     */
    private BufferedImage getMaterialPattern(Material mat) {
        BufferedImage img = null;
        IElementAttributes matGrp = (IElementAttributes) mat.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class);
        IElementAttributes matType = (IElementAttributes) mat.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
        // A material with no group goes straight to the fallback.
        if (matGrp != null) {
            switch (matGrp.getElementAttributes()) {
            case MATERIAL_GRP_AIR:
                img = imAir;
                break;
            case MATERIAL_GRP_BOIS_DERIVE_BOIS:
                img = imWood;
                break;
            case MATERIAL_GRP_ELEMENT_CONSTRUCTION:
                if (matType == ElementAttributes.MATERIAL_BETON_LOURD_NORMAL_ARME) {
                    img = imBetonArme;
                } else {
                    img = imBeton;
                }
                break;
            case MATERIAL_GRP_EPBD_ISOLATION:
            case MATERIAL_GRP_ISOLANT_THERMIQUE:
            case MATERIAL_GRP_ISOLANT_NON_FABRIQUES_USINE:
            case MATERIAL_GRP_ISOLANT_THERMIQUE_AVANT_PERIODE_03:
            case MATERIAL_GRP_EPBD_NON_HOMOGENE:
                img = imIsloant;
                break;
            case MATERIAL_GRP_MASONRY:
            case MATERIAL_GRP_EPBD_HOMOGENE:
                if (matType == ElementAttributes.MATERIAL_BRIQUE_TERRE_CUITE || matType == ElementAttributes.MATERIAL_BRIQUE_BLOC_SILICO_CALCAIRE) {
                    img = imMasonryBrick;
                } else {
                    img = imMasonryBlock;
                }
                break;
            case MATERIAL_GRP_METAL:
                img = imMetal;
                break;
            case MATERIAL_GRP_NATURAL_STONES:
                img = imNaturalStone;
                break;
            // Only the two hollow concrete block types map to the block pattern here; other
            // non-homogeneous types use the fallback.
            case MATERIAL_GRP_NON_HOMOGENE:
                if (matType == ElementAttributes.MATERIAL_MACONNERIE_BLOC_CREUX_BETON_LEGER || matType == ElementAttributes.MATERIAL_MACONNERIE_BLOC_CREUX_BETON_LOURD) {
                    img = imMasonryBlock;
                }
                break;
            case MATERIAL_GRP_PLATRE:
                img = imPlatres;
                break;
            }
        }
        // This also covers groups absent from the switch and preloaded images that failed to load.
        if (img == null) {
            try {
                img = ImageIO.read(ImgRes.class.getResourceAsStream(IMGS_PATTERN_PATH + "undefined.png"));
            } catch (IOException e) {
                log.error("Exception caught!", e);
            }
        }
        return img;
    }

    /**
     * Rebuilds the tooltip panels on the event dispatch thread and schedules a repaint, which
     * recomputes positions and temperatures.
     */
    @Override
    public void updateObject(Paroi subject) {
        if (isDebug) {
            log.debug("Paroi  '{}' updated : Repainting paroi temperature profil", subject);
        }
        // buildToolTipPanels creates Swing components, so it is run on the dispatch thread even
        // when the model notifies from another thread.
        SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {

            @Override
            public void run() {
                buildToolTipPanels();
            }
        });
        repaint();
    }

    /**
     * Handles changes to any registered element type the same way as a paroi update, so layer
     * edits refresh both the tooltips and the drawing.
     */
    @Override
    public void attributeChanged(Object object, Object attribute) {
        if (isDebug) {
            log.debug("Layer '{}' updated : Repainting paroi temperature profil", object);
        }
        SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {

            @Override
            public void run() {
                buildToolTipPanels();
            }
        });
        repaint();
    }

    /**
     * Computes the temperature at each layer's left edge from cumulative thermal resistances, then
     * draws the line. It needs the paroi's total RT, Rse and Rsi, and draws nothing if any is
     * missing.
     */
    private void drawTemperatureLine(Graphics2D g, AbstractLayeredElement layeredElem) {
        double Ti = interiorTemp;
        double Te = exteriorTemp;
        double deltaT = Ti - Te;

        if (isDebug) {
            log.debug("Ti=" + Ti);
            log.debug("Te=" + Te);
            log.debug("\u2206T=" + deltaT);
        }

        // RT includes both surface resistances, so each temperature is Ti minus the resistance
        // fraction from the interior times ΔT.
        Double RT = paroi.getAttributeValue(ElementAttributes.PAROI_RT_WITH_RES_INT_EXT, Double.class);
        Double Rse = paroi.getAttributeValue(ElementAttributes.PAROI_RSE, Double.class);
        Double Rsi = paroi.getService(new EditorContext[0]).getRsi();

        if (RT != null && Rse != null && Rsi != null) {
            // Temperature after the inner surface resistance. For example, Ti 18, Te −10, Rsi 0.13
            // and RT 2.8 give 18 − (0.13 / 2.8) × 28 = 16.7.
            TRsi = Ti - (Rsi / RT) * deltaT;
            Double curR = Rsi;
            int id = 1;
            if (isDebug) {
                log.debug("Rsi=" + Rsi);
                log.debug("Rse=" + Rse);
                log.debug(" T" + id + "=" + TRsi);
            }
            id++;

            /* compute approximative R and Tx if necessary */
            computeApproxR(layeredElem, RT, Rse, Rsi);

            /* Right to left */
            for (int i = (layeredElem.getLayers().size() - 1); i >= 0; i--) {
                // Layers are walked from the last one (interior side) to the first, adding each R,
                // so each Tx is the temperature at that layer's left edge.
                Layer layer = layeredElem.getLayers().get(i);
                LayerPosition position = layersPosition.get(layer.getName());
                // A layer without a position or without an R keeps a null Tx, which later stops or
                // skips its part of the line.
                Double Rval = (position!=null)? position.getR() : null;
                if (Rval == null) {
                    log.warn("Cannot find R value for layer  '" + layer.getName() + "' of the paroi '" + paroi.getName() + "'");
                } else {
                    curR += Rval;
                    if (isDebug) {
                        log.debug("  Rx=" + curR + ", R" + i + "=" + Rval);
                    }
                    // Continuing the example, a layer with R 1.4 gives Rx 1.53, so its left-edge
                    // temperature is 18 − (1.53 / 2.8) × 28 = 2.7.
                    double Txi = Ti - (curR / RT) * deltaT;
                    layersPosition.get(layer.getName()).setTx(Txi);
                    if (isDebug) {
                        log.debug(" T" + id + "(" + layer.getName() + ")=" + Txi);
                    }
                }
                id++;
            }
            // Adding Rse after all layers should bring the result back to Te when the layer R
            // values sum to RT − Rsi − Rse.
            curR += Rse;
            TRse = Ti - (curR / RT) * deltaT;
            if (isDebug) {

                log.debug(" TRse=" + TRse);
            }
            drawTemperatureEvolution(g, layeredElem, Color.red);
        }
    }

    /**
     * Fills each positioned layer's R: known values are copied, and NaN values get a share of the
     * resistance not explained by the known layers (RT − Rse − Rsi − sum of known R).
     */
    private void computeApproxR(AbstractLayeredElement layeredElem, Double RT, Double Rse, Double Rsi) {
        int nbNALayer = 0;
        Double appR = null;
        int appRIdx = -1;
        Double existingRLayerTotal = 0.0d;
        Double Rval;

        /* Left to right */
        for (int i = 0; i < layeredElem.getLayers().size(); i++) {
            Layer layer = layeredElem.getLayers().get(i);
            Rval = layer.getAttributeValue(ElementAttributes.R, Double.class);
            // One null R aborts the whole estimate before any position receives an R, so no
            // temperatures are computed for the paroi.
            if (Rval == null) {
                log.warn("Cannot find R value for layer  '" + layer.getName() + "' of the paroi '" + paroi.getName() + "'");
                /* Could have an incomplete temperature line */
                return;
            }
            // NaN marks an R to be estimated. Insulating air layers count toward the NaN total but
            // get no material-based estimate.
            if (Rval.isNaN()) {
                nbNALayer++;
                /* Is it isolanting air layer ? In that case NA ok */
                if (!layer.getService(new ServiceOptions[0]).isAirIsolationLayer()) {
                    Double R;
                    // Homogeneous materials estimate R as thickness over the material's lambda;
                    // others use the material's Rui value.
                    if (layer.getMainMaterial().getAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS, Boolean.class)) {
                        Double dValue = layer.getAttributeValue(ElementAttributes.LAYER_D, Double.class);
                        R = dValue / layer.getMainMaterial().getService(new ServiceOptions[0]).getLambdaU(layer);
                    } else {
                        R = layer.getMainMaterial().getAttributeValue(ElementAttributes.Rui, Double.class);
                    }
                    // Only the last estimated layer is remembered, so with several candidates only
                    // one index gets the estimated share.
                    appR = R;
                    appRIdx = i;
                }
            } else {
                existingRLayerTotal += Rval;
            }
        }
        /* Compute approximative Rs for unspecified NA Rs */
        if (nbNALayer > 1) {
            /* There are more than one layer that Rs is not attributed to */
            Double Rtot = RT - Rse - Rsi;
            double availableR = Rtot - existingRLayerTotal;
            // With an estimate this reduces to appR / availableR, and otherwise to 1 − 1/n. For
            // example, availableR 2.0 and appR 1.5 give 0.75.
            Double apprPerc = (appR != null) ? appR / (appR + (availableR - appR)) : 1.0d - 1.0d / nbNALayer;

            /* Fill in position list if does exist (Separated layers for example)*/
            /* Left to right */
            for (int i = 0; i < layeredElem.getLayers().size(); i++) {
                Layer layer = layeredElem.getLayers().get(i);
                Rval = layer.getAttributeValue(ElementAttributes.R, Double.class);
                LayerPosition position = layersPosition.get(layer.getName());
                if (position != null) {
                    /* Layers without R get an approximative one */
                    if (Rval == null || Rval.isNaN()) {
                        position.setTxApproximative(true);
                        // The estimated layer gets availableR × apprPerc and every other NaN layer
                        // gets availableR × (1 − apprPerc). With no estimate and n NaN layers,
                        // each gets availableR / n.
                        if (appRIdx == i) {
                            position.setR(availableR * apprPerc);
                            if (isDebug) {
                                log.debug("Approximative R" + (i + 1) + "=" + position.getR() + " (" + (1 - apprPerc) + "*" + availableR + ")");
                            }
                        } else {
                            position.setR(availableR * (1 - apprPerc));
                            if (isDebug) {
                                log.debug("Approximative R" + (i + 1) + "=" + position.getR() + " (" + (1 - apprPerc) + "*" + availableR + ")");
                            }
                        }
                    } else {
                        position.setR(Rval);
                    }
                }
            }
        } else {
            /* Not more than 1 Layer with an NA Rs */
            Double Rtot = RT - Rse - Rsi;
            // With at most one NaN layer, that layer takes all the remaining resistance. For
            // example, RT 3.0, Rse 0.04, Rsi 0.13 and known 2.5 give 0.33.
            double availableR = Rtot - existingRLayerTotal;
            /*
             * previous computation may return a negative value
             */
            if (availableR < 0) {
                // Clamped at zero so an overfull total cannot give a layer a negative resistance
                // and push the line backwards.
                availableR = 0;
            }
            /* Fill in position list if does exist (Separated layers for example)*/
            /* Left to right */
            for (int i = 0; i < layeredElem.getLayers().size(); i++) {
                Layer layer = layeredElem.getLayers().get(i);
                Rval = layer.getAttributeValue(ElementAttributes.R, Double.class);
                LayerPosition position = layersPosition.get(layer.getName());
                if (position != null) {
                    /* Layers without R get the remaining R */
                    if (Rval == null || Rval.isNaN()) {
                        position.setTxApproximative(true);
                        // A zero-thickness layer has no position and receives nothing, even when
                        // it is the NaN layer.
                        position.setR(availableR);
                        log.debug("Approximative R" + (i + 1) + "=" + position.getR());
                    } else {
                        position.setR(Rval);
                    }
                }
            }
        }
    }

    /**
     * Draws the polyline from the exterior temperature through each layer's left-edge Tx to TRsi
     * and on to the interior value, then the interior and 0° reference lines. Segments that cross
     * an approximated layer are dashed.
     */
    private void drawTemperatureEvolution(Graphics2D g, AbstractLayeredElement layeredElement, Color lineColor) {
        Graphics2D g2 = g;
        BasicStroke wideStroke = new BasicStroke(1.5f);
        g2.setStroke(wideStroke);
        float dash1[] = { 5.0f, 5.0f };
        // A 5 px on, 5 px off dash marks segments derived from estimated resistances.
        BasicStroke strDashes = new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);
        /* left and right to layer */
        if (layersPosition.size() > 0) {
            g.setFont(g.getFont().deriveFont(8.5f));
            FontMetrics fm = g.getFontMetrics();
            g.setColor(lineColor);
            /* from exterior temperature to the first layer */
            Point p0 = new Point(insets.left + axisThickness / 2, getYAxisDegreeLocation(exteriorTemp));
            LayerPosition layerPosition = null;
            // The first layer that has a position anchors the first segment; the size check above
            // guarantees that at least one exists.
            for (Layer firstLayer : layeredElement.getLayers()) {
                layerPosition = layersPosition.get(firstLayer.getName());
                if (layerPosition != null) {
                    break;
                }
            }
            // A missing first temperature means computeApproxR aborted, and the line is then
            // dropped entirely.
            Double temp1 = layerPosition.getTx();
            if (temp1 == null) {
                log.warn("Cannot Temperature data for layer  '" + layerPosition.getLayer().getName() + "' of the paroi '" + paroi.getName() + "'");
                return;
            }
            // The first segment runs from the exterior temperature at the left edge, across the
            // Rse zone, to the first layer's left edge.
            Point p1 = new Point(layerPosition.getLocation().x, getYAxisDegreeLocation(layerPosition.getTx()));
            g.setStroke(wideStroke);
            g.drawLine(p0.x, p0.y, p1.x, p1.y);
            int valYOff = (fm.getAscent() + fm.getDescent() + 2);
            int valXOff = 4;
            /* Draw the temperature value */
            if (showValues) {
                g.drawString(RoundingService.formatDouble(layerPosition.getTx(), 0, 1), p1.x + valXOff, p1.y + valYOff);
            }
            // p0 always holds the previous vertex, so each segment continues from where the last
            // one ended.
            p0.setLocation(p1);

            /* Draw each layers separation Rs */
            boolean isApprox = false;
            // The first iteration redraws the point reached above as a zero-length segment, and
            // each later layer adds the segment across the previous layer.
            for (Layer layer : layeredElement.getLayers()) {
                layerPosition = layersPosition.get(layer.getName());
                if (layerPosition == null) {
                    log.warn("Cannot find Layer's Position data for layer  '" + layer.getName() + "' of the paroi '" + paroi.getName() + "'");
                    continue;
                }
                Double temp = layerPosition.getTx();
                if (temp == null) {
                    log.warn("Cannot get temperature data for layer  '" + layer.getName() + "' of the paroi '" + paroi.getName() + "'");
                    // A missing Tx ends the drawing here, so the line stops at the last layer that
                    // has a temperature.
                    return;
                }
                // The stroke depends on the previous layer's flag, because the segment ending at
                // this layer's edge crosses the previous layer.
                if (isApprox) {
                    g.setStroke(strDashes);
                } else {
                    g.setStroke(wideStroke);
                }
                p1.setLocation(layerPosition.getLocation().x, getYAxisDegreeLocation(temp));
                g.drawLine(p0.x, p0.y, p1.x, p1.y);
                if (showValues) {
                    g.drawString(RoundingService.formatDouble(layerPosition.getTx(), 0, 1), p1.x + valXOff, p1.y + valYOff);
                }
                p0.setLocation(p1);
                isApprox = layerPosition.isTxApproximative();
            }
            // The segment through the last layer to the inner surface is dashed if that layer's R
            // was estimated.
            if (isApprox) {
                g.setStroke(strDashes);
            } else {
                g.setStroke(wideStroke);
            }
            /* Up to user space on right */
            p1 = new Point(cSize.width + insets.left - rsiThickness + axisThickness, getYAxisDegreeLocation(TRsi));
            // This vertex is where the Rsi zone begins, at the inner surface temperature TRsi.
            g.drawLine(p0.x, p0.y, p1.x, p1.y);
            if (showValues) {
                g.drawString(RoundingService.formatDouble(TRsi, 0, 1), p1.x + valXOff, p1.y + valYOff);
            }
            /* Up to interior temperature - Rsi */
            g.setStroke(wideStroke);
            // The last segment climbs through the Rsi zone to the axis maximum at the right edge,
            // which setInteriorTemerature keeps equal to the interior temperature.
            intDegPos = getYAxisDegreeLocation(yAxisRange[1]);
            g.drawLine(p1.x, p1.y, totalSize.width - insets.right, intDegPos);
            /* Draw interior temerature line */
            g.setColor(new Color(30, 200, 100));
            g.setFont(g.getFont().deriveFont(8.5f));
            // A green horizontal reference line marks the interior temperature across the layers.
            g.draw(new Line2D.Double(cPos.x + rseThickness, intDegPos, totalSize.width - insets.right - axisThickness*2, intDegPos));
            String str = RoundingService.formatDouble(yAxisRange[1], 0, 1);
            fm = getFontMetrics(getFont());
            Rectangle2D strBds = fm.getStringBounds(str, null);
            // The label is right-aligned just left of the layers and uses the component font's
            // metrics rather than the derived 8.5 pt font.
            g.drawString(str, cPos.x + rseThickness - axisThickness - (int) strBds.getWidth(), intDegPos + (int) strBds.getHeight() / 2);

            // The 0° line is drawn only when the axis reaches below zero, since otherwise zero
            // would be at or under the baseline.
            if(yAxisRange[0] < 0) {
                intDegPos = getYAxisDegreeLocation(0);
                /* Draw 0° line */
                g.setColor(Color.blue);
                g.setFont(g.getFont().deriveFont(8.5f));
                int xpos = totalSize.width - insets.right - rseThickness - axisThickness;
                g.draw(new Line2D.Double(cPos.x + rseThickness, intDegPos, xpos, intDegPos));
                str = "0°";
                fm = getFontMetrics(getFont());
                strBds = fm.getStringBounds(str, null);
                g.drawString(str, xpos + 5, intDegPos + fm.getDescent());
            }
        }
    }

    /**
     * Converts a temperature to a y pixel by scaling its distance from the axis minimum over the
     * usable height, with the minimum at YaxisLoc − yAxisOffset.
     */
    private int getYAxisDegreeLocation(double degree) {
        // For example, a −10 to 18 range over 100 usable px gives 3.57 px per degree, so 0° is 35
        // px above the minimum's position.
        double degreeDif = Math.abs(yAxisRange[0] - degree);
        double pixelPerDegree = (cSize.height - yAxisOffset * 2) / (yAxisRange[1] - yAxisRange[0]);
        return YaxisLoc - yAxisOffset - (int) (degreeDif * pixelPerDegree);
    }

    /**
     * Changes only where the line starts; the axis minimum is set separately by
     * setMinAxisTemerature.
     */
    public void setExteriorTemerature(double temp) {
        this.exteriorTemp = temp;
        repaint();
    }

    /**
     * Sets the interior temperature and the axis maximum, which is also where the interior end of
     * the line is drawn.
     */
    public void setInteriorTemerature(int temp) {
        this.interiorTemp = temp;
        yAxisRange[1] = temp;
        repaint();
    }

    /**
     * Takes effect at the next paint, which this method does not request.
     */
    public void setTemperatureVisible(boolean temperatureVisible){
        this.temperatureVisible = temperatureVisible;
    }

    /**
     * Wraps the shared static content panel in a custom tooltip and keeps it in a static field so
     * getToolTipText can swap its content later.
     */
    @Override
    public JToolTip createToolTip() {
        if (toolTipPanel != null) {
            toolTip = new JCustomToolTip(this, toolTipPanel);
            toolTip.setBackground(Color.white);
            toolTip.setBorder(UIManager.getBorder("ToolTip.border"));
            return toolTip;
        }
        return super.createToolTip();
    }

    /**
     * Over a layer, returns a non-empty string so Swing shows a tip, and loads the layer's panel
     * into it.
     */
    @Override
    public String getToolTipText(MouseEvent event) {
        // Find Layer at location
        Point p = event.getPoint();
        Layer curLayer = getLayerAt(p);
        if (curLayer != null) {
            /* display Layer infos */
            toolTipPanel = toolTipPanels.get(curLayer);
            // The open tooltip gets its content replaced directly, so moving between layers
            // updates it without recreating it.
            if (toolTip != null) {
                toolTip.setContent(toolTipPanel);
            }
            return "tooltip present";
        } else {
            // Disabling and re-enabling the shared manager closes any open tip once the mouse
            // leaves the layers.
            ToolTipManager.sharedInstance().setEnabled(false);
            ToolTipManager.sharedInstance().setEnabled(true);
        }
        return "";
    }

    /**
     * While the tip is showing and the mouse stays over the same layer as the last placement,
     * returns null so Swing chooses the location. Otherwise it records the point and anchors the
     * tip at the mouse.
     */
    @Override
    public Point getToolTipLocation(MouseEvent e) {
        if (toolTip != null && toolTip.isShowing()) {
            if (lastTTLoc != null || lastTTLoc != null) {
                if (getLayerAt(e.getPoint()) == getLayerAt(lastTTLoc)) {
                    return null;
                }
            }
        }

        lastTTLoc = e.getPoint();
        return getMousePosition();
    }

    /**
     * Finds the layer whose stored x range contains the point, ignoring y; it returns null before
     * the first paint, when no positions exist.
     */
    private Layer getLayerAt(Point p) {
        if (p == null) {
            return null;
        }

        for (LayerPosition layerPosition : layersPosition.values()) {
            Point location = layerPosition.getLocation();
            // Both ends are inclusive, so a shared edge pixel goes to whichever layer name sorts
            // first in the map.
            if (p.x >= location.x && p.x <= layerPosition.getSize().getWidth() + location.x) {
                return layerPosition.getLayer();
            }
        }
        return null;
    }

    /**
     * Moves the axis minimum without repainting, which affects the tick labels, the pixel scale
     * and whether the 0° line appears.
     */
    public void setMinAxisTemerature(double v) {
        yAxisRange[0] = v;
    }

    /**
     * When false, the layers and axes are still drawn but the computation and drawing of the
     * temperature line are skipped.
     */
    public void setEvolutionTemperatureVisible(boolean b) {
        this.drawEolutionTemperature = b;
    }

    /**
     * Unregisters when the panel leaves the hierarchy, so a detached view stops receiving
     * attribute changes.
     */
    @Override
    public void removeNotify() {
        AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
        super.removeNotify();
    }

    /**
     * Registers for attribute changes on layers and on the wall, floor, roof and Trombe wall
     * types, matching removeNotify, so listening lasts only while the panel is displayable.
     */
    @Override
    public void addNotify() {
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Layer.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Wall.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, HorizontalParoi.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Roof.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, TrombeWall.class);
        super.addNotify();
    }
}
