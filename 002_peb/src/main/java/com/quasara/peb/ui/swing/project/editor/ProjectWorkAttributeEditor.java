/*
 * Builds the project-information panel, whose fields depend on the project's region. Wallonia gets
 * a reference sub-editor, a permit choice and licence and work-start dates; Flanders gets the
 * RequestDateVLEditor sub-panel. Brussels gets a permit request date, a read-only period choice,
 * urban planning, hybrid, derogation and classified-building fields. The constructor calls
 * initialize, which adds the components and then applies visibility, labels and validation in that
 * order. Brussels visibility is recomputed on every keystroke through generalKeyType, and
 * addNotify subscribes the editor to attachment and project-information changes, which refresh the
 * attributes.
 */
package com.quasara.peb.ui.swing.project.editor;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ProjectDateService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.action.ParameterCommand;
import com.quasara.peb.ui.swing.administrative.document.annexes.AttachementEditor;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.Date;

public class ProjectWorkAttributeEditor extends AttributeEditor<ProjectInformation> implements AttributeChangeListener {

	/**
	 * These Brussels-only components stay null in other regions, so updateAttributesVisibility
	 * dereferences them only in its BRUXELLES case.
	 */
	private GuiAttribute derogIbgePresent;
	private AttachementEditor derogIbgeAttach;
	private GuiAttribute hybridRecommendation;
	private AttributeEditor<ProjectInformation> permisSingleDateRBC;

	public ProjectWorkAttributeEditor(ProjectInformation entity, EditorContext... contexts) {
		super(entity, contexts);
		setNameVisible(false);
		// initialize runs after the super constructor so that entity, context and noUndo are
		// already set when components are built.
		initialize();
	}

	@Override
	protected void initialize() {

		switch (entity.getRegion()) {
		case WALLONIE:
			addGui(new RwProjectReferenceEditor(this.entity, this.context));

			addGuiAttribute(this.entity, ElementAttributes.PROJECTINFO_PERMIS_RW, this.noUndo);

			addGui(guiDateAttributeBuilder(this.entity, "licenceDate").noUndo(this.noUndo).build());
			addGui(guiDateAttributeBuilder(this.entity, "workStartDate").noUndo(this.noUndo).build());

			break;

		case BRUXELLES:

			// The single date is the editable input, and its warning popup is built by
			// createRBCDatePopupOption; the period choice added next is read-only, and that popup
			// compares each new date's period against it.
			this.permisSingleDateRBC = this.getPermisSingleDateRBCEditor();
			addGui(this.permisSingleDateRBC);
			IGuiChoiceAttribute prjInfoDateRBC = guiChoiceAttributeBuilder(this.entity, ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC).noUndo(
					this.noUndo).build();
			addGui(prjInfoDateRBC);
			prjInfoDateRBC.setEditable(false);
			if (VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2026()) {
				addGui(new InfoLabel("info.label.period.rbc.2026"));
			}
			addGuiAttribute(this.entity, ElementAttributes.PROJECTINFO_PU, this.noUndo);
			addGui(new InfoLabel("info.label.pu"));
			this.hybridRecommendation = addGuiAttribute(this.entity, ElementAttributesExtend.HYBRID_RECOMMENDATION, this.noUndo);
			this.derogIbgePresent = addGuiAttribute(this.entity, ElementAttributes.PROJECTINFO_RBC_DEROGATION_IBGE_PRESENT, this.noUndo);

			this.derogIbgeAttach = new AttachementEditor(this.entity.getDerogationIbgeHolder(), "PROJECTINFO_RBC_DEROGATION_IBGE", this.context);
			addGui(this.derogIbgeAttach);
			addGuiAttribute(ElementAttributesExtend.PROJECTINFO_PEB_ADVISER_APPOINTMENT_RBC);
			if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
				addGui(InnerEditorBuilder.createEditorBuilder(this.entity, this.context).withTitle("ProjectInformation.ClassifiedBuilding.Title")
						.withAttribute(ElementAttributesExtend.PROJECTINFO_CLASSIFIED_BUILDING_RBC)
						.withAttribute(ElementAttributesExtend.PROJECTINFO_CLASSIFIED_BUILDING_AATL_OBTAINED_RBC).getInnerEditor());
			}

			break;
		case VLAANDEREN:

			addGui(new RequestDateVLEditor(this.entity, this.context));
			break;

		default:
			// Nothing to do
		}

