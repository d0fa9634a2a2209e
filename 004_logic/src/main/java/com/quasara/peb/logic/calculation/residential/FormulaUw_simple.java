package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.libraries.elements.AbstractLayer;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Railing;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Uw_simple is an area-weighted mean. The numerator sums area × U plus length × psi terms, and the
 * denominator sums the glass, frame, panel and railing areas.
 */
public class FormulaUw_simple {
	
	private static Class FORMULA_CLASS = FormulaUw_simple.class;

	
	/**
	 * Returns the Uw_simple coefficient of the window
	 * @param paroitype The window
	 * @param layer The window layer
	 * @return the computing formula
	 */
	public static ASTNode getTree(ParoiType paroitype, AbstractLayer layer) {
		
		// A null Ug is passed on only when there is no glass, and then it is never read.
		ASTNode vUg=null;
		
		if(layer.getGlass()!=null)
			vUg = FormulaUg.getTree(layer.getGlass());
		return getTree(paroitype,layer,vUg);	
	}
	public static ASTNode getTree(ParoiType paroitype, AbstractLayer layer, ASTNode value_Ug) {
			
		List<ASTNode> numer = new ArrayList<ASTNode>();
		List<ASTNode> denom = new ArrayList<ASTNode>();
	
		Frame frame = layer.getFrame();
		Glass glass = layer.getGlass();
		OpaquePanel panel = layer.getOpaquePanel();
		Railing railing = layer.getRailing();
		
		   Double vAf = null;
		   
		   // A frame is required, because its area appears in every denominator.
		   if(frame==null)
			   throw new ValidationException(new ValidationError(paroitype.getParoi(),null,"window_need_a_frame",new Object[] {paroitype.getParoi().getName()}));
		   
		   // A directly given Af wins. Otherwise the larger side is used, so Af_i 0.30 and Af_e
		   // 0.35 give 0.35.
		   if(frame.isValuePresent(ElementAttributes.Af))
		   		{
	               	vAf = frame.getAttribute(ElementAttributes.Af);
	              }
				else 
					vAf = Math.max(frame.getAttribute(ElementAttributes.Af_i), frame.getAttribute(ElementAttributes.Af_e));
			

		if (glass != null) {
			numer.add(new ASTMul((double) glass.getAttribute(ElementAttributes.Ag), value_Ug));
			Boolean simpleVitrage;
			if(paroitype instanceof Window){
				// For WINDOW_VANTAUX_DEDOUBLES the WINDOW_SIMPLE_VITRAGE flag is always read
				// directly.
				if(paroitype.getAttribute(ElementAttributes.WINDOW_TYPE,ElementAttributes.class)==ElementAttributes.WINDOW_VANTAUX_DEDOUBLES)
					simpleVitrage = glass.getAttribute(ElementAttributes.WINDOW_SIMPLE_VITRAGE, Boolean.class);
				else{
					// In DRT4, some new CS attributes replace old (DRT3) ones
					// For 2 glazing case, in some case, the 'new' attribute are all false
					// But coming from external libraries, Glass may have both attribute set
					// So we must care the values really set on the glass and not only is Visible()
					// Non mandatory attributes may not be set, so when they have not been set, we must consider the glass from library
					if(VersionDependantValues.getInstance().isDRT2017() ||	glass.getFavoriteContext().isLibraryDefinition())
						simpleVitrage = (glass.getAttribute(ElementAttributes.GLASS_TYPE_GLAZING,ElementAttributes.class)==ElementAttributes.GLASS_SINGLE_GLAZING);	
					else
						simpleVitrage = glass.getAttribute(ElementAttributes.WINDOW_SIMPLE_VITRAGE, Boolean.class);
				}
			}
			else{
				// As glass may be from library, we must not use the attribute directly 
				if(VersionDependantValues.getInstance().isDRT2017() ||	glass.getFavoriteContext().isLibraryDefinition())
					simpleVitrage = (glass.getAttribute(ElementAttributes.GLASS_TYPE_GLAZING,ElementAttributes.class)==ElementAttributes.GLASS_SINGLE_GLAZING);	
				else
					simpleVitrage = glass.getAttribute(ElementAttributes.WINDOW_SIMPLE_VITRAGE, Boolean.class);
			}
			
			// The glass edge term lg × psi_g is added only for glazing that is not single. Lengths
			// go into the numerator only, never the denominator.
			if (!simpleVitrage) {
				numer.add(new ASTMul(new ASTNumber(glass.getAttribute(ElementAttributes.lg)),
						FormulaPsi_g.getTree(glass, frame)));
			}

			denom.add(new ASTNumber(glass.getAttribute(ElementAttributes.Ag)));

		}

		if (frame != null) {

			numer.add(new ASTMul(vAf, FormulaUf.getTree(paroitype, frame)));
			denom.add(new ASTNumber(vAf));

			if (panel != null) {
				// Use the direct Up value when provided, otherwise the composition
				ASTNode vUp = null;
				// Up_DIRECT must be set, since a null Boolean fails on unboxing.
				if(panel.getAttribute(ElementAttributes.Up_DIRECT, Boolean.class)==true)
						vUp = new ASTNumber(panel.getAttribute(ElementAttributes.Up));
				else
					vUp = FormulaU.getTree(panel);
				numer.add(new ASTMul(panel.getAttribute(ElementAttributes.Ap), vUp));
				// The panel edge term is always added. A railing gets one only when it is fixed to
				// a less insulated border.
				numer.add(new ASTMul(new ASTNumber(panel.getAttribute(ElementAttributes.lp)), 
						new ASTNumber(panel.getAttribute(ElementAttributes.psi_p))));			
				
				denom.add(new ASTNumber(panel.getAttribute(ElementAttributes.Ap)));
			}

			if (railing != null) {
				double Ur_tmp;
				// Ur comes from the reference value unless Ur_DIRECT supplies it.
				if(railing.getAttribute(ElementAttributes.Ur_DIRECT,Boolean.class)==false)
				   Ur_tmp = ReferenceValueService.getReferenceValue(railing, ElementAttributes.Ur);
				else 
					Ur_tmp = railing.getAttribute(ElementAttributes.Ur_DIRECT_VALUE);
				
				numer.add(new ASTMul(railing.getAttribute(ElementAttributes.Ar), Ur_tmp));
				
				if((boolean)railing.getAttribute(ElementAttributes.IS_FIXED_TO_BORDER_WITH_INTER_LESS_ISOLATED, Boolean.class)){
					numer.add(new ASTMul(new ASTNumber(railing.getAttribute(ElementAttributes.lp)), 
										 new ASTNumber(railing.getAttribute(ElementAttributes.psi_p))));
				}
				denom.add(new ASTNumber(railing.getAttribute(ElementAttributes.Ar)));
			}

			// For example, Ag 1.0, Ug 1.1, Af 0.4, Uf 1.8, lg 4 and psi_g 0.06 give (1.1 + 0.72 +
			// 0.24) / 1.4, which is about 1.47.
			ASTNode res = new ASTDiv(new ASTSummation(numer), new ASTSummation(denom));
			if(FormulaTracer.isDebugEnabled())
				FormulaTracer.trace(FORMULA_CLASS, "Uw_simple", res, paroitype.getParoi(), paroitype);
			
			return res;
		}
		else
			throw new ValidationException(new ValidationError(paroitype.getParoi(),null,"window_need_a_frame",new Object[] {paroitype.getParoi().getName()}));
				}
}
