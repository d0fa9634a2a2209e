package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *  [W] Puissance de chauffage de base du bâtiment
 */
public class FormulaPb {

	private static Class FORMULA_CLASS=FormulaPb.class;
	protected static Logger log=LogManager.getLogger(FormulaPb.class);


	public static ASTNode getTree(FunctionalZone fz){

		//On va stocker le resultat de la formule dans un cache pour gagner du temps en terme de calcul
		//Attention, ce cache devra etre vider lorsque les arbres sont modifies
		Double val ;
		// A cache hit returns a bare number, so the sub-trees are neither rebuilt nor traced.
		if ((val=FormulaResultHolder.getResult(FORMULA_CLASS,fz))!=null) return new ASTNumber(val);

		List<ASTNode> sumList=new ArrayList<ASTNode>();
		// One optimal heat power per energetic sector. A zone without sectors contributes only the
		// additional need, if one is present.
		for(EnergeticSector energeticSector : fz.getEnergeticSectors()) {
			ASTNode Ql = Formula_PuissOpti_Ql.getTree(energeticSector);
			sumList.add(Ql);
		}

		//Verifie si la valeur P_besoins_add
		if(fz.isValuePresent(ElementAttributes.HEAT_P_NEED_ADD)){
			// The additional need enters the sum only when a value is present.
			ASTNode P_besoins_add = new ASTNumber((Number) fz.getAttributeValue(ElementAttributes.HEAT_P_NEED_ADD, Double.class));
			sumList.add(P_besoins_add);
		}

		//addition des differentes puissances
		ASTNode result = new ASTSummation(sumList);
		//Log du resultat si mode Debug active
		if(FormulaTracer.isDebugEnabled()){
			FormulaTracer.trace(FORMULA_CLASS, "FormulaPb", result, fz);
		}


		// The whole summation tree is cached for this zone.
		FormulaResultHolder.setResult(FORMULA_CLASS,result,fz);
		return result;
	}
}
