/*
 * Builds the Swing form for an adjustable exhaust opening and keeps it in step with the model. The
 * constructor lays out attribute fields and info labels in a fixed order.
 * updateAttributesVisibility then hides or shows the labels and the combined-flow field from the
 * entity's current values. The combined-flow calculation field exists only when a context exists
 * outside a library definition, so every use checks it for null. Once the panel becomes
 * displayable it subscribes to attribute changes, and each change reruns the visibility rules and
 * refreshes the computed values.
 */
package com.quasara.peb.ui.swing.system.openingsVentilation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;

public class EvacuationReglableOpeningAttributeEditor extends OpeningVentilationEditor<EvacuationReglableOpening> implements
        AttributeChangeListener {

    /**
     * Calculated field for the HYGIENIC_VENTILATION_EXTRACT_OPENING result. It stays null when the
     * context is null or is a library definition.
     */
    private GuiAttribute<Double> combinedDebit;

    private InfoLabel notTakenIntoAccountLabel = new InfoLabel();
    private InfoLabel otherValueInfo = new InfoLabel();
    /**
     * Chosen in initialize by opening kind, so it is null until then. updateAttributesVisibility
     * reads it without a check and must run after it is assigned.
     */
    private InfoLabel infoLabel10Pa;


    public EvacuationReglableOpeningAttributeEditor(EvacuationReglableOpening evacuationReglableOpening, EditorContext... ed) {
        super(evacuationReglableOpening, ed);
        // Runs after the superclass constructor has added its own fields, so the fields added here
        // follow them in the form.
        initialize();
    }

    @Override
    protected void initialize() {
        addGuiAttribute(entity, ElementAttributesExtend.EXISTING_OPENING, noUndo);
        addGuiAttribute(entity, ElementAttributesExtend.DEBIT_10PA_KNOWN, noUndo);
        addGuiAttribute(entity, ElementAttributesExtend.RAO_SURFACE_GROSS, noUndo);
        addGuiAttribute(entity, ElementAttributes.ENOUGH_REGLABLE_ER, noUndo);

        // ajout du label "non pris en compte..."
        notTakenIntoAccountLabel.setMessageKey("NOT_ENOUGH_REGLABLE_ER_INFO");
        addGui(notTakenIntoAccountLabel);

        addGuiAttribute(entity, ElementAttributes.CORRECTION_FACTOR_KNOWN, noUndo);
        addGuiAttribute(entity, ElementAttributes.R_NAT_EXH_ZONE, noUndo);

        // label pour "[XX] L/s  l'ouverture ne peut pas dépasser cette valeur"
        otherValueInfo.setMessageKey("CORRECTION_FACTOR_KNOWN_INFO");
        addGui(otherValueInfo);

        addGuiAttribute(entity, ElementAttributes.OPENING_DESIGNED_10PA, noUndo);

        // Picks the message variant by testing VL first, then residential against non-residential.
        // A VL entity gets the RAO text even if it is also residential.
        if (entity.isVL()) {
            infoLabel10Pa = new InfoLabel("VentilationSystem.must.be.mechanical.for.10Pa.RAO");
        } else if (entity.isResidential()) {
            infoLabel10Pa = new InfoLabel("VentilationSystem.must.be.mechanical.for.10Pa.PER");
        } else { // !residential
            infoLabel10Pa = new InfoLabel("VentilationSystem.must.be.mechanical.for.10Pa.PEN");
        }
        addGui(infoLabel10Pa);

        addGuiAttribute(entity, ElementAttributes.V_D2pa, noUndo);
        addGuiAttribute(entity, ElementAttributes.V_D10pa, noUndo);


        // si on n'est pas dans le contexte d'une bibliothèque
        if (context != null && !context.isLibraryDefinition()) {

            // These three fields and combinedDebit are added only in this branch. In a library
            // definition or without a context, combinedDebit stays null.
            addGuiAttribute(entity, ElementAttributes.SECTION_ER_MINI, noUndo);
            addGuiAttribute(entity, ElementAttributes.SECTION_ER, noUndo);
            addGuiAttribute(entity, ElementAttributesExtend.PIPE_DEBIT, noUndo);

            // debit combine
            combinedDebit = GuiAttributeFactory
                    .createGuiCalculationAttribute(entity, Calculation.HYGIENIC_VENTILATION_EXTRACT_OPENING);
            combinedDebit.setLabelKey("COMBINED_DEBIT");
            addGui(combinedDebit);
        }

        labelizeAttribute(this);

        // filtrage des affichages selon contraintes
        updateAttributesVisibility();

        addFiller();

        commonValidation();
    }


    @Override
    protected void generalKeyType(GuiAttribute gui) {
        super.generalKeyType(gui);

        // on recalcul le débit combinée si besoin
        if (combinedDebit != null) {
            // Typing in any field also recomputes the combined flow. The superclass call has
            // already refreshed the other attributes.
            combinedDebit.refreshAttributes();
        }
    }

    /**
     * Methode de filtrage des affichages selon contraintes
     */

    private void updateAttributesVisibility() {

        // on affiche ou non le label "la complète n'est pas pris en compte"
        notTakenIntoAccountLabel.setVisible(false);

        // Every conditional element starts hidden on each pass, and the rules below only switch
        // some back on. An element shown earlier therefore disappears once its condition no longer
        // holds.
        otherValueInfo.setVisible(false);

        if (combinedDebit != null) {
            combinedDebit.visible(false);
        }

        // If the entity counts for the E level, the combined flow is shown when it exists and the
        // not-counted label stays hidden. Otherwise only the label is shown.
        if (entity.shouldBeTakenIntoAccountForELevel()) {
            if (combinedDebit != null) {
                combinedDebit.visible(true);

            }
        } else {
            notTakenIntoAccountLabel.setVisible(true);
        }

        // Both flags must be true. For example, ENOUGH_REGLABLE_ER true with
        // CORRECTION_FACTOR_KNOWN false leaves the note hidden.
        if (entity.getAttributeBooleanValue(ElementAttributes.ENOUGH_REGLABLE_ER, new ServiceOptions[0]) && entity
                .getAttributeBooleanValue(ElementAttributes.CORRECTION_FACTOR_KNOWN, new ServiceOptions[0])) {
            otherValueInfo.setVisible(true);
        }

        // Set from the service's test on every pass, so it can turn on or off.
        infoLabel10Pa.setVisible(entity.getService().is10PaInfoLabelNeeded());
    }




    /**
     * On initialise l'ecoute des modifs de certains attributs
     */

    @Override
    public void addNotify() {

        // Registered before super.addNotify, when Swing makes the panel displayable. They cover
        // the two flags plus any change on Space or EvacuationReglableOpening objects.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.ENOUGH_REGLABLE_ER);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.CORRECTION_FACTOR_KNOWN);

        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Space.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, EvacuationReglableOpening.class);
        super.addNotify();
    }

    /**
     * Methode callback notifiée si un des attributs sus-déclares change de valeur
     */
    @Override
    public void attributeChanged(Object object, Object attribute) {
        // Visibility is recomputed first, then refreshAttributes pushes recomputed values into the
        // fields.
        updateAttributesVisibility();

        // pour mettre à jour les calculs
        refreshAttributes();
    }



}
