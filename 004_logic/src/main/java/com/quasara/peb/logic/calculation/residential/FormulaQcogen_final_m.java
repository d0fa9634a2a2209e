/*
 * Builds the expression tree for a cogenerator's monthly final energy. Each term multiplies a
 * preference fraction by a notFAS gross demand divided by the cogenerator's generation efficiency,
 * and all terms are summed. The first overload finds the heating sector and the hot-water
 * installation through the cogenerator's context holders. The second takes the heating or
 * hot-water installation as an explicit container. Both return an unevaluated ASTSummation, so the
 * subformula trees stay visible to callers.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQcogen_final_m
{
    private static Class FORMULA_CLASS = FormulaQcogen_final_m.class;
    protected static Logger log = LogManager.getLogger(FormulaQcogen_final_m.class);
    
    /**
     * Returns one heating term plus one term per WATER_BATH and per WATER_SINK element of the
     * installation found on the cogenerator. A missing sector, installation or element list just
     * contributes no term, so a cogenerator with none of them yields a summation with no terms.
     */
    public static ASTNode getTree(HeatProductionSystem cogenerator, int month) {

        // Qcogen_final_m = sum of f_m_pref * Q_gross_m_notFAS / ngen for the heating sector, the baths and the sinks

        List<ASTNode> list = new ArrayList<ASTNode>();

        // The heating term is added only when the cogenerator has an EnergeticSector context
        // holder. Its fraction and demand come from that sector, while the efficiency is built
        // from the cogenerator alone.
        EnergeticSector energeticSector = cogenerator.getOneContextHolder(EnergeticSector.class);

        if (energeticSector != null) {
            ASTNode fheat_seci_m_pref = Formulafheat_m_pref.getTree(energeticSector, month);

            ASTNode Qheat_gross_seci_m_notFAS = FormulaQheat_gross_seci_m_notFAS.getTree(energeticSector, month);

            ASTNode ngen_heat_cogen = Formulangen_heat.getTree(cogenerator, month);

            list.add(new ASTMul(fheat_seci_m_pref, new ASTDiv(Qheat_gross_seci_m_notFAS, ngen_heat_cogen)));
        }

        // bath
        if (cogenerator.getOneContextHolder(InstallationECS.class) != null
                && cogenerator.getOneContextHolder(InstallationECS.class).getWaterElements() != null)
        {
            // Baths are collected in a first pass and sinks in a second. An installation with
            // bath, sink, bath therefore gives the list heat, bath, bath, sink. Kitchen sinks and
            // other water types match neither pass and add nothing.
            for (WaterElement waterElement : cogenerator
                    .getOneContextHolder(InstallationECS.class).getWaterElements())
            {
                if (waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.WATER_BATH)
                {
                    ASTNode fwater_bathi_m_pref = Formulafwater_m_pref.getTree(waterElement, month);

                    ASTNode Qwater_bathi_gross_m_notFAS = FormulaQwater_bathi_gross_m_notFAS.getTree(waterElement,
                            month);

                    // The efficiency uses the element's own InstallationECS together with the
                    // cogenerator, not the installation looked up on the cogenerator above.
                    ASTNode ngen_water_cogen = Formulangen_water.getTree(waterElement.getInstallationECS(), cogenerator,
                            month);

                    list.add(new ASTMul(fwater_bathi_m_pref, new ASTDiv(Qwater_bathi_gross_m_notFAS, ngen_water_cogen)));
                }
            }
        }

        // sink
        if (cogenerator.getOneContextHolder(InstallationECS.class) != null
                && cogenerator.getOneContextHolder(InstallationECS.class).getWaterElements() != null)
        {
            // This second pass over the same element list differs from the bath pass only in the
            // type test and in the gross-demand formula it uses.
            for (WaterElement waterElement : cogenerator
                    .getOneContextHolder(InstallationECS.class).getWaterElements())
            {
                if (waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.WATER_SINK)
                {

                    ASTNode fwater_sinki_m_pref = Formulafwater_m_pref.getTree(waterElement, month);

                    ASTNode Qwater_sinki_gross_m_notFAS = FormulaQwater_sinki_gross_m_notFAS.getTree(waterElement,
                            month);

                    ASTNode ngen_water_cogen = Formulangen_water.getTree(waterElement.getInstallationECS(), cogenerator,
                            month);

                    list.add(new ASTMul(fwater_sinki_m_pref, new ASTDiv(Qwater_sinki_gross_m_notFAS, ngen_water_cogen)));
                }
            }
        }

        ASTNode result = new ASTSummation(list);

        return result;
    }

    /**
     * With an InstallationHeating, this yields the single heating term for that installation's
     * energetic sector. With an InstallationECS, it yields one term per water element. Any other
     * container leaves the list empty.
     */
    public static ASTNode getTree(ISystemContainer<HeatProductionSystem> systemContainer,
            HeatProductionSystem cogenerator, int month) {

        List<ASTNode> list = new ArrayList<ASTNode>();

        if (systemContainer instanceof InstallationHeating) {

            ASTNode fheat_seci_m_pref = Formulafheat_m_pref.getTree(
                    ((InstallationHeating) systemContainer).getEnergeticSector(), month);

            ASTNode Qheat_gross_seci_m_notFAS = FormulaQheat_gross_seci_m_notFAS.getTree(
                    ((InstallationHeating) systemContainer).getEnergeticSector(), month);

            ASTNode ngen_heat_cogen = Formulangen_heat.getTree(cogenerator, month);

            list.add(new ASTMul(fheat_seci_m_pref, new ASTDiv(Qheat_gross_seci_m_notFAS, ngen_heat_cogen)));
        } else if (systemContainer instanceof InstallationECS) {
            // Unlike the first overload, this loop does not null-check the element list, and every
            // element adds exactly one entry.
            for (WaterElement waterElement : ((InstallationECS) systemContainer).getWaterElements())
            {
                // Defaults to a zero constant so an element that is neither WATER_BATH nor
                // WATER_SINK still adds an entry. For example, elements bath, kitchen sink, sink
                // give bath-term, 0.0, sink-term.
                ASTNode tmp = new ASTNumber(0.0);

                if (waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.WATER_BATH)
                {
                    ASTNode fwater_bathi_m_pref = Formulafwater_m_pref.getTree(waterElement, month);

                    ASTNode Qwater_bathi_gross_m_notFAS = FormulaQwater_bathi_gross_m_notFAS.getTree(waterElement,
                            month);

                    ASTNode ngen_water_cogen = Formulangen_water.getTree(waterElement.getInstallationECS(), cogenerator,
                            month);

                    tmp =
                            new ASTMul(fwater_bathi_m_pref, new ASTDiv(Qwater_bathi_gross_m_notFAS, ngen_water_cogen));

                }

                // This is an independent if rather than an else. Because one attribute value
                // cannot equal both constants, tmp is reassigned at most once.
                if (waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.WATER_SINK)
                {
                    ASTNode fwater_sinki_m_pref = Formulafwater_m_pref.getTree(waterElement, month);

                    ASTNode Qwater_sinki_gross_m_notFAS = FormulaQwater_sinki_gross_m_notFAS.getTree(waterElement,
                            month);

                    ASTNode ngen_water_cogen = Formulangen_water.getTree(waterElement.getInstallationECS(), cogenerator,
                            month);

                    tmp =
                            new ASTMul(fwater_sinki_m_pref, new ASTDiv(Qwater_sinki_gross_m_notFAS, ngen_water_cogen));
                }

                list.add(tmp);
            }
        }

        ASTNode result = new ASTSummation(list);

        return result;
    }

}
