/*
 * Builds the expression tree for the monthly primary energy produced by photovoltaic systems,
 * either for a whole functional zone or for one connection between a system and a zone. Each entry
 * point first looks up a cached value and returns it as a plain number on a hit. Otherwise it
 * assembles the product terms, passes the tree through concept innovation, optionally traces it,
 * and stores it in the result cache. The V4 path chooses between a per-system sum and a single
 * zone-wide utilised-production term.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Energie primaire produite par le système photovoltaïque E_p_pv_m(m) en kWh/m
 *
 * E_p_pv_m(m) = f_P * somme sur les systèmes photovoltaïque {3,6 * f_control_i * D_pv_i  * W_pv_m_i(m)}
 */
public class FormulaEp_pv_m {

    private static final Logger log = LogManager.getLogger(FormulaEp_pv_m.class);
    
	/**
	 * Key under which every result of this class is cached and traced, shared by the zone and
	 * connection entry points.
	 */
	private static final Class<?> FORMULA_CLASS = FormulaEp_pv_m.class;

	/**
	 * Délègue à l'implémentation correspondant à la version de calcul.
	 */
	public static ASTNode getTree(final FunctionalZone functionalZone, final int month) {
		// The helper picks the implementation whose @CalculationVersion annotation matches the
		// calculation version; getTreeV1 and getTreeV4 are the candidates in this class.
		return FormulaVersionHelper.invoke(FormulaEp_pv_m.class, functionalZone, month);
	}

	/**
	 * Sums f_p × 3.6 × W_pv_m_i over the zone's systems, with no distribution or control factor;
	 * for example f_p = 2 and W_pv_m_i = 100 give 720 for one system.
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(final FunctionalZone functionalZone, final int month) {

        // A cached value for this zone and month short-circuits the whole build, so the cached
        // number is returned instead of a tree, and concept innovation and tracing do not run
        // again.
        final Double val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month);

        if (val != null)
            return new ASTNumber(val);

		// f_p depends only on the zone's region, so it is built once and the same node is shared
		// by every term.
		final ASTNode fp = Formulafp.getTree(ElementAttributes.FUEL_ELECTRICITY_FROM_PHOTOVOLTAIQUE,
				functionalZone.getRegion());

		final List<ASTNode> list = new ArrayList<ASTNode>();

		for (final PhotovoltaicSystem photovoltaicSystem : functionalZone.getSystems(PhotovoltaicSystem.class)) {
			// Null entries in the system list are skipped rather than breaking the sum.
			if (null != photovoltaicSystem) {

				final ASTNode Wpv_m_i = FormulaWpv_m_i.getTree(photovoltaicSystem, month, functionalZone);

				final ASTNode term1 = new ASTMul(fp, new ASTNumber(3.6));

				final ASTNode term2 = new ASTMul(term1, Wpv_m_i);

				list.add(term2);
			}
		}

		// With no systems the summation receives an empty list.
		ASTNode Ep_pv_m = new ASTSummation(list);

        // Concept innovation is applied to the complete sum, so it may adjust or replace the
        // computed tree before it is traced and cached.
        Ep_pv_m = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, Ep_pv_m, ElementAttributes.PV_PRIMARY_NEEDS);

        if (FormulaTracer.isDebugEnabled())
            FormulaTracer.trace(FORMULA_CLASS, "Ep_pv_m(" + month + ")", Ep_pv_m, functionalZone);

        // Must run after applyConceptInnovation, because it records the most recently applied
        // concept innovation together with the final tree.
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Ep_pv_m, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month);

		return Ep_pv_m;
	}

    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(final FunctionalZone functionalZone, final int month) {
        final Double val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month);

        if (val != null) {
            return new ASTNumber(val);
        }

        ASTNode Ep_pv_m;
        // Zones flagged by isVLNonResidentialNewOrIERFrom2027 use the zone-wide utilised
        // production; all other zones keep the per-system sum.
        if(VersionDependantValues.getInstance().isVLNonResidentialNewOrIERFrom2027(functionalZone)) {
            Ep_pv_m = getTreeV4VL2027(functionalZone, month);
        } else {
            Ep_pv_m = getTreeV4Before2027(functionalZone, month);
        }

        Ep_pv_m = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, Ep_pv_m, ElementAttributes.PV_PRIMARY_NEEDS);

        if (FormulaTracer.isDebugEnabled())
            FormulaTracer.trace(FORMULA_CLASS, "Ep_pv_m(" + month + ")", Ep_pv_m, functionalZone);

        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Ep_pv_m, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month);

        return Ep_pv_m;
    }

    private static ASTNode getTreeV4Before2027(final FunctionalZone functionalZone, final int month) {
        // Copying into a HashSet drops duplicate systems so none is counted twice; the iteration
        // order becomes unspecified, which does not change the sum.
        final Set<PhotovoltaicSystem> photovoltaicSystemSet = new HashSet<PhotovoltaicSystem>(
                AbstractElementUtil.getAllVisibleElement(functionalZone, PhotovoltaicSystem.class));

        final ASTNode fp = Formulafp.getTree(ElementAttributes.FUEL_ELECTRICITY_FROM_PHOTOVOLTAIQUE,
                functionalZone.getRegion());

        final List<ASTNode> list = new ArrayList<ASTNode>();

        for (final PhotovoltaicSystem photovoltaicSystem : photovoltaicSystemSet) {
            if (null != photovoltaicSystem) {

                final ASTNode Wpv_m_i = FormulaWpv_m_i.getTree(photovoltaicSystem, month, functionalZone);

                // Prise  en compte facteur de distribution et de contrôle
                final ASTNode distributionFactor = FormulaDistributionFactorPv.getTree(functionalZone, photovoltaicSystem);
                final ASTNode fControl = Formulaf_control.getTree(photovoltaicSystem);

                final ASTNode term1 = new ASTMul(fp, new ASTNumber(3.6));
                // Each term is f_p × 3.6 × W_pv_m_i × D_pv_i × f_control_i; with f_p = 2, W = 100,
                // D = 0.5 and f_control = 1 it gives 360.
                final ASTNode term2 = new ASTMultiplication(term1, Wpv_m_i, distributionFactor, fControl);

                list.add(term2);
            }
        }

        ASTNode Ep_pv_m = new ASTSummation(list);
        return Ep_pv_m;
    }

    /**
     * 3.6 * f_p * W_pv_util (W_pv_util couvre déjà tous les systèmes, pas de somme par système)
     */
    private static ASTNode getTreeV4VL2027(final FunctionalZone functionalZone, final int month) {
        final ASTNode fp = Formulafp.getTree(ElementAttributes.FUEL_ELECTRICITY_FROM_PHOTOVOLTAIQUE,
                functionalZone.getRegion());

        final ASTNode wpvUtilM = FormulaWpv_util_m.getTree(functionalZone, month);
        // Here f_p and 3.6 multiply one zone-level term instead of a sum, so W_pv_util = 100 and
        // f_p = 2 give 720 whatever the number of systems.
        return new ASTMul(3.6, new ASTMul(wpvUtilM, fp));
    }


