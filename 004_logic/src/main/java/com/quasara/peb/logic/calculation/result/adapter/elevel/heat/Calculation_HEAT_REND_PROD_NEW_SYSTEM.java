/*
 * Computes heat production values in the 2017 systems mode, one for each heating installation or
 * humidification system connected outward from the system's mixed production system, and gathers
 * them into a MultiResult. School and office zones and residential zones take the same path. Each
 * connected container is evaluated by Formulangen_heat with the container and the production
 * system as arguments, and null results are dropped. The public evaluate filters elements as the
 * single-value adapter does: other element types are not applicable, systems under an
 * InstallationECS or ColdProductionSystem context are skipped, and a null outcome becomes a
 * CalculationException.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.Formulangen_heat;
import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.MultiResult;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_REND_PROD_NEW_SYSTEM extends AbstractCalculationAdapter<HeatProductionSystem> {

    public Calculation_HEAT_REND_PROD_NEW_SYSTEM() {
        super(HeatProductionSystem.class);
        // The adapter-level result is a MultiResult, while each per-container formula call below
        // asks for a ValueResult.
        formulaInvokerResultClass = MultiResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(HeatProductionSystem heatProductionSystem) throws CalculationException {
        // School and office zones reuse the residential computation unchanged.
        return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(heatProductionSystem);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(HeatProductionSystem heatProductionSystem) throws CalculationException {
        // The container result is tied to the production system and is returned even when no
        // connected element gave a value, so evaluate does not treat an empty MultiResult as an
        // error.
        MultiResult valueResultMultipleObject = new MultiResult();
        valueResultMultipleObject.setObject(heatProductionSystem);

        // Outside the 2017 systems mode nothing is built and null is returned, which evaluate
        // reports as a CalculationException.
        if (VersionDependantValues.getInstance().isSystems2017()) {
            // Connections are looked up through the mixed production system, so in this mode the
            // system must have one.
            ProjectConnectionsService projectConnectionsService = heatProductionSystem.getMixedProductionSystem().getProjectConnectionsService();
            List<ISystemContainer> iSystemContainers = new ArrayList<ISystemContainer>();
            // Heating installations are listed before humidification systems, and this sets the
            // order in which their values are added below.
            iSystemContainers.addAll(projectConnectionsService.getAllConnectedElementsOut(InstallationHeating.class));
            iSystemContainers.addAll(projectConnectionsService.getAllConnectedElementsOut(HumidificationSystem.class));


            for (ISystemContainer iSystemContainer : iSystemContainers) {
                // Two-argument formula call: the container typed as ISystemContainer, then the
                // production system, in the same order in both lists.
                List<Class> classList = new ArrayList<Class>();
                classList.add(ISystemContainer.class);
                classList.add(HeatProductionSystem.class);


                List<Object> objectList = new ArrayList<Object>();
                objectList.add(iSystemContainer);
                objectList.add(heatProductionSystem);


                // Here the container, not the production system, is the configuration's last
                // argument; the outer MultiResult holds the production system.
                FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulangen_heat.class, ValueResult.class,
                        classList, objectList, iSystemContainer);

                Result result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

                // A container whose formula returns null is left out and does not fail the whole
                // computation.
                if (result != null) {
                    valueResultMultipleObject.add((ValueResult) result);
                }
            }
            return valueResultMultipleObject;

        }
        return null;

    }

    @Override
    public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {

        Result result = null;

        if (abstractElement instanceof HeatProductionSystem) {
            HeatProductionSystem heatProductionSystem = (HeatProductionSystem) abstractElement;

            // Same context filter as Calculation_HEAT_REND_PROD: systems held by an
            // InstallationECS or ColdProductionSystem are not computed.
            if (heatProductionSystem.getOneContextHolder(InstallationECS.class) == null &&
                heatProductionSystem.getOneContextHolder(ColdProductionSystem.class) == null) {
                result = evaluate_FUNCTIONALZONE(heatProductionSystem);
            }

            if (result != null) {
                return result;
            } else {
                throw new CalculationException("result == null after evaluation");
            }
        } else {
            throw new NoCalculationApplicableException("abstractElement must be of type : HeatProductionSystem !");
        }
    }
}
