/*
 * Adapter base for ET_HeatProductionSystem elements that are electrical heat pumps. evaluate
 * rejects any other element with NoCalculationApplicableException. It then runs the
 * functional-zone dispatch only when the pump has no ET_InstallationECS context holder; without
 * the dispatch, result stays null and CalculationException follows. The zone-class overrides match
 * those of the ET heat production adapter.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.services.ServiceOptions;

public class AbstractET_HeatPumpCalculationAdapter extends AbstractCalculationAdapter<ET_HeatProductionSystem> {

    /**
     * The constructor is protected, so only subclasses and classes in this package can create the
     * adapter. Unlike the ET production, cooling and ventilation adapters, it leaves
     * formulaInvokerResultClass null.
     */
    protected AbstractET_HeatPumpCalculationAdapter() {
        super(ET_HeatProductionSystem.class);
    }

    @Override
    public Result evaluate(final AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {

        Result result = null;
        if (abstractElement instanceof ET_HeatProductionSystem) {
            // isElectricalHeatPump is called with an empty ServiceOptions array, that is, with no
            // options. A system that is not a heat pump is rejected here as not applicable.
            if (!((ET_HeatProductionSystem) abstractElement).isElectricalHeatPump(new ServiceOptions[0])) {
                throw new NoCalculationApplicableException("abstractElement must be of type : HeatProductionSystem !");
            }
            // The first test is never true at this point, because non-heat-pumps have already
            // thrown. Only a missing ET_InstallationECS holder decides whether the dispatch runs.
            if (!((ET_HeatProductionSystem) abstractElement).isElectricalHeatPump(new ServiceOptions[0]) || ((ET_HeatProductionSystem) abstractElement).getOneContextHolder(ET_InstallationECS.class) == null) {

                result = evaluate_FUNCTIONALZONE((ET_HeatProductionSystem) abstractElement);
            }
            // A heat pump that does have an ET_InstallationECS holder arrives here with a null
            // result and raises CalculationException.
            if (result == null) {
                throw new CalculationException("result == null after evaluation");
            } else {
                return result;
            }
        } else {
            throw new NoCalculationApplicableException("abstractElement must be of type : HeatProductionSystem !");
        }
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(ET_HeatProductionSystem abstractElement) throws CalculationException, NoCalculationApplicableException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(abstractElement);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(ET_HeatProductionSystem abstractElement) throws CalculationException, NoCalculationApplicableException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(abstractElement);
    }

    /**
     * Residential elements go to the residential hook and all others to the school-and-office
     * hook, the same split as in the other ET adapters.
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(ET_HeatProductionSystem abstractElement) throws CalculationException, NoCalculationApplicableException {
        if (abstractElement.isResidential()) {
            return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(abstractElement);
        } else {
            return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(abstractElement);
        }
    }
}
