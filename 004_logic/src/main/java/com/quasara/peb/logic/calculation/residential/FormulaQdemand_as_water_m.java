/*
 * Builds the monthly hot-water demand that a solar energy system must cover, as a summation of
 * per-element gross demands. Under the PER/PEN 2018 text, the call is routed to getTree2018. That
 * path adds the connected baths and sinks, plus water elements outside the unit reached through
 * shared installations, 2017 distributors and combilus systems. Each outside element's demand is
 * divided by the nwater_circ_k_m tree of its pipe network. Both paths trace the result when
 * debugging is enabled and return it unevaluated.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.EcsProjectSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQdemand_as_water_m
{
    private static Class FORMULA_CLASS = FormulaQdemand_as_water_m.class;

    protected static Logger log = LogManager.getLogger(FormulaQdemand_as_water_m.class);

    public static ASTNode getTree(SolarEnergySystem solarEnergySystem, int month)
    {
        // The version flag is read on every call, so the active rule text decides each time which
        // path builds the tree.
        if (VersionDependantValues.getInstance().isTextPERPEN2018())
        {
            return getTree2018(solarEnergySystem, month);
        }
        else {
            ASTNode Qdemand_as_water_m = null;

            List<ASTNode> list_Qdemand_as_water_m = new ArrayList();

            // Qdemand_as_water_m = sum_all_water_element(Qwater_bathi_gross_m + Qwater_sinki_gross_m) 

            for (WaterElement water_element : solarEnergySystem.getConnectedWaterElements())
            {
                // Resetting this per element stops a water type that matches neither branch from
                // re-adding the previous element's tree.
                Qdemand_as_water_m = null;

                ElementAttributes water_element_type =
                        water_element.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);

                // For Water_bath - Qwater_bathi,k_gross_m 
                if (water_element_type == ElementAttributes.WATER_BATH)
                {
                    Qdemand_as_water_m = FormulaQwater_bathi_gross_m.getTree(water_element, month);
                }
                // For Water_sink - Qwater_sinki,k_gross_m
                else if (water_element_type == ElementAttributes.WATER_SINK
                        || water_element_type == ElementAttributes.WATER_KITCHEN_SINK
                        || water_element_type == ElementAttributes.WATER_OTHER)
                {
                    // Plain sinks, kitchen sinks and other outlets all share the sink formula. Any
                    // remaining type leaves the node null and is skipped below.
                    Qdemand_as_water_m = FormulaQwater_sinki_gross_m.getTree(water_element, month);
                }
                if (Qdemand_as_water_m != null)
                {
                    list_Qdemand_as_water_m.add(Qdemand_as_water_m);
                }
            }

            ASTNode result = new ASTSummation(list_Qdemand_as_water_m);

            if (FormulaTracer.isDebugEnabled())
            {
                FormulaTracer.trace(FORMULA_CLASS,
                        "Qdemand_as_water_m(" + solarEnergySystem + ")", result, solarEnergySystem);
            }

            return result;
        }
    }

  

    /**
     * Connected elements come first and follow the same type mapping as the legacy path. The
     * outside elements gathered below are then appended to the same list.
     */
    private static ASTNode getTree2018(SolarEnergySystem solarEnergySystem, int month)
    {
        List<ASTNode> qas_demand_water_m = new ArrayList<>();
        for (WaterElement waterElement : solarEnergySystem.getConnectedWaterElements()) {
            // Types outside the four listed cases fall to default and add no term.
            switch (waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class)) {
                case WATER_BATH:
                    qas_demand_water_m.add(FormulaQwater_bathi_gross_m.getTree(waterElement, month));
                    break;
                case WATER_SINK:
                case WATER_KITCHEN_SINK:
                case WATER_OTHER:
                    qas_demand_water_m.add(FormulaQwater_sinki_gross_m.getTree(waterElement, month));
                    break;
                default:
                    break;
            }
        }

        // A set merges outside elements reached by several routes, judged by WaterElement
        // equality. For example, an element listed on both a shared pipe network and a combilus is
        // counted once.
        Set<WaterElement> outSideWaterElement = new HashSet<>();

        for (InstallationECS ecs : solarEnergySystem.getInstallationECSs()) {
            // Only shared installations contribute, and only through pipe networks whose
            // HAS_WATERELEMENT_OUTSIDE_PV attribute is true.
            if (ecs.isShared()){
                for (PipeNetwork pipeNetwork : ecs.getPipeNetworks()) {
                    if (pipeNetwork.getAttribute(ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV, Boolean.class)) {
                        outSideWaterElement.addAll(pipeNetwork.getOutsideWaterElements());
                    }
                }
            }
        }

        // The distributor route applies only under the 2017 systems model, and only when the
        // distributor's project system is an EcsProjectSystem.
        if (VersionDependantValues.getInstance().isSystems2017()){
            for (EcsDistributor ecsDistributor : solarEnergySystem.getEcsDistributor()) {
                if (ecsDistributor.getProjectSystem() instanceof EcsProjectSystem){
                    outSideWaterElement.addAll(((EcsProjectSystem)ecsDistributor.getProjectSystem()).getOutsideWaterElements());
                }
            }
        }


        // Combilus systems contribute their outside elements regardless of the version flags.
        for (ICombilus combilus : solarEnergySystem.getICombiluses()) {
            outSideWaterElement.addAll(combilus.getOutsideWaterElements());
        }

        for (WaterElement waterElement : outSideWaterElement) {
            // The divisor comes from each element's own PipeNetwork context holder, whichever
            // route added the element to the set.
            ASTNode nwater_circ_k_m = Formulanwater_circ_k_m.getTree(waterElement.getOneContextHolder(PipeNetwork.class)
                    , month);
            ElementAttributes water_type = waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);
            // Each outside type picks its own woC gross-demand formula. OUTSIDE_WATER_PER uses the
            // res_unit formula, and the PEN sink and bath types use their nres formulas. Any other
            // type adds nothing, though its divisor tree was already built.
            switch (water_type) {
                case OUTSIDE_WATER_PER:
                    qas_demand_water_m.add(new ASTDiv(FormulaQwater_ncalc_res_unit_l_gross_woC_m.getTree(waterElement, month),
                            nwater_circ_k_m));
                    break;
                case OUTSIDE_WATER_SINK_PEN:
                    qas_demand_water_m.add(new ASTDiv(FormulaQwater_ncalc_nres_sink_m_gross_woC_m.getTree(waterElement,
                    month), nwater_circ_k_m));
                    break;
                case OUTSIDE_WATER_BATH_PEN:
                    qas_demand_water_m.add(new ASTDiv(FormulaQwater_ncalc_nres_bath_m_gross_woC_m.getTree(waterElement,
                            month), nwater_circ_k_m));
                    break;
                default:
                    break;
            }

        }
        ASTSummation result = new ASTSummation(qas_demand_water_m);
        if (FormulaTracer.isDebugEnabled())
        {
            FormulaTracer.trace(FORMULA_CLASS,
                    "Qdemand_as_water_m(" + solarEnergySystem + ")", result, solarEnergySystem);
        }
        return result;
    }


}
