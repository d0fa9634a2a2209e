/*
 * Shows only the STOP_MAZOUT requirement of a functional zone. It does this in a titled sub-panel
 * that holds the requirement's icon and fine information, with the title taken from the
 * "stop.mazout" message key.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import javax.swing.BorderFactory;

public class SystemExigenceTablePanel extends AttributeEditor<FunctionalZone>
{
	/**
	 * Assigned before initialize() runs, because addStopMazoutInfo() reads it.
	 */
	private final FunctionalZone functionalZone;

	public SystemExigenceTablePanel(FunctionalZone functionalZone_, EditorContext... contexts)
	{
		super(functionalZone_, contexts);
		this.functionalZone = functionalZone_;

		initialize();
	}

	@Override
	protected void initialize()
	{
		setNameVisible(false);

		addStopMazoutInfo();
	}

	private void addStopMazoutInfo()
	{
		final BasicForm pnl = new BasicForm("");
		pnl.setBorder(BorderFactory.createTitledBorder(Messages.getString("stop.mazout")));
		// The sub-panel is attached first and then filled by the two Helper calls, so the icon
		// comes before the fine information.
		addGui(pnl);
		Helper.addExigenceIcon(functionalZone, Exigence.STOP_MAZOUT, pnl);
		Helper.addFineInfo(functionalZone, Exigence.STOP_MAZOUT, pnl);
	}

}