		// Visibility has to be applied after all Brussels components exist, because
		// updateAttributesVisibility dereferences them without null checks.
		updateAttributesVisibility();
		labelizeAttribute();
		commonValidation();
	}

	private void updateAttributesVisibility() {
		switch (entity.getRegion()) {

		case BRUXELLES:

			this.hybridRecommendation.visible(false);
			this.derogIbgePresent.visible(false);
			this.derogIbgeAttach.visible(false);

			// The derogation flag is shown only under pre-2015 rules and for RL or RS projects,
			// and its attachment only when the flag is true; a null flag keeps the attachment
			// hidden.
			if (VersionDependantValues.getInstance().isRegulationRBCBefore2015() && (this.entity.getProject().isRL_RBC() || this.entity.getProject().isRS_RBC())) {
				this.derogIbgePresent.visible(true);
				Boolean ibge = entity.getAttributeValue(ElementAttributes.PROJECTINFO_RBC_DEROGATION_IBGE_PRESENT, Boolean.class);
				if (ibge != null && ibge == true) {
					this.derogIbgeAttach.visible(true);
				}
			}

			// Recommandation hybride visible uniquement pour un projet pouvant
			// etre hybride, et uniquement avant 2019
			this.hybridRecommendation.visible(AbstractElementUtil.canBeHybridProject(this.entity.getProject())
					&& !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019());

			break;

		default:
			// Nothing to do
		}
	}

	private PopupOption createRBCDatePopupOption() {
		ParameterCommand validation = new ParameterCommand() {

			@Override
			public void execute(Object parameter) {
				// A null date is rejected before any period is derived, so getPeriode never
				// receives a null here.
				if (parameter == null) {
					throw new ValidationException(new ValidationError("validation.error.null_value"));
				} else {
					// The date is converted to its regulation period, which is then checked
					// against the project's industrial units and against each functional zone's
					// period transitions; these checks are called for their effect, and their
					// return values are not read here.
					ElementAttributes permisPeriod = (ElementAttributes) PermisRequestDateUtil.getPeriode((Date) parameter);
					CoreServices.checkNbIndustrialUnit(entity.getProject(), permisPeriod);
					for (FunctionalZone functionalZone : AbstractElementUtil.getAllElement(entity.getProject(), FunctionalZone.class)) {
						functionalZone.getService().isPEN2017PeriodTransitionAllowed(permisPeriod);
						functionalZone.getService().isURL_RBC_DateTransitionAllowed(permisPeriod);
					}
				}
			}
		};

		return new PopupOption(Messages.getString("warning.change.projectInfo.permisDate.message"), Messages.getString(
				"warning.change.projectInfo.permisDate.title"), PopupOption.PopupIconType.WARNING, null, validation) {
			@Override
			public boolean shouldShowPopup(Object newValue) {
				// The popup appears when the new date falls in a different period than the stored
				// period choice, or when the date itself is not a valid permit date.
				return PermisRequestDateUtil.getPeriode((Date) newValue) != entity.getAttributeValue(
						ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC, IElementAttributes.class)
						|| !ProjectDateService.getInstance().isPermisDateValid((Date) newValue);
			}

			@Override
			public String getPopupMessage(Object newValue) {
				// VALIDATION DE LA DATE
				if (!ProjectDateService.getInstance().isPermisDateValid((Date) newValue)) {
					return Messages.getError("validation.error.date.permis.rbc");
				}

				// AVERTISSEMENT URL RBC AVANT 2023
				if (entity.isRB() && !VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2023(
						(ElementAttributes) PermisRequestDateUtil.getPeriode((Date) newValue))
						&& entity.getProject().getPlot().getFunctionalZones().stream().anyMatch(
								fz -> fz.isRL_RBC() && fz.getStructureViewMode().isLong())) {
					// Returned only for Brussels projects whose new period is before the 2023
					// regulation and where at least one functional zone is RL with a long
					// structure view.
					return Messages.getString("warning.change.projectInfo.permisDate.URL.2023.message");
				}

				String specificPeriodChangeMessage = ProjectDateService.getInstance().getSpecificPeriodChangePopupMessage((Date) newValue);
				if (specificPeriodChangeMessage != null) {
					return specificPeriodChangeMessage;
				}

				return super.getPopupMessage();
			}

			@Override
			public String[] getPopupOptionType(Object newValue) {
				// An invalid date offers only an OK option, so the popup reports the error instead
				// of asking for confirmation.
				if (!ProjectDateService.getInstance().isPermisDateValid((Date) newValue)) {
					return new String[] { UITools.OK_OPTION };
				} else {
					return super.getPopupOptionType(newValue);
				}
			}

		};
	}

	private AttributeEditor<ProjectInformation> getPermisSingleDateRBCEditor() {

		return InnerEditorBuilder.createEditorBuilder(this.entity, this.context).withAttributeWithWarning(
				ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RBC, createRBCDatePopupOption()).getInnerEditor();
	}

	@Override
	protected void generalKeyType(GuiAttribute gui) {
		// Visibility is recomputed before the base handling, so the derogation attachment follows
		// the flag as soon as the user changes it.
		updateAttributesVisibility();
		super.generalKeyType(gui);
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		refreshAttributes();
	}

	@Override
	public void addNotify() {
		// Automatic result calculation is switched off while this editor is displayed.
		GuiContext.instance().getResultController().setAutoCalcDisabled(true);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Attachment.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ProjectInformation.class);
		super.addNotify();
	}

}
