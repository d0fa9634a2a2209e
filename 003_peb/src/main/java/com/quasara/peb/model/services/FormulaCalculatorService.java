/*
 * Holds one shared set of formula calculator objects, each stored in a field with a public getter
 * and setter, and runs a calculation chosen by name. Callers get the single instance through
 * getInstance and fill the slots with the setters. They can then either fetch a calculator
 * directly or call calculate with a name. calculate turns that name into a getter call by
 * reflection, then reflectively invokes the returned object's calculate(Object[]) method. Each
 * slot is null until its setter runs, and any failure during a calculate call is logged and
 * returned as null.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

import java.lang.reflect.Method;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Eagerly created singleton: the constructor is private and the only instance is built during
 * class initialization, so every caller shares the same calculator slots and a setter call is
 * visible to all later lookups.
 */
public class FormulaCalculatorService {

	private static final Logger log = LogManager.getLogger(FormulaCalculatorService.class);

	/**
	 * Built before any caller can reach getInstance, so getInstance never returns null.
	 */
	private static FormulaCalculatorService instance = new FormulaCalculatorService();

	/**
	 * The only slot typed with IGenericFormulaCalculator; every other slot uses
	 * IFormulasCalculator or IFormulasCalculatorMultipleElements.
	 */
	private IGenericFormulaCalculator<AbstractElement> valueForCalculation;
	/**
	 * IFormulasCalculatorMultipleElements slots carry no element type parameter, unlike the
	 * IFormulasCalculator<T> slots, which are each bound to one model type.
	 */
	private IFormulasCalculatorMultipleElements vReqSupplyFlowLocation;
	private IFormulasCalculatorMultipleElements vReqExtractFlowLocation;
	private IFormulasCalculatorMultipleElements vSupplyFlowLocation;
	private IFormulasCalculatorMultipleElements vExtractFlowLocation;
	private IFormulasCalculator<HeatProductionSystem> formulaFPS;
	private IFormulasCalculatorMultipleElements w_dis_pump_aux;
	private IFormulasCalculator<FunctionalZone> q_prim_max;
	private IFormulasCalculator<Layer> Rvalue;
	private IFormulasCalculator<Layer> RvalueForInclinedParoi;
	private IFormulasCalculator<Material> Finsitu;
	private IFormulasCalculator<FlowLocation> totalConceptionExtractDebit;
	private IFormulasCalculator<FlowLocation> totalConceptionSupplyDebit;
	private IFormulasCalculator<Space> conceptionDebitSupply;
	private IFormulasCalculator<Space> conceptionDebitExtract;
	private IFormulasCalculator<Segment> segmentR;
	private IFormulasCalculator<Frame> frameUf;
	private IFormulasCalculator<Frame> frameUf0;
	private IFormulasCalculatorMultipleElements linearConstructiveNodeV2Impact;
	private IFormulasCalculator<AbstractConstructiveNode> abstractConstructiveNodePsiLim;
	private IFormulasCalculator<AbstractConstructiveNode> abstractConstructiveNodePsi;
	private IFormulasCalculator<LinearConstructiveNode> linearConstructiveNodeDeltaPsi;
	private IFormulasCalculator<PunctualConstructiveNode> punctualConstructiveNodeV2Impact;
	private IFormulasCalculator<PunctualConstructiveNode> punctualConstructiveNodeChi;
	/**
	 * These three are the only slots whose getter name ends in "Calculator", so they are the only
	 * ones calculate can reach; the key is the field name without that suffix, e.g.
	 * "COOL_FINAL_NPREF_NEEDS_CPS".
	 */
	private IFormulasCalculatorMultipleElements COOL_FINAL_NPREF_NEEDS_CPSCalculator;
	private IFormulasCalculatorMultipleElements WATER_FINAL_NEEDS_NPREF_HPSCalculator;
	private IFormulasCalculatorMultipleElements HEAT_FINAL_NPREF_NEEDS_HPSCalculator;
	
