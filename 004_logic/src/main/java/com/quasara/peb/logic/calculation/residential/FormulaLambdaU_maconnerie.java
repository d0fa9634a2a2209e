package com.quasara.peb.logic.calculation.residential;

import static com.quasara.peb.model.attr.ElementAttributes.*;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaLambdaU_maconnerie  {

	private static Class FORMULA_CLASS = FormulaLambdaU_maconnerie.class;
	protected static Logger log = LogManager.getLogger(FormulaLambdaU_maconnerie.class);


	/**
	 * Throws a ValidationException that names the wall and the layer when the layer has no main
	 * material.
	 */
	public static ASTNode getTree(Paroi paroi, Layer layer){
		if(layer.getMainMaterial()==null){
			throw new ValidationException(new ValidationError(paroi,null,"layer_require_material", new Object[]{paroi.getName(),layer.getName()}));
		}
		
		// lambdaU of layer material
		Material mat = layer.getMainMaterial();
		double lambdaU_mat;
		// For a non-homogeneous material, lambdaU comes from thickness over Rui. For example, 0.2
		// m / 0.5 gives 0.4.
		if(!(boolean)mat.getAttributeValue(MATERIAL_IS_HOMOGENEOUS, Boolean.class)){
			double layerD = mat.getAttribute(EpaisseurMax); // (m)
			lambdaU_mat =  new ASTDiv(layerD, new ASTNumber((Number)mat.getAttributeValue(Rui, Double.class))).eval();
		}
		else{
			lambdaU_mat = mat.getService(FormulaR.getServiceOptions()).getLambdaU();
		}
		if (log.isDebugEnabled()) log.debug("lambdaU mat = "+lambdaU_mat);
		ASTNode lamdaU;
		// if layer has a joint, compute lambdaU taking into account the joint ratio
		if(layer.getJoint()!=null){
			// If the joint is defined and has a thickness lower than 3mm, then just compute lambdaU of the layer without joint
			if((boolean)layer.getAttribute(LAYER_JOINT_WIDTH_LOWER_THAN_3_MM, Boolean.class)){
				lamdaU = new ASTNumber(lambdaU_mat);
			}
			// If the Joint material has defined its R directly (in opposition to lambdaU), then the layer joint method is not used
			else if((boolean)layer.getJoint().getAttribute(MATERIAL_R_DIRECT, Boolean.class)){
				lamdaU = new ASTNumber(lambdaU_mat);
			}
			else{
				// lambdaU of the joint material
				double lambdaU_joint = layer.getJoint().getService(FormulaR.getServiceOptions()).getLambdaU();
				if (log.isDebugEnabled()) log.debug("lambdaU joint = "+lambdaU_joint);
				
				// fraction of the joint (part of the section using a joint
				Double fjoint = null;
				
				ElementAttributes method = layer.getAttributeValue(ElementAttributes.LAYER_JOINT_METHOD, ElementAttributes.class); 
				
				// Each branch sets fjoint, the share of the section taken by the joint.
				switch(method){
				case LAYER_JOINT_METHOD_SIMPLIFIED_CALCUL:
					// if joint material lambda U is lower than the main material, then consider the joint ratio as zero else use the layer joint fraction
					log.debug("Using G3 : layer joint fraction based - default fraction");
					// A joint that conducts less than the main material is ignored. Only a more
					// conductive joint changes the result.
					if(lambdaU_joint < lambdaU_mat){
						fjoint = 0.d;
					}
					else{
						fjoint = layer.getAttribute(ElementAttributes.LAYER_JOINT_FRACTION);
					}
					break;
				case LAYER_JOINT_METHOD_SIMPLIFIED_CALCUL_BY_FRACTION:
					// Just consider the joint fraction value (defined at layer level), whatever is the joint material 
					log.debug("Using G3 : layer joint fraction based");
					fjoint = layer.getAttribute(ElementAttributes.LAYER_JOINT_FRACTION);
					break;
				case LAYER_JOINT_METHOD_AREA_INTRODUCTION:
					// The joint ratio is computed thank to areas input data at layer level
					log.debug("Using G4 - Area based");
					ASTNode Amat = new ASTNumber(layer.getAttribute(LAYER_BRIQUE_AREA));
					ASTNode Ajoint = new ASTNumber(layer.getAttribute(LAYER_JOINT_AREA));
					
					// fjoint = Ajoint / (Ajoint + Amat). For example, 0.1 / (0.1 + 0.9) = 0.1.
					ASTNode a_fjoint = new ASTDiv(Ajoint, new ASTSum(Ajoint, Amat));
					
					// Trace
					if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "Lamda U - Fraction de joint (maconnerie)", a_fjoint, paroi, layer);
					fjoint = a_fjoint.eval();
					
					break;
				case LAYER_JOINT_METHOD_DIMENSIONS_INTRODUCTION:
					// The joint ratio is computed thank to dimensional input data at layer level
					// Process : (l + h + d) * d = Ajoint
					// 			 (l * h)         = Amat
					log.debug("Using G4 - (l + h + d) * d ");
					
					double l = layer.getAttribute(LAYER_MATERIAL_RECTANGULAR_LENGTH); 	// m length
					double h = layer.getAttribute(LAYER_MATERIAL_RECTANGULAR_HEIGHT);  	// m height
					double d = layer.getAttribute(LAYER_JOINT_WIDTH); 					// m joint width
					
					
					// Amat and Ajoint are required to compute a_fjoint
					Amat = new ASTMul(l,h);
					// Example: l = 0.2, h = 0.1 and d = 0.01 give Ajoint = 0.31 * 0.01 = 0.0031
					// and Amat = 0.02, so fjoint = 0.0031 / 0.0231 ≈ 0.134.
					Ajoint = new ASTMul(new ASTSum(new ASTSum(l,h),d),d );
					
					a_fjoint = new ASTDiv(Ajoint, new ASTSum(Ajoint, Amat));
					
					// Trace
					if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "Lamda U - Fraction de joint (maconnerie)", a_fjoint, paroi, layer);
					fjoint = a_fjoint.eval();
					
					break;
				
				}
				
				log.debug("Using G3 : fraction de joint = " + fjoint);
				// This is an area-weighted mean. With material 0.5, joint 1.0 and fjoint 0.1, the
				// result is 0.5 * 0.9 + 1.0 * 0.1 = 0.55.
				lamdaU =  new ASTSum(
						new ASTMul(lambdaU_mat, new ASTSub(1d, fjoint)), 
						new ASTMul(lambdaU_joint, fjoint)
						);
			}
		}
		else{
			lamdaU = new ASTNumber(lambdaU_mat);
		}
		// Trace
		if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "Lamda U (maconnerie)", lamdaU, paroi, layer);
		return lamdaU;
	}
}
