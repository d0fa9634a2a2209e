/*
 * Shows the K-level requirement result for an element: it picks one functional zone, reads that
 * zone's K_LEVEL requirement and, through Helper, adds its icon, a reference-versus-current
 * calculation line and fine information. It then labels the attributes and pads the form.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.common.K_LEVEL;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class KExigenceTablePanel extends AttributeEditor<AbstractElement> {

	private AbstractElement element;

	public KExigenceTablePanel(AbstractElement element, EditorContext... contexts) {
		super(element, contexts);
		this.element = element;
		initialize();
	}

	@Override
	protected void initialize() {
		setNameVisible(false);

		FunctionalZone fz = null;
		// For a VolumeK, the first zone that is not a common area is used. If every zone is a
		// common area, the first zone is used instead. Any other element uses its own functional
		// zone.
		if(element instanceof VolumeK){
			for (FunctionalZone _fz : ((VolumeK) element).getFunctionalZones()) {
				if(!_fz.isCommonAreas()){
					fz = _fz;
					break;
				}
			}
			// only common areas: take the first zone
			if(fz == null){
				fz = ((VolumeK) element).getFunctionalZones().get(0);
			}
		}else{
			fz = element.getFunctionalZone();
		}

		// The cast assumes the zone's K_LEVEL requirement is a K_LEVEL instance, so that its
		// reference and current values can be read.
		K_LEVEL k_level = (K_LEVEL) fz.getExigence(Exigence.K_LEVEL);

		Helper.addExigenceIcon(fz, Exigence.K_LEVEL, this);
		Helper.addCalculationResult(k_level.getReferenceValue(), k_level.getCurrentValue(), Calculation.LEVEL_K, this, true);
		Helper.addFineInfo(fz, Exigence.K_LEVEL, this);

		labelizeAttribute();
		addFiller();
	}
}
