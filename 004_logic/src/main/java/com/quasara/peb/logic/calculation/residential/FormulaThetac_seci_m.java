package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.ref.MonthRefData;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.Collection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Θc_seci_m :
 * - régulation à température de départ constante : 80 °C (résidentiel, chaudière standard sans postmélange ni vanne 3 voies), sinon Θeb
 * - sinon : 21 + (Θeb – 21) * ((21 – Θe_m) / 29)^0.75
 */
public class FormulaThetac_seci_m {

	private static Class FORMULA_CLASS = FormulaThetac_seci_m.class;

	protected static Logger log = LogManager.getLogger(FormulaQT_heat_seci_m.class);

	/**
	 * theta_cs_seci_m. On peut le calculer soit à partir d'un emetteur ou bien à partir d'un système
	 * @return null si le secteur n'a pas d'installation de chauffage
	 */
	public static ASTNode getTree(EnergeticSector energeticSector, int month) {

		// Returns null when the sector has no heating installation, so callers must check for it.
		ASTNode res = null;

		Collection<InstallationHeating> installationHeatingSet = energeticSector.getSystems(InstallationHeating.class);
		// Only the first installation returned by the collection is used. If there are several,
		// iteration order decides which one.
		InstallationHeating installationHeating = installationHeatingSet.isEmpty() ? null : installationHeatingSet.iterator().next();

		if(installationHeating == null) {
			return res;
		}
		EmissionSystem emissionSystem = installationHeating.getEmissionSystem();
		res = getTree(emissionSystem, month);

		return res;

	}


	
	
	
	/**
	 *
	 * @param emissionSystem emetteur
	 * @return theta cs (deg Celsius)
	 */
	public static ASTNode getTree(EmissionSystem emissionSystem,int month ) {
		// Passes the same arguments as the @CalculationVersion-annotated getTreeV1 through
		// FormulaVersionHelper.
		return FormulaVersionHelper.invoke(FORMULA_CLASS, emissionSystem, month);
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(EmissionSystem emissionSystem,int month) {
		ASTNode res;

		// si l'emetteur est en régulation HEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE et résidentiel avec chaudiere STD sans postmélange et vanne 3 voies
		//  ASTNode = 80 degC.



		if(emissionSystem.getAttribute(ElementAttributes.HEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE, Boolean.class)){
			// @todo résidentiel refactoriser
			if ( (Boolean) emissionSystem.isResidential() && emissionSystem.getAttribute(ElementAttributes.HEATING_CHAUDIERE_STD_SANS_POSTMELANGE_VANNE_3_VOIES, Boolean.class)) {
				// The fixed 80 °C applies only when the constant-supply flag, residential and the
				// standard boiler flag all hold. These Boolean values are unboxed, so they must be
				// set.
				res = new ASTNumber(80.0);
			} else {
				// Under constant-supply regulation, any other case uses the design mean
				// temperature with no weather correction.
				res = FormulaThetac_seci_theta_eb.getTree(emissionSystem);
			}
		}else{
			ASTNode thetaEbDiff = new ASTSub(FormulaThetac_seci_theta_eb.getTree(emissionSystem), 21);
			// The factor is 1 when Θe_m = -8 °C, and the result is then exactly Θeb. For example,
			// Θeb = 70 and Θe_m = 6.5 give (14.5 / 29)^0.75 ≈ 0.595, so 21 + 49 * 0.595 ≈ 50.1 °C.
			ASTNode weatherFactor = new ASTPow(new ASTDiv(new ASTSub(21d, MonthRefData.getTempExtMoyenne(month)), 29), new ASTNumber(0.75));
			res = new ASTSum(21, new ASTMul(thetaEbDiff, weatherFactor));
		}



		return res;
	}


}
