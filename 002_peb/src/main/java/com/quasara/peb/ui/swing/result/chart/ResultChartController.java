/*
 * Turns the rows of a JTable's model into a pie or bar chart and shows it in a non-modal dialog
 * centred over the main frame. A single, eagerly created instance is reached through getInstance,
 * and showChart and showMontlyChart each pick a private builder by chart type. Column 0 of the
 * model supplies the row labels. A cell holding a ResultCellValue contributes its value, and any
 * other cell contributes zero or its raw value. Each builder fills a map, asks ResultChart for the
 * chart and a panel, and puts the panel in a new dialog titled from the message bundle.
 */
package com.quasara.peb.ui.swing.result.chart;

import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.result.table.ResultCellValue;
import com.quasara.peb.util.Messages;

import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.jfree.chart.JFreeChart;

@Deprecated
public class ResultChartController
{
    /**
     * Map key for the per-column bar chart. It does not override equals or hashCode, so each
     * instance is a distinct key and every cell gets its own entry, even when labels repeat.
     * toString returns only the category, which ResultChart then uses as the column key.
     */
    private class Title
    {
        private String title;
        private String category;

        /**
         * Callers pass the column name as cat and the row label as title.
         */
        private Title(String cat, String title)
        {
            category = cat;
            this.title = title;
        }

        @Override
        public String toString ()
        {
            return category;
        }
    }


    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static ResultChartController me = new ResultChartController();

    private ResultChartController()
    {
    }

    public static ResultChartController getInstance()
    {
        return me;
    }

    /**
     * A chart type other than Bar or Pie, including null, shows nothing. unit is passed only to
     * the bar chart.
     */
    public void showChart(ResultChart.ChartType chartType, Object o, JTable table, String title, String unit)
    {
        if (chartType == ResultChart.ChartType.Bar)
            showBarChart(o, table, title, unit);
        else if (chartType == ResultChart.ChartType.Pie)
            showPieChart(o, table, title);
    }


    /**
     * Only columns 0 and 1 are read. The row label must be a String or the cast throws
     * ClassCastException. Column 1 gives the slice value, with 0.0 for anything that is not a
     * ResultCellValue. Rows sharing a label collapse into one slice holding the last row's value.
     */
    private void showPieChart(Object element,JTable table, String title)
    {
        HashMap<Object, Double> resMap = new HashMap<Object, Double>();
        TableModel model = table.getModel();
        @SuppressWarnings("unused")
        int cols = model.getColumnCount();
        int rows = model.getRowCount();

        for (int j = 0; j < rows; j++)
        {
            Object o = model.getValueAt(j, 1);
            if (o instanceof ResultCellValue)
            {
                ResultCellValue rsv = (ResultCellValue) o;
                resMap.put((String)model.getValueAt(j, 0), rsv.getValue());
            }
            else
            {
                resMap.put((String) model.getValueAt(j, 0), 0.0);
            }
        }

        // When an element is given it is appended to the title; for example, title "Totals" with
        // an element printing as "Zone 1" becomes "Totals : Zone 1".
        JFreeChart chart = ResultChart.createPieChart(element, resMap, title + (element != null ? " : "
                    + element.toString() : ""));
        JPanel pnlChart = ResultChart.createChartPanel(chart);
        // The dialog is owned by the main frame and is non-modal, so the main frame stays usable
        // while the chart is open.
        JDialog diag = new JDialog(GuiContext.instance().getMainFrame(),
                Messages.getString("ResultChartDialogTitle"));
        diag.setContentPane(pnlChart);
        diag.setModal(false);
        diag.setSize(750, 500);
        diag.setLocationRelativeTo(GuiContext.instance().getMainFrame());
        diag.setVisible(true);
    }


    @SuppressWarnings("unused")
    private void showBarChart(Object element,JTable table, String title, String unit)
    {

        HashMap<Object, Object[]> resMap = new HashMap<Object,Object[]>();
        TableModel model = table.getModel();
        int cols = model.getColumnCount();
        int rows = model.getRowCount();

        for (int j = 0; j < rows; j++)
        {
            Object o = model.getValueAt(j, 1);
            if (o instanceof ResultCellValue)
            {
                ResultCellValue rsv = (ResultCellValue) o;
                // The label object itself is the key here, so no String cast is needed. A cell
                // that is not a ResultCellValue is passed on raw, and createBarChart draws it as
                // 0.0 unless it is a Double. Rows with equal labels keep only the last row.
                resMap.put(model.getValueAt(j, 0), new Object[] {rsv.getValue(), model.getValueAt(j, 0)});
            }
            else
            {
                resMap.put(model.getValueAt(j, 0), new Object[] {model.getValueAt(j, 1), model.getValueAt(j, 0)});
            }

        }
        // When no unit is given, the value axis is labelled "valeur".
        JFreeChart chart = ResultChart.createBarChart(element, resMap, title + (element != null ? " : "
                    + element.toString() : ""), unit != null ? unit : "valeur", "Catégories");
        JPanel pnlChart = ResultChart.createChartPanel(chart);
        JDialog diag = new JDialog(GuiContext.instance().getMainFrame(),
                Messages.getString("ResultChartDialogTitle"));
        diag.setContentPane(pnlChart);
        diag.setModal(false);
        diag.setSize(500, 500);
        diag.setLocationRelativeTo(GuiContext.instance().getMainFrame());
        diag.setVisible(true);
    }

