/*
 * Shows and edits the technical requirements of an ExigenceElement, with a layout chosen by
 * regulation version when the editor is built. If isRegulationRBCBefore2015 is true, each
 * applicable requirement gets its own panel, followed by a free-text description. Otherwise titled
 * forms are built for the electrical, gas, solar, heating-water and hot-water counters, and
 * updateAttributeVisibility decides which forms and questions show from the entity's current
 * answers. Once the editor is attached to a container, it listens for ExigenceElement attribute
 * changes and reruns visibility and validation on each change.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.TechnicalExigenceService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.exigences.new_exigences.panels.AbstractExigencePanel;
import com.quasara.peb.ui.swing.exigences.new_exigences.panels.ExigencePanelFactory;
import com.quasara.peb.util.Messages;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class ExigenceElementAttributeEditor extends AttributeEditor<ExigenceElement> implements AttributeChangeListener {

	/**
	 * Set only in the post-2015 branch of initialize, like the other form fields below; before
	 * that branch runs, or when the pre-2015 branch runs instead, they stay null.
	 */
	private GuiAttribute exRespectee2015;
	private GuiAttribute gazInstallationPresent;
	BasicForm heatingWaterForm;
	BasicForm ecsForm;
	BasicForm gazForm;
	private GuiAttribute ecsPresent;
	private GuiAttribute conuterEcsPresent;
	private BasicForm solarCounterForm;
	private GuiAttribute biggerThan10;
	private GuiAttribute conuterSolarPresent;
	private IGuiChoiceAttribute waterquestion;

	public ExigenceElementAttributeEditor(final ExigenceElement exigenceElement, final EditorContext... contexts) {
		super(exigenceElement, contexts);
		setNameVisible(false);
		// initialize runs after setNameVisible, so the editor's name label is already hidden when
		// the forms are built.
		initialize();
	}

	@Override
	protected void initialize() {
		if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
			// Clears any existing components so the requirement panels are not added a second
			// time.
			removeAll();
			addExigencePanel(Exigence.COUNTER_ELECTRICAL_CONSO);
			addExigencePanel(Exigence.COUNTER_GAZ_CONSO);
			addExigencePanel(Exigence.COUNTER_SOLAR);
			addExigencePanel(Exigence.COUNTER_HEATING_WATER_CONSO);
			addExigencePanel(Exigence.COUNTER_ECS_CONSO);
			addExigencePanel(Exigence.HEATING_RECEPTION);

			labelizeAttribute();

			addGui(new JLabel(Messages.getAttribLabel("EX_TECH_DESCRIPTION") + " :"));

			// noUndo is passed through to every attribute GUI built here.
			GuiAttribute<?> desc = GuiAttributeFactory.createGuiMultiLineTextAttribute(entity,
					ElementAttributes.EX_TECH_DESCRIPTION, noUndo);
			desc.setLabelVisible(false);
			addGui(desc);

			commonValidation();
			addFiller();
			revalidate();
		} else {

			// From here on the forms are only built and stored in fields; their visibility is set
			// later by updateAttributeVisibility.
			final InformationLabel label = new InformationLabel(Messages.getString("message.info.exigence.technique.2015"));
			addGui(label);

			final BasicForm electricalForm = new BasicForm("ELECTRICAL_Form");
			electricalForm.setBorder(BorderFactory.createTitledBorder(Messages.getString("Exigences.COUNTER_ELECTRICAL_CONSO")));

			electricalForm.addGuiAttribute(entity, ElementAttributesExtend.EX_TECH_COUNTER_ELECTRICAL_CONSO_RESPECTEE_2015, noUndo);

			gazForm = new BasicForm("GAZ_Form");
			gazForm.setBorder(BorderFactory.createTitledBorder(Messages.getString("Exigences.COUNTER_GAZ_CONSO")));

			gazInstallationPresent = gazForm.addGuiAttribute(entity,
					ElementAttributesExtend.EX_TECH_COUNTER_GAZ_CONSO_APPLICABLE_2015, noUndo);

			exRespectee2015 = gazForm.addGuiAttribute(entity, ElementAttributesExtend.EX_TECH_COUNTER_GAZ_CONSO_RESPECTEE_2015,
					noUndo);

			solarCounterForm = new BasicForm("COUNTER_SOLAR_Form");
			solarCounterForm.setBorder(BorderFactory.createTitledBorder(Messages.getString("Exigences.COUNTER_SOLAR")));

			biggerThan10 = solarCounterForm.addGuiAttribute(entity, ElementAttributesExtend.UNIT_HAS_SOLAR_SYSTEM_BIGGER_THAN_10, noUndo);

			conuterSolarPresent = solarCounterForm.addGuiAttribute(entity, ElementAttributesExtend.COUNTER_PRESENT_ON_SOLAR_PANELS, noUndo);

			heatingWaterForm = new BasicForm("HEATING_WATER_Form");
			heatingWaterForm.setBorder(BorderFactory.createTitledBorder(Messages.getString("Exigences.COUNTER_HEATING_WATER_CONSO")));

			// Unlike the other questions, this one is built as a choice attribute through the
			// builder and then added to the form with addGui.
			waterquestion = guiChoiceAttributeBuilder( entity,
					ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT_FOR_THIS_UNIT_COMBO ).noUndo( noUndo ).build();
			
			heatingWaterForm.addGui(waterquestion);

			ecsForm = new BasicForm("COUNTER_ECS_CONSO_Form");
			ecsForm.setBorder(BorderFactory.createTitledBorder(Messages.getString("Exigences.COUNTER_ECS_CONSO")));

			ecsPresent = ecsForm.addGuiAttribute(entity, ElementAttributesExtend.ECS_PRESENT_FOR_THIS_UNIT, noUndo);

			conuterEcsPresent = ecsForm.addGuiAttribute(entity,
					ElementAttributesExtend.COUNTER_ECS_WATER_PRESENT_FOR_THIS_UNIT_COMBO, noUndo);

			addGui(electricalForm);
			addGui(gazForm);
			addGui(solarCounterForm);
			addGui(heatingWaterForm);
			addGui(ecsForm);

			// Runs before labelizeAttribute and commonValidation, so the first layout already
			// reflects the entity's stored answers.
			updateAttributeVisibility();

			labelizeAttribute();

			addFiller();

			commonValidation();
		}
	}

	/**
	 * Does nothing for a requirement the entity reports as not applicable. Otherwise it fetches
	 * that requirement's object from the entity's functional zone and has the factory build its
	 * panel. The result and summary sub-panels are hidden, so only the inputs remain.
	 */
	private void addExigencePanel(final Exigence exigence) {
		if (entity.isExigenceApplicable(exigence)) {
			final AbstractExigencePanel exigencePanel = ExigencePanelFactory.getPanel(entity.getFunctionalZone().getExigence(
					exigence));

			exigencePanel.getResultPanel().visible(false);
			exigencePanel.getResumePanel().visible(false);

			addGui(exigencePanel);
			updateUI();
		}
	}

	@Override
	public void attributeChanged(final Object object, final Object attribute) {
		// Runs on every notified change, whatever the attribute, because one answer can show or
		// hide another question.
		updateAttributeVisibility();
		commonValidation();
	}

	@Override
	public void addNotify() {
		// Registration happens before super.addNotify, so changes are heard from the moment the
		// editor joins the hierarchy.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ExigenceElement.class);
		super.addNotify();
	}

	/**
	 * Does nothing unless the entity is RB and the regulation is 2015 or later, which keeps it
	 * away from the fields that only the post-2015 branch sets.
	 */
	private void updateAttributeVisibility() {
		if (entity.isRB() && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
			// The solar form starts hidden on every call and is shown again further down only when
			// the non-residential condition holds.
			solarCounterForm.visible(false);
			gazInstallationPresent.visible(true);

			// The "requirement met" question appears only when the gas-applicable answer is true.
			exRespectee2015
					.visible(entity.getAttributeBooleanValue(
							ElementAttributesExtend.EX_TECH_COUNTER_GAZ_CONSO_APPLICABLE_2015, new ServiceOptions[] {}));

			heatingWaterForm.visible(TechnicalExigenceService.displayHeatingWaterPanel(entity.getFunctionalZone()));

			boolean showEcsPanel = TechnicalExigenceService.displayEcsPanel(entity.getFunctionalZone());
			ecsForm.visible(showEcsPanel);

			// The two hot-water questions change only while the form is shown. Residential units
			// get the counter question directly; other units see it only after answering that hot
			// water is present.
			if (showEcsPanel) {
				if (entity.isResidential()) {
					ecsPresent.visible(false);
					conuterEcsPresent.visible(true);
				} else {
					ecsPresent.visible(true);
					conuterEcsPresent.visible(entity.getAttributeBooleanValue(ElementAttributesExtend.ECS_PRESENT_FOR_THIS_UNIT,
							new ServiceOptions[] {}));
				}
			}

			if (!entity.isResidential()
					&& !TechnicalExigenceService.isConnectedToAtLeastOneSolarSystemBiggerThan10(entity.getFunctionalZone())) {
				solarCounterForm.visible(true);
				biggerThan10.visible(true);
				// The null check comes first, so an unanswered question counts as false instead of
				// failing when the Boolean is unboxed.
				conuterSolarPresent
						.visible(entity.getAttributeValue(ElementAttributesExtend.UNIT_HAS_SOLAR_SYSTEM_BIGGER_THAN_10,
								Boolean.class) != null
								&& entity.getAttributeValue(ElementAttributesExtend.UNIT_HAS_SOLAR_SYSTEM_BIGGER_THAN_10,
										Boolean.class));
			}
		}
	}
}
