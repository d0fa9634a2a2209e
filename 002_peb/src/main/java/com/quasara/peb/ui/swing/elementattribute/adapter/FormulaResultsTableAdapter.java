/*
 * Lists the formula holders for one element, showing name, element, parameters, annex, equation
 * ids, computed result and calculation contexts. Setup needs the element, so init(element) builds
 * the seven headers, stores the element and fetches the formula result structure from the current
 * project's calculation results. Result and context cells look up a FormulaResult first by the
 * formula's first signature element and then by the formula itself. They fall back to "?" or "-"
 * when any step finds nothing.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.FormulaHolder;
import com.quasara.peb.model.result.FormulaResultStructure;
import com.quasara.peb.model.result.FormulaResultStructure.FormulaResult;
import com.quasara.peb.util.Messages;

import java.util.List;
import java.util.Map;

public class FormulaResultsTableAdapter extends AbstractTableAdapter<FormulaHolder> {

    /**
     * These indices must follow the order in which init(element) adds the headers.
     */
    private static final int COLUMN_FORMULA_NAME = 0;
    private static final int COLUMN_FORMULA_ELEMENT_NAME = 1;
    private static final int COLUMN_FORMULA_PARAMETERS = 2;
    private static final int COLUMN_ANNEX = 3;
    private static final int COLUMN_EQUATION_ID = 4;
    private static final int COLUMN_FORMULA_RESULT = 5;
    private static final int COLUMN_FORMULA_CONTEXT = 6;
    /**
     * The element given to init(element); each formula uses it to resolve its display entity and
     * its parameters for display.
     */
    protected AbstractElement entity;
    /**
     * Assigned only in init(element), and left null when there was no project or no calculation
     * results at that moment. In that case every result reads "?" and every context "-".
     */
    private FormulaResultStructure formulaResultStructure;

    public FormulaResultsTableAdapter() {
    }

    public FormulaResultsTableAdapter(AbstractElement abstractElement) {
	super(true, false, abstractElement);
    }

    @Override
    public void init() {
        // nothing at this stage as we need the element for initialization
    }

    @Override
    public void init(AbstractElement element) {

	columns.add(Messages.getString("FormulaName"));
	columns.add(Messages.getString("FormulaElementName"));
	columns.add(Messages.getString("AdditionalFormulaParameters"));
	columns.add(Messages.getString("FormulaAnnex"));
	columns.add(Messages.getString("FormulaEquationId"));
	columns.add(Messages.getString("FormulaResult"));
	columns.add(Messages.getString("FormulaContext"));
	entity = element;

	Project proj = EnergyStructureModel.getInstance().getProject();
	if (proj != null) {
	    final CalculationResultStructure calc = proj.getCalculationResultStructure();
	    if (calc != null) {
		formulaResultStructure = calc.getFormulaResultStructure();
	    }
	}
    }

    @Override
    public Object getColumnValue(FormulaHolder formula, int index) {
	if (index == COLUMN_FORMULA_NAME) {
	    return formula.getDisplayName();
	} else if (index == COLUMN_FORMULA_ELEMENT_NAME) {
	    // "?" is shown when the formula resolves no entity for the stored element.
	    final AbstractElement displayEntity = formula.getDisplayEntity(entity);
	    if (displayEntity != null) {
		return displayEntity.getName();
	    } else {
		return "?";
	    }
	} else if (index == COLUMN_FORMULA_PARAMETERS) {
	    return formula.getParametersForDisplay(entity);
	} else if (index == COLUMN_ANNEX) {
	    return getDisplayValue(formula.getAnnexDescription());
	} else if (index == COLUMN_EQUATION_ID) {
	    return getDisplayValue(formula.getFormulaIds());
	} else if (index == COLUMN_FORMULA_RESULT) {
	    return getResult(formula);
	} else if (index == COLUMN_FORMULA_CONTEXT) {
	    return getCalculationContexts(formula);
	}
	return null;
    }

    public String getDisplayValue(Object object) {
	return object != null ? object.toString() : "?";
    }

    private String getResultInfo(FormulaHolder formula) {

	FormulaResult formulaResult = getFormulaResult(formula);
	if (formulaResult != null) {
	    return formulaResult.getResultInfo();
	}
	return "?";

    }

    private FormulaResult getFormulaResult(FormulaHolder formula) {
	if (formulaResultStructure != null) {
	    // Results are stored per element: the formula's first signature element selects the map,
	    // and the formula is the key within it. A null at any level gives null.
	    AbstractElement elementForResult = formula.getFirstAbstractElementFromSignature();
	    if (elementForResult != null) {
		Map<FormulaHolder, FormulaResult> formulaResultMap = formulaResultStructure.getResult(elementForResult);
		if (formulaResultMap != null) {
		    return formulaResultMap.get(formula);
		}
	    }
	}
	return null;
    }

    private String getCalculationContexts(FormulaHolder formula) {
	FormulaResult formulaResult = getFormulaResult(formula);
	if (formulaResult != null) {
	    List<String> contexts = formulaResult.getContexts();
	    // A non-empty list prints in list form; contexts a and b give "[a, b]". Missing results
	    // and empty lists give "-".
	    if (!contexts.isEmpty()) {
		return String.valueOf(contexts);
	    }
	}
	return "-";
    }

    public String getResult(FormulaHolder formula) {
	FormulaResult formulaResult = getFormulaResult(formula);
	return formulaResult != null ? formulaResult.getResult() : "?";
    }

    /**
     * The result column has a minimum of 30 but no preferred override, so its preferred width
     * comes from the parent.
     */
    @Override
    public int getColumnMinimumWidth(int columnIndex) {
	if (columnIndex == COLUMN_FORMULA_NAME) {
	    return 60;
	}
	if (columnIndex == COLUMN_ANNEX) {
	    return 30;
	}
	if (columnIndex == COLUMN_EQUATION_ID) {
	    return 20;
	}
	if (columnIndex == COLUMN_FORMULA_RESULT) {
	    return 30;
	}
	if(columnIndex == COLUMN_FORMULA_CONTEXT) {
	    return 40;
	}
	return super.getColumnMinimumWidth(columnIndex);
    }

    @Override
    public int getColumnPreferredWidth(int columnIndex) {
	if (columnIndex == COLUMN_FORMULA_NAME) {
	    return 60;
	}
	if (columnIndex == COLUMN_ANNEX) {
	    return 30;
	}
	if (columnIndex == COLUMN_EQUATION_ID) {
	    return 20;
	}
	if(columnIndex == COLUMN_FORMULA_CONTEXT) {
	    return 20;
	}
	return super.getColumnPreferredWidth(columnIndex);
    }

    @Override
    public int getRowHeight() {
	return 30;
    }

}