	// Looks up the getter "get<calculationName>Calculator" by reflection and invokes its "calculate" method
	public Double calculate(String calculationName, Object... parameters) {
		// Stays null unless both reflective steps succeed, so a null return can mean an unknown
		// name, an empty slot, no matching calculate method, a non-Double result, or an exception
		// thrown by the calculator.
		Double result = null;
		try {
			// Example: "HEAT_FINAL_NPREF_NEEDS_HPS" becomes
			// "getHEAT_FINAL_NPREF_NEEDS_HPSCalculator"; the match is exact and case-sensitive, so
			// renaming a getter breaks every caller still passing the old string.
			String methodName = "get" + calculationName + "Calculator";
			// getMethod with no parameter types finds only public no-argument methods, which every
			// getter here is; an unmatched name throws NoSuchMethodException, handled by the
			// catch.
			Method method = this.getClass().getMethod(methodName);
			// Returns whatever the slot currently holds; if its setter was never called this is
			// null, and the next line then throws NullPointerException, which is also caught.
			Object calculator = method.invoke(this);
			// Resolved on the calculator's runtime class, so it needs a public calculate whose
			// single parameter is Object[] (a varargs Object... declaration matches); overloads
			// with other parameter types are not found.
			Method calculateMethod = calculator.getClass().getMethod("calculate", Object[].class);
			// The (Object) cast makes invoke pass the whole parameters array as the one Object[]
			// argument; without it invoke would spread the array, so two parameters would arrive
			// as two arguments and fail with IllegalArgumentException. A non-Double result throws
			// ClassCastException.
			result = (Double)calculateMethod.invoke(calculator, (Object)parameters);
		} catch (Exception e) {
			// Catching Exception covers reflection errors, empty slots, bad casts and anything the
			// calculator throws (wrapped in InvocationTargetException); the caller only sees null,
			// so the cause is only in the log.
			log.error("Exception caught!", e);
		}
		return result;
	}

	/**
	 * The public no-argument getters are also the lookup table for calculate, so their names and
	 * visibility are part of its contract.
	 */
	public IGenericFormulaCalculator<AbstractElement> getValueForCalculation() {
		return valueForCalculation;
	}


	public IFormulasCalculatorMultipleElements getVReqSupplyFlowLocation() {
		return vReqSupplyFlowLocation;
	}


	public IFormulasCalculatorMultipleElements getVReqExtractFlowLocation() {
		return vReqExtractFlowLocation;
	}


	public IFormulasCalculatorMultipleElements getVSupplyFlowLocation() {
		return vSupplyFlowLocation;
	}


	public IFormulasCalculatorMultipleElements getVExtractFlowLocation() {
		return vExtractFlowLocation;
	}


	public IFormulasCalculator<HeatProductionSystem> getFormulaFPS() {
		return formulaFPS;
	}


	public IFormulasCalculatorMultipleElements getW_dis_pump_aux() {
		return w_dis_pump_aux;
	}


	public IFormulasCalculator<FunctionalZone> getQ_prim_max() {
		return q_prim_max;
	}


	public IFormulasCalculator<Layer> getRvalue() {
		return Rvalue;
	}


	public IFormulasCalculator<Layer> getRvalueForInclinedParoi() {
		return RvalueForInclinedParoi;
	}


	public IFormulasCalculator<Material> getFinsitu() {
		return Finsitu;
	}

	public IFormulasCalculator<FlowLocation> getTotalConceptionExtractDebit() {
		return totalConceptionExtractDebit;
	}

	public IFormulasCalculator<FlowLocation> getTotalConceptionSupplyDebit() {
		return totalConceptionSupplyDebit;
	}

	public IFormulasCalculator<Space> getConceptionDebitSupply() {
		return conceptionDebitSupply;
	}

	public IFormulasCalculator<Space> getConceptionDebitExtract() {
		return conceptionDebitExtract;
	}

	public IFormulasCalculator<Segment> getSegmentR() {
		return segmentR;
	}

