/*
 * Builds the Reynolds number tree for a pre-cooling installation: a fluid constant times
 * 4/(3600·π) times the flow divided by the number of parallel tubes and the internal diameter.
 * Soil-air installations take the flow from the ventilation zone's sectors and use the constant
 * 64935. Other installations take the stored tube flow, with a constant chosen by fluid type.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaVsupply_seci;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.services.UnitConverterServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculation of the Reynolds index
 * <p>
 * Re=(( ) dot)/((*)*(N_tube)*(InternDiameter)
 */
public class Formula_Re {
	private static Class FORMULA_CLASS = Formula_Re.class;

	public static ASTNode getTree(InstallationPreCooling preCooling) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, preCooling)) != null) {
			return new ASTNumber(val);
		}
		ASTNode V;
		ASTNode multiplicato1;
		if (preCooling.getAttribute(ElementAttributes.PRECOOLING_TYPE, ElementAttributes.class) == ElementAttributes.SOIL_AIR_TYPE) {
			List<ASTNode> listVhyg = new ArrayList<ASTNode>();
			// Residential installations sum each sector's cooling hygienic flow and others sum
			// each sector's supply flow, so the installation decides the formula, not each sector.
			for (EnergeticSector es : preCooling.getVentilationZone().getEnergeticSectors()) {
				if (preCooling.isResidential()) {
					listVhyg.add(FormulaVhyg_seci.getTree(es, HeatingType.COOLING));	
				}else{
					listVhyg.add(FormulaVsupply_seci.getTree(es));
				}
				
			}
			V = new ASTSummation(listVhyg);
			multiplicato1 = new ASTNumber(Double.valueOf(64935));
		} else {
			V = new ASTNumber(preCooling.getAttribute(ElementAttributes.TUBE_FLOW, Double.class));
			// Water gets 996200; any other fluid type, including an unset one, gets 624200.
			if (preCooling.getAttribute(ElementAttributes.TUBE_FLUID_TYPE, ElementAttributes.class) == ElementAttributes.WATER_FLUID_TYPE) {
				multiplicato1 = new ASTNumber(Double.valueOf(996200));
			} else {
				multiplicato1 = new ASTNumber(Double.valueOf(624200));
			}
		}
		ASTNode multiplicato2 = new ASTDiv(4d, new ASTMul(3600d, Math.PI));
		// Example: 2 parallel tubes with a diameter converted to 0.2 m divide the flow by 0.4.
		ASTNode multiplicato3 = new ASTDiv(V,
				new ASTMul(preCooling.getAttribute(ElementAttributes.NUMBER_OF_PARALLEL_TUBE, Integer.class),
						UnitConverterServices.convertmmTOm(
								preCooling.getAttribute(ElementAttributes.TUBE_INTERN_DIAMETER, Double.class))));
		ASTNode result = new ASTMul(multiplicato1, new ASTMul(multiplicato2, multiplicato3));
		FormulaResultHolder.setResult(FORMULA_CLASS, result, preCooling);
		return result;
	}
}
