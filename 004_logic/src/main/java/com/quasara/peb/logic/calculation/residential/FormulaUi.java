/*
 * Builds the expression tree for a paroi's heat transfer coefficient Ui and, in most branches,
 * writes the evaluated number back onto the paroi type's U attribute. getTree first returns a
 * cached value from FormulaResultHolder if there is one. It may then reject an adjacent industrial
 * environment with a ValidationException. Otherwise it picks one source for U: the FormulaUier
 * formula, a directly entered U, or a per-type formula for trombe walls, walls, lanterneaux,
 * windows (with an optional shutter correction), doors, curtain walls or glass bricks. The
 * branches that build a tree end in setResult, which traces and caches it, so a later call for the
 * same paroi stops at the cache lookup.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.DivisionByZeroChecker;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.OutsidePEBEntity;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.ref.RgRefData;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula Ui: heat transfer coefficient of a paroi, depending on its type.
 *
 */
public class FormulaUi {

	/**
	 * Key shared by the cache lookup, the cache store and the trace, so all three refer to the
	 * same Ui entry.
	 */
	private static final Class FORMULA_CLASS = FormulaUi.class;
	protected static Logger log = LogManager.getLogger(FormulaUi.class);

	public static ASTNode getTree( Paroi paroi ) {

		ParoiType paroiType = paroi.getType();

		// A paroi without a type returns null before the cache is read or written, so callers must
		// handle a null tree.
		if( paroiType==null ){
			log.warn("paroi : [{}] has no type, not calculating : [{}]", paroi, FORMULA_CLASS);
			return null;
		}

		ASTNode res = null;
		Double val = null;


		// A cache hit returns the stored value as a plain number node, so the caller gets no
		// sub-formula structure and none of the checks below run again.
		if( (val=FormulaResultHolder.getResult(FORMULA_CLASS, paroi)) != null ){
			return new ASTNumber(val);
		}

		// The industrial-neighbour check runs only when isRB() holds and the regulation in force
		// is not the pre-2015 one.
		if (paroi.isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {

			if (paroi.getAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class) == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL) {
				Project project = paroi.getOneContextHolder(Project.class);

				// A null flag is tested first so the negation never unboxes null; a missing or
				// false flag throws the same validation error as finding no industrial entity.
				if (project.getAttributeValue(ElementAttributesExtend.HAS_OUTSIDDE_PEB_ENTITIES, Boolean.class) == null ||
					 !project.getAttributeValue(ElementAttributesExtend.HAS_OUTSIDDE_PEB_ENTITIES, Boolean.class)) {
					throw new ValidationException(new ValidationError(paroi,null,"validation.need.industial.outside.peb.entity"));
				} else {
					boolean haveIndustrial = false;
					// One outside entity with either industrial reason is enough, so the loop
					// stops at the first match.
					for (OutsidePEBEntity outsidePEBEntity : project.getPlot().getOutsidePEBNode().getOutsidePEBEntitys()) {
						ElementAttributesExtend reason = outsidePEBEntity.getAttributeValue(ElementAttributesExtend.OPEB_REASON, ElementAttributesExtend.class);
						if (reason == ElementAttributesExtend.OPEB_LOCAUX_ARTISANAT_AGRICOLE_DEPOT ||
							 reason == ElementAttributesExtend.OPEB_LOCAUX_INDUSTRIE_ARTISANAT) {
							haveIndustrial = true;
							break;
						}
					}

					if (!haveIndustrial) {
						throw new ValidationException(new ValidationError(paroi,null,"validation.need.industial.outside.peb.entity"));
					}
				}

			}
		}


		if (ParoiClassifier.isPostIsolatedConstructionApplicable(paroi)) {

			Boolean newOrRenewed = paroiType.getAttribute(ElementAttributesExtend.PAROI_NEW_OR_RENEWED, Boolean.class);


			// Both attributes are unboxed, so they must be set on the type. The FormulaUier result
			// is used only for a type that is not new or renewed and whose composition is not
			// fully known.
			if ((ParoiClassifier.isParoiOpaqueApplicableForPostIsolatedConstructions(paroiType) && !newOrRenewed)
				 && !paroiType.getAttribute(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN, Boolean.class)) {

				res = FormulaUier.getTree(paroi);
				double value = res.eval();

				// Writes U back with source CALCUL_RESULT, so later readers of the type see the
				// computed value.
				paroiType.setAttributeValue(ElementAttributes.U, value, Source.CALCUL_RESULT);

				setResult(res, paroi);
				return res;
			}
		}


		AttributeDependency<ParoiType> paroiTypeAttributeDependency = AttributeDependency.attributeDependencyFactory(paroiType);

		// A direct U is used only if the U_DIRECT flag is visible and true. Horizontal parois in a
		// ground, cave or VS environment, walls on the ground, glass bricks and windows always
		// fall through to their own formulas.
		if (paroiTypeAttributeDependency.isVisible(ElementAttributes.U_DIRECT)
			 && paroiType.getAttribute(ElementAttributes.U_DIRECT, Boolean.class)
			 && !(paroiType instanceof  HorizontalParoi && ParoiClassifier.isEnvGroundCaveVs(paroi))
			 // no direct U for a Wall in ground environment
			 && !(paroiType instanceof Wall && ParoiClassifier.isGroundEnvironment(paroi))
			 // no direct U for GlassBrick
			 && !(paroiType instanceof GlassBrick)
			 // no direct U for Window, it goes through its own formula (shutter handling)
			 && !(paroiType instanceof Window)
				) {

			/*
			 * double facade: direct U for heating or for cooling
			 */
			if (paroiType instanceof DoubleFacade) {
				DoubleFacade doubleFacade = (DoubleFacade) paroiType;
				// A double facade stores two direct values; the HT_SECI_HEAT context flag chooses
				// the heating or the cooling one.
				if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.HT_SECI_HEAT)) {
					res = new ASTNumber(doubleFacade.getAttribute(ElementAttributes.U_GDG_HEAT));
				} else {
					res = new ASTNumber(doubleFacade.getAttribute(ElementAttributes.U_GDG_COOL));
				}
			} else {
				res = new ASTNumber(paroiType.getAttribute(ElementAttributes.U));
			}