	public IFormulasCalculator<Frame> getFrameUf() {
		return frameUf;
	}

	public IFormulasCalculator<Frame> getFrameUf0() {
		return frameUf0;
	}

	public IFormulasCalculatorMultipleElements getLinearConstructiveNodeV2Impact() {
		return linearConstructiveNodeV2Impact;
	}

	public IFormulasCalculator<AbstractConstructiveNode> getAbstractConstructiveNodePsiLim() {
		return abstractConstructiveNodePsiLim;
	}

	public IFormulasCalculator<AbstractConstructiveNode> getAbstractConstructiveNodePsi() {
		return abstractConstructiveNodePsi;
	}

	public IFormulasCalculator<LinearConstructiveNode> getLinearConstructiveNodeDeltaPsi() {
		return linearConstructiveNodeDeltaPsi;
	}

	public IFormulasCalculator<PunctualConstructiveNode> getPunctualConstructiveNodeV2Impact() {
		return punctualConstructiveNodeV2Impact;
	}

	public IFormulasCalculator<PunctualConstructiveNode> getPunctualConstructiveNodeChi() {
		return punctualConstructiveNodeChi;
	}

	public IFormulasCalculatorMultipleElements getCOOL_FINAL_NPREF_NEEDS_CPSCalculator() {
		return COOL_FINAL_NPREF_NEEDS_CPSCalculator;
	}

	public IFormulasCalculatorMultipleElements getWATER_FINAL_NEEDS_NPREF_HPSCalculator() {
		return WATER_FINAL_NEEDS_NPREF_HPSCalculator;
	}

	public IFormulasCalculatorMultipleElements getHEAT_FINAL_NPREF_NEEDS_HPSCalculator() {
		return HEAT_FINAL_NPREF_NEEDS_HPSCalculator;
	}

	/**
	 * Setters only store the reference without any null check; a later call replaces the
	 * calculator for every user of the shared instance.
	 */
	public void setValueForCalculation(IGenericFormulaCalculator<AbstractElement> valueForCalculation) {
		this.valueForCalculation = valueForCalculation;
	}

	public void setVReqSupplyFlowLocation(IFormulasCalculatorMultipleElements vReqSupplyFlowLocation) {
		this.vReqSupplyFlowLocation = vReqSupplyFlowLocation;
	}

	public void setVReqExtractFlowLocation(IFormulasCalculatorMultipleElements vReqExtractFlowLocation) {
		this.vReqExtractFlowLocation = vReqExtractFlowLocation;
	}

	public void setVSupplyFlowLocation(IFormulasCalculatorMultipleElements vSupplyFlowLocation) {
		this.vSupplyFlowLocation = vSupplyFlowLocation;
	}

	public void setVExtractFlowLocation(IFormulasCalculatorMultipleElements vExtractFlowLocation) {
		this.vExtractFlowLocation = vExtractFlowLocation;
	}

	public void setFormulaFPS(IFormulasCalculator<HeatProductionSystem> formulaFPS) {
		this.formulaFPS = formulaFPS;
	}

	public void setW_dis_pump_aux(IFormulasCalculatorMultipleElements w_dis_pump_aux) {
		this.w_dis_pump_aux = w_dis_pump_aux;
	}

	public void setQ_prim_max(IFormulasCalculator<FunctionalZone> q_prim_max) {
		this.q_prim_max = q_prim_max;
	}

	public void setRvalue(IFormulasCalculator<Layer> rvalue) {
		Rvalue = rvalue;
	}

	public void setRvalueForInclinedParoi(IFormulasCalculator<Layer> rvalueForInclinedParoi) {
		RvalueForInclinedParoi = rvalueForInclinedParoi;
	}

	public void setFinsitu(IFormulasCalculator<Material> finsitu) {
		Finsitu = finsitu;
	}

	public void setTotalConceptionExtractDebit(IFormulasCalculator<FlowLocation> totalConceptionExtractDebit) {
		this.totalConceptionExtractDebit = totalConceptionExtractDebit;
	}

