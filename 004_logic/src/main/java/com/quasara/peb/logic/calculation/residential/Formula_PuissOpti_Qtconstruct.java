/*
 * Turns a sector's construction heat transfer coefficient into a power: the coefficient times the
 * gap between the reference internal temperature for the zone's functional type and the project's
 * external temperature, divided by 1000. The sector overload walks from sector to functional zone
 * to project to reach both temperatures. The zone overload sums the sector results and caches that
 * sum per zone.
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
public class Formula_PuissOpti_Qtconstruct {

    private static Class FORMULA_CLASS = Formula_PuissOpti_Qtconstruct.class;
    protected static Logger log = LogManager.getLogger(Formula_PuissOpti_Qtconstruct.class);

    public static ASTNode getTree(EnergeticSector energeticSector) {
        ASTNode ht_construction = FormulaHT_construction_seci_m.getTree(energeticSector, true);
        // The sector must sit in a functional zone that belongs to a project, because both
        // temperature lookups depend on that chain.
        FunctionalZone fz = energeticSector.getOneContextHolder(FunctionalZone.class);
        IElementAttributes fzType = AbstractElementUtil.getFunctionalClassTypeValue(fz);
        Double temp_int = TemperatureInternalRefData.getInternalTemperature(fzType);
        Project project = fz.getOneContextHolder(Project.class);
        Integer temp_ext = TemperatureExternalRefData.getExternalTemperature(project);

        // A missing external temperature raises a postal-code validation error, pointing at the
        // project address, only when project.isRW() is true.
        if (temp_ext == null) {
            if (project.isRW()) {
                throw new ValidationException(new ValidationError(project.getProjectInformation().getAddress(),
                    "postalCode", "validation.error.partyAddress.postalCode.empty", new Object[0]));
            }
        }

        // Heat transfer coefficient times the indoor-outdoor temperature difference, divided by 1000
        ASTNode res = new ASTMul(ht_construction, new ASTSub(temp_int, temp_ext));
        // Example: a coefficient of 200 with 20 inside and −8 outside gives 200·28/1000 = 5.6.
        res = new ASTDiv(res, 1000.0);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Formula_PuissOpti_Qtconstruct", res, energeticSector);
        }

        return res;

    }

    /**
     * Reuses a cached value for the zone when present; unlike the sector overload, this overload
     * stores its result.
     */
    public static ASTNode getTree(FunctionalZone functionalZone) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(val);
        }

        List<ASTNode> list = new ArrayList<ASTNode>();
        // Each sector goes through the sector overload, so a validation error in any sector aborts
        // the whole zone sum before anything is cached.
        for (EnergeticSector es: functionalZone.getEnergeticSectors()) {
            list.add(Formula_PuissOpti_Qtconstruct.getTree(es));
        }

        ASTNode node = new ASTSummation(list);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Formula_PuissOpti_Qtconstruct", node, functionalZone);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, node, functionalZone);
        return node;
    }
}
