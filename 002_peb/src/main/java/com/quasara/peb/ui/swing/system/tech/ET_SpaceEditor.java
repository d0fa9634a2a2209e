/*
 * Edits a lighting space: its function, its space type, installed power, several control flags, a
 * dimmable flag and the net lit surface. showHide sets which flags are visible from the current
 * boolean values. It also narrows the space-type choices to those that SpaceServices returns for
 * the selected function. showHide runs once at the end of initialize and again on every ET_Space
 * attribute change, once the editor has registered in addNotify.
 */
package com.quasara.peb.ui.swing.system.tech;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.tech.ET_Space;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

/**
 * editeur sur un ET_Space
 *
 */
public class ET_SpaceEditor extends AttributeEditor<ET_Space> implements AttributeChangeListener {


	/**
	 * Choice field whose list of possible values is replaced on every showHide call, based on the
	 * selected function.
	 */
	private IGuiChoiceAttribute spacetype;
	private GuiAttribute function;
	private GuiAttribute installedPower;
	private GuiAttribute hasPresenceDetection;
	private GuiAttribute hasDaylightControl;
	private GuiAttribute hasWindows;
	private GuiAttribute hasDetectionManualInAutoOut;
	private GuiAttribute isDimmable;
	/**
	 * Never touched by hideAll or showHide, so it keeps whatever visibility it had when it was
	 * added.
	 */
	private GuiAttribute surface;

	/**
	 * Initialise l'éditeur
	 */
	public ET_SpaceEditor(ET_Space param, EditorContext... contexts) {
		super(param, contexts);
		initialize();
	}

	@Override
	protected void initialize() {
		setNameVisible(true);
		function = addGuiAttribute(entity, ElementAttributesExtend.ET_SPACE_FZ, noUndo);
		// Built through the choice builder rather than addGuiAttribute so its values can be
		// restricted later, which is why it must be added with addGui.
		spacetype = guiChoiceAttributeBuilder(entity, ElementAttributesExtend.ET_SPACE_TYPE).noUndo(noUndo).build();
		addGui(spacetype);

		installedPower = addGuiAttribute(entity, ElementAttributesExtend.INSTALLED_POWER, noUndo);
		hasPresenceDetection = addGuiAttribute(entity, ElementAttributesExtend.PRESENCE_DETECTION, noUndo);
		hasDaylightControl = addGuiAttribute(entity, ElementAttributesExtend.DAYLIGHT_CONTROL, noUndo);
		hasWindows = addGuiAttribute(entity, ElementAttributesExtend.WINDOWS, noUndo);
		hasDetectionManualInAutoOut = addGuiAttribute(entity, ElementAttributesExtend.DETECTION_MANUAL_IN_AUTO_OUT, noUndo);
		isDimmable = addGuiAttribute(entity, ElementAttributesExtend.DIMMABLE, noUndo);
		surface = addGuiAttribute(entity, ElementAttributesExtend.LIGHT_SURFACE_NET);

		// Must follow the assignment of every field that hideAll and showHide use.
		showHide();
		labelizeAttribute();
		addFiller();
	}

	private void showHide() {
		hideAll();
		spacetype.visible(true);
		function.visible(true);
		installedPower.visible(true);
		hasPresenceDetection.visible(true);
		hasDaylightControl.visible(true);
		isDimmable.visible(true);
		// An unset flag counts as false, which avoids unboxing null. These locals shadow the
		// fields of the same name.
		Boolean hasDaylightControl = entity.getAttributeValue(ElementAttributesExtend.DAYLIGHT_CONTROL, Boolean.class) != null &&
				entity.getAttributeValue(ElementAttributesExtend.DAYLIGHT_CONTROL, Boolean.class);
		Boolean hasPresenceDetection = entity.getAttributeValue(ElementAttributesExtend.PRESENCE_DETECTION, Boolean.class) != null &&
				entity.getAttributeValue(ElementAttributesExtend.PRESENCE_DETECTION, Boolean.class);
		// Windows shows when either control is on; manual-in/auto-out additionally needs presence
		// detection and windows true. For example, daylight true and presence false shows windows
		// but not manual-in/auto-out.
		if (hasDaylightControl || hasPresenceDetection) {
			hasWindows.visible(true);
			if (hasPresenceDetection) {
				if (entity.getAttributeValue(ElementAttributesExtend.WINDOWS, Boolean.class) != null &&
						entity.getAttributeValue(ElementAttributesExtend.WINDOWS, Boolean.class))
					hasDetectionManualInAutoOut.visible(true);
			}

		}

		// The selected function, possibly null when unset, is passed unchanged to SpaceServices to
		// get the allowed space types.
		ElementAttributesExtend fzClass = entity.getAttributeValue(ElementAttributesExtend.ET_SPACE_FZ, ElementAttributesExtend.class);
		spacetype.setPossibleValues(SpaceServices.getEtEspaceTypes(fzClass));

	}

	private void hideAll() {
		spacetype.visible(false);
		function.visible(false);
		installedPower.visible(false);
		hasPresenceDetection.visible(false);
		hasDaylightControl.visible(false);
		hasWindows.visible(false);
		hasDetectionManualInAutoOut.visible(false);
		isDimmable.visible(false);
	}


	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Rebuilds visibility and space-type choices from the entity whatever changed.
		showHide();
	}

	@Override
	public void addNotify() {
		// Registers for changes on any ET_Space once the component is added to a hierarchy.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ET_Space.class);
		super.addNotify();
	}

}
