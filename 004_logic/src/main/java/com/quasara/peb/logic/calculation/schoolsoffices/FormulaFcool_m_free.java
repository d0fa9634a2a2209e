/*
 * Gives the monthly free-chilling factor for a cold production system inside a cooling
 * installation. Preferential systems, and installations with exactly one non-preferential system,
 * use an optional free-chilling rule: 1 for open geo-cooling, the monthly operating value for
 * other free-chilling generators, and 0 for generators without free chilling. Other systems
 * multiply a sizing factor from FormulafCoolFreeSizing by the monthly operating value. Results are
 * cached in FormulaResultHolder by installation, system and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

public class FormulaFcool_m_free {
	private final static Class<FormulaFcool_m_free> FORMULA_CLASS = FormulaFcool_m_free.class;

	public static ASTNode getTree(InstallationCooling installationCooling, ColdProductionSystem coldProductionSystem, int m) {

		Double val;
		// A cached value skips both the calculation and the debug trace below.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, installationCooling, coldProductionSystem, m)) != null) {
			return new ASTNumber(val);
		}

		ASTNode result;
		// The cast is needed because isPreferential takes an ISystemContainer.
		if(PreferentialSystemServices.isPreferential((ISystemContainer) installationCooling, coldProductionSystem) || PreferentialSystemServices.getNonPreferentialColdProductionSystems(installationCooling).size() == 1){
			// FC libre optionnel
			if(SystemClassifier.hasFreeChilling(coldProductionSystem)){
				if(coldProductionSystem.getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class) == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING){

					// open geo-cooling => FCOOL_i_free = 1
					result = new ASTNumber(1d);
				} else {
					// Multiplies by 1 so the operating value appears as a product node in the
					// tree, like the sizing case below.
					result = new ASTMul(1d, Fcool_m_free_operationRefData.getValue(coldProductionSystem, m).doubleValue());
				}
			} else {
				result = new ASTNumber(0d);
			}
		} else {
			// Without the optional rule, the free-chilling share depends on how the free-chilling
			// part is sized relative to the installation.
			result = new ASTMul(
					com.quasara.peb.logic.calculation.schoolsoffices.FormulafCoolFreeSizing.getTree(installationCooling, coldProductionSystem),
					Fcool_m_free_operationRefData.getValue(coldProductionSystem, m).doubleValue()
					);
		}

		// Tracing happens only for newly computed results, before they are cached.
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Fcool_m_free", result, installationCooling);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, result, installationCooling, coldProductionSystem, m);

		return result;
	}
}
