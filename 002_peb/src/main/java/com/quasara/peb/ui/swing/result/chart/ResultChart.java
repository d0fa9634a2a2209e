/*
 * Builds JFreeChart pie charts and 3D bar charts from maps of labelled values, wraps a chart in a
 * panel that paints it over its full area, and writes a chart to an image file. All methods are
 * static and share no state. A caller builds a chart with one of the create methods, then hands it
 * to createChartPanel or saveChart. The bar builders expect each map value to be an array whose
 * element 0 is the value and element 1 the series label.
 */
package com.quasara.peb.ui.swing.result.chart;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;

@Deprecated
public class ResultChart
{
    public static enum ChartExportType {PNG, JPG, PDF};
    public static enum ChartType {Bar, Pie};

    /**
     * Each map key's toString becomes a slice label, so keys whose strings coincide end up as one
     * slice, with the entry met later replacing the earlier value. Slice order follows the HashMap
     * iteration order. The chart has a legend and tooltips but no URLs.
     */
    public static JFreeChart createPieChart (Object ae, HashMap<Object, Double> resmap, String title)
    {
        DefaultPieDataset pieDataset = new DefaultPieDataset();
        for (Map.Entry<Object, Double> entry : resmap.entrySet())
        {
            pieDataset.setValue(entry.getKey().toString(), entry.getValue());
        }
        return ChartFactory.createPieChart(title, pieDataset, true, true, false);
    }

    public static JFreeChart createBarChart (Object ae, HashMap<Object, Object[]> resmap, String title,
            String valueTitle, String categoryTitle)
    {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        for (Map.Entry<Object, Object[]> entry : resmap.entrySet())
        {
            // Element 0 is the bar height, and element 1 (through toString) the row key, while the
            // map key gives the column key. A height that is not a Double, such as a String or
            // null, is drawn as 0.0. Element 1 must be non-null.
            if (entry.getValue()[0] instanceof Double)
                dataset.setValue((Double) entry.getValue()[0], entry.getValue()[1].toString(),
                        entry.getKey().toString());
            else
                dataset.setValue(0.0, entry.getValue()[1].toString(), entry.getKey().toString());
        }
        // Legend off, tooltips on, URLs off, and no domain axis label.
        JFreeChart chart = ChartFactory.createBarChart3D(title, null, valueTitle, dataset,
                PlotOrientation.VERTICAL, false, true,
                false);
        CategoryPlot  categoryPlot = chart.getCategoryPlot();
        CategoryAxis ca = categoryPlot.getDomainAxis();
        // Category labels are tilted 45 degrees upward so long labels along the axis do not
        // overlap.
        CategoryLabelPositions clp = CategoryLabelPositions.UP_45;
        ca.setCategoryLabelPositions(clp);
        return chart;
    }

    public static JFreeChart createCategorizedBarChart (Object ae, HashMap<Object, Object[]> resmap, String title,
            String valueTitle, String categoryTitle)
    {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        for (Map.Entry<Object, Object[]> entry : resmap.entrySet())
        {
            if (entry.getValue()[0] instanceof Double)
                dataset.setValue((Double) entry.getValue()[0], entry.getValue()[1].toString(),
                        entry.getKey().toString());
            else
                dataset.setValue(0.0, entry.getValue()[1].toString(), entry.getKey().toString());
        }
        // Unlike createBarChart, this version labels the domain axis with categoryTitle, shows a
        // legend so series can be told apart, and keeps the default label positions.
        return ChartFactory.createBarChart3D(title, categoryTitle, valueTitle, dataset,
                PlotOrientation.VERTICAL, true,
                true, false);
    }


    @SuppressWarnings("serial")
        public static JPanel createChartPanel (final JFreeChart chart)
        {
            final JPanel pnl = new JPanel ()
            {
                @Override
                protected void paintComponent (Graphics g)
                { 
                    // The background is filled first because the chart is drawn straight onto the
                    // panel's Graphics on every repaint. With all insets zero, the chart fills the
                    // panel's current width and height, so it rescales when the panel is resized.
                    g.setColor(this.getBackground());
                    g.fillRect(0, 0, this.getWidth(), this.getHeight());

                    Insets ins = new Insets(0, 0, 0, 0);
                    chart.draw((Graphics2D) g, new Rectangle(ins.left, ins.top,
                                this.getWidth() - ins.left - ins.right,
                                this.getHeight() - ins.top - ins.bottom));
                } 
            };

            return pnl;
        }

    public static void saveChart (JFreeChart chart, File out, ChartExportType exportType, int width,
            int heigth)
    {
        try
        {

            // Any exception while writing, such as from an unwritable file, is caught below, and
            // only a message is printed to standard output. The caller gets no exception or status
            // back.
            if (exportType == ChartExportType.JPG)
                ChartUtilities.saveChartAsJPEG(out, chart, width, heigth);
            else if (exportType == ChartExportType.PNG)
                ChartUtilities.saveChartAsPNG(out, chart, width, heigth);
            else if (exportType == ChartExportType.PDF)
            {
            }
        }
        catch (Exception e)
        {
            System.out.println("Problem occurred creating chart.");
        }
    }
}
