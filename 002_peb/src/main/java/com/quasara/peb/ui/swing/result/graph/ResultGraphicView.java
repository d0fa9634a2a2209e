/*
 * Shows the charts of one table calculation result in a non-modal dialog owned by the main frame.
 * The constructor stores the result and calls initialize, which derives a title from the result's
 * report category, builds the panel content and then shows the dialog. build puts a bold title
 * label in the first grid row and one chart panel per graphic in the rows below. createChartPanel
 * is static and wraps a chart in a panel that repaints the chart to fill its whole area.
 */
package com.quasara.peb.ui.swing.result.graph;

import com.quasara.peb.model.report.core.Graphic;
import com.quasara.peb.model.report.core.TableCalculationResult;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.JFreeChart;

public class ResultGraphicView extends BasicForm
{

	/**
	 * Read by initialize and build. The constructor needs a result whose group has a report
	 * category, because the title is read from it without a null check.
	 */
	protected TableCalculationResult tableCalculationResult;

	/**
	 * Width and height in pixels that initialize gives the dialog.
	 */
	protected int WIDTH  = 600;
	protected int HEIGHT = 600;
	/**
	 * Used as the prefix of the dialog title message key. When it is null or empty at initialize,
	 * the simple class name is used instead.
	 */
	protected String formName;

	/**
	 * Created when the object is built, before the constructor body runs. Its owner is the main
	 * frame held by GuiContext.
	 */
	protected JDialog frame = new JDialog(GuiContext.instance().getMainFrame());

	@SuppressWarnings("exports")
	public ResultGraphicView(TableCalculationResult tableCalculationResult)
	{
		super("ResultGraphicView");

		this.tableCalculationResult = tableCalculationResult;

		initialize();
	}

	/**
     * @return the tableCalculationResult
     */
	@SuppressWarnings("exports")
	public TableCalculationResult getTableCalculationResult()
	{
		return tableCalculationResult;
	}

	/**
     * @param tableCalculationResult
     *            the tableCalculationResult to set
     */
	@SuppressWarnings("exports")
	public void setTableCalculationResult(TableCalculationResult tableCalculationResult)
	{
		this.tableCalculationResult = tableCalculationResult;
	}

	/**
     * Initialization method
     */
	protected void initialize()
	{
		if (formName == null || formName.equals(""))
		{
			formName = this.getClass().getSimpleName();
		}

		// The message key is the prefix plus the enum name of the report category, so a category
		// named X gives the key "AbstractElementResultView.X".
		String title = Messages.getString("AbstractElementResultView."
		        + tableCalculationResult.getCalculationResultGroup().getResultsReportCategory().name());

		// Interface build
		build(title);

		// The final title is the form's ".title" message, then " - ", then the category title.
		frame.setTitle(Messages.getString(formName + ".title") + " - " + title);
		frame.setContentPane(this);
		frame.setSize(WIDTH, HEIGHT);
		UITools.centerFrame(frame);

		// Non-modal, so the main window stays usable while the charts are shown.
		frame.setModal(false);
		frame.setVisible(true);
	}

	private void build(String title)
	{

		// Clears existing children so that calling build again does not add duplicate rows.
		this.removeAll();

		this.setLayout(new GridBagLayout());
		this.setBackground(PebColor.BACKGROUND_WHITE.getColor());

		if (tableCalculationResult != null)
		{

			JLabel calculationNameLabel = new JLabel("<html><font size='+1'><b>" + title + "</b></font></html>");

			// Using the component count as gridy places each added component one row below the
			// previous one. The label has weight 0, and the charts get weight 1 so they share the
			// extra space.
			this.add(calculationNameLabel, new GridBagConstraints(0, this.getComponentCount(), 1, 1, 0, 0,
			        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

			if (tableCalculationResult.getGraphicList() != null)
			{

				for (Graphic graphic : tableCalculationResult.getGraphicList())
				{
					JPanel panel = createChartPanel(graphic.getChart());
					// createChartPanel returns null for a graphic without a chart, and such
					// graphics are skipped.
					if (panel != null)
						this.add(panel, new GridBagConstraints(0, this.getComponentCount(), 1, 1, 1, 1,
						        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
				}
			}
		}
	}

	/**
     * Creates and returns a chart panel that displays the given chart.
     *
     * @param chart
     *            the chart.
     *
     * @return The panel.
     */
	public static JPanel createChartPanel(final JFreeChart chart)
	{
		// Stays null when chart is null, so callers have to check the result.
		JPanel panel = null;

		if (chart != null)
		{
			panel = new JPanel()
			{
				@Override
				protected void paintComponent(Graphics graphics)
				{
					// Fills the background first because the chart may not cover every pixel. The
					// insets are all zero, so the chart is drawn into 0,0,width,height.
					graphics.setColor(getBackground());
					graphics.fillRect(0, 0, getWidth(), getHeight());
					final Insets ins = new Insets(0, 0, 0, 0);
					chart.draw((Graphics2D) graphics, new Rectangle(ins.left, ins.top, getWidth() - ins.left - ins.right,
					        getHeight() - ins.top - ins.bottom));
				}

			};
		}

		return panel;
	}
}
