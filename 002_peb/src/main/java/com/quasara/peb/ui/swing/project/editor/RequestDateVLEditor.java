/*
 * Provides the Flemish project-date panel: a project type and a regularization question, plus four
 * date fields of which only some are shown. The type, the regularization answer and modal use
 * decide which dates are visible, and that choice is recomputed whenever the region, type or
 * regularization changes. Each date and each of the two choice fields carries a warning popup, and
 * getPopupCondition decides whether a change would move the project's request period. Date popups
 * also run a validation command that checks each functional zone's 2017 period transition.
 * addNotify registers the listeners that drive attributeChanged, and setUseInModalDialog hides
 * some dates and suppresses popups for dialog use.
 */
package com.quasara.peb.ui.swing.project.editor;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.ProjectDateService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.action.ParameterCommand;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.util.Date;

import javax.swing.BorderFactory;

public class RequestDateVLEditor extends AttributeEditor<ProjectInformation> implements AttributeChangeListener {
	private GuiAttribute requestDateVL;
	private GuiAttribute notificationDateVL;
	private GuiAttribute workStartDateVL;
	private GuiAttribute approvedRequestDataForBuilding;
	/**
	 * False by default; when true, date-change popups are suppressed and the request, notification
	 * and approved dates are hidden in the regularization case.
	 */
	private boolean useInModalDialog;

