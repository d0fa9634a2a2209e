/*
 * Builds a table of calculation results for one element, using the report's condensed-view map of
 * calculations to elements. Each map entry becomes one or more ResultRecord rows, depending on the
 * kind of result. For a wall that is not a double facade, the wall classification's reference
 * values are added after that. When there is at least one row, the records are shown in a
 * non-sortable GuiTableView, the panel height is sized from the row count, and the panel gets a
 * titled border. Residential VL functional zones also get an energy class label.
 */
package com.quasara.peb.ui.swing.result.overview;

import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ParoiClassifier;
import com.quasara.peb.model.report.abstractelement.AbstractElementReport;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.MultiResult;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.result.tableadapter.ResultOverviewTableAdapter;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CalculationResultDownPanel extends AbstractResultPanel<AbstractElement>
{
	private static final Logger log = LogManager.getLogger(CalculationResultDownPanel.class);

	protected CalculationResultDownPanel(AbstractElement entity)
	{
		super(entity);
		init();
	}

	/**
	 * Returns early and leaves the panel empty when any structure, the element report or the
	 * calculation map is missing.
	 */
	protected void init()
	{
		if (getReportStructure() == null)
			return;
		
		if (getCalculationResultStructure() == null)
			return;

		AbstractElementReport entityReport = getReportStructure().getAbstractElementReport(entity);

		if (entityReport == null)
			return;

		Map<Calculation, AbstractElement> calculationsMap = entityReport.getCalculationsMapForCondensedView();

		if (calculationsMap == null)
			return;

		List<ResultRecord> records = new ArrayList<>();

		for (Map.Entry<Calculation, AbstractElement> entry : calculationsMap.entrySet())
		{
			Calculation       calculation    = entry.getKey();
			AbstractElement   abstractElement = entry.getValue();
			Result res = getCalculationResultStructure().getResult(calculation, abstractElement);

			// An empty row is made only when the structure has no entry at all. A null result for
			// an entry that does exist falls through to the last branch instead.
			if (res == null && ! getCalculationResultStructure().contains(calculation, abstractElement))
			{
				ResultRecord record = new EmptyResultRecord(calculation);
				records.add(record);
				continue;
			}

			// The flags are checked in order: all months first, then the average over all nonzero
			// months, then the average without zeros from the structure, and otherwise the yearly
			// sum. Only the first matching flag applies.
			if (res instanceof ValueListResult valueList)
            {
				if (calculation.isDisplayAllMonthValueForOR())
				{
					addListValueAllMonthValueRecords(valueList, calculation, records);
				}
				else if (calculation.isListValueNeedToDivisionForOR())
				{
					addListValueDivisionRecords(valueList, calculation, records);
				}
				else if (calculation.isListValueNeedToDivisionWithoutZeroForOR())
				{
					addListValueDivisionWithOut0Records(valueList, calculation, records);
				}
				else
				{
					addListValueSummationRecords(valueList, calculation, records);
				}
			}
			else if (res instanceof MultiResult result)
            {
				// When merging fails, the error is logged and this calculation gets no row.
				ValueResult valueResult = null;
				try
                {
					valueResult = ResultHandler.mergeValueResults(result.getResults());
				}
				catch (CalculationException e)
                {
					log.error("error while converting MultiResult");
				}
				
				if (valueResult != null)
                {
					ResultRecord record = new ResultRecord(calculation, valueResult.getValue(), valueResult);
					records.add(record);
				}
			}
			else
            {
				// The value comes from the structure's double accessor. The row also carries the
				// raw result, the element and its exigence result.
				Double resultDouble = getCalculationResultStructure().getResultDouble(calculation, abstractElement);
				ResultRecord record = new ResultRecord(calculation, resultDouble, getCalculationResultStructure().getResult(calculation, abstractElement));

				ExigenceResult exigenceResult = getExigenceResultStructure().getExigenceResult(calculation,abstractElement);
				record.setEntity(abstractElement);

				record.setExigenceResult(exigenceResult);
				records.add(record);
			}
		}

		// if a paroi, add its reference values (nothing for a double facade)
		if (entity instanceof Paroi p && p.getTypeOf() != ParoiType.TypeOf.DOUBLE_FACADE)
		{
			ParoiClassifier paroiClassifier = new ParoiClassifier(p);
			ParoiClassification paroiClass = paroiClassifier.getParoiClassification();

			if (paroiClass.isUR())
			{
				records.add(createResultRecord(paroiClass, Calculation.EX_U_MAX));
				records.add(createResultRecord(paroiClass, Calculation.EX_R_MIN));
			}
			else if (paroiClass.isU())
			{
				records.add(createResultRecord(paroiClass, Calculation.EX_U_MAX));
			}
			else if (paroiClass.isUg())
			{
				records.add(createResultRecord(paroiClass, Calculation.EX_Ug_MAX));
			}
			else if (paroiClass.isUrl())
			{
				// In Brussels the Utp max is added only when present, and the U max is always
				// added. In Wallonia only the Utp max is added, and only when present. In Flanders
				// the Utp max is always added.
				switch (p.getRegion())
				{
				case BRUXELLES:
					if (paroiClass.getUtpMax() != null)
					{
						records.add(createResultRecord(paroiClass, Calculation.EX_Utp_MAX));
					}
					records.add(createResultRecord(paroiClass, Calculation.EX_U_MAX));
					break;
				case WALLONIE:
					if (paroiClass.getUtpMax() != null)
					{
						records.add(createResultRecord(paroiClass, Calculation.EX_Utp_MAX));
					}
					break;
				case VLAANDEREN:
					records.add(createResultRecord(paroiClass, Calculation.EX_Utp_MAX));
					break;
				default:
					break;
				}
			}
			else if (paroiClass.isUgUcw())
			{
				records.add(createResultRecord(paroiClass, Calculation.EX_Uw_MAX));
				records.add(createResultRecord(paroiClass, Calculation.EX_Ug_MAX));
			}
			else if (paroiClass.isR())
			{
				records.add(createResultRecord(paroiClass, Calculation.EX_R_MIN));
			}
		}

		// With no rows, no table or border is added.
		if (records.isEmpty())
			return;

		GuiTableView<ResultRecord> table = GuiTableListFactory
		        .guiTableViewBuilder(new ResultOverviewTableAdapter(true), records)
		        .sortable(false)
		        .reorderable(false)
		        .columnControlVisible(false)
		        .multiModeSelection(true)
		        .build();

		addGui(table.getTableHeader(), nullInsets);
		addGui(table, nullInsets, CENTER, BOTH, 1.0);
		table.showlist();

		// The height is rows times row height plus 50. For example, 4 rows of 16 px give 114, with
		// a maximum height of 134. The maximum width of 5000 lets the panel stretch horizontally.
		Dimension size = new Dimension(50, table.getEntityCount() * table.getRowHeight() + 50);
		setPreferredSize(size);
		setMaximumSize(new Dimension(5000, size.height + 20));

		setBorder(BorderFactory.createTitledBorder(Messages.getString(entity.getClass().getSimpleName())));
		

		// The label gets weight 2.0, versus 1.0 for the table, in the panel's layout.
		if (entity instanceof FunctionalZone functionalZone && functionalZone.isVL() && functionalZone.isResidential())
		{
			// Add energy class if functionalZone
			JLabel energieJLabel = new JLabel();
			energieJLabel.setText(Messages.getString("ResultPanel.energyclass"));
			energieJLabel.setHorizontalTextPosition(SwingConstants.LEFT);
			energieJLabel.setToolTipText("");

			ImageIcon icon = ImgRes.getIcon(functionalZone.getEnergeticClass().getImageName());
			energieJLabel.setIcon(icon);

			energieJLabel.setHorizontalAlignment(SwingConstants.CENTER);
			energieJLabel.setVerticalAlignment(SwingConstants.TOP);
			energieJLabel.setOpaque(true);
			energieJLabel.setBackground(PebColor.BACKGROUND_WHITE.getColor());

			addGui(energieJLabel, nullInsets, CENTER, BOTH, 2.0);
		}
	}

	/**
	 * Reference rows carry only the classification's value for that calculation, with no result
	 * object.
	 */
	private ResultRecord createResultRecord(ParoiClassification paroiClass, Calculation calculation)
	{
		return new ResultRecord(calculation, paroiClass.getReferenceValue(calculation));
	}

	/**
	 * Averages the nonzero values of the first 12 entries. For example, 10, 0, 20 and nine zeros
	 * give 30 / 2 = 15. When all are zero, division stays 0 and the row shows 0.0. The list needs
	 * at least 12 entries.
	 */
	private void addListValueDivisionRecords(ValueListResult valueList, Calculation calculation, List<ResultRecord> records)
	{
		Double average = 0.0;
		int division = 0;
		double result = 0.0;
		for (int i = 0; i < 12; i++)
		{
			if (valueList.getList().get(i).doubleValue() != 0.0)
			{
				average = average + valueList.getList().get(i);
				division++;

			}
		}

		if (division != 0)
		{
			result = (average) / division;
		}

		ResultRecord record = new ResultRecord(calculation,
				result,
				valueList);
		records.add(record);
	}

	/**
	 * Uses the structure's yearly average without zeros for the energetic sector found among the
	 * element's context holders. When that average is null, no row is added.
	 */
	private void addListValueDivisionWithOut0Records(
			ValueListResult valueList,
			Calculation calculation,
			List<ResultRecord> records)
	{
        EnergeticSector energeticSector = entity.getOneContextHolder(EnergeticSector.class);

        if (getCalculationResultStructure() != null)
        {
            Double result = getCalculationResultStructure().getResultAverageForYearWithoutZero(calculation, energeticSector);
            if (result != null)
            {
                ResultRecord record = new ResultRecord(calculation, result, valueList);
                records.add(record);
            }
        }
    }

	/**
	 * The sum of the first 12 monthly values. The list needs at least 12 entries.
	 */
	private void addListValueSummationRecords(ValueListResult valueList, Calculation calculation, List<ResultRecord> records)
	{
		Double intTotal = 0.0;
		for (int i = 0; i < 12; i++)
			intTotal = intTotal + valueList.getList().get(i);

		ResultRecord record = new ResultRecord(calculation,
				intTotal,
				valueList);
		records.add(record);
	}

	/**
	 * Adds one row per month, passing the month number 1 to 12 so the rows can be told apart.
	 */
	private void addListValueAllMonthValueRecords(ValueListResult valueList, Calculation calculation, List<ResultRecord> records)
	{
		for(int i = 0; i < 12; i++)
		{
			ResultRecord record = new ResultRecord(calculation,
					valueList.getList().get(i), 
					valueList,
					i+1);
			records.add(record);
		}
	}
}
