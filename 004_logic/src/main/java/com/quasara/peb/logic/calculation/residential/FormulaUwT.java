/*
 * Builds the expression tree for a window's UwT from its first layer: glass and frame are blended
 * with fixed weights, and railing and opaque panel corrections are added, each weighted by its
 * area over the paroi's AREA. The blend weights (0.7/0.3 or 0.8/0.2) and the reference U that the
 * corrections are measured against are chosen by evaluating the vertical Ug and Uf while the tree
 * is being built. Glazing edge losses psi_g are summed over every layer unless the glazing counts
 * as single. A window with no layers yields a zero node.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Railing;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaUwT {
	
	private static final Logger log = LogManager.getLogger(FormulaUwT.class);
	
	private static final Class<FormulaUwT> FORMULA_CLASS = FormulaUwT.class;
	/**
	 * Returns the transmission loss of a window.
	 * @param window The window
	 */
	public static ASTNode getTree(Window window) {		
//		TODO: i don't know what happen if we have more than one windowlayer
		ASTNode UwT = new ASTNumber(0.0);
		// Stays zero when there is no glass or the glazing is single.
		ASTNode psi_g = new ASTNumber(0.0);
		// Stays 0.0 without a railing; sum_Ar is then zero too, so the railing term vanishes.
		double vUr = 0.0;
		OpaquePanel opaquePanel = null;
		Railing railing = null;
		// Only the first layer's frame, glass, panel and railing are read; later layers contribute
		// only to psi_g.
		Iterator<WindowLayer> iterator = window.getWindowLayers().iterator();
		if (iterator.hasNext()) {
			WindowLayer wl = iterator.next();

			Frame frame = wl.getFrame();
			Glass glass = wl.getGlass();
						
			// In frame lib definition window may not be complete
			// We should only consider opaquepanel and railing when selected context is not frame lib definition 
			if (window.getContexts().isEmpty() || !window.getContexts().getFirst().isLibraryDefinition()) {
				opaquePanel = wl.getOpaquePanel(); 
				railing = wl.getRailing();
			}
			ASTNode vUgOperational;
			ASTNode vUgVertical;
			// Without glass both Ug nodes are zero, and that zero is what the vertical-Ug
			// comparison sees.
			if (glass != null) {
				vUgOperational = FormulaUg.getTree(glass, false);
				vUgVertical = FormulaUg.getTree(glass, true);
			} else {
				vUgOperational = new ASTNumber(0.0);
				vUgVertical = new ASTNumber(0.0);
			}
			if(frame == null)
				throw new ValidationException(new ValidationError(window.getParoi(),null,"window_need_a_frame",new Object[] {window.getParoi().getName()}));
			
			ASTNode vUf = FormulaUf.getTree(window,frame);
			
			List<ASTNode> list_psi_g = new ArrayList<ASTNode>();
			if (glass != null) {
				
				Paroi paroi = glass.getParoi();
				// With these defaults the unknown-glass test below can only be true when the
				// post-isolated construction check applies.
				boolean newOrRenewed = true;
				boolean compositionKnown = false;
				boolean simpleVitrage;
				if(ParoiClassifier.isPostIsolatedConstructionApplicable(paroi)) {
					ParoiType.TypeOf typeOf = paroi.getTypeOf();
					newOrRenewed = window.getAttribute(ElementAttributesExtend.PAROI_NEW_OR_RENEWED, Boolean.class);
		
					// Because && binds tighter than ||, this is true for opaque-eligible paroi
					// types, or for WINDOW paroi types where either question set applies.
					compositionKnown= ParoiClassifier.isParoiOpaqueApplicableForPostIsolatedConstructions(paroi.getType())
							||typeOf== ParoiType.TypeOf.WINDOW 
							&& (ParoiClassifier.isIERQuestionsToBeAsked(paroi)
								|| ParoiClassifier.isVLAffectationChange2016QuestionsToBeAsked(paroi));							
				}
				
				// When the existing glazing is not known (not new or renewed, composition known
				// for the type, not fully known, glass not known), single glazing is read from
				// WINDOW_GLASS_TYPE; otherwise from GLASS_TYPE_GLAZING or WINDOW_SIMPLE_VITRAGE.
				if(!newOrRenewed&&compositionKnown && !window.getAttribute(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN, Boolean.class) && !glass.getAttribute(ElementAttributesExtend.WINDOW_GLASS_KNOWN, Boolean.class))
					simpleVitrage = (glass.getAttribute(ElementAttributesExtend.WINDOW_GLASS_TYPE,ElementAttributesExtend.class)==ElementAttributesExtend.GLASS_ENKELVOUDIGE_BEGLAZING);
				else{
					// As glass may be from library, we must not use the attribute directly 
					if(VersionDependantValues.getInstance().isDRT2017() ||	glass.getFavoriteContext().isLibraryDefinition())
						simpleVitrage = (glass.getAttribute(ElementAttributes.GLASS_TYPE_GLAZING,ElementAttributes.class)==ElementAttributes.GLASS_SINGLE_GLAZING);	
					else
						simpleVitrage = glass.getAttribute(ElementAttributes.WINDOW_SIMPLE_VITRAGE, Boolean.class);
				}
				if (!simpleVitrage) {
					// Each layer's own glass and frame give one psi_g term, and the terms are
					// summed.
					for (WindowLayer layer : window.getWindowLayers()) {
						list_psi_g.add(FormulaPsi_g.getTree(layer.getGlass(), layer.getFrame()));
					}
					psi_g = new ASTSummation(list_psi_g);
				}
			} 

			ASTNode sum_Ar;
			if (railing != null) {
				sum_Ar = new ASTNumber(railing.getAttribute(ElementAttributes.Ar));
				if(railing.getAttribute(ElementAttributes.Ur_DIRECT,Boolean.class)==false)
					vUr = ReferenceValueService.getReferenceValue(railing, ElementAttributes.Ur);
				else 
					vUr = railing.getAttribute(ElementAttributes.Ur_DIRECT_VALUE);
			} else {
				sum_Ar = new ASTNumber(0.0);
			}
			
			ASTNode vUp;
			ASTNode sum_Ap;
			if (opaquePanel != null) {
				// Case of conventional values are used instead of composition
				AttributeDependency<OpaquePanel> opaquePanelAttributeDependency = AttributeDependency.attributeDependencyFactory(opaquePanel);
				if(opaquePanelAttributeDependency.isVisible(ElementAttributesExtend.PANEL_COMPOSITION_KNOWN) && opaquePanel.getAttribute(ElementAttributesExtend.PANEL_COMPOSITION_KNOWN, Boolean.class) == false) {
					vUp = FormulaUpier.getTree(opaquePanel);
				}
				// Case of Up entry is displayed and Up_direct is checked  we directly use the value provided in the Up attribute
				else if (opaquePanel.getAttribute(ElementAttributes.Up_DIRECT,Boolean.class) == true) {
					vUp = new ASTNumber(opaquePanel.getAttribute(ElementAttributes.Up));
				}
				else {
					// From now we know that PANEL_COMPOSITION_KNOWN is not displayed or true
					// and that Up_DIRECT is not displayed or false so we use the composition
					vUp = FormulaU.getTree(opaquePanel);
				}

				sum_Ap = new ASTNumber(opaquePanel.getAttribute(ElementAttributes.Ap));
			} else {
				vUp = new ASTNumber(0.0);
				sum_Ap = new ASTNumber(0.0);
			}
			
			ASTNode sum_Aw = new ASTNumber(window.getParoi().getAttribute(ElementAttributes.AREA));
			
			// A zero area is replaced by 1 so that the two area-weighted terms never divide by
			// zero.
			if (sum_Aw.eval().doubleValue() == 0.0)
				sum_Aw = new ASTNumber(1.0);
			
			ASTNode termVerreProfile;
			ASTNode termGrilleVentil;
			ASTNode termPanneauRempl;

			// Example: vertical Ug 1.1 and Uf 1.8 select 0.7*Ug + 0.3*Uf + 3*psi_g, with
			// corrections measured against Ug; Ug 2.0 and Uf 1.6 select 0.8/0.2, with corrections
			// measured against Uf.
			if (vUgVertical.eval() <= vUf.eval()) {
				termVerreProfile =  new ASTSum(new ASTMul(new ASTNumber(0.7), vUgOperational), 
											   new ASTSum(new ASTMul(new ASTNumber(0.3), vUf), 
													  	  new ASTMul(new ASTNumber(3.0), psi_g)));

				// Example: Ar=0.2, Ur=3.0, Ug=1.1, Aw=2.0 gives 0.2*1.9/2=0.19.
				termGrilleVentil = new ASTDiv(new ASTMul(sum_Ar, new ASTSub(vUr, vUgOperational)), sum_Aw);
				termPanneauRempl = new ASTDiv(new ASTMul(sum_Ap, new ASTSub(vUp, vUgOperational)), sum_Aw);
			} else {
				termVerreProfile =  new ASTSum(new ASTMul(new ASTNumber(0.8), vUgOperational), 
											   new ASTSum(new ASTMul(new ASTNumber(0.2), vUf), 
													   	  new ASTMul(new ASTNumber(3.0), psi_g)));
		
				termGrilleVentil = new ASTDiv(new ASTMul(sum_Ar, new ASTSub(vUr, vUf)), sum_Aw);
				termPanneauRempl = new ASTDiv(new ASTMul(sum_Ap, new ASTSub(vUp, vUf)), sum_Aw);
			}

			// UwT is the glass/frame blend plus the railing correction plus the panel correction.
			UwT = new ASTSum(termVerreProfile, new ASTSum(termGrilleVentil, termPanneauRempl));
		}
		
		if(FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "UwT", UwT, window);

		return UwT;
	}
}
