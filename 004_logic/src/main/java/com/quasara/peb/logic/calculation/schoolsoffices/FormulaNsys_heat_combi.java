/*
 * Builds a sector's yearly average heating system efficiency as the sum of twelve monthly terms
 * divided by 12. Each term is the cached, month-independent FormulaNsys_heat value, multiplied by
 * the monthly Formulancombik_m factor when the heating installation is connected to a combilus.
 * Without that connection all twelve terms are equal, so the average equals that value.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulancombik_m;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationHeating;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaNsys_heat_combi {

	private static Class FORMULA_CLASS = FormulaNsys_heat_combi.class;

	protected static Logger log = LogManager.getLogger(FormulaNsys_heat_combi.class);

	public static ASTNode getTree(EnergeticSector energeticSector){

		List<ASTNode> list = new ArrayList<>();

		for (int month = 1; month <= 12; month++) {
			ASTNode value = FormulaNsys_heat.getTree(energeticSector);

			InstallationHeating installationHeating = energeticSector.getInstallationHeating();
			if( installationHeating!=null && installationHeating.isConnectedToCombilus()) {
				value = new ASTMul(value, Formulancombik_m.getTree(installationHeating, month));
			}
			
			list.add(value);
		}

		ASTNode sum = new ASTSummation(list);

		// The average is returned as an unevaluated tree and is not cached.
		ASTDiv res = new ASTDiv(sum, 12);
		
		return res;
	}
}
