/*
 * Builds, as a formula tree, the yearly photovoltaic renewable energy used by a functional zone,
 * and returns zero when the photovoltaic requirement does not apply. While the tree is built, the
 * shared calculation context's RENEWAL_ENERGY_ONLY flag is forced to true, and afterwards it is
 * set back to its earlier value, so nested formulas see the flag during construction. A version
 * check picks one of two methods. The older one sums twelve monthly photovoltaic values and
 * divides by 3.6. The newer one weights monthly photovoltaic energy by a primary energy factor.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaDeltaWsc_m;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaWsc_m;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_AbstractExigence;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula ERE_PV_m
 *
 * @see CalculationContext.Key#RENEWAL_ENERGY_ONLY
 *
 * kWh/mois /!\ Energie renouvelable produite par les systèmes photovoltaiques et consommée par les besoins du système sur le mois m pour une zone de calcul/
 */
public class FormulaEre_pv_m {
    private static final Class<?> FORMULA_CLASS = FormulaEre_pv_m.class;
    protected static Logger log = LogManager.getLogger(FormulaEre_pv_m.class);

    public static ASTNode getTree(FunctionalZone functionalZone) {
        ASTNode result = new ASTNumber(0.);

        // This check runs before the context flag is touched, so the early return leaves the
        // context unchanged.
        boolean isApplicable = Formula_q_RE.isApplicable((HE_AbstractExigence) functionalZone.getExigence(Exigence.HE_PHOTOVOLTAIC));
        if (!isApplicable) {
            return result;
        }
        // The earlier value is saved so it can be restored after the build, and a caller that set
        // the flag to something else gets its own value back.
        Boolean valInitial = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.RENEWAL_ENERGY_ONLY);
        CalculationContext.getInstance().addBoolean(CalculationContext.Key.RENEWAL_ENERGY_ONLY, true);
        if (VersionDependantValues.getInstance().isVLNonResidentialNewOrIERFrom2027(functionalZone)) {
            result = getTreeVL2027(functionalZone);
        } else {
            result = getTreeVLBefore2027(functionalZone);
        }
        // The restore must come after both branches, because the subformulas read the flag while
        // their trees are being built.
        CalculationContext.getInstance().addBoolean(CalculationContext.Key.RENEWAL_ENERGY_ONLY, valInitial);

        return result;
    }

    private static ASTNode getTreeVLBefore2027(FunctionalZone functionalZone) {
        List<ASTNode> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            list.add(FormulaEp_pv_m.getTree(functionalZone, i));
        }
        // The twelve monthly values are summed and the total is divided by 3.6, so a yearly sum of
        // 360 yields 100.
        return new ASTDiv(new ASTSummation(list), 3.6);
    }

    private static ASTNode getTreeVL2027(FunctionalZone functionalZone) {

        // Copying into a HashSet drops duplicate systems, so no system is counted twice in the
        // same month.
        Set<PhotovoltaicSystem> photovoltaicSystems = new HashSet<>(AbstractElementUtil.getAllVisibleElement(functionalZone, PhotovoltaicSystem.class));
        //OR between systems
        final boolean fextsIsOne = photovoltaicSystems.stream().anyMatch(system -> Boolean.TRUE.equals(system.getAttribute(ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST, Boolean.class)));


        // The factor node is built once and reused in every monthly product below.
        ASTNode fp = Formulafp.getTree(ElementAttributes.FUEL_ELECTRICITY_FROM_PHOTOVOLTAIQUE, functionalZone.getRegion());


        List<ASTNode> monthlyList = new ArrayList<>();
        // If any one system has external signal adjustment, each month sums fp × W_pv over all
        // systems. Otherwise each month uses fp × (Wsc + ΔWsc) for the whole zone.
        if (fextsIsOne) {
            for (int month = 1; month <= 12; month++) {
                List<ASTNode> systemList = new ArrayList<>();
                for (PhotovoltaicSystem system : photovoltaicSystems) {
                    if (system != null) {
                        ASTNode wpvMi = FormulaWpv_m_i.getTree(system, month, functionalZone);
                        systemList.add(new ASTMul(fp, wpvMi));
                    }
                }
                monthlyList.add(new ASTSummation(systemList));
            }
        } else {
            for (int month = 1; month <= 12; month++) {
                ASTNode wscM = FormulaWsc_m.getTree(functionalZone, month);
                ASTNode deltaWscM = FormulaDeltaWsc_m.getTree(functionalZone, month);

                ASTNode wpvUtilM = new ASTSum(wscM, deltaWscM);
                monthlyList.add(new ASTMul(fp, wpvUtilM));
            }
        }
        // The twelve monthly terms are added up to give the yearly result.
        return new ASTSummation(monthlyList);
    }
}
