/*
 * Builds the summed tree for the U-value increase caused by fixations through insulation, taken
 * only from insulating layers of walls whose layers count. Each point-fixation group that crosses
 * the insulation adds alpha * lambda_f * Af * nf / d1 * (R1 / RT_h)^2. R1 comes from the layer's
 * smallest-lambda material, and RT_h from FormulaRT. Each qualifying layer with mechanical
 * fixations then adds psi / spacing + n * chi. Missing materials, fixations deeper than the layer
 * and unacceptable bearing walls throw a ValidationException instead of adding a term.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.DivisionByZeroChecker;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MechanicalFixation;
import com.quasara.peb.model.ref.IERRefData;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.ref.ReferenceValues;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.model.services.MechanicalFixationService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * Le delta_U_f c'est l'influence des fixations qui traversent l'isolant
 * (fixations ponctuelles et fixations mécaniques des couches isolantes)
 */
public class FormulaDelta_U_f {
	private static final Class FORMULA_CLASS = FormulaDelta_U_f.class;
	protected static Logger log = LogManager.getLogger( FormulaDelta_U_f.class );

	@SuppressWarnings("unchecked")
	public static ASTNode getTree( AbstractWall wall ) {
		List<ASTNode> list   = new ArrayList<ASTNode>();
		List<Layer>   l = wall.getLayers();

		// When the classifier rejects the wall's layers, nothing is added and the result is a
		// summation over an empty list.
		if ( ParoiClassifier.isParoiLayersToBeTakenIntoAccount( wall ) ) { 
		
			for ( Layer layer : l ) {
				// Null entries in the layer list are skipped rather than treated as errors.
				if(layer == null)continue;
				LayerServices layerServices = layer.getService(ServiceOptions.SOURCE_CALCULATION );
				if (layerServices.isIsolationLayer(true, true) ) {
	
	
					// Une couche isolante doit contenir un matériau
					if( layer.getMainMaterial() == null )
						throw new ValidationException(new ValidationError(wall.getParoi(), null, "layer_needs_to_have_a_material", layer.getName(), wall.getParoi().getName() ) );
	
					// Layer fixations are handled first; the layer's mechanical fixation follows
					// after all its groups.
					for ( Fixation fixations_group : layer.getFixations() ) {
						
						// Only groups flagged as crossing the insulation contribute; the rest add
						// nothing.
						if ( fixations_group.getAttributeBooleanValue( ElementAttributes.FIXATION_CROSS_ISOLATION ) ) {
	
							Material fix_mat = fixations_group.getMaterial();
							if (fix_mat == null) {
								throw new ValidationException(new ValidationError(
										wall, null,
										"missing_material_inside_fixation",
										wall.getName(), fixations_group.getName()));
							}
	
							// These groups are left out: a material given by a direct R, wall
							// hooks in non-insulated cavities, synthetic fixations, and any
							// fixation material with lambda below 1.0. For example, lambda 0.5 is
							// skipped and lambda 50 is kept.
							if ( (boolean) fix_mat.getAttribute( ElementAttributes.MATERIAL_R_DIRECT, Boolean.class )
							  ||
								 (boolean) fixations_group.getAttribute( ElementAttributes.FIXATION_GROUP_IS_CROCHET_MUR_DANS_VIDES_NON_ISOLES, Boolean.class )
							  ||
								 (boolean) fixations_group.getAttribute( ElementAttributes.FIXATION_IS_SYNTHETIC, Boolean.class )
							  ||
								 fix_mat.getAttribute( ElementAttributes.LAMBDA_U ) < 1.0
							   )
								continue;
	
							ASTNode lambda_f = new ASTNumber( fix_mat.getAttribute( ElementAttributes.LAMBDA_U ) );
								ASTNode lambdaCorr   = new ASTNumber( 1.0 );
								// The smallest-lambda material of the layer supplies both the
								// correction factor's material type and R1.
								Material worseIsoMat = layer.getService(ServiceOptions.SOURCE_CALCULATION ).getSmallestLambdaMat();
		
								AttributeDependency<ParoiType> attributeDependencyParoi = AttributeDependency.attributeDependencyFactory(wall);
								// lambdaCorr stays 1.0 unless all three hold: the layer is
								// insulating, the insulation-position attribute is visible for
								// this wall, and that position is cavity.
								if( layer.getService(ServiceOptions.SOURCE_CALCULATION ).isIsolationLayer()
								&&  attributeDependencyParoi.isVisible(ElementAttributesExtend.PAROI_INSULATION_POSITION)
								&&  wall.getAttribute(ElementAttributesExtend.PAROI_INSULATION_POSITION, IElementAttributes.class) == ElementAttributesExtend.PAROI_INSULATION_POSITION_CAVITY
								)
									lambdaCorr = new ASTNumber(IERRefData.instance.getHarmonizedCorrectionFactor(worseIsoMat.getAttribute(ElementAttributes.MATERIAL_TYPE, IElementAttributes.class)) );
		
								ASTNumber d_ins = new ASTNumber( layer.getAttribute( ElementAttributes.LAYER_D ) );
								ASTNode   nf    = new ASTNumber( fixations_group.getAttribute( ElementAttributes.NUMBER_OF_FIXATIONS ) );
	
								// Af (section en mm2 convertie en m2)
								ASTNode Af_mm2 = new ASTNumber( fixations_group.getAttribute( ElementAttributes.FIXATION_SECTION ) );
								// Converts the section from mm2 to m2; for example, 12.6 mm2 gives
								// 1.26e-5 m2.
								ASTNode Af           = new ASTDiv(Af_mm2, 1e6) ;
	
								Double D1_value = fixations_group.getAttribute(ElementAttributes.D1);
								// A penetration depth greater than the layer thickness is
								// rejected, so the alpha test below only sees d1 <= d_ins.
								if (D1_value > (double) layer.getAttribute(ElementAttributes.LAYER_D)) {
									throw new ValidationException (new ValidationError(fixations_group, ElementAttributes.D1, "validation.error.fixation.layer.thickness", D1_value, layer.getAttribute(ElementAttributes.LAYER_D)));
								}

								ASTNode d1 = new ASTNumber(D1_value);
	
								// alpha
								ASTNode alpha;
								// With d1 == d_ins the full coefficient is used. Otherwise it is
								// scaled by d1 / d_ins after a zero check on the thickness. For
								// example, coefficient 0.8, d1 0.08 and d_ins 0.12 give alpha =
								// 0.8 * 0.6667 = 0.533.
								if (d1.eval() >= (double) d_ins.eval()) {
									alpha = new ASTNumber(ReferenceValueService.getReferenceValue(fixations_group, ReferenceValues.FIXATION_COEF_CORRECTION));
								} else {
									DivisionByZeroChecker.checkDivByZero(wall.getParoi(), layer, d_ins, ElementAttributes.LAYER_D);
									alpha = new ASTMul(
											new ASTNumber(ReferenceValueService.getReferenceValue(fixations_group, ReferenceValues.FIXATION_COEF_CORRECTION)),
											new ASTDiv(d1, d_ins));
								}
	
								// R1
								ASTNode R1 = null;
								// R1 is the direct R divided by lambdaCorr, else d1 / (lambda *
								// lambdaCorr) when lambda is set, else Rui / lambdaCorr.
								if( (boolean) worseIsoMat.getAttribute( ElementAttributes.MATERIAL_R_DIRECT, Boolean.class ) ) {
									R1 = new ASTDiv( (double)worseIsoMat.getAttribute( ElementAttributes.R, Double.class ), lambdaCorr );
								}
								else {
									if( worseIsoMat.getAttributeValue( ElementAttributes.LAMBDA_U ) != null ) {
										ASTNode lambda_ins = new ASTMul(  (double) worseIsoMat.getAttribute( ElementAttributes.LAMBDA_U ), lambdaCorr );
										DivisionByZeroChecker.checkDivByZero(wall.getParoi(), layer, lambda_ins, ElementAttributes.LAMBDA_U);
										// For example, d1 0.1 m with lambda 0.035 and lambdaCorr
										// 1.0 gives R1 = 2.857.
										R1 = new ASTDiv( d1, lambda_ins );
									} else {
										R1 = new ASTDiv( (double)worseIsoMat.getAttribute( ElementAttributes.Rui, Double.class ), lambdaCorr );
									}
								}
	
							// RT''f,h
							ASTNode RT_h = FormulaRT.getTree( wall );
							ASTNode dividend = new ASTMul( lambda_f, new ASTMul( Af, nf ) );
							ASTNode term2 = new ASTDiv( dividend, d1 );
	
							ASTNode division = new ASTDiv( R1, RT_h );
							if( FormulaTracer.isDebugEnabled() )
								FormulaTracer.trace( FORMULA_CLASS, "delta_U_f(R1/RT_h)", division );
	
							// The ratio is evaluated once and kept as a number, so the squared
							// term carries a constant and not two copies of the subtree; the trace
							// above is what still shows R1/RT_h as a tree.
							ASTNode Rtmp = new ASTNumber( division.eval() );
							ASTNode term3 = new ASTMul( Rtmp, Rtmp );
	
							// Adds alpha * term2 * (R1/RT_h)^2 for this fixation group.
							list.add( new ASTMul( new ASTMul( alpha, term2 ), term3 ) );
						} // fixation
					} // fixations
					if(layer.getService(ServiceOptions.SOURCE_CALCULATION).takeMechanicalFixationsIntoAccount()) {
						MechanicalFixationService mechanicalFixationService = MechanicalFixationService.getInstance();
						MechanicalFixation mechanicalFixation = layer.getMechanicalFixation();
						// Mechanical fixations only add a term when default values apply to them.
						if (mechanicalFixationService.isApplicableForDefaultValues(mechanicalFixation)) {
							if (!mechanicalFixationService.isBearingWallAcceptable(mechanicalFixation)) {
								throw new ValidationException(new ValidationError(layer, null, "validation.error.mechanicalFixation.bearingWall.incorrect", wall.getName(), mechanicalFixation.getName()));
							}
							Double defaultPsiValue = mechanicalFixationService.getDefaultPsiValue(mechanicalFixation);
							// The 0.30 spacing is used unless the centre-to-centre distance is
							// flagged as known.
							Double centreToCentreDistanceSupportProfiles = 0.30; // Valeur par défaut
							if ((boolean) mechanicalFixation.getAttribute(ElementAttributesExtend.MECHANICAL_FIXATION_CENTRE_TO_CENTRE_DISTANCE_KNOWN, boolean.class)) {
								centreToCentreDistanceSupportProfiles = mechanicalFixation.getAttribute(ElementAttributesExtend.MECHANICAL_FIXATION_CENTRE_TO_CENTRE_DISTANCE, Double.class);
							}
							Integer amountOfFixations = mechanicalFixationService.getAmountOfFixations(mechanicalFixation, ServiceOptions.SOURCE_CALCULATION);
							Double defaultChiValue = mechanicalFixationService.getDefaultChiValue(mechanicalFixation);
							// Adds psi / spacing + n * chi; for example, psi 0.006, spacing 0.30,
							// n 4 and chi 0.002 give 0.02 + 0.008 = 0.028.
							list.add(
									new ASTSum(
											new ASTDiv(defaultPsiValue, centreToCentreDistanceSupportProfiles), 
											new ASTMul(amountOfFixations, defaultChiValue)
									));
						}
					}
				}	// isolation
			} // layer
		} // ParoiClassifier.isParoiLayersToBeTakenIntoAccount( wall )
		// Sums every point-fixation and mechanical-fixation term collected over all qualifying
		// layers.
		ASTNode delta_U_f = new ASTSummation( list );

		if( FormulaTracer.isDebugEnabled() )
			FormulaTracer.trace( FORMULA_CLASS, "delta_U_f", delta_U_f, wall.getParoi(), wall );

		return delta_U_f;  
	}

	
}