			// The direct value is written back unchanged, but its source becomes CALCUL_RESULT.
			paroiType.setAttributeValue(ElementAttributes.U, res.eval(), Source.CALCUL_RESULT);

			setResult(res, paroi);
			return res;
		}

		/*
		 * a. Opaque elements, trombe walls and lanterneaux
		 */
		if( paroiType instanceof TrombeWall ) {
			// Trombe walls are tested before AbstractWall, so they get their own air-layer formula
			// rather than FormulaUc.
			res = calculateUTrombeWall((TrombeWall)paroiType);
		}
		else if( paroiType instanceof AbstractWall ) {
			res = FormulaUc.getTree( (AbstractWall)paroiType );
		}
		else if( paroiType instanceof Lanterneau ) {
			res = FormulaUrl.getTree((Lanterneau) paroiType);
		}
		else if( paroiType instanceof Window ) {
			res = FormulaUwindow.getTree((Window) paroiType);

			/* window with shutter:
			 * Uw = (1/3 * [1 / [1 / Uw_0 + delta_r]] + (2/3) * Uw_0
			 */
			if( ((Window) paroiType).getShutter() != null) {
				// Example: with Uw_0 = 2.0 and delta_r = 0.5, the denominator is 1/2.0 + 0.5 =
				// 1.0, so the shuttered U is 1.0. Ui = 1/3 × 1.0 + 2/3 × 2.0 ≈ 1.667.
				ASTNode denom = new ASTSum(	new ASTDiv(new ASTNumber(1.0), res),
														 FormulaDetla_r.getTree(paroiType.getParoi()));

				ASTNode uWithShutter = new ASTDiv( new ASTNumber( 1.0 ), denom);

				res = new ASTSum(	new ASTMul(new ASTDiv(1, 3), uWithShutter),
										new ASTMul(new ASTDiv(2, 3), res));
			}

			// The window branch caches and returns here without writing U back onto the type,
			// unlike the other type branches.
			setResult(res, paroi);
			return res;
		}
		/* b. Doors */
		else if( paroiType instanceof Door ) {
			res = FormulaUd.getTree( (Door)paroiType );
		}
		/* c. Glazed objects */
		else if( paroiType instanceof CurtainWall ) {
			res = FormulaUcw.getTree( (CurtainWall)paroiType );
		}
		else if( paroiType instanceof GlassBrick ) {
			res = FormulaUgl.getTree( (GlassBrick)paroiType );
		}

		// An unmatched type leaves res null; the warning is logged and null is still passed to
		// setResult.
		if( res==null ) {
			log.warn( "no value was calculated for Ui for paroi : [{}]", paroi );

		}
		else {
			double value = res.eval();
			paroiType.setAttributeValue( ElementAttributes.U, value, Source.CALCUL_RESULT );
		}

		setResult(res, paroi);
		return res;
	}

	/**
	 * U = 1 / (RT + Rt + Ral), where Ral is the air-layer resistance looked up from the air
	 * thickness d and the heat flow direction. Example: RT = 0.5, Rt = 0.3, Ral = 0.2 gives U =
	 * 1.0.
	 */
	private static ASTNode calculateUTrombeWall( TrombeWall trombeWall ) {
		ASTNode RT = FormulaRT.getTree( trombeWall );
		ASTNode Rt = new ASTNumber( trombeWall.getAttribute( ElementAttributes.SOLAR_ENERGY_SYSTEM_RT ) );
		double d = trombeWall.getAttribute( ElementAttributes.SOLAR_ENERGY_SYSTEM_AIR_THICKNESS );
		ElementAttributes heatFlow = trombeWall.getParoi().getAttribute(
				ElementAttributes.LAYER_HEAT_FLOW_DIRECTION, ElementAttributes.class );
		ASTNode Ral = new ASTNumber( RgRefData.getRg( trombeWall.getParoi(), d, heatFlow ) );

		// Result
		ASTNode Rsum_U = new ASTSum( RT, new ASTSum(Rt, Ral));
		// The sum is checked before the division is built, so a zero total is reported against the
		// paroi rather than surfacing at evaluation.
		DivisionByZeroChecker.checkDivByZero(trombeWall.getParoi(), "FormulaUi", Rsum_U, "Rse + Rt + Ral + Ri + Rsi = 0");
		return new ASTDiv( 1.0, Rsum_U);
	}

	/**
	 * Evaluates the tree once for the trace; a null tree traces a null value.
	 */
	private static void setResult( ASTNode res, Paroi paroi ) {

		Double value = null;

		if( res!=null )
			value = res.eval();

		if ( FormulaTracer.isDebugEnabled() )
			FormulaTracer.trace( FORMULA_CLASS, "Ui", value, paroi );

		FormulaResultHolder.setResult(FORMULA_CLASS, res, paroi);
	}

}