    /**
     * Builds the contribution of the single system on this connection to its zone, applying the
     * distribution factor but no control factor.
     */
    public static ASTNode getTree(final Connection connection, final int month) {
        final Double val = FormulaResultHolder.getResult(FORMULA_CLASS, connection, month);

        if (val != null)
            return new ASTNumber(val);

        final ASTNode fp = Formulafp.getTree(ElementAttributes.FUEL_ELECTRICITY_FROM_PHOTOVOLTAIQUE, connection.getRegion());

        // The connection's input must be a PhotovoltaicSystem and its output a FunctionalZone; any
        // other element type makes these casts throw ClassCastException.
        final PhotovoltaicSystem photovoltaicSystem = (PhotovoltaicSystem) connection.getIn();
        final FunctionalZone functionalZone = (FunctionalZone) connection.getOut();

        final ASTNode Wpv_m_i = FormulaWpv_m_i.getTree(photovoltaicSystem, month, functionalZone);

        // Prise  en compte facteur de distribution
        final ASTNode distributionFactor = FormulaDistributionFactorPv.getTree(functionalZone, photovoltaicSystem);

        final ASTNode term1 = new ASTMul(fp, new ASTNumber(3.6));
        ASTNode Ep_pv_m = new ASTMultiplication(term1, Wpv_m_i, distributionFactor);

        Ep_pv_m = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, Ep_pv_m, ElementAttributes.PV_PRIMARY_NEEDS);

        if (FormulaTracer.isDebugEnabled())
            FormulaTracer.trace(FORMULA_CLASS, "Ep_pv_m(" + month + ")", Ep_pv_m, functionalZone, photovoltaicSystem);

        // Follows applyConceptInnovation for the same reason as in the zone path, and records the
        // system alongside the zone and month.
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Ep_pv_m, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, photovoltaicSystem, month);

        return Ep_pv_m;
    }
}
