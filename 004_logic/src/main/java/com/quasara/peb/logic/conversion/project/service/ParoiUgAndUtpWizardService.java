/*
 * Adds wizard lines for the Ug and Utp attributes of windows, doors, curtain walls, lanterneaux
 * and glass to a list the caller owns, but only under the regulation version checked below. Each
 * line is built through the shared WizardElementService with a method reference to
 * needsUgOrUtpInWizard, and the compiler picks the overload whose parameter fits that line's
 * element class. Every overload first tests the paroi type with the predicate given to the
 * constructor, then applies its own element check.
 */
package com.quasara.peb.logic.conversion.project.service;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.services.GlassServices;
import com.quasara.peb.model.services.TranslucidElementService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * Class used to add Ug and Utp to the selector adding wizard pane.
 */
public class ParoiUgAndUtpWizardService {

	/**
	 * Filter deciding which paroi types are included in the wizard.
	 */
	private final Predicate<ParoiType> shouldParoiTypeBeIncludedInTheWizard;

	/**
	 * Constructor of this class.
	 *
	 * @param shouldParoiTypeBeIncludedInTheWizard predicate used to filter the paroi types shown in the wizard
	 */
	public ParoiUgAndUtpWizardService(Predicate<ParoiType> shouldParoiTypeBeIncludedInTheWizard) {
		// This predicate is stored without a null check and is reused by every filter below, so a
		// null only fails later, when a filter is first evaluated.
		this.shouldParoiTypeBeIncludedInTheWizard = shouldParoiTypeBeIncludedInTheWizard;
	}

	/**
	 * This method adds the Ug/Utp specific wizard panes.
	 * <b>This method will do nothing if the regulation is before July 2017.</b>
	 *
	 * @param wizardElements list of elements that will contain our new elements
	 */
	public void addUgAndUtpWizardElements(List<WizardElement<? extends IElement>> wizardElements) {
		// Under older regulations the method returns without touching the list.
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
			// The title is the localized element name, a colon, a space, then the attribute labels
			// joined by ", ". Each attribute is passed as a base and operational pair. No custom
			// label map is given, so the service uses an empty one and its key check has nothing
			// to reject.
			WizardElement<? extends IElement> windowWizardElement = WizardElementService.getInstance().addElementToWizard(wizardElements,
					Messages.getString("Window") + ":" + " " + ElementAttributesExtend.Ug_OPERATIONAL.getAttribLabel() + ", " + ElementAttributesExtend.Utp_OPERATIONAL.getAttribLabel(),
					this::needsUgOrUtpInWizard, Window.class, ElementAttributes.Ug, ElementAttributesExtend.Ug_OPERATIONAL, ElementAttributes.Utp, ElementAttributesExtend.Utp_OPERATIONAL);
			// Doors and curtain walls get only the Ug pair. Lanterneaux get only the Utp pair,
			// while windows and glass get both pairs.
			WizardElement<? extends IElement> doorWizardElement = WizardElementService.getInstance().addElementToWizard(wizardElements, Messages.getString("Door") + ":" + " " + ElementAttributesExtend.Ug_OPERATIONAL.getAttribLabel(),
					this::needsUgOrUtpInWizard, Door.class,
					ElementAttributes.Ug, ElementAttributesExtend.Ug_OPERATIONAL);
			WizardElement<? extends IElement> curtainWallWizardElement = WizardElementService.getInstance().addElementToWizard(wizardElements, Messages.getString("CurtainWall") + ":" + " " + ElementAttributesExtend.Ug_OPERATIONAL.getAttribLabel(),
					this::needsUgOrUtpInWizard, CurtainWall.class,
					ElementAttributes.Ug, ElementAttributesExtend.Ug_OPERATIONAL);
			WizardElement<? extends IElement> lanterneauWizardElement = WizardElementService.getInstance().addElementToWizard(wizardElements, Messages.getString("Lanterneau") + ":" + " " + ElementAttributesExtend.Utp_OPERATIONAL.getAttribLabel(),
					this::needsUgOrUtpInWizard, Lanterneau.class,
					ElementAttributes.Utp, ElementAttributesExtend.Utp_OPERATIONAL);
			WizardElement<? extends IElement> glassWizardElement = WizardElementService.getInstance().addElementToWizard(wizardElements, Messages.getString("Glass") + ":" + " " + ElementAttributesExtend.Ug_OPERATIONAL.getAttribLabel() + ", " + ElementAttributesExtend.Utp_OPERATIONAL.getAttribLabel(),
					this::needsUgOrUtpInWizard, Glass.class,
					ElementAttributes.Ug, ElementAttributesExtend.Ug_OPERATIONAL, ElementAttributes.Utp, ElementAttributesExtend.Utp_OPERATIONAL);

			//These elements are only shown when their predicate holds, so the default display check is skipped
			Arrays.asList(windowWizardElement, doorWizardElement, curtainWallWizardElement, lanterneauWizardElement, glassWizardElement)
					.forEach(wizard -> wizard.setSkipDefaultCheckForDisplay(true));
		}
	}

	//Shared predicate for several elements
	private boolean needsUgOrUtpInWizard(ParoiType paroiType) {
		// Used for element lines whose class has no overload of its own, and it checks the wall
		// the paroi type belongs to rather than the element.
		TranslucidElementService translucidElementService = TranslucidElementService.getInstance();
		// The && short-circuits, so the translucid service is consulted only for paroi types that
		// pass the constructor predicate.
		return shouldParoiTypeBeIncludedInTheWizard.test(paroiType)
				&& translucidElementService.isUgOperationalEditable(paroiType.getParoi());
	}

	private boolean needsUgOrUtpInWizard(Lanterneau lanterneau) {
		TranslucidElementService translucidElementService = TranslucidElementService.getInstance();
		// Unlike the paroi-type overload, this one passes the lanterneau itself to the editability
		// check.
		return shouldParoiTypeBeIncludedInTheWizard.test(lanterneau.getParoiType())
				&& translucidElementService.isUgOperationalEditable(lanterneau);
	}

	private boolean needsUgOrUtpInWizard(CurtainWall curtainWall) {
		// A curtain wall qualifies only if all three conditions hold: its paroi type passes, the
		// service reports it as U-direct, and its wall's service is inclined.
		return shouldParoiTypeBeIncludedInTheWizard.test(curtainWall.getParoiType())
				&& TranslucidElementService.getInstance().isUDirect(curtainWall)
				&& curtainWall.getParoi().getService().isInclined();
	}

	private boolean needsUgOrUtpInWizard(Glass glass) {
		// For glass, the applicability of Ug or Utp is decided entirely by GlassServices once the
		// paroi type passes.
		return shouldParoiTypeBeIncludedInTheWizard.test(glass.getParoiType())
				&& GlassServices.getInstance().isUgOrUtpApplicable(glass);
	}
}
