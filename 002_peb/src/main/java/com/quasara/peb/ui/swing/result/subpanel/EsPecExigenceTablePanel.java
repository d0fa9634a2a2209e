/*
 * Shows the E_ESPEC exigence of the functional zone that holds the given element, in this order:
 * the exigence status icon, the reference and current values next to the E_CHAR_SURFACE
 * calculation, and the fine information.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigencewallonie.E_ESPEC;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

/**
 * Affiche l'exigence E_ESPEC de la zone fonctionnelle d'un élément.
 * 
 */
public class EsPecExigenceTablePanel extends AttributeEditor<AbstractElement>{

	private AbstractElement element;

	public EsPecExigenceTablePanel(AbstractElement e, EditorContext... contexts) {
		super(e, contexts);
		// This is stored before initialize() runs because initialize reads element to reach the
		// zone.
		this.element = e;
		initialize();
	}
	
	protected void initialize(){
		setNameVisible(false);
		FunctionalZone fz = element.getFunctionalZone();
		
		// The cast relies on the zone returning an E_ESPEC object for this key; any other type
		// throws ClassCastException.
		E_ESPEC exigenceESPEC = (E_ESPEC) fz.getExigence(Exigence.E_ESPEC);		
		{
			// Exigence E_ESPEC 
			Helper.addExigenceIcon(fz, Exigence.E_ESPEC, this);
			Helper.addCalculationResult(exigenceESPEC.getReferenceValue(), exigenceESPEC.getCurrentValue(), Calculation.E_CHAR_SURFACE, this, false );
			Helper.addFineInfo(fz, Exigence.E_ESPEC, this);
				
		}		
		labelizeAttribute();
		addFiller();
	}
	
}
