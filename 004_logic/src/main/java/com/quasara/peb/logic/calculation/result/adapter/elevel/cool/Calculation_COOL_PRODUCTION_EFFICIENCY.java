/*
 * Derives the cooling production efficiency of a school or office energetic sector from its cold
 * production systems. It starts from a fixed ValueResult of 5.0. If the sector has any
 * InstallationCooling, it evaluates FormulaNgen_cool once for each ColdProductionSystem of each
 * installation. It then replaces the default with ResultHandler.mergeValueResults over the
 * collected values. The returned result is tagged with the sector via setObject on both paths.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaNgen_cool;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class Calculation_COOL_PRODUCTION_EFFICIENCY adapter.
 *
 */
public class Calculation_COOL_PRODUCTION_EFFICIENCY extends AbstractEnergeticSectorCalculationAdapter {

    /**
     * Instantiates a new Calculation_COOL_PRODUCTION_EFFICIENCY adapter.
     */
    public Calculation_COOL_PRODUCTION_EFFICIENCY() {
        super();
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector object) throws CalculationException {

        // A HashSet keeps the collected results unordered, and any two results that are equal by
        // their equals method are kept only once before merging.
        Set<ValueResult> valueResults = new HashSet<>();
        Result globalResult;

        // default value, kept when the sector has no cooling installation
        ASTNode valueNode = new ASTNumber(5.0);
        globalResult = new ValueResult();
        ((ValueResult) globalResult).setValue(valueNode.eval());

        // Only the presence of installations decides the branch. If installations exist but none
        // has a cold production system, the set stays empty, and the default 5.0 is still replaced
        // by the merge of that empty set.
        if (!object.getSystems(InstallationCooling.class).isEmpty()) {
            for (InstallationCooling system : object.getSystems(InstallationCooling.class)) {
                if (!system.getColdProductionSystems().isEmpty()) {
                    for (ColdProductionSystem subSystem : system.getColdProductionSystems()) {

                        List<Class> list = new ArrayList<>();
                        list.add(ColdProductionSystem.class);

                        List<Object> objects = new ArrayList<>();
                        objects.add(subSystem);

                        // Each production system is both the formula argument and the
                        // configuration's final parameter, so the formula sees one system at a
                        // time rather than the sector.
                        FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(FormulaNgen_cool.class, formulaInvokerResultClass, list, objects, subSystem);

                        valueResults.add((ValueResult) FormulaInvoker.getInstance().evaluate(configuration));
                    }
                }
            }
            globalResult = ResultHandler.mergeValueResults(valueResults);
        }
        // Runs after either branch, so the default value and the merged value are both linked to
        // this sector.
        globalResult.setObject(object);
        return globalResult;
    }

}
