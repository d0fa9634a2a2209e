/*
 * Builds an expression tree for the heating generation efficiency ngen_heat of an electrical heat
 * pump. getTree passes the class and its arguments to FormulaVersionHelper.invoke, which works
 * with the @CalculationVersion-annotated V1, V2 and V4 methods. Each version picks one of three
 * sources: a default value from the generator's reference data, the FormulaFPS tree, or the
 * ecodesign formula built from SCOP_inst and power-time terms. V2 and V4 then apply VRF factors
 * that depend on the month. The ecodesign result is cached in FormulaResultHolder under
 * FORMULA_CLASS, the installation and the generator, and every version traces its result when
 * FormulaTracer debugging is on.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.Formulaf_length_vrf_heat;
import com.quasara.peb.logic.calculation.schoolsoffices.Formulaf_rec_m_vrf;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.ref.HeatPump_t_RefData;
import com.quasara.peb.model.services.AbstractEcoDesignService;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.IEcoDesignSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulangen_heat_electrical_heat_pump {
                /**
                 * Serves as the cache key in FormulaResultHolder and as the class label in
                 * FormulaTracer output.
                 */
                private static Class<? extends Formulangen_heat_electrical_heat_pump> FORMULA_CLASS= Formulangen_heat_electrical_heat_pump.class;

   protected static Logger log = LogManager.getLogger(Formulangen_heat_electrical_heat_pump.class);

	public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentInstallation,
			HeatProductionSystem heatProductionSystem,int month) {
                // month is forwarded unchanged; only the V2 and V4 bodies use it, for the monthly
                // VRF recovery factor.
                return FormulaVersionHelper.invoke(Formulangen_heat_electrical_heat_pump.class,parentInstallation,heatProductionSystem,month);
	}

    /**
     * Ignores month. A null system gives a null result, which is still traced. Only an RW system
     * whose DEFAULT_EFFICIENCY flag is true takes the reference default; every other system goes
     * through FormulaFPS.
     */
    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(ISystemContainer<HeatProductionSystem> parentInstallation,
        HeatProductionSystem heatProductionSystem,int month) {
        ASTNode result= null;
        if (heatProductionSystem != null) {
            if (heatProductionSystem.isRW() && heatProductionSystem.getAttribute(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class)) {
                result = getPacDefaultEffiency(heatProductionSystem);
            } else {
                result = FormulaFPS.getTree(parentInstallation, heatProductionSystem);
            }
        }
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "ngen_heat", result, heatProductionSystem);
        }

        return result;
    }

    @CalculationVersion(version = CalculationsVersion.V2)
    public static ASTNode getTreeV2(ISystemContainer<HeatProductionSystem> parentInstallation,
        HeatProductionSystem heatProductionSystem,int month) {
        ASTNode result= null;
        if (heatProductionSystem != null) {
            EcoDesignService<HeatProductionSystem> ecoDesignService= heatProductionSystem.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION);

                // An RB system under the pre-July-2017 rule is always computed, even when its
                // default-efficiency flag is set. Any other system is computed only when the flag
                // is false, and otherwise falls to the reference default.
                if ((heatProductionSystem.isRB() && VersionDependantValues.getInstance().isRegulationRBCBeforeJuly2017()) ||
                !heatProductionSystem.getAttribute(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class)) {
                    if (ecoDesignService.isHeatingUnderEcoDesignRegulation()) {
                        result = getEcoDesign_Ngen_heat(parentInstallation, heatProductionSystem);
                    } else {
                        result = FormulaFPS.getTree(parentInstallation, heatProductionSystem);
                    }
                } else {
                    result = getPacDefaultEffiency(heatProductionSystem);
                }


            // The VRF division runs after every branch, including the default-efficiency one, so a
            // VRF-connected system always gets ngen divided by the monthly f_rec_m_vrf.
            if (heatProductionSystem.isConnectedToVRF()) {
                    result= new ASTDiv(result, Formulaf_rec_m_vrf.getTree((AbstractReplicableElement) heatProductionSystem,month));
            }
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "ngen_heat", result, heatProductionSystem);
        }

        return result;
    }

    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(ISystemContainer<HeatProductionSystem> parentInstallation,
        HeatProductionSystem heatProductionSystem,int month) {
        ASTNode ngen_heat_month= null;
        if (heatProductionSystem != null) {
            EcoDesignService<HeatProductionSystem> ecoDesignService= heatProductionSystem.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION);
            // When test data under 2016/2281 is unavailable, this flag is true and blocks the
            // default-efficiency shortcut below.
            boolean testDataQuestionVisible= ecoDesignService.isTestData_2016_2281_Unavailable();

            // The default value is used only if all three hold: the default-efficiency question is
            // visible, it is answered true, and the test-data question is hidden.
            if (SystemServices.isDefaultRendementVisible(heatProductionSystem) &&
            heatProductionSystem.getAttribute(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class) &&
            !testDataQuestionVisible) {
                ngen_heat_month= getPacDefaultEffiency(heatProductionSystem);
            } else {
                ASTNode ngen_heat= null;
                if (ecoDesignService.isHeatingUnderEcoDesignRegulation()) {
                    if (ecoDesignService.isApplicableFor2281Regulation() || ecoDesignService.isTestDataUndetermined()) {
                        // This exception bypasses any calculation: a non-residential installation
                        // gets 3.30 and a residential one gets 1.25.
                        if (ecoDesignService.getHeatEcoDesignException() == AbstractEcoDesignService.EcoDesignExceptions.HEATING_NO_EXCEPTION_2281_WITHOUT_COMBI) {
                            ngen_heat= new ASTNumber(parentInstallation.isNonResidential() ?
                            3.30 :
                            1.25);
                        } else if (ecoDesignService.isTestDataUndetermined()) {
                            ngen_heat= getFixRendementForTestDataUndetermined(heatProductionSystem);
                        } else {
                            ngen_heat= getEcoDesign_Ngen_heat(parentInstallation, heatProductionSystem);
                        }
                        // The VRF length factor is applied only inside the 2281/undetermined
                        // branch. The other ecodesign branch and the FPS branch skip it.
                        if (heatProductionSystem.isVRFSystem()) {
                            ngen_heat_month= new ASTMul(ngen_heat, Formulaf_length_vrf_heat.getTree(heatProductionSystem.getFirstVRFProjectSystem()));
                        } else {
                            ngen_heat_month= ngen_heat;
                        }
                    } else {
                        // Ecodesign-regulated but outside 2281 and with determined test data: the
                        // full formula is used, with no length factor.
                        ngen_heat= getEcoDesign_Ngen_heat(parentInstallation, heatProductionSystem);
                        ngen_heat_month= ngen_heat;
                    }
                } else {
                    ngen_heat= FormulaFPS.getTree(parentInstallation, heatProductionSystem);
                    ngen_heat_month= ngen_heat;
                }
                // This covers every non-default branch. For example, a VRF system in the 2281
                // branch ends up as (ngen_heat × f_length_vrf_heat) / f_rec_m_vrf.
                if (heatProductionSystem.isVRFSystem()) {
                    ngen_heat_month= new ASTDiv(ngen_heat_month, Formulaf_rec_m_vrf.getTree((AbstractReplicableElement) heatProductionSystem, month));
                }
            }
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "ngen_heat", ngen_heat_month, heatProductionSystem);
        }

        return ngen_heat_month;
    }

    /**
     * Returns a fixed efficiency from the on-market period and the power class. Examples: before
     * 2013 gives 1.25; 2013 with at most 12 kW gives 3.00; 2014–2017 or from 2018 with at most 12
     * kW gives 3.40; from 2018 with 12 kW–1 MW gives 3.30. Any other pair, such as 2013 with 12
     * kW–1 MW, gives 1.25.
     */
    public static ASTNode getFixRendementForTestDataUndetermined(IGenerator generator) {
        ElementAttributesExtend onMarketPeriod= null;

        // A HeatProductionSystem reads the period from its mixed production system, while an ET
        // system reads it from itself. For any other type, only a warning is logged and the period
        // stays null, so no branch below matches and the result is 1.25.
        switch (generator) {
            case HeatProductionSystem s -> onMarketPeriod= s.getMixedProductionSystem().getAttribute(ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR, ElementAttributesExtend.class);
            case ET_HeatProductionSystem s -> onMarketPeriod= s.getAttribute(ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR, ElementAttributesExtend.class);
            default -> log.warn("trying to getFixRendementForTestDataUndetermined for generator type : [{}] but is not implemented",generator);
        }

        if (onMarketPeriod == ElementAttributesExtend.ON_MARKET_BEFORE_PAC_AIR_AIR_01_01_2013) {
            return new ASTNumber(1.25);
        }

        // The power class is always read from the generator itself, never from the mixed
        // production system.
        ElementAttributesExtend pacPower= generator.getAttribute(ElementAttributesExtend.PAC_AIR_AIR_POWER, ElementAttributesExtend.class);

        if (onMarketPeriod == ElementAttributesExtend.ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2013 && pacPower == ElementAttributesExtend.BELOW_EQUAL_12KW) {
            return new ASTNumber(3.00);
        } else if ((onMarketPeriod == ElementAttributesExtend.ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2014_AND_31_12_2017 ||
        onMarketPeriod == ElementAttributesExtend.ON_MARKET_AFTER_PAC_AIR_AIR_01_01_2018) &&
        pacPower == ElementAttributesExtend.BELOW_EQUAL_12KW) {
            return new ASTNumber(3.40);
        } else if (onMarketPeriod == ElementAttributesExtend.ON_MARKET_AFTER_PAC_AIR_AIR_01_01_2018 && pacPower == ElementAttributesExtend.BETWEEN_12KW_AND_1MW) {
            return new ASTNumber(3.30);
        } else {
            return new ASTNumber(1.25);
        }
    }

	/**
	 * Wraps in an ASTNumber the value that the generator's default-rendement reference data
	 * computes for that same generator.
	 */
	public static ASTNode getPacDefaultEffiency(IEcoDesignSystem generator) {
		if (!VersionDependantValues.getInstance().isHeatEcoDesignApplicable()
				&& generator instanceof HeatProductionSystem) {
			generator.getAttribute(ElementAttributes.HEATPUMP_TYPE,
					ElementAttributes.class);
		}

		Double value= generator.getDefaultRendementRefData().getValue(generator);

        return new ASTNumber(value);
	}
	
	/**
	 * A cache hit returns the stored Double as a single number node, not the full tree. On a miss,
	 * the formula computes P_nom·t_on / (P_nom·t_on / SCOP_inst + Σ P·t). Example: P_nom 10 and
	 * t_on 1000 give 10000, SCOP_inst 4 gives 2500, and an auxiliary sum of 500 gives 10000 / 3000
	 * ≈ 3.33.
	 */
	public static ASTNode getEcoDesign_Ngen_heat(ISystemContainer<HeatProductionSystem> parentInstallation, IGenerator generator) {
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, parentInstallation, generator)) != null){
			return new ASTNumber(val);		
		}

		if (generator instanceof ET_HeatProductionSystem)
			generator.getAttribute(ElementAttributesExtend.ACTIVE_COOLING, Boolean.class);

		final ASTNode SCOP_inst= FormulaSCOPinst.getTree(parentInstallation, generator);
		final ASTNode termP_nom= getPnom_ton_term(generator);
		final ASTSummation to_sb_cch_off_term=getTimingPowerTerm(generator);

		// The same termP_nom node appears twice, once as numerator and once inside the
		// denominator.
		final ASTNode result= new ASTDiv(termP_nom, new ASTSum(new ASTDiv(termP_nom, SCOP_inst), to_sb_cch_off_term));
		
		// The tree is stored so that later calls with the same installation and generator take the
		// cached branch above.
		FormulaResultHolder.setResult(FORMULA_CLASS, result, parentInstallation, generator);
		return result;
	}

	/**
	 * Multiplies the GENERATOR_POWER attribute by the t_on hours that HeatPump_t_RefData derives
	 * for this generator.
	 */
	public static ASTNode getPnom_ton_term(IGenerator generator) {
			ASTNode P_nom = null;
			
			P_nom = new ASTNumber((Number) generator.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class));
		final ASTNode t_on= new ASTNumber(HeatPump_t_RefData.getT_on(generator));
		return new ASTMul(P_nom, t_on);
	}

	/**
	 * Sums four auxiliary energy products, P_TO·t_TO, P_CCH·t_CCH, P_off·t_off and P_SB·t_SB. Each
	 * power comes from a generator attribute and each time from HeatPump_t_RefData.
	 */
	public static ASTSummation getTimingPowerTerm(IGenerator generator) {
		
		final ASTNode P_TO= new ASTNumber((Number) generator.getAttribute(ElementAttributesExtend.POWER_TO, Double.class));
		final ASTNode t_TO= new ASTNumber(HeatPump_t_RefData.getT_TO(generator));

		final ASTNode P_CCH= new ASTNumber((Number) generator.getAttribute(ElementAttributesExtend.POWER_CCH, Double.class));
		final ASTNode t_CCH= new ASTNumber(HeatPump_t_RefData.getT_CCH(generator));

		final ASTNode P_off= new ASTNumber((Number) generator.getAttribute(ElementAttributesExtend.POWER_OFF, Double.class));
		final ASTNode t_off= new ASTNumber(HeatPump_t_RefData.getT_off(generator));

		final ASTNode P_SB= new ASTNumber((Number) generator.getAttribute(ElementAttributesExtend.POWER_SB, Double.class));
		final ASTNode t_SB= new ASTNumber(HeatPump_t_RefData.getT_SB(generator));
		
		final ASTNode termP_TO= new ASTMul(P_TO, t_TO);
		final ASTNode termP_CCH= new ASTMul(P_CCH, t_CCH);
		final ASTNode termP_off= new ASTMul(P_off, t_off);
		final ASTNode termP_SB= new ASTMul(P_SB, t_SB);

		return new ASTSummation(termP_TO, termP_CCH, termP_off, termP_SB);
	}

} // Formulangen_heat_electrical_heat_pump
