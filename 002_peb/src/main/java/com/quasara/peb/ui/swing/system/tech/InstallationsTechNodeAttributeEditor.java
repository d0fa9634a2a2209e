/*
 * Edits the technical-installations node: an applicability flag plus one toggle each for the
 * heating, ECS, cooling, ventilation and lighting installations. Each toggle carries a warning
 * pop-up that is shown only while the matching installation exists and reports that it cannot be
 * removed. showHide keeps the applicability flag visible and reveals the toggles only when that
 * flag is true. The cooling and lighting toggles appear only for non-residential entities. After
 * the editor is added, showHide reruns on changes to the applicability attribute.
 */
package com.quasara.peb.ui.swing.system.tech;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicCooling;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicECS;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicHeating;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicLighting;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicVentilation;
import com.quasara.peb.model.core.systems.tech.InstallationsTechnic;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

/**
 * Editor for {@link InstallationsTechnic}
 */
public class InstallationsTechNodeAttributeEditor extends AttributeEditor<InstallationsTechnic> implements AttributeChangeListener {

	/**
	 * Kept visible at all times by showHide; its value gates every toggle below.
	 */
	private GuiAttribute isEtechApplicable;
	private GuiAttribute techHeatingNode;
	private GuiAttribute techECSNode;
	private GuiAttribute techCoolingNode;
	private GuiAttribute techVentilationNode;
	private GuiAttribute techLightingNode;

	/**
	 * Default constructor
	 *
	 * @param installationsTechnic
	 * @param contexts
	 */
	public InstallationsTechNodeAttributeEditor(InstallationsTechnic installationsTechnic, EditorContext... contexts) {
		super(installationsTechnic, contexts);

		setNameVisible(false);

		initialize();
	}

	@Override
	protected void initialize() {
		// The explanatory info label is added only for VL entities.
		if (entity.isVL()) {
			addGui(new InfoLabel("technical.requirements.to.be.encoded"));
		}

		isEtechApplicable = addGuiAttribute(entity, ElementAttributes.E_TECH_IS_APPLICABLE, noUndo);

		// Node toggles are bound by attribute name string rather than an ElementAttributes
		// constant.
		techHeatingNode = addGuiAttribute(entity, "installationTechHeatingNode", noUndo);
		// The pop-up title is the message for the entity's simple class name. shouldShowPopup
		// ignores the new value and checks only the current heating installation: it returns false
		// when none exists or when it can be removed.
		PopupOption popupTechHeating = new PopupOption(Messages.getString("warning.installationTechnic.not_empty"),
				Messages.getString(entity.getClass().getSimpleName()), PopupOption.PopupIconType.WARNING, new Object[]{false}) {

			@Override
			public boolean shouldShowPopup(Object newValue) {
				InstallationTechnicHeating installationTech = entity.getInstallationTech(InstallationTechnicHeating.class);
				return installationTech != null && !installationTech.canBeRemoved();
			}
		};
		techHeatingNode.setPopupOption(popupTechHeating);

		// Same warning pattern as heating, checked against the ECS installation.
		techECSNode = addGuiAttribute(entity, "installationTechECSNode", noUndo);
		PopupOption popupTechECS = new PopupOption(Messages.getString("warning.installationTechnic.not_empty"),
				Messages.getString(entity.getClass().getSimpleName()), PopupOption.PopupIconType.WARNING, new Object[]{false}) {

			@Override
			public boolean shouldShowPopup(Object newValue) {
				InstallationTechnicECS installationTech = entity.getInstallationTech(InstallationTechnicECS.class);
				return installationTech != null && !installationTech.canBeRemoved();
			}
		};
		techECSNode.setPopupOption(popupTechECS);

		// Same warning pattern, checked against the cooling installation.
		techCoolingNode = addGuiAttribute(entity, "installationTechCoolingNode", noUndo);
		PopupOption popupTechCooling = new PopupOption(Messages.getString("warning.installationTechnic.not_empty"),
				Messages.getString(entity.getClass().getSimpleName()), PopupOption.PopupIconType.WARNING, new Object[]{false}) {

			@Override
			public boolean shouldShowPopup(Object newValue) {
				InstallationTechnicCooling installationTechnicCooling = entity.getInstallationTech(InstallationTechnicCooling.class);
				return installationTechnicCooling != null && !installationTechnicCooling.canBeRemoved();
			}
		};
		techCoolingNode.setPopupOption(popupTechCooling);

		// Same warning pattern, checked against the ventilation installation.
		techVentilationNode = addGuiAttribute(entity, "installationTechVentilationNode", noUndo);
		PopupOption popupTechVentilation = new PopupOption(Messages.getString("warning.installationTechnic.not_empty"),
				Messages.getString(entity.getClass().getSimpleName()), PopupOption.PopupIconType.WARNING, new Object[]{false}) {

			@Override
			public boolean shouldShowPopup(Object newValue) {
				InstallationTechnicVentilation installationTechnicVentilation = entity.getInstallationTech(InstallationTechnicVentilation.class);
				return installationTechnicVentilation != null && !installationTechnicVentilation.canBeRemoved();
			}
		};
		techVentilationNode.setPopupOption(popupTechVentilation);

		// Same warning pattern, checked against the lighting installation.
		techLightingNode = addGuiAttribute(entity, "installationTechLightingNode", noUndo);
		PopupOption popupTechLighting = new PopupOption(Messages.getString("warning.installationTechnic.not_empty"),
				Messages.getString(entity.getClass().getSimpleName()), PopupOption.PopupIconType.WARNING, new Object[]{false}) {

			@Override
			public boolean shouldShowPopup(Object newValue) {
				InstallationTechnicLighting installationTechnicLighting = entity.getInstallationTech(InstallationTechnicLighting.class);
				return installationTechnicLighting != null && !installationTechnicLighting.canBeRemoved();
			}
		};
		techLightingNode.setPopupOption(popupTechLighting);

		addFiller();
		labelizeAttribute();
		commonValidation();
		
		// Called last, after every toggle field is assigned, because showHide dereferences all of
		// them.
		showHide();
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		showHide();
	}

	/**
	 * Hides everything and then shows only what applies. An unset applicability value counts as
	 * false, leaving only the flag itself visible. For example, applicable true on a residential
	 * entity shows heating, ECS and ventilation while cooling and lighting stay hidden.
	 */
	private void showHide() {
		isEtechApplicable.visible(false);
		techHeatingNode.visible(false);
		techECSNode.visible(false);
		techCoolingNode.visible(false);
		techVentilationNode.visible(false);
		techLightingNode.visible(false);

		isEtechApplicable.visible(true);
		Boolean etech_isApplicable = entity.getAttributeValue(ElementAttributes.E_TECH_IS_APPLICABLE, Boolean.class);
		if (etech_isApplicable != null && etech_isApplicable) {
			techHeatingNode.visible(true);
			techECSNode.visible(true);
			techCoolingNode.visible(!entity.isResidential());
			techVentilationNode.visible(true);
			techLightingNode.visible(!entity.isResidential());
		}
	}

	@Override
	public void addNotify() {
		// Registration is keyed on the E_TECH_IS_APPLICABLE attribute, the only attribute value
		// showHide reads, and starts only once the component is added to a hierarchy.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.E_TECH_IS_APPLICABLE);
		super.addNotify();
	}


}
