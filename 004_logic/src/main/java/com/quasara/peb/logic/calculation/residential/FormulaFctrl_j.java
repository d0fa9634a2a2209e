/*
 * Builds the fan control factor f_ctrl_j from a ventilator's speed-control technology and its
 * regulation strategy. The base x is the zone's heating reduction factor multiplied by the B_v
 * term. Commutation and frequency motors use 0.2 + 0.8·x³ for variable pressure and 0.4 + 0.6·x²
 * for constant pressure. Voltage-controlled motors use 0.4 + 0.6·x³ and 0.4 + 0.6·x² respectively.
 * Any other combination leaves the factor at 1. For a shared ventilator, every associated
 * installation's zone must first show the same reduction factors as this zone, or a validation
 * error is thrown.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaFctrl_j {
	private static Class FORMULA_CLASS = FormulaFctrl_j.class;

	protected static Logger log = LogManager.getLogger(FormulaFctrl_j.class);

	/**
	 * Calcul du facteur F_ctrl_j selon la régulation de vitesse et la stratégie de régulation du ventilateur
	 */
	public static ASTNode getTree(Ventilator ventilator, VentilationZone ventilationZone) {
		// Stays 1 whenever the speed control or the strategy matches none of the branches,
		// including when either attribute is null.
		ASTNode f_ctrl_j = new ASTNumber(1.0);
		ElementAttributesExtend regulationStrategy = ventilator
						.getAttribute(ElementAttributesExtend.VENTILATOR_REGULATION_STRATEGY, ElementAttributesExtend.class);
		ElementAttributesExtend vitesseRegulation = ventilator
						.getAttribute(ElementAttributesExtend.VENTILATOR_VITESSE_REGULATION, ElementAttributesExtend.class);

		if (vitesseRegulation == ElementAttributesExtend.MOTEUR_COMMUTATION || vitesseRegulation == ElementAttributesExtend.MOTEUR_FREQUENCE) {
			if (regulationStrategy == ElementAttributesExtend.REGULATION_PRESSION_VARIABLE) {
				// With x = 0.5: 0.2 + 0.8 · 0.125 = 0.3.
				f_ctrl_j = new ASTSum(0.2, new ASTMul(0.8, new ASTPow(getFreducBetaV(ventilator, ventilationZone), new ASTNumber(3.0))));

			} else if (regulationStrategy == ElementAttributesExtend.REGULATION_PRESSION_CONSTANT) {
				// With x = 0.5: 0.4 + 0.6 · 0.25 = 0.55; the voltage-motor constant-pressure
				// branch below uses the same expression.
				f_ctrl_j = new ASTSum(0.4, new ASTMul(0.6, new ASTPow(getFreducBetaV(ventilator, ventilationZone), new ASTNumber(2.0))));
			}

		} else if (vitesseRegulation == ElementAttributesExtend.MOTEUR_TENSION) {
			if (regulationStrategy == ElementAttributesExtend.REGULATION_PRESSION_VARIABLE) {
				// With x = 0.5: 0.4 + 0.6 · 0.125 = 0.475.
				f_ctrl_j = new ASTSum(0.4, new ASTMul(0.6, new ASTPow(getFreducBetaV(ventilator, ventilationZone), new ASTNumber(3.0))));

			} else if (regulationStrategy == ElementAttributesExtend.REGULATION_PRESSION_CONSTANT) {
				f_ctrl_j = new ASTSum(0.4, new ASTMul(0.6, new ASTPow(getFreducBetaV(ventilator, ventilationZone), new ASTNumber(2.0))));
			}
		}

		return f_ctrl_j;
	}

	/**
	 * Returns the heating reduction factor times B_v. The cooling and overheating factors are
	 * computed only so that the shared-ventilator consistency check can compare them.
	 */
	private static ASTMul getFreducBetaV(Ventilator ventilator, VentilationZone ventilationZone) {

		ASTNode f_reduc, f_reducCool, f_reducOverHeat;
		f_reduc = FormulaF_reduc_vent_seci.getTreeV2(ventilationZone, HeatingType.HEATING);
		f_reducCool = FormulaF_reduc_vent_seci.getTreeV2(ventilationZone, HeatingType.COOLING);
		f_reducOverHeat = FormulaF_reduc_vent_seci.getTreeV2(ventilationZone, HeatingType.OVERHEAT);

		// Un ventilateur partagé exige les mêmes facteurs de réduction dans toutes les zones associées
		if (ventilator.getAttribute(ElementAttributesExtend.VENTILATOR_TYPES, IElementAttributes.class) == ElementAttributesExtend.VENTILATOR_SHARED) {
			for (Ventilator ventilatorTemp : ventilator.getAssociatedInstallations()) {
				if (!f_reduc.eval().equals(FormulaF_reduc_vent_seci.getTreeV2(ventilatorTemp.getVentilationSystem().getVentilationZone(), HeatingType.HEATING).eval())) {
					throw new ValidationException(new ValidationError(ventilatorTemp.getVentilationSystem(), ElementAttributes.HAS_ON_DEMAND_VENTILATION,
									"validation.error.ventilationZone.freduc.ventilors", new Object[] {}));
				}

				if (!f_reducCool.eval().equals(FormulaF_reduc_vent_seci.getTreeV2(ventilatorTemp.getVentilationSystem().getVentilationZone(), HeatingType.COOLING).eval())) {
					throw new ValidationException(new ValidationError(ventilatorTemp.getVentilationSystem(), ElementAttributes.HAS_ON_DEMAND_VENTILATION,
									"validation.error.ventilationZone.freduc.ventilors", new Object[] {}));
				}

				if (!f_reducOverHeat.eval().equals(FormulaF_reduc_vent_seci.getTreeV2(ventilatorTemp.getVentilationSystem().getVentilationZone(), HeatingType.OVERHEAT).eval())) {
					throw new ValidationException(new ValidationError(ventilatorTemp.getVentilationSystem(), ElementAttributes.HAS_ON_DEMAND_VENTILATION,
									"validation.error.ventilationZone.freduc.ventilors", new Object[] {}));
				}
			}
		}

		// Only the heating reduction factor enters the base, for both the cubic and the square
		// forms.
		return new ASTMul(f_reduc, FormulaBv.getTree(ventilator, ventilationZone));
	}
}
