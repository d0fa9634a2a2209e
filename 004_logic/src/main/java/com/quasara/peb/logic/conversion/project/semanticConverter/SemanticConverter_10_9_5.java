/*
 * Applies per-element corrections during project conversion. Each executeOnce call receives one
 * context holder and runs every step whose type check matches: EPBD consistency checks,
 * ventilation cleanup and splitting of double-flux ventilators, heat pump and ecodesign settings,
 * calculation-type propagation, emission supply temperature, and remapping of deleted legal forms.
 * Two fields carry state across calls: alreadyProcessed stops ventilators from being split twice,
 * and isLegalFormChanged records that a legal form was remapped. getWizardElements reads the state
 * that these calls leave, so it only reports results after elements have been processed.
 * afterExecute then runs a project database conversion limited to MixedProductionSystem.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.logic.conversion.project.wizard.WizardInfoLabel;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.ref.administrative.LegalFormCode;
import com.quasara.peb.model.ref.administrative.LegalForm_RefData;
import com.quasara.peb.model.services.EmissionSystemService;
import com.quasara.peb.model.services.copy.Duplicator;
import com.quasara.peb.model.services.copy.DuplicatorFactory;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SemanticConverter_10_9_5 extends SemanticConverter {

    private static final Logger log = LogManager.getLogger(SemanticConverter_10_9_5.class);

    /**
     * Set to true once any participant's legal form matches a deleted record. Nothing in this
     * class sets it back to false, so it stays true for the life of the converter.
     */
    private boolean isLegalFormChanged = false;
    
    /**
     * Holds ventilators that were split, or were created by a split. A ventilator in this set is
     * skipped by the splitting loop, so a copy added to the system, or a system handled again, is
     * not split a second time. Membership uses the ventilators' equals and hashCode, as HashSet
     * does.
     */
    Set<IContextHolder> alreadyProcessed = new HashSet<>();

    /**
     * The blocks are independent ifs, so an element of several matching types gets every matching
     * step, in the order written. The method returns null whatever the element is.
     */
    @Override
    public Object executeOnce(IContextHolder element, Object... params) {
        // The inconsistency check is delegated to the base class. Its outcome decides whether
        // getWizardElements adds the EPBD wizard element.
        if (element instanceof IEPBDElement) {
            checkForEPBDInconsistency((IEPBDElement) element);
        }
        
        // This runs before the splitting block further down, so ventilators copied there take the
        // linked spaces as they stand after this cleanup.
        if (element instanceof IVentilationSystem) {
            ((IVentilationSystem) element).getService().cleanLinkedSpaces();
        }

        if (element instanceof HeatProductionSystem) {
            // A new HeatPumpService is built for each element, using this converter's service
            // options.
            HeatPumpService heatPumpService = new HeatPumpService((HeatProductionSystem) element, getServiceOptions());
            heatPumpService.setDirectHeating();

            ((HeatProductionSystem) element).getService(getServiceOptions()).setDeltaThetaConditionsKnownForEcodesign();
        }

        if (element instanceof ProtectedVolume) {
            ProtectedVolume protectedVolume = (ProtectedVolume) element;
            // Reads the calculation type stored on the volume and passes it to the volume's
            // service to propagate.
            IElementAttributes type = protectedVolume.getAttributeValue(ElementAttributes.CN_CALCULATION_TYPE, IElementAttributes.class);
            protectedVolume.getService().propagateConstructiveNodeCalculationType(type);
        }

        if (element instanceof EmissionSystem) {
            EmissionSystem emissionSystem = (EmissionSystem) element;
            EmissionSystemService emissionSystemService = new EmissionSystemService(emissionSystem);

            // The supply temperature is recomputed only when the service says it is needed and the
            // default flag is true. A value entered by the user, with the flag false, is kept.
            if (emissionSystemService.isThetaSupplyDesignNeeded() && (Boolean) emissionSystem.getAttributeValue(ElementAttributes.THETA_DESIGN_DEFAULT_VALUE)) {
                double refValSupply = ReferenceValueService.getReferenceValue(emissionSystem, ElementAttributes.THETA_DESIGN_SUPPLY);
                emissionSystem.setAttributeValue(ElementAttributes.THETA_DESIGN_SUPPLY, refValSupply);
            }
        }
        
        if(element instanceof IVentilationSystem) {
            IVentilationSystem iVentilationSystem = (IVentilationSystem) element;
            
            // Ventilators are split only when the system's service reports that double flux must
            // be split into two ventilators.
            boolean doubleFluxToBeSplitInTwoVentilators = iVentilationSystem.getService().isDoubleFluxToBeSplitInTwoVentilators();
            
            if(doubleFluxToBeSplitInTwoVentilators) {
                // The loop runs over a snapshot of the list, so copies added by addVentilator
                // during the loop are not visited in this pass.
                List<Ventilator> ventilators = new ArrayList<>(iVentilationSystem.getVentilators());
            
                for (Ventilator ventilator : ventilators) {
                    // Only EPBD ventilators that are not yet processed and have one of the two
                    // double-flux classifications qualify. Each classification is compared by
                    // reference against the constant.
                    if ((Object) ventilator instanceof VentilatorEPBD &&
                            !alreadyProcessed.contains(ventilator) &&
                                (ventilator.getAttributeValue(ElementAttributes.VENTILATOR_CLASSIFICATION) == ElementAttributes.VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_NO_RC || 
                                    ventilator.getAttributeValue(ElementAttributes.VENTILATOR_CLASSIFICATION) == ElementAttributes.VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC)
                            ) {
                        String referenceName = ventilator.getReferenceName();
                        // For a name containing "_2x" with a known maximum power of 200, the power
                        // is set to 100 before getCopy runs. The copy is therefore made from the
                        // ventilator that already has the halved value.
                        if(referenceName.contains("_2x") && ventilator.getAttributeValue(ElementAttributes.VENTILATOR_MAX_POWER, Double.class) != null) {
                            //Divide the power in two, creating a new ventilator.
                            ventilator.setAttributeValue(ElementAttributes.VENTILATOR_MAX_POWER, ventilator.getAttributeValue(ElementAttributes.VENTILATOR_MAX_POWER, Double.class) / 2.0);
                            
                            Duplicator duplicator = DuplicatorFactory.getDuplicator(VentilatorEPBD.class, iVentilationSystem);
                            Ventilator copy = (Ventilator) duplicator.getCopy(ventilator);
                            // The copy is given the original's name explicitly, so both halves of
                            // the split show under the same name.
                            copy.setName(ventilator.getName());
                            iVentilationSystem.addVentilator(copy);
                            
                            // Each map and list is wrapped in a new container, so adding to or
                            // removing from one ventilator's collection later does not change the
                            // other's. The entries themselves are still shared.
                            copy.setEnergeticSectorsDebits(new HashMap<>(ventilator.getEnergeticSectorsDebits()));
                            copy.setLinkedSpaces(new ArrayList<>(ventilator.getLinkedSpaces()));
                            copy.setFp_Vhyg(new HashMap<>(ventilator.getFp_Vhyg()));
                            copy.setFp_Vadd(new HashMap<>(ventilator.getFp_Vadd()));

                            // The editor context is refreshed after the system gains a ventilator.
                            EditorContextHandler.refreshContext();
                            
                            // Both the original and the copy are marked, so neither is split again
                            // on a later call.
                            alreadyProcessed.add(ventilator);
                            alreadyProcessed.add(copy);
                        } else if (referenceName.substring(referenceName.lastIndexOf("_") + 1).contains("+")) {
                            //Divide the power using the value in the reference name.
                            String powers = referenceName.substring(referenceName.lastIndexOf("_") + 1);
                            // For a reference name ending in "_120+80W", powers is "120+80W", p1
                            // is "120" and p2 is "80".
                            // Both values are read and parsed before anything is duplicated, so
                            // a name without the unit W or a NumberFormatException leaves the
                            // system without a copy and the original power unchanged.
                            try {
                                String p1 = powers.substring(0, powers.lastIndexOf("+"));
                                String p2 = powers.substring(powers.lastIndexOf("+") + 1, powers.lastIndexOf("W"));

                                Double d1 = Double.valueOf(p1);
                                Double d2 = Double.valueOf(p2);
                                
                                Duplicator duplicator = DuplicatorFactory.getDuplicator(VentilatorEPBD.class, iVentilationSystem);
                                Ventilator copy = (Ventilator) duplicator.getCopy(ventilator);
                                iVentilationSystem.addVentilator(copy);
                                
                                // The first value goes to the original and the second to the copy.
                                // For "_120+80W" the original gets 120 and the copy gets 80,
                                // unlike the "_2x" branch, where both halves are equal.
                                ventilator.setAttributeValue(ElementAttributes.VENTILATOR_MAX_POWER, d1);
                                copy.setAttributeValue(ElementAttributes.VENTILATOR_MAX_POWER, d2);
                                copy.setName(ventilator.getName());
                                
                                copy.setEnergeticSectorsDebits(new HashMap<>(ventilator.getEnergeticSectorsDebits()));
                                copy.setLinkedSpaces(new ArrayList<>(ventilator.getLinkedSpaces()));
                                copy.setFp_Vhyg(new HashMap<>(ventilator.getFp_Vhyg()));
                                copy.setFp_Vadd(new HashMap<>(ventilator.getFp_Vadd()));
                                
                                EditorContextHandler.refreshContext();
                                // Only the copy is marked inside the try block, because the copy
                                // exists only when parsing succeeds.
                                alreadyProcessed.add(copy);
                            } catch(NumberFormatException | StringIndexOutOfBoundsException e) {
                                log.error(e.getStackTrace());
                            }
                            
                            // The original is marked whether or not parsing succeeded, so a name
                            // that fails to parse is not tried again on later calls.
                            alreadyProcessed.add(ventilator);
                        }
                    }
                }
            }
        }

        // Only participants for which isVL() is true are checked. Their legal form text is
        // compared with the names of records deleted from the legal form reference data.
        if (element instanceof Participant && ((Participant) element).isVL()) {
            Participant participant = (Participant) element;
            List<LegalFormCode> deletedRecords = LegalForm_RefData.getInstance().getDeletedRecords();
            String legalForm = participant.getLegalForm();
            // The first deleted record whose name equals the participant's legal form is used. A
            // null legal form matches nothing, because equals is called on the record's name.
            Optional<LegalFormCode> legalFormCode = deletedRecords.stream()
                    .filter(legal -> legal.getLegalFromName().equals(legalForm)).findFirst();

            if (legalFormCode.isPresent()) {
                // The flag is set as soon as a match is found, including when the mapping below
                // clears the legal form to null.
                setLegalFormChanged(true);
                String legalFromCode = legalFormCode.get().getLegalFromCode();

                // The branches are tested in order and the first match wins. For example, code
                // "BV_CVBA_1" becomes "Besloten Vennootschap", and any code containing "BVBA"
                // anywhere also lands here.
                if (legalFromCode.contains("BVBA") || legalFromCode.startsWith("BV_CVBA")
                        || legalFromCode.startsWith("BV_CVOA")) {
                    participant.setLegalForm("Besloten Vennootschap");
                } else if (legalFromCode.startsWith("CV_") || legalFromCode.startsWith("CVB")) {
                    participant.setLegalForm("Co\u00f6peratieve vennootschap");
                } else if (legalFromCode.startsWith("BV_GCV")) {
                    participant.setLegalForm("Gewone commanditaire vennootschap");
                } else if (legalFromCode.startsWith("CV_") || legalFromCode.startsWith("CVA_SO")
                        || legalFromCode.startsWith("CVB") || legalFromCode.startsWith("CVO")
                        || legalFromCode.startsWith("Comm_VA") || legalFromCode.startsWith("BV_CVA")
                        || legalFromCode.startsWith("BV_NV")) {
                    participant.setLegalForm("Naamloze vennootschap");
                } else if (legalFromCode.contains("VOF")) {
                    participant.setLegalForm("Vennootschap onder firma");
                } else if (legalFromCode.equals("OVZ_OP")) {
                    participant.setLegalForm("Onderlinge verzekeringsmaatschappij");
                } else if (legalFromCode.equals("OCMW2")) {
                    participant.setLegalForm("Openbaar centrum voor maatschappelijk welzijn");
                } else if (legalFromCode.equals("BV_ORDEN") || legalFromCode.equals("BV_LV") || legalFromCode.equals("Beroepsvereniging")) {
                    // These three codes are mapped to no legal form at all, so the participant's
                    // legal form is cleared.
                    participant.setLegalForm(null);
                } else {
                    // Any other deleted code falls back to "Naamloze vennootschap".
                    participant.setLegalForm("Naamloze vennootschap");
                }
            }
        }

        return null;
    }

    /**
     * Returns an empty list when no EPBD inconsistency was recorded and no legal form was changed.
     * Each of the two conditions adds at most one entry.
     */
    @Override
    public List<WizardElement<? extends IElement>> getWizardElements(Project project) {
        List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();

        if (isWithInconsistentEPBDElements()) {
            // The attribute array is copied into an ArrayList, which gives the wizard element a
            // mutable list of the inconsistent attributes.
            List<IElementAttributes> attributes = new ArrayList<>(Arrays.asList(getInconsistentEPBDAttributes()));
            // hasInconsistentEPBDAttributes is passed as the filter that chooses which
            // IEPBDElement instances the wizard shows.
            WizardElement<IEPBDElement> wizardElement = new WizardElement<>(Messages.getString("wizard.inconsistent.epbd.elements"), this::hasInconsistentEPBDAttributes, IEPBDElement.class, attributes, WizardElement.WizardType.DEFAULT);
            wizardElement.addWizardInfoLabel(new WizardInfoLabel("wizard.message.inconsistent.epbd.attributevalue", 0));

            wizardElements.add(wizardElement);
        }

        if (isLegalFormChanged()) {
            // The legal form message is added only once, however many participants were remapped,
            // because it depends on the single flag.
            WizardElementService.getInstance().addMessageToWizard(wizardElements,
                    "wizard.legalForm.changed.for.person.message");
        }

        return wizardElements;
    }

    /**
     * Runs the base class's project database conversion restricted to MixedProductionSystem, after
     * the per-element steps have run.
     */
    @Override
    public void afterExecute() {
        executeProjectDBConversion(Collections.singletonList(MixedProductionSystem.class));
    }

    public boolean isLegalFormChanged() {
        return isLegalFormChanged;
    }

    /**
     * executeOnce only ever passes true here, so within this class the flag can be raised but is
     * never cleared.
     */
    public void setLegalFormChanged(boolean isLegalFormChanged) {
        this.isLegalFormChanged = isLegalFormChanged;
    }

}
