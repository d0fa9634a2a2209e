/*
 * Computes the building pressure condition Pc from the total supply and extract air flows and the
 * total volume of qualifying non-residential zones, and pushes its value onto ventilation
 * elements. It works in three passes over the visible functional zones. First it clears
 * PRESSURE_CONDITION_BUILDING on ventilation systems and hygienic ventilation installations. Then
 * it accumulates flows and volumes. Last, when the volume is nonzero, it writes the evaluated Pc
 * back. When the total volume evaluates to zero, the cleared values stay cleared and the method
 * returns null.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaPc {
	private static Class FORMULA_CLASS=FormulaPc.class;
	protected static Logger log=LogManager.getLogger(FormulaPc.class);
	
	
//	Debit total d’air extrait :	V_extract
//	Debit total d’air insufflé :	V_supply
//	Volume total des espaces ventilés :	V50
//	conditions de dépressions thermiques des espaces (-/+) :	Pc(Pa)	

	public static ASTNode getTree(Building building) {
		// Remains null unless the total volume evaluates to a nonzero number.
		ASTNode pc = null;
		List<VentilationSystem> ventilationSystems;
		List<InstallationsHygienicVentilation> systems;

		ASTNode v_supply = new ASTNumber(0.0);
		ASTNode v_extract = new ASTNumber(0.0);
		ASTNode v50 = new ASTNumber(0.0);


		// Clearing first means a building whose Pc can no longer be computed keeps no stale
		// pressure value; only the first ventilation system of a zone and the first hygienic
		// installation of a sector are touched.
		for(FunctionalZone functionalZone: AbstractElementUtil.getAllVisibleElement(building,FunctionalZone.class)){
			for(VentilationZone vz : functionalZone.getVentilationZones()){
				ventilationSystems = vz.getVentilationSystems();
				if(!ventilationSystems.isEmpty()){
					ventilationSystems.get(0).clearAttributeValue(ElementAttributes.PRESSURE_CONDITION_BUILDING);
				}
					for (EnergeticSector es : vz.getEnergeticSectors() ) {
						systems = es.getSystems(InstallationsHygienicVentilation.class);
						if (!systems.isEmpty()) {
							systems.get(0).clearAttributeValue(ElementAttributes.PRESSURE_CONDITION_BUILDING);
						}
					}
			}
		}


		for(FunctionalZone functionalZone: AbstractElementUtil.getAllVisibleElement(building,FunctionalZone.class)) {

			ElementAttributes fzType = functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE, ElementAttributes.class);

			// A zone counts only if it is non-residential, its ventilation requirement applies, it
			// is not industrial, and it is not partially ventilated.
			if (!functionalZone.isResidential() && (functionalZone.getExigence(Exigence.VENTILATION).isApplicable()) &&
					(fzType != ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL) && !AbstractElementUtil.isPartialVentilation(functionalZone)) {

				for (Space space : AbstractElementUtil.getAllVisibleElement(functionalZone, SpaceVentilation.class)) {
					//somme des debits de supply
					v_supply = new ASTSum(v_supply, FormulaV_supply_new.getTree(space));

					// Supply flow is always added, but extract flow is added only for spaces whose
					// ventilation openings are all active.
					if (AbstractElementUtil.isAllVentilationOpeningsActive(space))
						//somme des debits d'extraction si toutes les ouvertures sont actives
						v_extract = new ASTSum(v_extract, FormulaV_extract_new.getTree(space));
				}
				//somme des volumes
				v50 = new ASTSum(v50, FormulaVolume.getTree(functionalZone));
		   }
		}

			// Guards the division by V50. For example, supply 1000, extract 800 and V50 2000 give
			// sign +1 and (200/2000)^(1/0.65) ≈ 0.029, times 50 ≈ 1.45 Pa; the flow difference is
			// evaluated to a plain number, and only V50 stays a subtree.
			if (v50.eval().doubleValue() != 0) {

				//Pc = signe(V_supply - V_extract) * (|V_supply - V_extract| / V50)^(1/0.65) * 50
				pc = new ASTMultiplication(new ASTNumber(Math.signum(v_supply.eval().doubleValue() - v_extract.eval().doubleValue())), new ASTPow(new ASTDiv(Math.abs(v_supply.eval().doubleValue() - v_extract.eval().doubleValue()), v50), new ASTDiv(1.0, 0.65)), new ASTNumber(50.0));


				// Stores the evaluated number rather than the tree, and reaches each sector's
				// installation through its functional part reference instead of getSystems.
				for (FunctionalZone functionalZone : AbstractElementUtil.getAllVisibleElement(building, FunctionalZone.class)) {

					ElementAttributes fzType = functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE, ElementAttributes.class);

					if (!functionalZone.isResidential() && (functionalZone.getExigence(Exigence.VENTILATION).isApplicable()) && (fzType != ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL)) {
						// si resultats Stocker pc dans cache des attributs
						for(VentilationZone vz : functionalZone.getVentilationZones()) {
							ventilationSystems = vz.getVentilationSystems();
							if(!ventilationSystems.isEmpty()){
								ventilationSystems.get(0).setAttribute(ElementAttributes.PRESSURE_CONDITION_BUILDING, pc.eval());
							}

							for (EnergeticSector es : vz.getEnergeticSectors() ) {
								InstallationsHygienicVentilation ihv = es.getFunctionalPartReference().getInstallation(InstallationsHygienicVentilation.class);
								if(ihv != null)
									ihv.setAttribute(ElementAttributes.PRESSURE_CONDITION_BUILDING, pc.eval());
							}
						}
					}
				}
			}


		// Traces the tree, which may be null, only when debug tracing is on.
		if(FormulaTracer.isDebugEnabled()){
			FormulaTracer.trace(FORMULA_CLASS, "FormulaPC("+building+")", pc, building);
		}

		return pc;
	}
}
