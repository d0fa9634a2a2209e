/*
 * Registers the concrete calculator implementations with the FormulaCalculatorService singleton. A
 * single static init method creates a new instance of each calculator class and passes it to the
 * matching setter on the service. The model-side service is then left holding logic-layer objects.
 * Each call to init hands over a fresh set of instances.
 */
package com.quasara.peb.logic.calculation;

import com.quasara.peb.logic.calculation.calculator.AbstractConstructiveNodePsiCalculator;
import com.quasara.peb.logic.calculation.calculator.AbstractConstructiveNodePsiLimCalculator;
import com.quasara.peb.logic.calculation.calculator.COOL_FINAL_NPREF_NEEDS_CPSCalculator;
import com.quasara.peb.logic.calculation.calculator.ConceptionDebitExtractCalculator;
import com.quasara.peb.logic.calculation.calculator.ConceptionDebitSupplyCalculator;
import com.quasara.peb.logic.calculation.calculator.FPSCalculator;
import com.quasara.peb.logic.calculation.calculator.FinsituCalculator;
import com.quasara.peb.logic.calculation.calculator.FormulaCalculatorForCalculation;
import com.quasara.peb.logic.calculation.calculator.FrameUf0Calculator;
import com.quasara.peb.logic.calculation.calculator.FrameUfCalculator;
import com.quasara.peb.logic.calculation.calculator.HEAT_FINAL_NPREF_NEEDS_HPSCalculator;
import com.quasara.peb.logic.calculation.calculator.LinearConstructiveNodeDeltaPsiCalculator;
import com.quasara.peb.logic.calculation.calculator.LinearConstructiveNodeV2ImpactCalculator;
import com.quasara.peb.logic.calculation.calculator.PunctualConstructiveNodeChiCalculator;
import com.quasara.peb.logic.calculation.calculator.PunctualConstructiveNodeV2ImpactCalculator;
import com.quasara.peb.logic.calculation.calculator.QPrimMaxCalculator;
import com.quasara.peb.logic.calculation.calculator.RforInclinedParoiCalculator;
import com.quasara.peb.logic.calculation.calculator.RvalueCalculator;
import com.quasara.peb.logic.calculation.calculator.SegmentRCalculator;
import com.quasara.peb.logic.calculation.calculator.TotalConceptionExtractDebitCalculator;
import com.quasara.peb.logic.calculation.calculator.TotalConceptionSupplyDebitCalculator;
import com.quasara.peb.logic.calculation.calculator.VExtractFlowlocationCalculator;
import com.quasara.peb.logic.calculation.calculator.VReqExtractFlowlocationCalculator;
import com.quasara.peb.logic.calculation.calculator.VReqSupplyFlowlocationCalculator;
import com.quasara.peb.logic.calculation.calculator.VSupplyFlowlocationCalculator;
import com.quasara.peb.logic.calculation.calculator.WATER_FINAL_NEEDS_NPREF_HPSCalculator;
import com.quasara.peb.logic.calculation.calculator.WdisPumpCalculator;
import com.quasara.peb.model.services.FormulaCalculatorService;

/**
 * Has no fields; all of its work happens in init.
 */
public class StaticFormulasInitializer {
	/**
	 * Fetches the service through getInstance() on every line, so each setter is called on
	 * whatever instance that accessor returns at the time.
	 */
	public static void init()
	{
		// The general value-for-calculation calculator is registered first, followed by the FPS
		// formula.
		FormulaCalculatorService.getInstance().setValueForCalculation(new FormulaCalculatorForCalculation());
		
		FormulaCalculatorService.getInstance().setFormulaFPS(new FPSCalculator());
		
		// Pump auxiliary energy calculator for distribution.
		FormulaCalculatorService.getInstance().setW_dis_pump_aux(new WdisPumpCalculator());
		
		// The three final-needs calculators, for cooling, water and heating, are registered
		// together, each under its own setter.
		FormulaCalculatorService.getInstance().setCOOL_FINAL_NPREF_NEEDS_CPSCalculator(new COOL_FINAL_NPREF_NEEDS_CPSCalculator());
		FormulaCalculatorService.getInstance().setWATER_FINAL_NEEDS_NPREF_HPSCalculator(new WATER_FINAL_NEEDS_NPREF_HPSCalculator());
		FormulaCalculatorService.getInstance().setHEAT_FINAL_NPREF_NEEDS_HPSCalculator(new HEAT_FINAL_NPREF_NEEDS_HPSCalculator());
		
		// Supply flow per location is registered as a pair, required and actual; the extract pair
		// below mirrors it.
		FormulaCalculatorService.getInstance().setVReqSupplyFlowLocation(new VReqSupplyFlowlocationCalculator());
		FormulaCalculatorService.getInstance().setVSupplyFlowLocation(new VSupplyFlowlocationCalculator());
		
		FormulaCalculatorService.getInstance().setVReqExtractFlowLocation(new VReqExtractFlowlocationCalculator());
		FormulaCalculatorService.getInstance().setVExtractFlowLocation(new VExtractFlowlocationCalculator());
		
		// Q_prim_max and the R value calculators follow; inclined walls get a separate R
		// calculator rather than sharing the general one.
		FormulaCalculatorService.getInstance().setQ_prim_max(new QPrimMaxCalculator());
		
		FormulaCalculatorService.getInstance().setRvalue(new RvalueCalculator());
		FormulaCalculatorService.getInstance().setRvalueForInclinedParoi(new RforInclinedParoiCalculator());
		
		// In-situ factor calculator.
		FormulaCalculatorService.getInstance().setFinsitu(new FinsituCalculator());
		
		// Design ventilation flows are registered at two levels, totals and per-item, each for
		// both extract and supply.
		FormulaCalculatorService.getInstance().setTotalConceptionExtractDebit(new TotalConceptionExtractDebitCalculator());
		FormulaCalculatorService.getInstance().setTotalConceptionSupplyDebit(new TotalConceptionSupplyDebitCalculator());
		FormulaCalculatorService.getInstance().setConceptionDebitSupply(new ConceptionDebitSupplyCalculator());
		FormulaCalculatorService.getInstance().setConceptionDebitExtract(new ConceptionDebitExtractCalculator());
		
		// Segment R and the frame Uf and Uf0 calculators are each set through their own setter.
		FormulaCalculatorService.getInstance().setSegmentR(new SegmentRCalculator());
		
		FormulaCalculatorService.getInstance().setFrameUf(new FrameUfCalculator());
		
		FormulaCalculatorService.getInstance().setFrameUf0(new FrameUf0Calculator());
		
		// Constructive-node calculators: the linear V2 impact, psi limit and psi values, and the
		// linear delta psi, followed by the punctual V2 impact and chi below.
		FormulaCalculatorService.getInstance().setLinearConstructiveNodeV2Impact(new LinearConstructiveNodeV2ImpactCalculator());
		
		FormulaCalculatorService.getInstance().setAbstractConstructiveNodePsiLim(new AbstractConstructiveNodePsiLimCalculator());
		FormulaCalculatorService.getInstance().setAbstractConstructiveNodePsi(new AbstractConstructiveNodePsiCalculator());
		
		FormulaCalculatorService.getInstance().setLinearConstructiveNodeDeltaPsi(new LinearConstructiveNodeDeltaPsiCalculator());
		
		FormulaCalculatorService.getInstance().setPunctualConstructiveNodeV2Impact(new PunctualConstructiveNodeV2ImpactCalculator());
		FormulaCalculatorService.getInstance().setPunctualConstructiveNodeChi(new PunctualConstructiveNodeChiCalculator());
	}
}
