/*
 * Builds the lighting energy tree for one space inside a sector or functional part, either yearly
 * or monthly, through three getTree overloads that each check and fill FormulaResultHolder under
 * their own key. The formula is chosen from the space's lighting data. When that data is not fully
 * detailed, the result is usage area × power density × (day + night hours). When the space is IER
 * and LIGHT_PFITTING_ALL is false, a default density is scaled by the highest light-type reference
 * value. Otherwise the result comes either from artificial, daylight and control sub-trees, or, in
 * the functional-part overload, from rated power times hours and factors. getPFitting supplies the
 * denominator of the fixture-weighted occupancy factor.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulat_day;
import com.quasara.peb.logic.calculation.residential.Formulat_day_m;
import com.quasara.peb.logic.calculation.residential.Formulat_night;
import com.quasara.peb.logic.calculation.residential.Formulat_night_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Controller;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaWlight_rmr {

	/**
	 * Shared cache key for all three overloads; they stay apart because each passes different key
	 * arguments.
	 */
	private static Class FORMULA_CLASS = FormulaWlight_rmr.class;
	
	protected static Logger log = LogManager.getLogger(FormulaWlight_rmr.class);
	
    public static ASTNode getTree(EnergeticSector energeticSector, Space space) {
		
		// Try to retrieve already computed value
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, space)) != null) {
			return new ASTNumber(val);
		}
		
		Boolean lightFullDetails = SpaceServices.isFullDetailledSpaceLight(space.getSpaceLighting(), new boolean [] {true});
		
		ASTNode Wlight_rmr = null;
		if (!lightFullDetails) {
			
			// AF_rmr = usage surface of the space
			ASTNode Af_rmr = new ASTNumber(space.getAttribute(ElementAttributes.USAGE_SURFACE));
			
			// plight_abs = power density
			ASTNode plight_abs = new ASTNumber(0.02);
			
			// tday = day-time / t=night duration = night-time (in hours)
			ASTNode tday_m = Formulat_day.getTree();
			ASTNode tnight_m = Formulat_night.getTree();

			// For example, a usage surface of 100 with tday + tnight = 3000 gives 100 × 0.02 ×
			// 3000 = 6000.
			Wlight_rmr = new ASTMultiplication(Af_rmr, plight_abs, new ASTSum(tday_m, tnight_m));
		} else {
			// Query for controllers
			Set<Controller> inside_ctrls = space.getSpaceLighting().getInsideControllers();
			
			ASTNode Wlight_rmr_artif_area = FormulaWlight_rmr_artif_area.getTree(energeticSector, space, inside_ctrls);
			
			ASTNode Wlight_rmr_dayl_area = FormulaWlight_rmr_dayl_area.getTree(energeticSector, space, inside_ctrls);
			
			ASTNode Wlight_rmr_ctrl = FormulaWlight_rmr_ctrl.getTree(energeticSector, space, inside_ctrls);
			
			// The three sub-trees receive the same controller set, so each one sees the same
			// controls of the space.
			Wlight_rmr = new ASTSum(Wlight_rmr_artif_area, new ASTSum(Wlight_rmr_dayl_area, Wlight_rmr_ctrl));
		}
		// Unlike FormulaWlight, this stores the tree without any concept innovation, since none is
		// applied at space level.
		FormulaResultHolder.setResult(FORMULA_CLASS, Wlight_rmr, energeticSector, space);
		
		return Wlight_rmr;
	}
    
    public static ASTNode getTree(EnergeticSector energeticSector, Space space, int month) {
		
		// Try to retrieve already computed value
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, space, month)) != null) {
			return new ASTNumber(val);
		}
		
		Boolean lightFullDetails = SpaceServices.isFullDetailledSpaceLight(space.getSpaceLighting(), new boolean [] {true});
		ASTNode Wlight_rmr_m = null;
		if (!lightFullDetails) {
			
			// AF_rmr = usage surface of the space
			ASTNode Af_rmr = new ASTNumber(space.getAttribute(ElementAttributes.USAGE_SURFACE));
			
			// plight_abs = power density
			ASTNode plight_abs = new ASTNumber(0.02);
			
			// tday = day-time / t=night duration = night-time (in hours)
			ASTNode tday_m = Formulat_day_m.getTree(month);
			ASTNode tnight_m = Formulat_night_m.getTree(month);

			Wlight_rmr_m = new ASTMultiplication(Af_rmr, plight_abs, new ASTSum(tday_m, tnight_m));
		    
		} else if (space.isIER() && !(boolean) space.getSpaceLighting().getAttribute(ElementAttributesExtend.LIGHT_PFITTING_ALL, Boolean.class)) {		
			// AF_rmr = usage surface of the space
			ASTNode Af_rmr = new ASTNumber(space.getAttribute(ElementAttributes.USAGE_SURFACE));
			
			
			InstallationsLighting installationsLighting = energeticSector.getFunctionalPartReference().getInstallation(InstallationsLighting.class);
			
			// Plight_default = lighting power density by default
			ASTNode Plight_default = FormulaP_light_def.getTree(installationsLighting, space.getFunctionalPart());
			
			// flight_type = lighting technology / type of lights
			// get max available fswitch_light on all lights of the space
			Set<Light> lights = space.getSpaceLighting().getLights();
			// Starting at 0.0 means a space with no lights gets flight_type 0, which makes the
			// whole product 0.
			double max_fswitch = 0.0;
			for(Light light : lights) {
				light.getAttribute(ElementAttributesExtend.LIGHT_TYPE, ElementAttributesExtend.class);
				double fswitch_light = ReferenceValueService.getReferenceValue(light, ElementAttributesExtend.LIGHT_TYPE);
				
				// This keeps the largest reference value, for example 0.8, 1.0 and 0.9 give 1.0;
				// because the test is >=, ties change nothing.
				if (fswitch_light >= max_fswitch)
					max_fswitch = fswitch_light;

			}
			ASTNode flight_type = new ASTNumber(max_fswitch);
			
			// tday = day-time / t=night duration = night-time (in hours)
			ASTNode tday_m = Formulat_day_m.getTree(month);
			ASTNode tnight_m = Formulat_night_m.getTree(month);
			
			// Unlike the non-detailed branch, the density here comes from the sector's reference
			// functional part and is scaled by flight_type.
			Wlight_rmr_m = new ASTMultiplication(Af_rmr, Plight_default, flight_type, new ASTSum(tday_m, tnight_m));
			
		} else {
			
			// Query for controllers
			Set<Controller> inside_ctrls = space.getSpaceLighting().getInsideControllers();
			
			ASTNode Wlight_rmr_artif_area = FormulaWlight_rmr_artif_area.getTree(energeticSector, space, inside_ctrls, month);
			
			ASTNode Wlight_rmr_dayl_area = FormulaWlight_rmr_dayl_area.getTree(energeticSector, space, inside_ctrls, month);
			
			// The control term has no month argument, so it is the same value in every month.
			ASTNode Wlight_rmr_ctrl = FormulaWlight_rmr_ctrl.getTree(energeticSector, space, inside_ctrls);
			

			Wlight_rmr_m = new ASTSum(Wlight_rmr_artif_area, new ASTSum(Wlight_rmr_dayl_area, Wlight_rmr_ctrl));
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, Wlight_rmr_m, energeticSector, space, month);

		return Wlight_rmr_m;
	}
    
    
    /**
     * Same three-way choice as the overload above, but the density and the day and night hours
     * come from the functional part instead of the sector.
     */
    public static ASTNode getTree(FunctionalPart functionalPart, Space space, int month) {
		
		// Try to retrieve already computed value
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, space, month)) != null) {
			return new ASTNumber(val);
		}
		
		SpaceLighting spaceLighting = space.getSpaceLighting();
		Boolean lightFullDetails = SpaceServices.isFullDetailledSpaceLight(spaceLighting, new boolean [] {true});
		ASTNode Wlight_rmr_m = null;
		if (!lightFullDetails) {
			
			// AF_rmr = usage surface of the space
			ASTNode Af_rmr = new ASTNumber(space.getAttribute(ElementAttributes.USAGE_SURFACE));
			
			// plight_abs_fct_f = lighting power density for functional part (in installation library)
			ASTNode plight_abs_fct_f = FormulaP_light_def.getTree(functionalPart.getInstallation(InstallationsLighting.class), functionalPart);
			
			// tday = day-time / t=night duration = night-time (in hours)
			ASTNode tday_fct_f_m = Formulat_day_m.getTree(functionalPart, month);
			ASTNode tnight_fct_f_m = Formulat_night_m.getTree(functionalPart, month);

			Wlight_rmr_m = new ASTMultiplication(Af_rmr, plight_abs_fct_f, new ASTSum(tday_fct_f_m, tnight_fct_f_m));
		    
		} else if (space.isIER() && !(boolean) spaceLighting.getAttribute(ElementAttributesExtend.LIGHT_PFITTING_ALL, Boolean.class)) {
		
			// AF_rmr = usage surface of the space
			ASTNode Af_rmr = new ASTNumber(space.getAttribute(ElementAttributes.USAGE_SURFACE));
			
			
			InstallationsLighting installationsLighting = functionalPart.getInstallation(InstallationsLighting.class);
			
			// Plight_default = lighting power density by default
			ASTNode Plight_default = FormulaP_light_def.getTree(installationsLighting, functionalPart);
			
			// flight_type = lighting technology / type of lights
			// get max available fswitch_light on all lights of the space
			Set<Light> lights = spaceLighting.getLights();
			double max_fswitch = 0.0;
			for(Light light : lights) {
				light.getAttribute(ElementAttributesExtend.LIGHT_TYPE, ElementAttributesExtend.class);
				double fswitch_light = ReferenceValueService.getReferenceValue(light, ElementAttributesExtend.LIGHT_TYPE);
				
				if (fswitch_light >= max_fswitch)
					max_fswitch = fswitch_light;

			}
			ASTNode flight_type = new ASTNumber(max_fswitch);
			
			// tday = day-time / t=night duration = night-time (in hours)
			ASTNode tday_fct_f_m = Formulat_day_m.getTree(functionalPart, month);
			ASTNode tnight_fct_f_m = Formulat_night_m.getTree(functionalPart, month);
			
			Wlight_rmr_m = new ASTMultiplication(Af_rmr, Plight_default, flight_type, new ASTSum(tday_fct_f_m, tnight_fct_f_m));
			
		} else {
			// The rest of this method switches on a version-wide flag, so the same input can give
			// a different tree shape depending on which text is active.
			if (VersionDependantValues.getInstance().isTextPERPEN2018())  {
			
				// Plight_rmr = rated power for all light sources assigned to the rmr
				ASTNode Plight_rmr = FormulaPlight_rmr.getTree(space);
				
				// fci = light system maintenance factor
				ASTNode fci = new ASTNumber(1.0);
				
				// tday = day-time duration (in hours)
				ASTNode tday_fct_f_m = Formulat_day_m.getTree(functionalPart, month);
				
				// fdayl scales only the daytime hours, so night hours count in full.
				ASTNode fdayl = Formulafdayl.getTree(functionalPart, space);
				ASTNode tnight_fct_f_m = Formulat_night_m.getTree(functionalPart, month);
				
				// The control term is a fixed zero node in both sub-branches, kept so the result
				// keeps the sum shape.
				ASTNode Wlight_rmr_ctrl = new ASTNumber(0.0);
				

				Boolean useDefault = space.isIER() && !(boolean) space.getSpaceLighting().getAttribute(ElementAttributesExtend.LIGHT_PFITTING_ALL, Boolean.class);
				// occupancy factor of each light weighted by its installed fitting power
				List<ASTNode> focclightk_Pfittingk = new ArrayList();
				// Each light contributes focc_k × fixtures_k × P_k; for example 4 × 20 at focc 0.5
				// and 2 × 40 at focc 1.0 give 40 + 80 = 120.
				for (Light lightk: space.getSpaceLighting().getLights()) {

					ASTNode focc_light_k = Formulafocc_light_k.getTree(lightk);

					Double Plight = useDefault ? 20.0 : lightk.getAttribute(ElementAttributes.LIGHT_PFITTING).doubleValue();

					// The fixture count attribute is cast to int and multiplied by the per-fixture
					// power to give the light's installed power.
					focclightk_Pfittingk.add(new ASTMul(focc_light_k, new ASTMul((int) lightk.getAttribute(ElementAttributes.LIGHT_NUMBER_OF_LIGHT_FIXTURES, Integer.class), Plight)));
				}
				// The denominator from getPFitting uses the same per-light power rule, so the
				// result is a weighted average of focc; in the example, 120 / 160 = 0.75. With no
				// lights, both sums are 0.
				ASTNode focc_light_term = new ASTDiv(new ASTSummation(focclightk_Pfittingk), getPFitting(space));
				// This gives Plight_rmr × fci × (tday × fdayl + tnight) × weighted focc, then adds
				// the zero control term.
				Wlight_rmr_m = new ASTSum(new ASTMultiplication(Plight_rmr, fci, new ASTSum(new ASTMul(tday_fct_f_m, fdayl), tnight_fct_f_m), focc_light_term), Wlight_rmr_ctrl);
				
			} else {
			
		    		// Plight_rmr = rated power for all light sources assigned to the rmr
		    		ASTNode Plight_rmr = FormulaPlight_rmr.getTree(space);
		    		
					// fci = light system maintenance factor
					ASTNode fci = new ASTNumber(1.0);
					
					// tday = day-time duration (in hours)
					ASTNode tday_fct_f_m = Formulat_day_m.getTree(functionalPart, month);
					
					// focc_light_fct_f = hours with artificial lighting for functional part f
		    		ASTNode focc_light_fct_f = Formulafocc_light_fct_f.getTree(functionalPart, space);
		    		ASTNode fdayl = Formulafdayl.getTree(functionalPart, space);
					
					ASTNode tnight_fct_f_m = Formulat_night_m.getTree(functionalPart, month);
					
					ASTNode Wlight_rmr_ctrl = new ASTNumber(0.0);
					
		    		// In this variant, focc_light_fct_f multiplies both the day and the night
		    		// hours, giving Plight_rmr × fci × (tday × focc × fdayl + tnight × focc).
		    		Wlight_rmr_m = new ASTSum(new ASTMul(new ASTMul(Plight_rmr, fci),
                            new ASTSum(new ASTMultiplication(tday_fct_f_m, focc_light_fct_f, fdayl), new ASTMul(tnight_fct_f_m, focc_light_fct_f))),
                            Wlight_rmr_ctrl);
			}
		}
		// The cache key is (functional part, space, month), which is separate from the
		// sector-keyed entries of the other overloads.
		FormulaResultHolder.setResult(FORMULA_CLASS, Wlight_rmr_m, functionalPart, space, month);

		return Wlight_rmr_m;
	}

	private static ASTNode getPFitting(Space space) {
		SpaceLighting spaceLighting = space.getSpaceLighting();
		Boolean useDefault = space.isIER() && !(boolean) spaceLighting.getAttribute(ElementAttributesExtend.LIGHT_PFITTING_ALL, Boolean.class);
		ASTNode pFitting = new ASTNumber(0.0);
		for (Light lightk: spaceLighting.getLights()) {
			// The default of 20.0 replaces each light's LIGHT_PFITTING only when the space is IER
			// and LIGHT_PFITTING_ALL is false.
			Double Plight = useDefault ? 20.0 : lightk.getAttribute(ElementAttributes.LIGHT_PFITTING).doubleValue();
			pFitting = new ASTSum(pFitting, new ASTMul((int) lightk.getAttribute(ElementAttributes.LIGHT_NUMBER_OF_LIGHT_FIXTURES, Integer.class), Plight));
		}
		return pFitting;
	}

}
