/*
 * Builds and caches, per ventilation zone, the expression for the pre-heating factor in cooling
 * mode. It walks every ventilation system of the zone. For double systems with visible and enabled
 * recuperation, it collects supply and extract flows and the cooling heat-recovery efficiency of
 * each qualifying visible non-residential flow location. These terms are combined into (Σ(Vin −
 * ecool·min(Vin,Vout)) + max(0, Σ(Vout − Vin))) / max(ΣVin, ΣVout). The result is 1.0 when no flow
 * location qualifies.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulaeheat_hr_p;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.SystemServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaRpreh_cool_zonez {
    private static Class FORMULA_CLASS = FormulaRpreh_cool_zonez.class;
    protected static Logger log = LogManager.getLogger(FormulaRpreh_cool_zonez.class);

    public static ASTNode getTree(VentilationZone ventilationZone){
        Double val=null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, ventilationZone)) != null) {
            return new ASTNumber(val);
        }


        // The four lists grow together, one entry each per qualifying flow location, so sum1 alone
        // tells whether anything qualified.
        List<ASTNode> sum1 = new ArrayList<ASTNode>();
        List<ASTNode> sum2 = new ArrayList<ASTNode>();
        List<ASTNode> sum_vin= new ArrayList<ASTNode>();
        List<ASTNode> sum_vout= new ArrayList<ASTNode>();

        for(VentilationSystem ventilationSystem : ventilationZone.getVentilationSystems()) {
            AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency =
            AttributeDependency.attributeDependencyFactory(ventilationSystem, new EditorContext[0]);
            // Systems whose recuperation attribute is hidden or false add no terms at all.
            if (ventilationSystemAttributeDependency.isVisible(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)) {
                if (ventilationSystem.getAttribute(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION,Boolean.class)) {
                    ventilationSystem.getService(new ServiceOptions[0]).validateHasAtLeastOneRecuperator(ventilationSystem);
                    for (FlowLocation flowLocation : ventilationSystem.getVisibleNonResidentialFlowLocations()) {

                        ElementAttributes ventilationType = ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE,ElementAttributes.class);

                        // Only a double system counts, and a flow location needs mechanical supply
                        // or extraction. The type is read again for each location, though it
                        // belongs to the system.
                        if(SystemServices.isDouble(ventilationType) && 
                            (flowLocation.getAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION,Boolean.class) ||
                             flowLocation.getAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION,Boolean.class))){


                            ASTNode Vin_p;

                            // The residential or non-residential flow formula is chosen by the
                            // zone type. A missing direction contributes 0.0, which also makes
                            // min(Vin,Vout) zero.
                            if(flowLocation.getAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION,Boolean.class)){
                                if(ventilationZone.isResidential()) {
                                    Vin_p = com.quasara.peb.logic.calculation.residential.FormulaVin_p.getTree(flowLocation,ventilationZone);
                                }else {
                                    Vin_p = FormulaVin_p.getTree(flowLocation,ventilationZone);
                                }
                            }else{
                                Vin_p = new ASTNumber(0.0);
                            }


                            ASTNode Vout_p;
                            if(flowLocation.getAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION,Boolean.class)){
                                if(ventilationZone.isResidential()){
                                    Vout_p = com.quasara.peb.logic.calculation.residential.FormulaVout_p.getTree(flowLocation,ventilationZone);
                                }else {
                                    Vout_p = FormulaVout_p.getTree(flowLocation,ventilationZone);
                                }
                            }else{
                                Vout_p = new ASTNumber(0.0);
                            }


                            ASTNode ecool_hr_p;
                            // Recovery applies only to preheated air flow. With a bypass it is 0
                            // when totally excluded and otherwise half of eheat_hr_p; without a
                            // bypass it is the full eheat_hr_p.
                            if(flowLocation.getAttribute(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED,Boolean.class)){
                                if(flowLocation.getAttribute(ElementAttributes.VENTILATOR_HAS_A_BYPASS,Boolean.class)){
                                    if(flowLocation.getAttribute(ElementAttributes.VENTILATOR_TRAVERSEE_TOTALEMENT_EXCLUE,Boolean.class)){
                                        ecool_hr_p= new ASTNumber(0.0);
                                    }else{
                                        ecool_hr_p= new ASTMul( new ASTNumber(0.5), Formulaeheat_hr_p.getTree(flowLocation,ventilationZone));
                                    }
                                }else{
                                    ecool_hr_p=Formulaeheat_hr_p.getTree(flowLocation,ventilationZone);
                                }
                            }else{
                                ecool_hr_p= new ASTNumber(0.0);
                            }
                            // Recovered heat is credited only on the flow matched by both supply
                            // and extraction, hence min(Vin,Vout).
                            sum1.add(new ASTSub(Vin_p,
                                    new ASTMul(
                                            ecool_hr_p,
                                            new ASTMin(Vin_p,Vout_p)
                                    )));
                            // Surplus extraction is summed here and clipped at zero as a total in
                            // the dividend, so a surplus at one location can be offset by a
                            // deficit at another.
                            sum2.add(new ASTSub(Vout_p,Vin_p));
                            sum_vin.add(Vin_p);
                            sum_vout.add(Vout_p);
                        }
                    }
                }
            }
        }
        ASTNode r_preh_cool_zonez;
        // No qualifying location means no recovery effect, so the factor is neutral.
        if(sum1.size() == 0) {
            r_preh_cool_zonez = new ASTNumber(1.0);
        }else {

            ASTNode dividend = new ASTSum(
                    new ASTSummation(sum1),
                    new ASTMax(0.0, new ASTSummation(sum2)));

            ASTNode divisor = new ASTMax(
                    new ASTSummation(sum_vin),
                    new ASTSummation(sum_vout));


            // Example with one location, Vin 100, Vout 120 and ecool 0.8: sum1 = 100 − 0.8 × 100 =
            // 20, sum2 = 20, dividend = 40, divisor = 120, giving about 0.333. With ecool 0 it
            // would be 120 / 120 = 1.
            r_preh_cool_zonez = new ASTDiv(dividend, divisor);
        }

        // The tree is traced before caching, only when debug tracing is enabled.
        if(FormulaTracer.isDebugEnabled()){
            FormulaTracer.trace(
                    FORMULA_CLASS,
                    "Rpreh_cool_zonez("+ventilationZone+")",
                    r_preh_cool_zonez,
                    ventilationZone);
        }


        // Later calls for this zone return the cached number instead of rebuilding the tree.
        FormulaResultHolder.setResult(FORMULA_CLASS, r_preh_cool_zonez, ventilationZone);
        return r_preh_cool_zonez;
    }
    
}
