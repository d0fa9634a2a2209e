/*
 * Refreshes the PEN dry and wet space links of flow locations during conversion and records
 * whether either linked-space table appeared, so the conversion wizard can offer them for review.
 * executeOnce raises PENDrySpacesTablePresent or PENWetSpacesTablePresent when the flow location's
 * service says the matching table should show. getWizardElements later turns each raised flag into
 * one wizard entry. The entry is filtered by the matching isShowing predicate, which also requires
 * at least one candidate space.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.services.FlowLocationService;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class SemanticConverter_11_5_4 extends SemanticConverter {

    /**
     * Raised by executeOnce and never lowered there, so one qualifying flow location is enough to
     * add the page.
     */
    public boolean PENDrySpacesTablePresent = false;
    public boolean PENWetSpacesTablePresent = false;

    @Override
    public Object executeOnce(IContextHolder element, Object... params) {
        if (element instanceof FlowLocation) {
            FlowLocation flowLocation = (FlowLocation) element;
            FlowLocationService flowLocationService = flowLocation.getService();
            // Links are refreshed only when the table applies; dry spaces map to the supply space
            // type.
            if (flowLocationService.shouldShowLinkedPENDrySpaces()) {
                setPENDrySpacesTablePresent(true);
                flowLocation.updateSpaceLinks(FlowLocation.SpaceTypes.EPN_SUPPLY);
            }

            // Checked independently of the dry case, so one flow location can raise both flags and
            // refresh both link types.
            if (flowLocationService.shouldShowLinkedPENWetSpaces()) {
                setPENWetSpacesTablePresent(true);
                flowLocation.updateSpaceLinks(FlowLocation.SpaceTypes.EPN_EXTRACT);
            }
        }
        return null;
    }

    /**
     * Flowlocation should show linked PEN drySpaces
     */
    public boolean isShowingPENDrySpacesTable(FlowLocation flowLocation) {
        // For example, a location for which shouldShowLinkedPENDrySpaces is true but which has no
        // possible supply spaces returns false, so it is left off the page even though it raised
        // the flag.
        return flowLocation != null && flowLocation.getService().shouldShowLinkedPENDrySpaces() && !flowLocation.getService().getPossiblePENSupplySpaces().isEmpty();
    }

    /**
     * Flowlocation should show linked PEN WETSpaces
     */
    public boolean isShowingPENWetSpacesTable(FlowLocation flowLocation) {
        // Same rule as the dry case, but using the extract spaces.
        return flowLocation != null && flowLocation.getService().shouldShowLinkedPENWetSpaces() && !flowLocation.getService().getPossiblePENExtractSpaces().isEmpty();
    }


    @Override
    public List<WizardElement<? extends IElement>> getWizardElements(Project project) {
        List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();

        if (isPENDrySpacesTablePresent()) {
            WizardElement<FlowLocation> wizardElement_flowlocationDry = WizardElementService.getInstance()
                    .addElementToWizard(wizardElements,
                            Messages.getString("wizard.flowlocation.alimentation.PEN.title"),
                            this::isShowingPENDrySpacesTable,
                            FlowLocation.class,
                            ElementAttributes.LOCATION_VSUPPLY_DESIGN);
            // The extra element names the dry-space flow table, which is shown next to the design
            // supply attribute.
            wizardElement_flowlocationDry.addWizardExtraElement("flowlocationDrySpaceDebitTable");

        }

        if (isPENWetSpacesTablePresent()) {
            WizardElement<FlowLocation> wizardElement_flowlocationWet = WizardElementService.getInstance()
                    .addElementToWizard(wizardElements,
                            Messages.getString("wizard.flowlocation.evacuation.PEN.title"),
                            this::isShowingPENWetSpacesTable,
                            FlowLocation.class,
                            ElementAttributes.LOCATION_VEXTR_DESIGN);
            // The wet page pairs the design extract attribute with the wet-space flow table.
            wizardElement_flowlocationWet.addWizardExtraElement("flowlocationWetSpaceDebitTable");

        }

        return wizardElements;
    }

    public boolean isPENDrySpacesTablePresent() {
        return PENDrySpacesTablePresent;
    }

    public boolean isPENWetSpacesTablePresent() {
        return PENWetSpacesTablePresent;
    }

    public void setPENDrySpacesTablePresent(boolean PENDrySpacesTablePresent) {
        this.PENDrySpacesTablePresent = PENDrySpacesTablePresent;
    }

    public void setPENWetSpacesTablePresent(boolean PENWetSpacesTablePresent) {
        this.PENWetSpacesTablePresent = PENWetSpacesTablePresent;
    }
}
