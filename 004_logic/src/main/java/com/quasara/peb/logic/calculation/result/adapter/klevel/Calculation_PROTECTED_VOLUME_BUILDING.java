/*
 * Computes one value for a whole Building with FormulaVolume, but only for buildings that pass an
 * applicability test. The public evaluate override does the test and the null check, then
 * delegates to evaluate_BUILDING, which builds a one-argument FormulaInvoker configuration from
 * the building. Elements that fail the test raise NoCalculationApplicableException, and a null
 * formula result raises CalculationException, so evaluate never returns null.
 */
package com.quasara.peb.logic.calculation.result.adapter.klevel;

import com.quasara.peb.logic.calculation.residential.FormulaVolume;
import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implement special wrapping of one formula (Vp=PROTECTED_VOLUME_BUILDING).
 */
public class Calculation_PROTECTED_VOLUME_BUILDING extends AbstractCalculationAdapter<Building> {

    public Calculation_PROTECTED_VOLUME_BUILDING() {
        // Hands the base class the element type this adapter handles.
        super(Building.class);
        formulaInvokerResultClass = ValueResult.class;
    }

    /**
     * Wrapper of the formula (Vp).
     *
     * @param building
     * @return
     * @throws com.quasara.peb.logic.calculation.result.exception.CalculationException
     */
    @Override
    protected Result evaluate_BUILDING(Building building) throws CalculationException {

        // the parameter
        List<Class> classList = new ArrayList<Class>();
        classList.add(Building.class);

        List<Object> objectList = new ArrayList<Object>();
        objectList.add(building);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaVolume.class, formulaInvokerResultClass,
                classList, objectList, building);

        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

    }

    @Override
    public Result evaluate(AbstractElement element) throws CalculationException, NoCalculationApplicableException {

        Result result = null;

        // only buildings that are new, renovated with allocation change, or BN/BAN in RBC
        if (element instanceof Building && (element.isNewBuilding() == true
                || (element.getBuilding().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW, ElementAttributes.class) == ElementAttributes.BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW)
                || element.isBN_RBC()
                || element.isBAN_RBC())) {

            Building building = (Building) element;

            result = evaluate_BUILDING(building);

            // Result must not be empty
            if (result == null) {
                throw new CalculationException("result == null after evaluation");
            }

        } else {

            // Non-Building elements, and Buildings meeting none of the four conditions, both end
            // here.
            throw new NoCalculationApplicableException("At must be a building !");
        }

        return result;
    }

}
