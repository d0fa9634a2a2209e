/*
 * Adapter base for ET_InstallationVentilation elements, with ValueResult as its result class.
 * evaluate dispatches on the functional zone class only when the Etech flag is null or true, and
 * it turns a null outcome into CalculationException. Industrial and other zones share the
 * school-and-office hook, and common areas choose between the residential and school-and-office
 * hooks from the element's isResidential.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

public abstract class AbstractET_InstallationVentilationCalculationAdapter extends AbstractCalculationAdapter<ET_InstallationVentilation> {


    public AbstractET_InstallationVentilationCalculationAdapter() {
        super(ET_InstallationVentilation.class);
        // Fixed to ValueResult here, so every subclass inherits it unless the setter replaces it
        // later.
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    public Result evaluate(final AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {

        Result result = null;
        if (abstractElement instanceof ET_InstallationVentilation) {
            // Boolean flag: both null and true allow the dispatch. When it is false, result stays
            // null and the check below raises CalculationException.
            if (((ET_InstallationVentilation) abstractElement).isEtechApplicable() == null || ((ET_InstallationVentilation) abstractElement).isEtechApplicable()) {
                result = evaluate_FUNCTIONALZONE((ET_InstallationVentilation) abstractElement);

            }
            if (result == null) {
                throw new CalculationException("result == null after evaluation");
            } else {
                return result;
            }
        } else {
            // Other element types are not applicable to this adapter and get
            // NoCalculationApplicableException.
            throw new NoCalculationApplicableException("abstractElement must be of type : ET_installationCooling !");
        }
    }

    /**
     * Industrial zones use the school-and-office calculation instead of the throwing default.
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(ET_InstallationVentilation abstractElement) throws CalculationException, NoCalculationApplicableException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(abstractElement);
    }

    /**
     * Zones classed as other use the school-and-office calculation as well.
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(ET_InstallationVentilation abstractElement) throws CalculationException, NoCalculationApplicableException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(abstractElement);
    }

    /**
     * The choice depends on the installation's own isResidential, not on the zone class; a
     * residential element still needs a subclass override of the residential hook to avoid
     * NoCalculationApplicableException.
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(ET_InstallationVentilation abstractElement) throws CalculationException, NoCalculationApplicableException {
        if (abstractElement.isResidential()) {
            return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(abstractElement);
        } else {
            return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(abstractElement);
        }
    }
}
