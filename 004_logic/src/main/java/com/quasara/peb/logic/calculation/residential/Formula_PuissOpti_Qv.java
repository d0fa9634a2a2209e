/*
 * Turns a residential sector's ventilation heat transfer coefficient into a power, Hv times
 * internal minus external temperature over 1000, and passes non-residential sectors to the
 * schools-and-offices formula of the same name. The zone overload sums the per-sector results and
 * caches the total per zone. As a result, a zone that mixes both kinds of sector gets each one
 * from the matching formula.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.ref.TemperatureExternalRefData;
import com.quasara.peb.model.ref.TemperatureInternalRefData;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calcul de la puissance optimal en fonction des besoins à la
 * ventilation et en fontion des performances des composants.
 */
public class Formula_PuissOpti_Qv {
    private static Class FORMULA_CLASS = Formula_PuissOpti_Qv.class;
    protected static Logger log = LogManager.getLogger(Formula_PuissOpti_Qv.class);

    public static ASTNode getTree(EnergeticSector energeticSector) {
    	
    	// This check comes first, so non-residential sectors never reach the residential
    	// temperature lookups or the validation below.
    	if(energeticSector.isNonResidential()){
    		return com.quasara.peb.logic.calculation.schoolsoffices.Formula_PuissOpti_Qv.getTree(energeticSector);
    	}
    	
        ASTNode Hv = FormulaHv_heat_seci_OPTIM.getTree(energeticSector);
        FunctionalZone fz = energeticSector.getOneContextHolder(FunctionalZone.class);
        IElementAttributes fzType = AbstractElementUtil.getFunctionalClassTypeValue(fz);
        Double temp_int = TemperatureInternalRefData.getInternalTemperature(fzType);
        Project project = fz.getOneContextHolder(Project.class);
        Integer temp_ext = TemperatureExternalRefData.getExternalTemperature(project);

        // As in the transmission formulas, the postal-code error is raised only for isRW()
        // projects that have no external temperature.
        if (temp_ext == null) {
            if (project.isRW()) {
                throw new ValidationException(new ValidationError(project.getProjectInformation().getAddress(),
                    "postalCode", "validation.error.partyAddress.postalCode.empty", new Object[0]));
            }
        }

        // Ventilation heat transfer coefficient times the indoor-outdoor temperature difference, divided by 1000
        ASTNode res = new ASTMul(Hv, new ASTSub(temp_int, temp_ext));
        // Example: an Hv of 50 with 20 inside and −8 outside gives 50·28/1000 = 1.4.
        res = new ASTDiv(res, 1000.0);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Formula_PuissOpti_Qv", res, energeticSector);
        }

        return res;
    }

    /**
     * Reuses a cached zone value when present and otherwise stores the new sum; the sector
     * overload caches nothing.
     */
    public static ASTNode getTree(FunctionalZone functionalZone) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(val);
        }

        List<ASTNode> list = new ArrayList<ASTNode>();
        for (EnergeticSector es: functionalZone.getEnergeticSectors()) {
            // Calls the sector overload, so the residential or non-residential split is applied to
            // each sector separately.
            list.add(Formula_PuissOpti_Qv.getTree(es));
        }

        ASTNode node = new ASTSummation(list);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Formula_PuissOpti_Qv", node, functionalZone);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, node, functionalZone);
        return node;
    }
}