	public void setTotalConceptionSupplyDebit(IFormulasCalculator<FlowLocation> totalConceptionSupplyDebit) {
		this.totalConceptionSupplyDebit = totalConceptionSupplyDebit;
	}

	public void setConceptionDebitSupply(IFormulasCalculator<Space> conceptionDebitSupply) {
		this.conceptionDebitSupply = conceptionDebitSupply;
	}

	public void setConceptionDebitExtract(IFormulasCalculator<Space> conceptionDebitExtract) {
		this.conceptionDebitExtract = conceptionDebitExtract;
	}

	public void setSegmentR(IFormulasCalculator<Segment> segmentR) {
		this.segmentR = segmentR;
	}

	public void setFrameUf(IFormulasCalculator<Frame> frameUf) {
		this.frameUf = frameUf;
	}

	public void setFrameUf0(IFormulasCalculator<Frame> frameUf0) {
		this.frameUf0 = frameUf0;
	}

	public void setLinearConstructiveNodeV2Impact(IFormulasCalculatorMultipleElements linearConstructiveNodeV2Impact) {
		this.linearConstructiveNodeV2Impact = linearConstructiveNodeV2Impact;
	}

	public void setAbstractConstructiveNodePsiLim(IFormulasCalculator<AbstractConstructiveNode> abstractConstructiveNodePsiLim) {
		this.abstractConstructiveNodePsiLim = abstractConstructiveNodePsiLim;
	}

	public void setAbstractConstructiveNodePsi(IFormulasCalculator<AbstractConstructiveNode> abstractConstructiveNodePsi) {
		this.abstractConstructiveNodePsi = abstractConstructiveNodePsi;
	}

	public void setLinearConstructiveNodeDeltaPsi(IFormulasCalculator<LinearConstructiveNode> linearConstructiveNodeDeltaPsi) {
		this.linearConstructiveNodeDeltaPsi = linearConstructiveNodeDeltaPsi;
	}

	public void setPunctualConstructiveNodeV2Impact(IFormulasCalculator<PunctualConstructiveNode> punctualConstructiveNodeV2Impact) {
		this.punctualConstructiveNodeV2Impact = punctualConstructiveNodeV2Impact;
	}

	public void setPunctualConstructiveNodeChi(IFormulasCalculator<PunctualConstructiveNode> punctualConstructiveNodeChi) {
		this.punctualConstructiveNodeChi = punctualConstructiveNodeChi;
	}

	/**
	 * Setting any of these three changes what calculate returns for the matching name, because
	 * calculate reads the slot through its getter on every call rather than caching it.
	 */
	public void setCOOL_FINAL_NPREF_NEEDS_CPSCalculator(
			IFormulasCalculatorMultipleElements cOOL_FINAL_NPREF_NEEDS_CPSCalculator) {
		COOL_FINAL_NPREF_NEEDS_CPSCalculator = cOOL_FINAL_NPREF_NEEDS_CPSCalculator;
	}

	public void setWATER_FINAL_NEEDS_NPREF_HPSCalculator(
			IFormulasCalculatorMultipleElements wATER_FINAL_NEEDS_NPREF_HPSCalculator) {
		WATER_FINAL_NEEDS_NPREF_HPSCalculator = wATER_FINAL_NEEDS_NPREF_HPSCalculator;
	}

	public void setHEAT_FINAL_NPREF_NEEDS_HPSCalculator(
			IFormulasCalculatorMultipleElements hEAT_FINAL_NPREF_NEEDS_HPSCalculator) {
		HEAT_FINAL_NPREF_NEEDS_HPSCalculator = hEAT_FINAL_NPREF_NEEDS_HPSCalculator;
	}
	
	

	/**
	 * No locking is needed here, since static initialization finishes before any thread can call
	 * this method.
	 */
	public static FormulaCalculatorService getInstance() {
		return instance;
	}

	/**
	 * Private, so the instance field holds the only object that can exist; all slots start null.
	 */
	private FormulaCalculatorService() {}
}
