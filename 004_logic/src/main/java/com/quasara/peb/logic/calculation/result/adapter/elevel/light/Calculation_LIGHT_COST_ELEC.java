/*
 * Evaluates the FormulaWlight_space_m formula for one space of a school-and-office zone. Both the
 * expected result type and the formula's context argument depend on VersionDependantValues. From
 * CalculationsVersion.V2 on, the invoker returns a ValueListResult; before that, a single
 * ValueResult. For PEN2017 the space's functional part is passed, and otherwise its energetic
 * sector is.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.light;

import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaWlight_space_m;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_LIGHT_COST_ELEC extends AbstractSpaceCalculationAdapter {

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(Space space) throws CalculationException {
        // The result class is an instance field set on every call, not in a constructor, because
        // the version is read at evaluation time; the same instance therefore gives a
        // ValueListResult for a V2 calculation and a ValueResult for an earlier one.
        if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
            formulaInvokerResultClass = ValueListResult.class;
        } else {
            formulaInvokerResultClass = ValueResult.class;
        }

        Result result = null;

        List<Class> classList = new ArrayList<>();
        List<Object> objectList = new ArrayList<>();
        // The context object goes first and the Space second, keeping both lists aligned index by
        // index; both branches dereference space.getFunctionalPart(), so a space without a
        // functional part throws a NullPointerException.
        if (VersionDependantValues.getInstance().isPEN2017()) {
            classList.add(FunctionalPart.class);
            objectList.add(space.getFunctionalPart());
        } else {
            classList.add(EnergeticSector.class);
            objectList.add(space.getFunctionalPart().getEnergeticSector());
        }
        classList.add(Space.class);
        objectList.add(space);

        // The configuration receives the result class chosen above at this moment, so the version
        // switch must run before this line.
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaWlight_space_m.class, formulaInvokerResultClass, classList, objectList, space);

        result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

        return result;
    }
}
