/*
 * Builds the expression tree for a window's Uw value, using the window's WINDOW_TYPE attribute to
 * pick one of three ways of combining its layers. Layers are taken from the window's layer
 * collection in iteration order, and the per-layer sub-trees come from FormulaUw_simple,
 * FormulaUg, FormulaRs, FormulaRse and FormulaRsi. The branch result is then corrected for the
 * window's paroi: 0.17 is subtracted from its reciprocal and the paroi's Rs tree is added, and
 * that sum is inverted again. If WINDOW_TYPE is absent, null is returned.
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
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaUw {
	
	private static Class FORMULA_CLASS = FormulaUw.class;
	
	protected static Logger log = LogManager.getLogger(FormulaUw.class);
	
	/**
	 * Returns the Uw coefficient
	 * @param window The window
	 * @return Formule Uw
	 */
	public static ASTNode getTree(Window window) {
		ASTNode res = null;
		ASTNode ret = null;
		ElementAttributes windowType = null;
		
		// Built once here and used only by the final correction; the double-window branch builds a
		// second copy of the same tree.
		ASTNode RsValue = FormulaRs.getTree(window.getParoi());

		if((windowType = window.getAttribute(ElementAttributes.WINDOW_TYPE, ElementAttributes.class))!=null)
		{
			List<ASTNode> listSum = null;
			ASTSummation sum =null;
			WindowLayer windowLayer =null;
			Iterator<WindowLayer> iterator = null;
			 
			// Checked before the switch so that each branch can call next() for the first layer
			// without a NoSuchElementException.
			if (window.getWindowLayers() == null || window.getWindowLayers().isEmpty()){
				throw new ValidationException(new ValidationError(window,null,"window_needs_to_have_a_windowLayer",new Object[] { window.getName() }));

			}
			iterator = window.getWindowLayers().iterator();
			switch (windowType) {
			case WINDOW_FENETRE_SIMPLE:
				windowLayer = iterator.next();
				res = FormulaUw_simple.getTree(window, windowLayer);
				break;

			case WINDOW_DOUBLES_FENETRES:
				windowLayer = iterator.next();

				// A double window needs at least two layers; any third or later layer is ignored.
				if(!iterator.hasNext())
					throw new ValidationException(new ValidationError(window,null,"second_windowlayer_require",new Object[] { window.getName() }));
				else{
					
					WindowLayer windowLayer2 = iterator.next();

					listSum = new ArrayList<ASTNode>();
					
					// Each layer's Uw is inverted into a resistance, giving 1/(1/Uw1 - Rs(paroi) +
					// vRs + 1/Uw2). Example: Uw1=2, Uw2=2.5, Rs tree=0.13, vRs=0.2 gives
					// 0.5-0.13+0.2+0.4=0.97, so Uw about 1.031.
					ASTNode Uw1 = new ASTDiv(new ASTNumber(1.0), FormulaUw_simple.getTree(window,windowLayer));
					ASTNode Uw2 = new ASTDiv(new ASTNumber(1.0), FormulaUw_simple.getTree(window,windowLayer2));
					listSum.add(Uw1);
					listSum.add(new ASTMul(new ASTNumber(-1.0), FormulaRs.getTree(window.getParoi())));
					Double vRs;
					if(window.getAttribute(ElementAttributes.RS_DIRECT,Boolean.class))
						vRs=window.getAttribute(ElementAttributes.RsDirectValue);
					else
						vRs = window.getAttribute(ElementAttributes.Rs);
						// Runs on both paths of the if/else above, so the chosen gap resistance is
						// always added as a constant number.
						listSum.add(new ASTNumber(vRs));
				
					
					listSum.add(Uw2);
					
					sum = new ASTSummation(listSum);	
					res = new ASTDiv(new ASTNumber(1.0),sum);
				}
				break;
			case WINDOW_VANTAUX_DEDOUBLES:
				// Starts a fresh iterator at the first layer; the empty check repeats the one made
				// before the switch.
				iterator = window.getWindowLayers().iterator();
				if (!iterator.hasNext())
					throw new ValidationException(new ValidationError(window,null,"windowlayer_require",new Object[] { window.getName() }));
				else{
					windowLayer = iterator.next();	
					if(!iterator.hasNext())
						throw new ValidationException(new ValidationError(window,null,"second_windowlayer_require",new Object[] { window.getName() }));
					else{
						WindowLayer windowLayer2 = iterator.next();

						// Only the glass of each layer is used here: Ug = 1/(1/Ug1 - Rse + Rs +
						// 1/Ug2 - Rsi), with Rse and Rsi taken from the paroi.
						ASTNode vUg1 = FormulaUg.getTree(windowLayer.getGlass());
						ASTNode vUg2 = FormulaUg.getTree(windowLayer2.getGlass());
						Double rsValue;
						if(window.getAttribute(ElementAttributes.RS_DIRECT,Boolean.class)==false)
							rsValue = window.getAttribute(ElementAttributes.Rs);
						else
							rsValue=window.getAttribute(ElementAttributes.RsDirectValue);
						
						listSum = new ArrayList<ASTNode>();	
						listSum.add(new ASTDiv(1.0, vUg1));
						listSum.add(new ASTMul(-1.0, FormulaRse.getTree(window.getParoi())));
						listSum.add(new ASTNumber(rsValue));						
						listSum.add(new ASTDiv(1.0, vUg2));
						listSum.add(new ASTMul(-1.0, FormulaRsi.getTree(window.getParoi())));	
						
						ASTNode subPart = new ASTSummation(listSum);
						ASTNode Ug = new ASTDiv(new ASTNumber(1.0), subPart);
				    	if(FormulaTracer.isDebugEnabled())
				    		FormulaTracer.trace(FORMULA_CLASS, "Ug", Ug, window.getParoi(), window);
						// The combined Ug takes the place of the first layer's glass Ug in
						// FormulaUw_simple's area-weighted average; the second layer's frame,
						// panel and railing do not enter.
						res = FormulaUw_simple.getTree(window, windowLayer, Ug);
					}	
				}
				break;
			}
			// Computes 1/((1/res - 0.17) + Rs). Example: res=2.0 gives 0.5-0.17=0.33, plus Rs=0.13
			// gives 0.46, so Uw about 2.17.
			ret = new ASTDiv(1.0, new ASTSum(new ASTSub(new ASTDiv(new ASTNumber(1.0), res), 0.17), RsValue));
		}
		
		if(FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "Uw", ret, window.getParoi(), window);
		
		return ret;
	}
}
