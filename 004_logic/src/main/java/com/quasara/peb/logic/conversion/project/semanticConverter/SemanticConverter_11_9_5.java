/*
 * Adjusts element values during project conversion and records which wizard entries are needed.
 * executeOnce runs on one element at a time: it sets the pipe-load flag for detailed cooling pipe
 * calculations, copies the 10 Pa flow into an empty 2 Pa flow on adjustable openings, and raises
 * two flags when a space ventilation or supply opening needs review. getWizardElements reads those
 * flags, so it must run after executeOnce has seen the elements; otherwise it returns an empty
 * list. The two needsToBeShownInConversionWindow overloads serve both as the triggers for the
 * flags and as the filters for the wizard entries.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

/**
 * FIXME Need to verify that the different methods of the converter are very specifics for the version.
 * If not, they must be moved.
 */
public class SemanticConverter_11_9_5 extends SemanticConverter
{
    /**
     * Public and false by default; set only through setSpaceVentilationFieldsConverted and never
     * reset to false inside this class, so one matching element is enough.
     */
    public boolean isSpaceVentilationFieldsConverted;
    /**
     * Same rule as the space ventilation flag, but raised by supply adjustable openings that need
     * their OAR class converted.
     */
    public boolean isOpeningClassOARConverted;

    @Override
    public Object executeOnce(IContextHolder element, Object... params)
    {
        //	If the selected method of calculation for one of the pipes is detailed (on the
        //	installation of cooling ET part), the pipe peak load is calculated
        //	and therefore we need to set the flag “I want to calculate the loads of each pipe” to true.
        if(element instanceof ET_InstallationCooling)
        {
            ET_InstallationCooling e = (ET_InstallationCooling) element;
            // The attribute is read as an IElementAttributes constant and compared by reference,
            // so only the DETAILED_CALCUL_ET constant itself turns CALCULATE_PIPES on.
            IElementAttributes calculationType = e.getAttributeValue(ElementAttributesExtend.METHOD_ISOLATION_TUBE, IElementAttributes.class);
            if (calculationType == ElementAttributesExtend.DETAILED_CALCUL_ET)
                e.setAttributeValue(ElementAttributesExtend.CALCULATE_PIPES, true);
        }

        // The flag is raised only if the predicate holds; for example, a space not taken into
        // account whose three ventilation booleans are all unset qualifies.
        if(element instanceof SpaceVentilation && needsToBeShownInConversionWindow((SpaceVentilation) element))
            setSpaceVentilationFieldsConverted(true);

        if(element instanceof AlimentationReglableOpening
                && needsToBeShownInConversionWindow((AlimentationReglableOpening) element))
            setOpeningClassOARConverted(true);

        if(element instanceof Opening)
        {
            if(element instanceof EvacuationReglableOpening || element instanceof AlimentationReglableOpening)
            {
                Opening ouverture = (Opening) element;
                // The copy happens only when the opening is not designed for 10 Pa, has a 10 Pa
                // value and has no 2 Pa value yet, so an existing 2 Pa value is never overwritten.
                if(!ouverture.getAttributeBooleanValue(ElementAttributes.OPENING_DESIGNED_10PA) &&
                        ouverture.getAttributeValue(ElementAttributes.V_D10pa) != null &&
                        ouverture.getAttributeValue(ElementAttributes.V_D2pa) == null)
                {
                    Double value = ouverture.getAttributeValue(ElementAttributes.V_D10pa, Double.class);
                    ouverture.setAttributeValue(ElementAttributes.V_D2pa, value);
                }
            }
        }
        return null;
    }

    public boolean needsToBeShownInConversionWindow(SpaceVentilation spaceVentilation)
    {
        // A null space returns false.
        if(spaceVentilation != null)
        {
            Boolean spaceHasAlimentation = spaceVentilation.getAttributeValue(ElementAttributes.SPACE_HAS_ALIMENTATION, Boolean.class);
            Boolean spaceHasTransfert = spaceVentilation.getAttributeValue(ElementAttributes.SPACE_HAS_TRANSFERT, Boolean.class);
            Boolean spaceHasEvacuation = spaceVentilation.getAttributeValue(ElementAttributes.SPACE_HAS_EVACUATION, Boolean.class);

            // All three booleans must still be null, so a space where any one was already answered
            // is left out of the wizard.
            return SpaceServices.isEspaceNotTakenIntoAccount(spaceVentilation)
                    && spaceHasAlimentation == null
                    && spaceHasTransfert == null
                    && spaceHasEvacuation == null;
        }
        return false;
    }

    public boolean needsToBeShownInConversionWindow(AlimentationReglableOpening opening)
    {
        // The decision is left to the opening's own service; a null opening returns false.
        return opening != null && opening.getService().isConversionNeededOpeningClassOAR();
    }

    @Override
    public List<WizardElement<? extends IElement>> getWizardElements(Project project)
    {
        List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();

        if(isOpeningClassOARConverted())
        {
            // Lists the supply openings that pass the opening predicate, with OPENING__CLASSE_OAR
            // as the listed attribute.
            WizardElementService.getInstance().addElementToWizard(wizardElements, Messages.getString("wizard.OPENING__CLASSE_OAR"),
                    this::needsToBeShownInConversionWindow, AlimentationReglableOpening.class,
                    ElementAttributes.OPENING__CLASSE_OAR);
        }

        if(isSpaceVentilationFieldsConverted())
        {
            // The three ventilation booleans are listed together because the predicate selects
            // only spaces where all three are unset.
            WizardElementService.getInstance().addElementToWizard(wizardElements, Messages.getString("wizard.ventilation.space"),
                    this::needsToBeShownInConversionWindow, SpaceVentilation.class,
                    ElementAttributes.SPACE_HAS_ALIMENTATION,
                    ElementAttributes.SPACE_HAS_TRANSFERT,
                    ElementAttributes.SPACE_HAS_EVACUATION);
        }

        return wizardElements;
    }

    public boolean isSpaceVentilationFieldsConverted()
    {
        return isSpaceVentilationFieldsConverted;
    }

    public boolean isOpeningClassOARConverted()
    {
        return isOpeningClassOARConverted;
    }

    public void setSpaceVentilationFieldsConverted(boolean isSpaceVentilationFieldsConverted)
    {
        this.isSpaceVentilationFieldsConverted = isSpaceVentilationFieldsConverted;
    }

    public void setOpeningClassOARConverted(boolean isOpeningClassOARConverted)
    {
        this.isOpeningClassOARConverted = isOpeningClassOARConverted;
    }
}
