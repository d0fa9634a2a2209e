/*
 * Builds the version 1 editor for a cold production system. It covers the generator type, fuel
 * fields, justification document, EER test, power, and the renewable and biomass requirement
 * fields. initialize creates every field, then updateAttributeVisibility decides which to show
 * from the generator type, fuel type, parent cooling installation and context. It also reloads the
 * allowed generator types and fuels. Visibility is recomputed after each key typed in a field, and
 * through refreshAttributes on changes to cooling installations and to cold or heat production
 * systems.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.FuelListServices;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;

import java.util.List;

public class ColdProductionSystemEditorV1 extends SystemEditor<ColdProductionSystem> implements
        AttributeChangeListener {

    /**
     * Every field is created in initialize and stays set, which updateAttributeVisibility relies
     * on when it calls visible on each one.
     */
    private GuiAttribute copTest, generatorPower,
            generatorPreferenceType, generatorFuelTypeOtherPCIPCS, generatorFuelTypeOtherCoefCO2, generatorFuelTypeOtherFP;

    private JustificationDocumentEditor justificationEditor;
    private IGuiChoiceAttribute generatorType, fuelType;
    private GuiAttribute fuelTypePrecision;
    private GuiAttribute xmDeviceId;
    private GuiAttribute partExternRenewalEnergy;
    private GuiAttribute efficiencyAccordingDecree;
    private GuiAttribute meetMaxCO;
    private GuiAttribute cogenRespectQualExigences;
    private GuiAttribute generatorNequivDH;

    public ColdProductionSystemEditorV1(final ColdProductionSystem system,
            final EditorContext... ed) {
        super(system, ed);
        setNameVisible(false);
        initialize();
        commonValidation();
        addFiller();
    }

    /**
     * All fields are built before updateAttributeVisibility runs at the end, since that method
     * calls visible on each of them.
     */
    protected void initialize() {

        generatorType = guiChoiceAttributeBuilder(entity, ElementAttributes.GENERATOR_TYPE).noUndo(noUndo).build();
        addGui(generatorType);

        fuelType = guiChoiceAttributeBuilder(entity, ElementAttributes.GENERATOR_FUEL_TYPE).noUndo(noUndo).build();
        generatorNequivDH = addGuiAttribute(entity, ElementAttributes.GENERATOR_NEQUIV_DH, this, noUndo);

        addGui(fuelType);
        fuelTypePrecision = addGuiAttribute(ElementAttributesExtend.FUEL_PRECISION);

        xmDeviceId = addGuiAttribute(entity, ElementAttributes.XM_DEVICE_ID, noUndo);
        generatorFuelTypeOtherPCIPCS = addGuiAttribute(entity,
                ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS, noUndo);
        generatorFuelTypeOtherCoefCO2 = addGuiAttribute(entity,
                ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2, noUndo);
        generatorFuelTypeOtherFP = addGuiAttribute(entity,
                ElementAttributes.FUEL_OTHER_FP, noUndo);

        justificationEditor = new JustificationDocumentEditor(entity, context);
        addGui(justificationEditor);

        copTest = addGuiAttribute(entity, ElementAttributes.PUMPING_SYSTEM_EER_TEST, noUndo);

        partExternRenewalEnergy = addGuiAttribute(entity, ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY, this,
                noUndo);

        generatorPower = addGuiAttribute(entity, ElementAttributes.GENERATOR_POWER, noUndo);
        // Overrides the label so the shared generator power attribute reads as nominal cooling
        // power.
        generatorPower.setLabelKey("GENERATOR_NOMINAL_POWER_COOLING");

        efficiencyAccordingDecree = addGuiAttribute(entity, ElementAttributes.EFFICIENCY_ACCORDING_DECREE,
                this, noUndo);
        meetMaxCO = addGuiAttribute(entity, ElementAttributes.MEET_MAXIMUM_CO_EMISSION, this, noUndo);
        cogenRespectQualExigences = addGuiAttribute(entity, ElementAttributes.COGENERATION_RESPECT_QUALITATIVES_EXIGENCES,
                this, noUndo);

        generatorPreferenceType = addGuiAttribute(entity,
                ElementAttributes.GENERATOR_PREFERENCE_TYPE,
                noUndo);

        labelizeAttribute(this);
        updateAttributeVisibility();
    }

    private void updateAttributeVisibility() {

        // Conditional fields start hidden and the rules below re-show them; fuelType is not reset
        // here and keeps its last state unless a generator type case sets it.
        copTest.visible(false);
        xmDeviceId.visible(false);
        partExternRenewalEnergy.visible(false);
        efficiencyAccordingDecree.visible(false);
        meetMaxCO.visible(false);
        cogenRespectQualExigences.visible(false);
        generatorNequivDH.visible(false);
        fuelTypePrecision.visible(false);

        SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();
        generatorType.setPossibleValues(systemServices.getApplicableColdProductionSystemsV1(context));

        // A missing parent cooling installation and a null INSTALLATION_HAS_SEVERAL_GENERATOR both
        // count as a single generator.
        Boolean moreThanOneGen = false;
        InstallationCooling contextParentCooling = entity.getOneContextHolder(InstallationCooling.class);

        if (contextParentCooling != null) {
            moreThanOneGen = contextParentCooling.getAttributeValue(
                    ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class);
            moreThanOneGen = moreThanOneGen != null && moreThanOneGen;
        }

        if (context.isLibraryDefinition()) {
            generatorPreferenceType.visible(false);
        } else {
            generatorPreferenceType.visible(moreThanOneGen);
            // With a single generator, a stored non-preferential preference is deleted, so the
            // hidden field does not keep that value.
            if (!moreThanOneGen && (entity
                    .getAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE) == ElementAttributes.GENERATOR_NON_PREFERENTIAL)) {
                entity.deleteUserValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE);
            }
        }

        // Example: a compression machine shows fuelType and copTest; absorption on external heat
        // shows fuelType and generatorNequivDH; absorption on cogeneration shows fuelType and
        // xmDeviceId; direct or indirect cold use hides fuelType. A null type leaves the fields as
        // set above.
        ElementAttributes genType = entity.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);

        if (genType != null) {
            switch (genType) {
                case GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION:
                    fuelType.visible(true);
                    copTest.visible(true);
                    break;
                case GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_FOURNITURE_CHALEUR_EXTERNE:
                    fuelType.visible(true);
                    generatorNequivDH.visible(true);
                    // Since && binds tighter than ||, the inner test is a shared cooling
                    // installation, or a functional zone whose HE_LEVEL exigence is applicable;
                    // both need a non-library context and HE possibly present.
                    if (!context.isLibraryDefinition() && VersionDependantValues.getInstance().isHECouldPresent() &&
                            (contextParentCooling != null && contextParentCooling.isShared() || entity.getFunctionalZone() != null && entity.getFunctionalZone().getExigence(Exigence.HE_LEVEL).isApplicable())) {
                        partExternRenewalEnergy.visible(true);
                    }
                    break;
                case GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_COGENERATION:
                    fuelType.visible(true);
                    xmDeviceId.visible(true);
                    break;
                case GENERATOR_TYPE_UTILISATION_DIRECT_FROID:
                case GENERATOR_TYPE_UTILISATION_INDIRECT_FROID:
                    fuelType.visible(false);
                    break;
                default:
                    break;
            }
        }

        FuelListServices fuelListServices = ServicesFacade.getInstance().getFuelListServices();
        List<ElementAttributes> fuelList = fuelListServices.getFuelList(entity, context);
        fuelType.setPossibleValues(fuelList);


        // This local shadows the fuelType field; it holds the stored fuel value, not the choice
        // widget.
        IElementAttributes fuelType = entity.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);

        // Only FUEL_OTHER shows the three custom fuel fields and the precision field; toShow also
        // feeds the justification predicate below.
        boolean toShow = fuelType == ElementAttributes.FUEL_OTHER;

        generatorFuelTypeOtherPCIPCS.visible(toShow);
        generatorFuelTypeOtherCoefCO2.visible(toShow);
        generatorFuelTypeOtherFP.visible(toShow);
        fuelTypePrecision.visible(toShow);

        // Biomass-related fields are considered only outside library definitions and for entities
        // where isVL is true.
        if (!context.isLibraryDefinition() && entity.isVL()) {
            hideShowRenewEnergie();
        }

        // The predicate passed in returns true only when the fuel is FUEL_OTHER and the attribute
        // collection it is given is non-empty.
        updateJustificationEditor(justificationEditor, attrs -> toShow && !attrs.isEmpty());
    }

    /**
     * Uses the same shared-or-HE_LEVEL test as above, and applies only to biomass. A cogenerator
     * shows cogenRespectQualExigences, while any other generator shows efficiencyAccordingDecree
     * and meetMaxCO. All three fields were hidden earlier in updateAttributeVisibility.
     */
    private void hideShowRenewEnergie() {
        if (VersionDependantValues.getInstance().isHECouldPresent()) {
            InstallationCooling contextParentCooling = entity.getOneContextHolder(InstallationCooling.class);
            if ((contextParentCooling != null && contextParentCooling.isShared() || entity.getFunctionalZone() != null && entity.getFunctionalZone().getExigence(Exigence.HE_LEVEL).isApplicable())
                    && QualitativeRequirementServices.getInstance().isBiomass(entity)) {
                if (entity.isCogenerator(entity.getServiceOptions(context))) {
                    cogenRespectQualExigences.visible(true);
                } else {
                    efficiencyAccordingDecree.visible(true);
                    meetMaxCO.visible(true);
                }
            }
        }
    }

    /**
     * After the base key handling, recomputes all visibility so dependent fields follow each typed
     * value.
     */
    protected void generalKeyType(final GuiAttribute gui) {
        super.generalKeyType(gui);

        updateAttributeVisibility();
    }

    /**
     * Ignores what changed and goes through refreshAttributes, which recomputes visibility and
     * then runs the base refresh.
     */
    public void attributeChanged(final Object object, final Object attribute) {
        refreshAttributes();
    }

    /**
     * Registers for changes on any cooling installation, cold production system or heat production
     * system before the base addNotify.
     */
    public void addNotify() {
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
                InstallationCooling.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
                ColdProductionSystem.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
                HeatProductionSystem.class);
        super.addNotify();
    }

    /**
     * Visibility is recomputed first, then the base refresh runs.
     */
    @Override
    public void refreshAttributes() {
        updateAttributeVisibility();
        super.refreshAttributes();
    }
}
