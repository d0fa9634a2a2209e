package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AdminSystemInfo;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

/**
 * This editor is used to display and edit the administration system in the DP page. Each administration system can be selected or unselected according to its existence in
 * the project.
 * 
 */
public class AdminSystemDPAttributeEditor extends AttributeEditor<FunctionalZone> implements AttributeChangeListener {
	
	GuiListAttribute<FunctionalZoneServices, AdminSystemInfo> adminSystemList;
		
	/**
	 * Class Constructor.
	 * 
	 * @param functionalZone
	 * @param contexts
	 */
	public AdminSystemDPAttributeEditor(FunctionalZone functionalZone, EditorContext... contexts) {
		super(functionalZone, contexts);
		this.setNameVisible(false);

		initialize();
	}

	/** {@inheritDoc} */
	@Override
	protected void initialize() {
		addGuiAttribute(ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED);
		
		// The list is bound to the zone's services object, not to the zone itself.
		FunctionalZoneServices functionalZoneServices = entity.getService(new ServiceOptions[0]);
		
		// Adding and removing are disabled, so the list only shows the administration systems that
		// exist and lets them be selected.
		adminSystemList = guiListAttributeBuilder(functionalZoneServices, AdminSystemInfo.class).columnControlVisible(false).contexts(context).additionAllowed(false).removeAllowed(false)
				.multiLineToolTip(true).preferredScrollpaneSize(150).build();
		addGui(adminSystemList);
		
		addFiller();
		labelizeAttribute();
		// Runs once here so the initial enabled state matches the stored value.
		showHide();
	}

	/** {@inheritDoc} */
	@Override
	public void addNotify() {
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED);
		super.addNotify();
	}
	
	/** {@inheritDoc} */
	@Override
	public void attributeChanged(Object object, Object attribute) {
		// The source object is not checked, so any notification re-evaluates the enabled state.
		showHide();
	}
	
	/**
	 * Enables the system list only when the unit systems are explicitly not all completed.
	 */
	private void showHide() {
		// Disabled by default. Null (unanswered) and true both keep the list disabled, and only an
		// explicit false enables it. The null check prevents unboxing a null value.
		adminSystemList.setEnabled(false);
		if (entity.getAttributeValue(ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED, Boolean.class) != null && !entity.getAttributeValue(ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED, Boolean.class)) {
			adminSystemList.setEnabled(true);
		}
	}
}
