/*
 * Builds the Swing form for an emission system's heating attributes and keeps its optional panels
 * in step with the entity's current values. The constructor builds the form once through
 * localInitialize. That method adds a calculation-type choice, a surface-type field, three
 * radiator list panels and several plain attributes, then works out visibility for the first time.
 * updateAttributeVisibility runs again after each key typed in a field and after each change
 * notification, which the editor subscribes to in addNotify. In a library definition context only
 * the filler, labels and validation are applied.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.RadiatorInFloor;
import com.quasara.peb.model.libraries.systems.RadiatorInWall;
import com.quasara.peb.model.libraries.systems.RadiatorStandard;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.util.Arrays;

import javax.swing.JEditorPane;
import javax.swing.border.TitledBorder;

public class EmissionSystemAttributeEditor extends AttributeEditor<EmissionSystem> implements AttributeChangeListener {

    /**
     * Offers only the simplified and detailed calculations; it is read-only while the surface
     * heating type is "other".
     */
    private IGuiChoiceAttribute calcType;
    private GuiAttribute surfaceHeatingSurfaceType;
    private GuiListAttribute<EmissionSystem, RadiatorStandard> radiators;
    private GuiListAttribute<EmissionSystem, RadiatorInFloor> radiatorsInFloor;
    private GuiListAttribute<EmissionSystem, RadiatorInWall> radiatorsInWall;

    /**
     * Hint pane shown under the theta design default value; it is null in a library definition
     * context.
     */
    private JEditorPane infoLabelThetaDesignDefaultValue;

    /**
     * The form is built here, after the superclass constructor has returned, rather than through
     * initialize.
     */
    public EmissionSystemAttributeEditor(EmissionSystem emissionSystem, EditorContext... contexts) {
        super(emissionSystem, contexts);
        setNameVisible(false);
        localInitialize();
    }

    @Override
    protected void initialize() {
        // localInitialize will be called at the right place in the construction.
    }

    private void localInitialize() {
        // In a library definition context every field above stays null; updateAttributeVisibility
        // returns early in that case so it never touches them.
        if (!context.isLibraryDefinition()) {
            addGuiAttribute(ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE);

            // Limits the choice to two values even if the attribute itself allows more.
            IElementAttributes[] allowedCalculations = {ElementAttributes.SIMPLIFIED_CALCUL, ElementAttributes.DETAILED_CALCUL};
            calcType = guiChoiceAttributeBuilder(entity, ElementAttributes.CALCULATION_TYPE)
                    .noUndo(noUndo).build();
            calcType.setPossibleValues(Arrays.asList(allowedCalculations));
            addGui(calcType);

            surfaceHeatingSurfaceType = addGuiAttribute(entity, ElementAttributes.GENERATOR_SURFACE_HEATING_SURFACE_TYPE, this, noUndo);

            radiators = createGuiListAttribute(entity, RadiatorStandard.class, context);
            // Each list drops its own border and gets a titled border around the whole component,
            // so each panel shows one frame with its heading.
            radiators.setListBorder(null);
            radiators.setBorder(new TitledBorder(Messages.getString("EmissionSystem.Heating.Radiator")));
            addGui(radiators);

            radiatorsInFloor = createGuiListAttribute(entity, RadiatorInFloor.class, context);
            radiatorsInFloor.setListBorder(null);
            radiatorsInFloor.setBorder(new TitledBorder(Messages.getString("EmissionSystem.Heating.Floor")));
            addGui(radiatorsInFloor);

            radiatorsInWall = createGuiListAttribute(entity, RadiatorInWall.class, context);
            radiatorsInWall.setListBorder(null);
            radiatorsInWall.setBorder(new TitledBorder(Messages.getString("EmissionSystem.Heating.Wall")));
            addGui(radiatorsInWall);

            addGuiAttribute(ElementAttributes.HEATING_GENERATOR_INSTALLE_DEVANT_VITRAGE);
            addGuiAttribute(ElementAttributes.TEMPERATURE_COMMAND_PER_LOCAL);
            addGuiAttribute(ElementAttributes.HEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE);
            addGuiAttribute(ElementAttributes.HEATING_CHAUDIERE_STD_SANS_POSTMELANGE_VANNE_3_VOIES);

            addGuiAttribute(ElementAttributes.THETA_DESIGN_DEFAULT_VALUE);
            // The returned pane is stored in the field so that updateAttributeVisibility can show
            // or hide it later.
            infoLabelThetaDesignDefaultValue = addBlueSentenceWithHyperlink(new JEditorPane[]{infoLabelThetaDesignDefaultValue}, "theta.design.default.value.no");
            addGui(infoLabelThetaDesignDefaultValue);

            addGuiAttribute(ElementAttributes.THETA_DESIGN_SUPPLY);
            addGuiAttribute(ElementAttributes.THETA_DESIGN_SUPPLY_RETURN);

            // Must come after every component above exists, because it sets visibility on each of
            // them.
            updateAttributeVisibility();
        }
        // Done in both contexts, so a library definition still gets a laid-out, labelled and
        // validated form.
        addFiller();

        labelizeAttribute(this);
        commonValidation();
    }

    @Override
    protected void generalKeyType(GuiAttribute gui) {
        super.generalKeyType(gui);
        updateAttributeVisibility();
    }

    private void updateAttributeVisibility() {
        if (context.isLibraryDefinition()) {
            return;
        }
        // Takes the first heating installation holding this system. iterator().next() throws
        // NoSuchElementException if there is none, so this needs at least one holder.
        InstallationHeating instHeat = entity.getContextHolders(InstallationHeating.class).iterator().next();

        // Everything optional is hidden first, so any case the branches below do not match leaves
        // it hidden.
        calcType.visible(false);
        surfaceHeatingSurfaceType.visible(false);
        radiators.visible(false);
        radiatorsInFloor.visible(false);
        radiatorsInWall.visible(false);

        // The calculation type and the radiator panels are offered only for residential entities
        // whose heating installation is not inside a cold production system.
        if (entity.isResidential() && !instHeat.isInsideColdProductionSystem()) {

            Boolean otherSurfaceType = entity.getAttributeValue(ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE, ElementAttributes.class) == ElementAttributes.GENERATOR_SURFACE_HEATING_OTHER;

            calcType.visible(true);
            calcType.setEditable(!otherSurfaceType);

            // Example: with a detailed calculation, the surface type and the floor variant chosen,
            // the surface-type field and the floor panel are shown, while the standard and wall
            // panels stay hidden.
            if (entity.getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class) == ElementAttributes.DETAILED_CALCUL) {
                // The presence check keeps the switch from running on a null value, which would
                // throw NullPointerException; the null check on surfaceType below does the same
                // for the inner switch.
                if (entity.isValuePresent(ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE)) {
                    switch (entity.getAttributeValue(ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE, ElementAttributes.class)) {
                        case GENERATOR_SURFACE_HEATING_RADIATOR:
                            radiators.visible(true);
                            break;
                        case GENERATOR_SURFACE_HEATING_SURFACE:
                            surfaceHeatingSurfaceType.visible(true);
                            ElementAttributes surfaceType = entity.getAttributeValue(ElementAttributes.GENERATOR_SURFACE_HEATING_SURFACE_TYPE, ElementAttributes.class);
                            if (surfaceType != null) {
                                switch (surfaceType) {
                                    case GENERATOR_SURFACE_HEATING_FLOOR:
                                        radiatorsInFloor.visible(true);
                                        break;
                                    case GENERATOR_SURFACE_HEATING_WALL:
                                        radiatorsInWall.visible(true);
                                        break;
                                    default:
                                        break;

                                }
                            }
                            break;
                        default:
                            break;

                    }
                }
            }
        }

        // This hint is shown apart from the residential branch above. It needs all of the
        // following: a default value present and set to false, regulation 2024 or later, and a
        // building that is IER or new.
        infoLabelThetaDesignDefaultValue.setVisible(entity.isValuePresent(ElementAttributes.THETA_DESIGN_DEFAULT_VALUE) && !entity.getAttributeBooleanValue(ElementAttributes.THETA_DESIGN_DEFAULT_VALUE) && VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2024() && (entity.isIER() || entity.isNewBuilding()));
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        if (attribute != null) {
            if (ElementAttributes.GENERATOR_TYPE.equals(attribute)) {
                if (entity.getOneContextHolder(InstallationHeating.class) == null || ((entity.getOneContextHolder(InstallationHeating.class))).isShared()) {
                    this.log.warn(entity + " : Trying to update EmissionSystemAttributeEditor at shared system level.");
                    return;
                }
                refreshAttributes();
            } else if (ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE.equals(attribute)) {
                // A surface heating type change refreshes the calculation choice first, and the
                // check below then also refreshes the whole form.
                calcType.refreshAttributes();
            }

            // Compared by identity, which works for these constant attributes. Any other
            // attribute, such as a circulator pump notification, only leads to the visibility
            // update.
            if (attribute == ElementAttributes.CALCULATION_TYPE
                    || attribute == ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE
                    || attribute == ElementAttributes.THETA_DESIGN_DEFAULT_VALUE
                    || attribute == ElementAttributes.HEAT_PUMP_TECHNOLOGY_TYPE) {
                refreshAttributes();
            }
        }
        updateAttributeVisibility();
    }

    @Override
    public void addNotify() {
        // Listeners are registered when the editor joins a component hierarchy. The superclass
        // addNotify is called last, after all registrations.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.GENERATOR_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.CALCULATION_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.THETA_DESIGN_DEFAULT_VALUE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.HEAT_PUMP_TECHNOLOGY_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, CirculatorPump.class);
        super.addNotify();
    }
}
