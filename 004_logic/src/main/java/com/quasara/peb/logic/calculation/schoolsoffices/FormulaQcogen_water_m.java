/*
 * Builds the monthly expression for the domestic hot water heat a cogenerator, or a whole
 * InstallationECS, must supply. For every water element, the term is the preference heat factor of
 * its connected functional part times (1 − fas) times the gross water demand. Bath elements use
 * the bath formulas, while kitchen sink and "other" elements use the sink formulas; any other
 * water type adds nothing. The terms are summed, and the result is cached under this class, the
 * key object and the month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_gross_m;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_gross_m;
import com.quasara.peb.logic.calculation.residential.Formulafas_bathi_m;
import com.quasara.peb.logic.calculation.residential.Formulafas_sinki_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.validation.energeticmodel.WaterElementValidator;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQcogen_water_m {

    /**
     * Used as the first part of every cache key, so both overloads share one namespace, separated
     * by the key object.
     */
    private static Class FORMULA_CLASS = FormulaQcogen_water_m.class;

    protected static Logger log = LogManager.getLogger(FormulaQcogen_water_m.class);

    /**
     *
     * MENSUAL COGE, parte de agua Methode permettent de calculer les
     * contributions mensuelles des cogenerateurs d'ECS,
     *
     *
     * @param cogenerator
     *            cogenerateur
     * @param month
     *            month number
     * @return AST node
     */
    public static ASTNode getTree(HeatProductionSystem cogenerator, int month) {

        // On a cache hit the stored value comes back as an ASTNumber and no validation runs for
        // that key.
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, cogenerator, month)) != null)
            return new ASTNumber(val);

        // The installation is the InstallationECS found among the cogenerator's context holders;
        // its water elements drive the summation.
        InstallationECS installationECS = cogenerator.getOneContextHolder(InstallationECS.class);
        List<ASTNode> list = new ArrayList<>();
        for (WaterElement waterElement : installationECS.getWaterElements()) {
            // The water type attribute selects which of the two formula branches applies.
            ElementAttributes waterType = waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);
            FunctionalPart connectedFunctionalPart = waterElement.getConnectedFunctionalPart();
            // Every water element must be linked to a functional part, because fheat is computed
            // per part; an unlinked element aborts the whole calculation with a
            // ValidationException.
            if (connectedFunctionalPart == null) {
                throw new ValidationException(new ValidationError(waterElement, "connectedFunctionalPart",
                        "validation.error.waterElement.associatedFunctionalPartNotDefined"));
            }
            // The flag passed here is false, whereas the humidification formula passes true to the
            // sector overload of FormulaFheat_pref.
            ASTNode fheat = FormulaFheat_pref.getTree(connectedFunctionalPart, month, false);
            // Example for a bath: fheat 0.6, fas 0.25 and a gross demand of 1000 give 0.6 × (1 −
            // 0.25) × 1000 = 450.
            if (waterType == ElementAttributes.WATER_BATH) {

                ASTNode fas_water_bath_i_m = Formulafas_bathi_m.getTree(waterElement, month);
                ASTNode Qwater_bathi_gross_m = FormulaQwater_bathi_gross_m.getTree(waterElement, month);
                ASTNode term1 = new ASTSub(new ASTNumber(1.0), fas_water_bath_i_m);
                list.add(new ASTMultiplication(fheat, term1, Qwater_bathi_gross_m));

            } else if (waterType == ElementAttributes.WATER_KITCHEN_SINK || waterType == ElementAttributes.WATER_OTHER) {
                // Only when the cogenerator reports isRW is the element checked by
                // validateZoneRepas, before its sink terms are built.
                if (cogenerator.isRW()) {
                    WaterElementValidator wev = new WaterElementValidator();
                    wev.validateZoneRepas(waterElement);
                }

                ASTNode fas_water_sink_i_m = Formulafas_sinki_m.getTree(waterElement, month);
                ASTNode Qwater_sinki_gross_m = FormulaQwater_sinki_gross_m.getTree(waterElement, month);
                ASTNode term1 = new ASTSub(new ASTNumber(1.0), fas_water_sink_i_m);
                list.add(new ASTMultiplication(fheat, term1, Qwater_sinki_gross_m));

            }

        }

        // Summation of the previous accumulated list
        ASTNode result = new ASTSummation(list);

        // The unevaluated tree is stored; later hits return its value as an ASTNumber.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, cogenerator, month);

        return result;
    }

    // power production in cogeneration from one installationECS
    
    public static ASTNode getTree(InstallationECS installationECS, int month) {
        
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, installationECS, month)) != null)
            return new ASTNumber(val);
        
        List<ASTNode> list = new ArrayList<>();
        for (WaterElement waterElement : installationECS.getWaterElements()) {
            ElementAttributes waterType = waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);
            FunctionalPart connectedFunctionalPart = waterElement.getConnectedFunctionalPart();
            if (connectedFunctionalPart == null) {
                throw new ValidationException(new ValidationError(waterElement, "connectedFunctionalPart",
                        "validation.error.waterElement.associatedFunctionalPartNotDefined"));
            }
            ASTNode fheat = FormulaFheat_pref.getTree(connectedFunctionalPart, month, false);
            if (waterType == ElementAttributes.WATER_BATH) {
                
                ASTNode fas_water_bath_i_m = Formulafas_bathi_m.getTree(waterElement, month);
                ASTNode Qwater_bathi_gross_m = FormulaQwater_bathi_gross_m.getTree(waterElement, month);
                ASTNode term1 = new ASTSub(new ASTNumber(1.0), fas_water_bath_i_m);
                list.add(new ASTMultiplication(fheat, term1, Qwater_bathi_gross_m));
                
            } else if (waterType == ElementAttributes.WATER_KITCHEN_SINK || waterType == ElementAttributes.WATER_OTHER) {
                // Here the isRW check is read from the installation rather than from a
                // cogenerator.
                if (installationECS.isRW()) {
                    WaterElementValidator wev = new WaterElementValidator();
                    wev.validateZoneRepas(waterElement);
                }
                
                ASTNode fas_water_sink_i_m = Formulafas_sinki_m.getTree(waterElement, month);
                ASTNode Qwater_sinki_gross_m = FormulaQwater_sinki_gross_m.getTree(waterElement, month);
                ASTNode term1 = new ASTSub(new ASTNumber(1.0), fas_water_sink_i_m);
                list.add(new ASTMultiplication(fheat, term1, Qwater_sinki_gross_m));
                
            }
            
        }
        
        // Summation of the previous accumulated list
        ASTNode result = new ASTSummation(list);
        
        // Because the cache key is the installation, this entry is separate from any entry keyed
        // by a cogenerator in the same installation.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, installationECS, month);
        
        return result;
    }

}
