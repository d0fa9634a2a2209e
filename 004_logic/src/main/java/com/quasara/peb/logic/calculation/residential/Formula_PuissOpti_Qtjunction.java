/*
 * Turns a sector's junction heat transfer coefficient into a power: that coefficient times the
 * internal reference temperature of the zone's functional type minus the project's external
 * temperature, over 1000. The sector overload finds both temperatures through the owning
 * functional zone and its project. The zone overload adds up the per-sector results and caches the
 * total for the zone.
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
public class Formula_PuissOpti_Qtjunction {

    private static Class FORMULA_CLASS = Formula_PuissOpti_Qtjunction.class;
    protected static Logger log = LogManager.getLogger(Formula_PuissOpti_Qtjunction.class);

    public static ASTNode getTree(EnergeticSector energeticSector) {
        ASTNode ht_junction = FormulaHT_junction_seci_m.getTree(energeticSector, true);
        // The temperatures depend on the sector having a functional zone and that zone having a
        // project.
        FunctionalZone fz = energeticSector.getOneContextHolder(FunctionalZone.class);
        IElementAttributes fzType = AbstractElementUtil.getFunctionalClassTypeValue(fz);
        Double temp_int = TemperatureInternalRefData.getInternalTemperature(fzType);
        Project project = fz.getOneContextHolder(Project.class);
        Integer temp_ext = TemperatureExternalRefData.getExternalTemperature(project);

        // The postal-code validation error is raised, against the project address, only for isRW()
        // projects whose external temperature is missing.
        if (temp_ext == null) {
            if (project.isRW()) {
                throw new ValidationException(new ValidationError(project.getProjectInformation().getAddress(),
                    "postalCode", "validation.error.partyAddress.postalCode.empty", new Object[0]));
            }
        }

        // Heat transfer coefficient times the indoor-outdoor temperature difference, divided by 1000
        ASTNode res = new ASTMul(ht_junction, new ASTSub(temp_int, temp_ext));
        // Example: a junction coefficient of 30 with 20 inside and −8 outside gives 30·28/1000 =
        // 0.84.
        res = new ASTDiv(res, 1000.0);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Formula_PuissOpti_Qtjunction", res, energeticSector);
        }

        return res;

    }

    /**
     * A cached zone value short-circuits the loop; otherwise the new sum is stored for the zone.
     * The sector overload never caches.
     */
    public static ASTNode getTree(FunctionalZone functionalZone) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(val);
        }

        List<ASTNode> list = new ArrayList<ASTNode>();
        // Sectors are handled one by one through the sector overload, so a validation error in one
        // sector stops the zone total from being built or cached.
        for (EnergeticSector es: functionalZone.getEnergeticSectors()) {
            list.add(Formula_PuissOpti_Qtjunction.getTree(es));
        }

        ASTNode node = new ASTSummation(list);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Formula_PuissOpti_Qtjunction", node, functionalZone);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, node, functionalZone);
        return node;
    }
}
