/*
 * Checks windows, roof lanterns (LANTERNEAU) and solar panels for a nonzero phi paired with a zero
 * theta, and uses one shared flag to decide whether the conversion wizard gets sections for them.
 * executeOnce is given elements one at a time. Besides setting the flag, it regenerates a
 * protection component's paroi duplicates when their amount is visible. getWizardElements reads
 * the flag afterwards, so it only reflects elements already passed to executeOnce. The two
 * overloads of needsToBeShownInConversionWindowIsPhiConverted serve both as the test in
 * executeOnce and as the per-element filter of each wizard section.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.logic.conversion.project.wizard.WizardInfoLabel;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.libraries.elements.ProtectionComponentEPBD;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SemanticConverter_12_9_5 extends SemanticConverter {

    /**
     * Starts false and is only raised by executeOnce; nothing here lowers it again except the
     * setter.
     */
    public boolean isPhiConverted;

    @Override
    public Object executeOnce(IContextHolder element, Object... params) {

        // recreate duplicates automatically
		if (element instanceof ProtectionComponentEPBD) {
			ProtectionComponentEPBD protectionComponentEPBD = (ProtectionComponentEPBD) element;
			// Duplicates are rebuilt only when their amount is visible on the paroi's service;
			// otherwise the element group is left as loaded.
			if (protectionComponentEPBD.getParoi().getService().isAmountOfDuplicatesVisible()) {
				((ProtectionComponentEPBD) element).getParoi().getElementGroup().recreateDuplicates();
			}
		}

		if (element instanceof Paroi && needsToBeShownInConversionWindowIsPhiConverted((Paroi) element)) {
			setPhiConverted(true);
		}

		if (element instanceof SolarPanel && needsToBeShownInConversionWindowIsPhiConverted((SolarPanel) element)) {
			setPhiConverted(true);
		}

        return null;
    }

    /**
     * Exact comparisons: phi 30.0 with theta 0.0 gives true, phi 0.0 with theta 0.0 gives false,
     * and phi 30.0 with theta 0.5 gives false.
     */
    private boolean isPhiAndThetaNotValid(double phi, double theta) {
    	 return phi != 0.0 && theta == 0.0;
	}

	public boolean needsToBeShownInConversionWindowIsPhiConverted(Paroi paroi) {
		if (paroi != null && (paroi.getTypeOf() == ParoiType.TypeOf.WINDOW || paroi.getTypeOf() == ParoiType.TypeOf.LANTERNEAU)) {
			
			// Only windows and lanterneaux get here, and the cast relies on them being
			// TranslucidElement instances; phi and theta are read from the paroi returned by
			// getParoi, not from the argument itself.
			Double phi = ((TranslucidElement) paroi).getParoi()
					.getAttributeValue(ElementAttributes.PHI, Double.class);
			
			Double theta = ((TranslucidElement) paroi).getParoi()
					.getAttributeValue(ElementAttributes.THETA, Double.class);
			
			// A missing phi or theta counts as nothing to convert, so a null value, or a paroi of
			// any other type, yields false.
			return  phi != null && theta != null && isPhiAndThetaNotValid(phi, theta);
		}
		return false;
	}
	
	public boolean needsToBeShownInConversionWindowIsPhiConverted(SolarPanel solarPanel) {
		if (solarPanel != null) {
			Double phi =solarPanel.getAttributeValue(ElementAttributes.PHI, Double.class);
			Double theta =solarPanel.getAttributeValue(ElementAttributes.THETA, Double.class);
			
			return phi != null && theta != null && isPhiAndThetaNotValid(phi, theta);
		}
		return false;
	}

	@Override
	public List<WizardElement<? extends IElement>> getWizardElements(Project project) {

		List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();

		// Both sections hang on the same flag, so a single window with the zero-theta pair also
		// adds the solar panel section; which elements each section lists is left to its filter.
		if (isPhiConverted()) {
			
			// The Paroi class argument selects the Paroi overload as filter, so the section lists
			// the windows that would raise the flag, with phi and theta as the fields to edit.
			WizardElement<Paroi> wizardElementWindowLanterneau = WizardElementService.getInstance().addElementToWizard(
					wizardElements, Messages.getString("wizard.PHI"),
					this::needsToBeShownInConversionWindowIsPhiConverted, Paroi.class,
					new IElementAttributes[] { ElementAttributes.PHI, ElementAttributes.THETA });

			wizardElementWindowLanterneau.setLabelNameFunction(paroi -> {
				// Takes the first volume of the set to reach the sector; with no volumes next()
				// throws NoSuchElementException. The label reads environment, building, functional
				// zone, ventilation zone, sector, paroi, joined by dashes.
				Set<Volume> v = paroi.getVolumes();
				EnergeticSector es = v.iterator().next().getEnergeticSector();
				VentilationZone vz = es.getVentilationZone();
				FunctionalZone fz = vz.getFunctionalZone();
				Building b = es.getBuilding();
					
					return String.format("%s - %s - %s - %s - %s - %s",
						Messages.getString("ConstructiveNodes.column.paroi.environment"), b, fz, vz, es,
						paroi);
			});
			wizardElementWindowLanterneau.addWizardInfoLabel(new WizardInfoLabel("wizard.infolabel.inclinaisonAndOrientationNotZero"));
		}

		if (isPhiConverted()) {

			// Same pattern as the window section, with the SolarPanel overload as filter and no
			// custom label.
			WizardElement<SolarPanel> wizardElementSolarPanel = WizardElementService.getInstance().addElementToWizard(
					wizardElements, Messages.getString("wizard.PHI"),
					this::needsToBeShownInConversionWindowIsPhiConverted, SolarPanel.class,
					new IElementAttributes[] { ElementAttributes.PHI, ElementAttributes.THETA });
			
			wizardElementSolarPanel.addWizardInfoLabel(new WizardInfoLabel("wizard.infolabel.inclinaisonAndOrientationNotZero"));
		}

		return wizardElements;
	}

    public boolean isPhiConverted() {
		return isPhiConverted;
	}

	public void setPhiConverted(boolean isPhiConverted) {
		this.isPhiConverted = isPhiConverted;
	}
}