    public void showMontlyChart(ResultChart.ChartType chartType, Object o, JTable table, String title, String unit)
    {
        if (chartType == ResultChart.ChartType.Bar)
            showMontlyBarChar(o, table, title, unit);
        else if (chartType == ResultChart.ChartType.Pie)
            showMontlyPieChar(o, table, title);
    }

    private void showMontlyBarChar(Object element,JTable table, String title, String unit)
    {

        LinkedHashMap<Object, Object[]> resMap = new LinkedHashMap<Object,Object[]>();
        TableModel model = table.getModel();
        int cols = model.getColumnCount();
        int rows = model.getRowCount();

        // Columns 1 up to but not including cols - 2 are charted, leaving out column 0 and the
        // last two columns; with 15 columns that is columns 1 to 12. The outer loop runs over
        // columns, so entries, and hence the bar categories, follow column order in the
        // LinkedHashMap.
        for (int i=1; i<(cols-2); i++)
            for (int j = 0; j < rows; j++)
            {
                Object o = model.getValueAt(j, i);
                if (o instanceof ResultCellValue)
                {
                    ResultCellValue rsv = (ResultCellValue) o;
                    resMap.put(new Title(model.getColumnName(i), (String)model.getValueAt(j, 0)), new Object[] {rsv.getValue(), model.getValueAt(j, 0)});
                }
                else
                {
                	// The row label is cast to String for the Title, so a label that is not a
                	// String throws ClassCastException.
                	resMap.put(new Title(model.getColumnName(i), (String)model.getValueAt(j, 0)), new Object[] {model.getValueAt(j, i), model.getValueAt(j, 0)});
                }

            }
        // Each model column becomes a category and each row label a series, so the bars are
        // grouped by column with one bar per row, and the legend names the rows.
        JFreeChart chart = ResultChart.createCategorizedBarChart(element, resMap, title + (element != null ? " : "
                    + element.toString() : ""), unit != null ? unit : "valeur", "Catégories");
        JPanel pnlChart = ResultChart.createChartPanel(chart);
        JDialog diag = new JDialog(GuiContext.instance().getMainFrame(),
                Messages.getString("ResultChartDialogTitle"));
        diag.setContentPane(pnlChart);
        diag.setModal(false);
        diag.setSize(800, 500);
        diag.setLocationRelativeTo(GuiContext.instance().getMainFrame());
        diag.setVisible(true);
    }


    private void showMontlyPieChar(Object element,JTable table, String title)
    {
        HashMap<Object, Double> resMap = new HashMap<Object, Double>();
        TableModel model = table.getModel();
        @SuppressWarnings("unused")
        int cols = model.getColumnCount();
        int rows = model.getRowCount();

        for (int j = 0; j < rows; j++)
        {
            // Only column 12 supplies slice values, so the model needs at least 13 columns. As in
            // showPieChart, cells that are not ResultCellValue count as 0.0, labels must be
            // Strings, and equal labels collapse into one slice.
            Object o = model.getValueAt(j, 12);
            if (o instanceof ResultCellValue)
            {
                ResultCellValue rsv = (ResultCellValue) o;
                resMap.put((String) model.getValueAt(j, 0), rsv.getValue());
            }
            else
            {
                resMap.put((String) model.getValueAt(j, 0), 0.0);
            }
        }

        JFreeChart chart = ResultChart.createPieChart(element, resMap, title + (element != null ? " : "
                    + element.toString() : ""));
        JPanel pnlChart = ResultChart.createChartPanel(chart);
        JDialog diag = new JDialog(GuiContext.instance().getMainFrame(),
                Messages.getString("ResultChartDialogTitle"));
        diag.setContentPane(pnlChart);
        diag.setModal(false);
        diag.setSize(800, 500);
        diag.setLocationRelativeTo(GuiContext.instance().getMainFrame());
        diag.setVisible(true);
    }
}
