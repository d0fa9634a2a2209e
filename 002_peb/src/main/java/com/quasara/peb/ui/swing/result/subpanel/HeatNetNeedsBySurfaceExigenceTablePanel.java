/*
 * Shows the HEAT_NET_NEEDS_BY_SURFACE requirement of the element's functional zone. Helper methods
 * add, in order, a status icon, the reference value against the current value, and fine
 * information. A variable-level info label is inserted before the fine information when its
 * conditions hold. Attribute labels and a filler are added last.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HEAT_NET_NEEDS_BY_SURFACE;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

/**
 * Panel used to display the heat demand of the functional zone divided by the
 * cumulated surface of the functional zone
 */
public class HeatNetNeedsBySurfaceExigenceTablePanel extends
		AttributeEditor<AbstractElement> {

	private AbstractElement element;

	public HeatNetNeedsBySurfaceExigenceTablePanel(AbstractElement element,
			EditorContext... contexts) {
		super(element, contexts);
		// Set before initialize because initialize reads it.
		this.element = element;
		initialize();
	}

	@Override
	protected void initialize() {
		setNameVisible(false);
		FunctionalZone fz = element.getFunctionalZone();

		// The cast fails with a ClassCastException if the zone holds a different exigence type
		// under this key.
		HEAT_NET_NEEDS_BY_SURFACE e_espec = (HEAT_NET_NEEDS_BY_SURFACE) fz
				.getExigence(Exigence.HEAT_NET_NEEDS_BY_SURFACE);

		Helper.addExigenceIcon(fz, Exigence.HEAT_NET_NEEDS_BY_SURFACE, this);
		Helper.addCalculationResult(e_espec.getReferenceValue(), e_espec.getCurrentValue(),
				Calculation.HEAT_NET_NEEDS_BY_SURFACE, this, false);
		// The info label appears only when the zone is VL, the exigence is applicable, and the
		// current calculation version is V2 or later.
		if(fz.isVL() && fz.getExigence(Exigence.HEAT_NET_NEEDS_BY_SURFACE).isApplicable() &&
				VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
			addGui(new InfoLabel("ne.level.is.variable"));
		}
		Helper.addFineInfo(fz, Exigence.HEAT_NET_NEEDS_BY_SURFACE, this);
		labelizeAttribute();

		addFiller();
	}

}
