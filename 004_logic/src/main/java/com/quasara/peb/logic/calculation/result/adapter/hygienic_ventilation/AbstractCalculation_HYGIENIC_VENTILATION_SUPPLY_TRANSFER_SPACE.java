/*
 * Shared base for adapters that compute a space's transfer-air supply flow with
 * FormulaV_supply_transfer. Industrial, other and non-residential common-area spaces go straight
 * to the school-and-office handler. That handler builds a FormulaInvokerConfiguration from the
 * space and the subclass's exclusion flag, evaluates it through the FormulaInvoker singleton and
 * links the result to the space. Residential spaces, including residential common areas, reach
 * that handler only when they are to be treated as non-residential, and otherwise return null.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.residential.FormulaV_supply_transfer;
import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract implementation of AbstractSpaceCalculationAdapter, using FormulaV_supply_transfer.
 * Transfered air makes sense for Residential functional zone class, school, and offices.
 * Nevertheless, residential model (adapter) does not deal with transfer air: residential spaces are only
 * evaluated when they are treated as non-residential spaces.
 */
public abstract class AbstractCalculation_HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE extends AbstractSpaceCalculationAdapter {

    protected AbstractCalculation_HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE() {
        // Sets the inherited result type that every configuration here carries, so
        // FormulaV_supply_transfer is always requested as a ValueResult.
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(Space space) throws CalculationException {

        // Parameter types and values are built in step: Space then Boolean, and then the space and
        // the exclusion flag in the same positions.
        List<Class> classList = new ArrayList<>();
        classList.add(Space.class);
        classList.add(Boolean.class);

        List<Object> objectList = new ArrayList<>();
        objectList.add(space);
        // The flag comes from the abstract hook, which is the only behaviour a subclass supplies;
        // for example, a subclass returning true passes Boolean.TRUE as the second argument.
        objectList.add(excludeTransferredDirtyAir());

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                FormulaV_supply_transfer.class, this.formulaInvokerResultClass, classList, objectList, space);

        Result result;
        // When the space's service reports the C1/C2 air-quality case, evaluation carries the
        // BAD_AIR_QUALITY_REGULATION context key; every other space uses the plain evaluate call.
        if(space.getService().isPenC1OrC2QualityAirMC2022()) {
            result = FormulaInvoker.getInstance().evaluateWithContext(formulaInvokerConfiguration,
                    CalculationContext.Key.BAD_AIR_QUALITY_REGULATION);
        } else {
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        // Links the computed result back to the space it was evaluated for, on both branches.
        result.setObject(space);
        return result;
    }

    /**
     * Must the transferred dirty air be excluded or not
     *
     * @return boolean
     */
    protected abstract boolean excludeTransferredDirtyAir();

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Space space) throws CalculationException {
        // A residential space gets a transfer-air value only when flagged to be treated as
        // non-residential; otherwise null means no result is produced for it.
        if (space.shouldBeTreatedAsNonResidentialSpace()) {
            return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
        }
        return null;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(Space space) throws CalculationException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(Space space) throws CalculationException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(Space space) throws CalculationException {

        // A residential common area follows the residential rule, so it gets null unless treated
        // as non-residential; any other common area is computed directly.
        if (space.isResidential()) {
            return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(space) ;
        } else {
            return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space) ;
        }
    }
}
