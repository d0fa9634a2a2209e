/*
 * Form for an OutsidePEBEntityRW with scope, reason and justification fields, in that order,
 * without a name field. While it is displayed it keeps auto calculation disabled: addNotify sets
 * the flag and registers a listener that sets it again after each finished calculation.
 * removeNotify calls setAutoCalcDisabled(false, false) and unregisters that listener. It listens
 * to no attribute changes, so the fields never show or hide.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.OutsidePEBEntityRW;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.ui.swing.common.GuiContext;

public class OutsidePEBEntityRwAttributeEditor extends AttributeEditor<OutsidePEBEntityRW> {

	/**
	 * The same instance is registered and unregistered, so removal finds the listener that was
	 * added.
	 */
	private CalculEventListener calculEventListener = new MyCalculEventListener();

	public OutsidePEBEntityRwAttributeEditor(OutsidePEBEntityRW entity, EditorContext... contexts) {
		super(entity, contexts);
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize() {
		addGuiAttribute(ElementAttributesExtend.OPEB_RW_PORTEE);
		addGuiAttribute(ElementAttributesExtend.OPEB_RW_REASON);
		addGuiAttribute(ElementAttributesExtend.OPEB_RW_JUSTIFICATION);
		labelizeAttribute(this);
		addFiller();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		GuiContext.instance().getResultController().setAutoCalcDisabled(true);
		CalculEventHandler.instance().registerCalculEventListener(calculEventListener);
	}

	@Override
	public void removeNotify() {
		// use first the inherited removeNotify, then removeCalculEventListener
		super.removeNotify();
		// The call runs after super.removeNotify, as the comment above requires.
		GuiContext.instance().getResultController().setAutoCalcDisabled(false, false);
		CalculEventHandler.instance().unregisterCalculEventListener(calculEventListener);
	}

	private class MyCalculEventListener implements CalculEventListener {

		@Override
		public void notifyEvent(int evt) {
			// Only CALCUL_ENDED reasserts the flag. Every other event is ignored.
			if (evt == CALCUL_ENDED) {
				GuiContext.instance().getResultController().setAutoCalcDisabled(true);
			}
		}

	}
}