	public RequestDateVLEditor(ProjectInformation entity, EditorContext... contexts) {
		super(entity, contexts);
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize() {
		addGuiAttributeWithPopup(this.entity, ElementAttributes.PROJECT_TYPE_VL);
		addGuiAttributeWithPopup(this.entity, ElementAttributes.REGULARIZATION_QUESTION);

		this.requestDateVL = getGuiDateAttributeWithPopup("requestDateVL");
		this.notificationDateVL = getGuiDateAttributeWithPopup("notificationDateVL");
		this.approvedRequestDataForBuilding = getGuiDateAttributeWithPopup("approvedRequestDataForBuilding");
		this.workStartDateVL = getGuiDateAttributeWithPopup("workStartDateVL");
		// All four dates are created before updateAttributesVisibility runs, because it
		// dereferences every one of them; work start is added first, so it appears above the
		// others.
		addGui(this.workStartDateVL);
		addGui(this.requestDateVL);
		addGui(this.notificationDateVL);
		addGui(this.approvedRequestDataForBuilding);
		updateAttributesVisibility();

		labelizeAttribute();
		commonValidation();

	}

	private GuiAttribute getGuiDateAttributeWithPopup(String attribute) {
		GuiAttribute guiAttribute = guiDateAttributeBuilder(this.entity, attribute).noUndo(this.noUndo).build();
		// Every date popup shares the same validation command and message keys; the attribute name
		// is passed so the popup condition knows which date is changing.
		guiAttribute.setPopupOption(createPopupOption(attribute, getValidationCommand(), "warning.change.projectInfo.permisDate.message",
				"warning.change.projectInfo.permisDate.title"));
		return guiAttribute;
	}

	private void addGuiAttributeWithPopup(ProjectInformation entity, IElementAttributes attribute) {
		GuiAttribute guiAttribute = addGuiAttribute(entity, attribute);
		// The two choice fields get a popup without a validation command, so only the show
		// condition and message apply to them.
		guiAttribute.setPopupOption(createPopupOption(attribute, null, "warning.change.projectInfo.permisDate.message",
				"warning.change.projectInfo.permisDate.title"));
	}

	private ParameterCommand getValidationCommand() {
		return new ParameterCommand() {
			@Override
			public void execute(Object parameter) {
				// A null date, or a date with no known period, skips the transition check for
				// every zone.
				for (FunctionalZone functionalZone : AbstractElementUtil.getAllElement(RequestDateVLEditor.this.entity.getProject(), FunctionalZone.class)) {
					if (parameter != null) {
						IElementAttributes periodeVL = PermisRequestDateUtil.getPeriode((Date) parameter);
						if (periodeVL != null)
							functionalZone.getService().isPEN2017PeriodTransitionAllowed(periodeVL.getElementAttributes());
					}
				}
			}
		};
	}

	private PopupOption createPopupOption(Object attribute, ParameterCommand validation, String message, String title) {
		return new PopupOption(Messages.getString(message), Messages.getString(title), PopupOption.PopupIconType.WARNING, null, validation) {

			// State shared inside one popup: shouldShowPopup writes it and getPopupMessage reads
			// it, so the show check must run on a new value before its message is built.
			private boolean isNewDate2017 = false;

			@Override
			public boolean shouldShowPopup(Object newValue) {
				// Only Date values update the flag; for the choice fields it keeps its previous
				// value. A date with no known period always shows the popup and clears the flag.
				if (newValue instanceof Date newDate) {
					IElementAttributes periodeVL = PermisRequestDateUtil.getPeriode(newDate);
					if (periodeVL == null) {
						isNewDate2017 = false;
						return true;
					}
					isNewDate2017 = VersionDependantValues.getInstance().isRegulationVLEqualOrAfterMarch2017(periodeVL.getElementAttributes());
				}
				return getPopupCondition(newValue, attribute);
			}

			@Override
			public String getPopupMessage(Object newValue) {
				// The 2017 conversion message is used when the new date falls under the March 2017
				// or later rules and at least one building is a CA building.
				if (isConversionWithAffectationChange2017()) {
					return Messages.getString("warning.change.projectInfo.permisDate.message.AC2017");
				} else {
					ProjectDateService projectDateService = ProjectDateService.getInstance();
					// The new value and the attribute name are mapped to the date that determines
					// the project period, and any period-specific message for that date takes
					// priority over the default.
					Date newDate = projectDateService.getNewProjectDateForVL(newValue, attribute);
					String specificPeriodChangeMessage = projectDateService.getSpecificPeriodChangePopupMessage(newDate);
					if (specificPeriodChangeMessage != null) {
						return specificPeriodChangeMessage;
					}
					return super.getPopupMessage();
				}
			}

			private boolean isConversionWithAffectationChange2017() {
				if (isNewDate2017) {
					for (Building building : RequestDateVLEditor.this.entity.getBuildings()) {
						if (building.isCABuilding()) {
							return true;
						}
					}
				}
				return false;
			}
		};
	}

	private boolean getPopupCondition(Object newValue, Object attribute) {
		// A String attribute means a date field is changing; an ElementAttributes value means one
		// of the two choice fields is changing.
		if (attribute instanceof String) {
			Boolean regularisation = this.entity.getAttributeValue(ElementAttributes.REGULARIZATION_QUESTION, Boolean.class);
			// Despite its name, this flag is true when the new date's period differs from the
			// project's current request period.
			boolean requestDateValid = this.entity.getProjectRequestDate() != PermisRequestDateUtil.getPeriode((Date) newValue);
			if (!this.useInModalDialog && !regularisation && requestDateValid) {
				//CHANGEMENENT DE DATE
				if ("requestDateVL".equals(attribute)) {
					return this.entity.getAttributeValue(ElementAttributes.PROJECT_TYPE_VL, ElementAttributes.class) == ElementAttributes.PERMISSION;
				} else {
					if ("notificationDateVL".equals(attribute)) {
						return this.entity.getAttributeValue(ElementAttributes.PROJECT_TYPE_VL, ElementAttributes.class) == ElementAttributes.NOTIFICATION;
					} else if ("workStartDateVL".equals(attribute)) {
						return true;
					}
				}
			}
		} else if (attribute instanceof ElementAttributes) {
			//CHANGEMENT DU TYPE DE PROJET
			switch ((ElementAttributes) attribute) {
			case PROJECT_TYPE_VL:
				Boolean regularisation = this.entity.getAttributeValue(ElementAttributes.REGULARIZATION_QUESTION, Boolean.class);
				ElementAttributes projTypeNewValue = (ElementAttributes) newValue;
				// The driving date is recomputed for the new type: work start under
				// regularization, otherwise the request or notification date. For example,
				// switching to PERMISSION without regularization shows the popup when the request
				// date's period differs from the stored one.
				return (regularisation && this.entity.getProjectRequestDate() != PermisRequestDateUtil.getPeriode(this.entity.getWorkStartDateVL()))
						|| (projTypeNewValue == ElementAttributes.PERMISSION && !regularisation
								&& this.entity.getProjectRequestDate() != PermisRequestDateUtil.getPeriode(this.entity.getRequestDateVL()))
						|| (projTypeNewValue == ElementAttributes.NOTIFICATION && !regularisation
								&& this.entity.getProjectRequestDate() != PermisRequestDateUtil.getPeriode(this.entity.getNotificationDateVL()));

				//CHANGEMENT DE LA QUESTION DE REGULARISATION
			case REGULARIZATION_QUESTION:
				ElementAttributes projectType = this.entity.getAttributeValue(ElementAttributes.PROJECT_TYPE_VL, ElementAttributes.class);
				Boolean regBoolNewValue = (Boolean) newValue;
				// Same rule as the type change, but with the new regularization answer and the
				// stored project type.
				return (regBoolNewValue && this.entity.getProjectRequestDate() != PermisRequestDateUtil.getPeriode(this.entity.getWorkStartDateVL()))
						|| (projectType == ElementAttributes.NOTIFICATION && !regBoolNewValue
								&& this.entity.getProjectRequestDate() != PermisRequestDateUtil.getPeriode(this.entity.getNotificationDateVL()))
						|| (projectType == ElementAttributes.PERMISSION && !regBoolNewValue
								&& this.entity.getProjectRequestDate() != PermisRequestDateUtil.getPeriode(this.entity.getRequestDateVL()));

			default:
				// Nothing to do
			}
		}
		return false;
	}

	private void updateAttributesVisibility() {
		// The border is recreated on every call, and every date is hidden first, so only the
		// branch below decides which ones are visible.
		setBorder(BorderFactory.createTitledBorder(Messages.getString("project.date")));
		ElementAttributes projectTypeVL = this.entity.getAttributeValue(ElementAttributes.PROJECT_TYPE_VL, ElementAttributes.class);
		this.requestDateVL.visible(false);
		this.notificationDateVL.visible(false);
		this.workStartDateVL.visible(false);
		this.approvedRequestDataForBuilding.visible(false);
		if (projectTypeVL != null) {
			switch (projectTypeVL) {
			case PERMISSION:
				// Under regularization the work start date is shown, and the request date appears
				// only outside a modal dialog; the approved date follows the same modal rule in
				// both sub-cases.
				if (this.entity.getAttributeValue(ElementAttributes.REGULARIZATION_QUESTION, Boolean.class)) {
					this.workStartDateVL.visible(true);
					this.requestDateVL.visible(!this.useInModalDialog);
				} else
					this.requestDateVL.visible(true);

				this.approvedRequestDataForBuilding.visible(!this.useInModalDialog);
				break;
			case NOTIFICATION:
				if (this.entity.getAttributeValue(ElementAttributes.REGULARIZATION_QUESTION, Boolean.class)) {
					this.workStartDateVL.visible(true);
					this.notificationDateVL.visible(!this.useInModalDialog);

				} else
					this.notificationDateVL.visible(true);
				break;
			default:
				// Other project types, or a null type, leave every date hidden.
				this.workStartDateVL.visible(false);
				break;
			}
		}

		//Gestion PopUp
		this.workStartDateVL.setPopupOption(new PopupOption(Messages.getString("warning.change.startDate.message"),
				Messages.getString("warning.change.startDate.title"), PopupOption.PopupIconType.WARNING) {
			@Override
			public boolean shouldShowPopup(Object newValue) {
				return !RequestDateVLEditor.this.useInModalDialog
						&& RequestDateVLEditor.this.entity.getAttributeValue(ElementAttributes.REGULARIZATION_QUESTION, Boolean.class);
			}

			@Override
			public String getPopupMessage(Object newValue) {
				ProjectDateService projectDateService = ProjectDateService.getInstance();
				Date newDate = projectDateService.getNewProjectDateForVL(newValue, "workStartDateVL");
				String specificPeriodChangeMessage = projectDateService.getSpecificPeriodChangePopupMessage(newDate);
				if (specificPeriodChangeMessage != null) {
					return specificPeriodChangeMessage;
				} else {
					return super.getPopupMessage();
				}
			}
		});
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {

		// A region change refreshes three date fields, but not the approved date; every
		// notification also recomputes visibility.
		if (attribute == ElementAttributes.REGION) {
			this.requestDateVL.refreshAttributes();
			this.workStartDateVL.refreshAttributes();
			this.notificationDateVL.refreshAttributes();
		}
		updateAttributesVisibility();
	}

	@Override
	public void addNotify() {
		// Listeners are registered when the panel is attached, so attributeChanged can fire only
		// after addNotify.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.REGION);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.PROJECT_TYPE_VL);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.REGULARIZATION_QUESTION);
		super.addNotify();
	}

	public void setValidationVisible(boolean visible) {
		// The approved date field is left out of validation display.
		this.requestDateVL.setValidationVisible(visible);
		this.notificationDateVL.setValidationVisible(visible);
		this.workStartDateVL.setValidationVisible(visible);
	}

	public void setUseInModalDialog(boolean useInModalDialog) {
		this.useInModalDialog = useInModalDialog;
		// Visibility is recomputed at once, because the modal flag changes which dates are shown.
		updateAttributesVisibility();
	}
}
