/*
 * Computes the required ventilation flow V_req of a ventilation system and caches it in
 * FormulaResultHolder, keyed by the system and the nonResidentialSpaceConsidered flag. When
 * isPER2016 holds, it is the maximum of required supply and required extraction. Otherwise it is
 * the sum of supply, minimum transfer and extraction. A ventilator overload combines the linked
 * systems. The helpers decide whether a space lies in the preferential system, which can evaluate
 * V_req for competing systems, and whether a space needs no calculation.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaV_req {

    private static Class FORMULA_CLASS = FormulaV_req.class;
    protected static Logger log = LogManager.getLogger(FormulaV_req_supply_rmr.class);

    // V_req
    public static ASTNode getTree(VentilationSystem ventilationSystem) {
        return getTree(ventilationSystem, true);
    }

    // V_req
    public static ASTNode getTree(VentilationSystem ventilationSystem, Boolean nonResidentialSpaceConsidered) {
        ASTNode V_req;

        Double val = null;
        // A cache hit comes back as a bare ASTNumber, so the caller gets the value without the
        // tree that produced it.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, ventilationSystem, nonResidentialSpaceConsidered)) != null) {
            return new ASTNumber(val);
        }
        if (VersionDependantValues.getInstance().isPER2016()) {
            V_req = new ASTMax(FormulaV_req_supply_rmr.getTree(ventilationSystem, nonResidentialSpaceConsidered), FormulaV_req_extr_rmr.getTree(ventilationSystem, nonResidentialSpaceConsidered));
        } else {
            V_req = new ASTSummation(FormulaV_req_supply_rmr.getTree(ventilationSystem, nonResidentialSpaceConsidered), FormulaV_req_transfer_min.getTree(ventilationSystem, nonResidentialSpaceConsidered),
                    FormulaV_req_extr_rmr.getTree(ventilationSystem, nonResidentialSpaceConsidered));
        }
        // A negative VENTILATION_ROUNDING turns rounding off. Rounding happens before the result
        // is stored, so later cache hits return the rounded value.
        if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING).intValue() >= 0) {
            V_req = FormulaResultHolder.getRoundedVentilationValue(V_req);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, V_req, ventilationSystem, nonResidentialSpaceConsidered);
        return V_req;
    }

    public static ASTNode getTree(Ventilator ventilator) {
        // Returns null when isPER2016 is false, so callers must handle a null tree.
        if (!VersionDependantValues.getInstance().isPER2016()) {
            return null;
        }
        // Supply and extraction are each summed over all linked systems before the maximum is
        // taken. Example: supplies 100 and 50 and extractions 80 and 90 give max(150, 170) = 170.
        // A sum of per-system maxima would give 100 + 90 = 190.
        List<VentilationSystem> ventilationSystemList = ventilator.getLinkedVentilationSystems();

        List<ASTNode> v_req_supply_rmList = new ArrayList<>();
        for (VentilationSystem vs : ventilationSystemList) {
            v_req_supply_rmList.add(FormulaV_req_supply_rmr.getTree(vs));
        }
        ASTNode v_req_supply_rmr = new ASTSummation(v_req_supply_rmList);

        List<ASTNode> v_req_extr_rmrList = new ArrayList<>();
        for (VentilationSystem vs : ventilationSystemList) {
            v_req_extr_rmrList.add(FormulaV_req_extr_rmr.getTree(vs));
        }
        ASTNode v_req_extr_rmr = new ASTSummation(v_req_extr_rmrList);
        return new ASTMax(v_req_supply_rmr, v_req_extr_rmr);
    }

    /**
     * The checks run in a fixed order and the first match decides. A residential IER zone (from
     * MC2021), a qualifying renovation, or zero, one or identical residential systems all make the
     * system preferential without computing any flow.
     */
    private static boolean isPreferentialVentilation(VentilationSystem system) {
        List<VentilationSystem> systemsWithRes = SystemServices
                .getVentilationSystemWithResidentialSpace(system);
        FunctionalZone fz = system.getFunctionalZone();
        if (fz.isResidential() && fz.isIER() && VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
            return true;
        }
        if (ConstructionTypeService.isVLConstructionOfType(fz, ConstructionType.SIMPLE_RENOVATION)
                && VersionDependantValues.getInstance().isRegulationVLEqualOrAfterMarch2017()) { // version depend
            return true;
        } else if (ConstructionTypeService.isRBCConstructionOfType(fz, ConstructionType.SIMPLE_RENOVATION, ConstructionType.BIG_RENOVATION)
                && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) { // version depend
            return true;
        } else if (systemsWithRes.isEmpty() || systemsWithRes.size() == 1 || SystemServices.isIdenticalVentilationCalculation(systemsWithRes)) {
            return true;
        } else if (systemsWithRes.size() > 2 && !SystemServices.isIdenticalVentilationCalculation(systemsWithRes)) {
            throw new ValidationException(new ValidationError(system, ElementAttributes.VENTILATION_TYPE, "validation.error.ventilationSystem.identicalPreferential"));
        } else {

            // This leaves exactly two differing systems. The one with the larger V_req, computed
            // without non-residential spaces, is preferred. With a strict comparison a tie keeps
            // the first one. Example: A = 120 and B = 150 make B preferred, so only B returns
            // true. Starting at -1 lets any non-negative first result win.
            Double V_req = -1D;
            VentilationSystem preferedSystem = null;
            for (VentilationSystem vSystem : systemsWithRes) {
                Double V_req_Tmp = getTree(vSystem, false).eval();
                if (V_req < V_req_Tmp) {
                    V_req = V_req_Tmp;
                    preferedSystem = vSystem;
                }
            }
            return (system.equals(preferedSystem));
        }
    }

    public static boolean isInPreferentialVentilation(Space espace) {
        // Non-residential spaces always count as being in the preferential ventilation.
        if (SpaceServices.isEspaceNonResidentiel(espace)) {
            return true;
        } else {
            // Only the first ventilation system of the zone is checked. An empty list throws
            // IndexOutOfBoundsException.
            return isPreferentialVentilation(espace.getVentilationZone().getVentilationSystems().get(0));
        }
    }
    
    public static boolean isVentilationReportMissing(Space espace) {
        FunctionalZone functionalZone = espace.getFunctionalZone();
        // The report counts as missing only when the VL report applies and the stored choice is
        // the VR_NO constant itself; == compares references.
        return functionalZone.getService().isVLVentilationReportApplicable() && functionalZone.getAttributeValue(ElementAttributesExtend.VENTILATION_REPORT_CHOICE, IElementAttributes.class) == ElementAttributesExtend.VR_NO;
    }

    public static boolean noCalculationNeeded(Space espace) {
        // Short-circuit evaluation means the preferential check, which may evaluate flows or
        // throw, runs only for residential spaces when isHVRHVN holds and the report is not
        // missing.
        if (isVentilationReportMissing(espace) || (espace.isResidential() && VersionDependantValues.getInstance().isHVRHVN() && !isInPreferentialVentilation(espace))) {
            return true;
        }
        return false;
    }

}
