package com.quasara.peb.logic.conversion.project.wizard;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.IElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Singleton with no state of its own. It builds wizard lines and appends them to the caller's
 * list.
 */
public class WizardElementService {

    private static final WizardElementService instance = new WizardElementService();

    private WizardElementService() {
    }

    /**
     * Adds an element to the wizard without any display predicate.
     *
     * @param wizardElements  list of elements
     * @param messageToAdd    message concerning the element
     * @param elementToAdd    element
     * @param attributeToUses list of attributes to be displayed if exists
     * @param <T>             element type
     * @return new wizard element added
     */
    public <T extends IElement> WizardElement<T> addElementToWizard(List<WizardElement<? extends IElement>> wizardElements, String messageToAdd, Class<T> elementToAdd, IElementAttributes... attributeToUses) {
        // Passes a null filter, so the line carries no element predicate.
        return addElementToWizard(wizardElements, messageToAdd, null, elementToAdd, attributeToUses);
    }

    /**
     * Add a new element to the regulation wizard, with no custom GUI labels.
     *
     * @param wizardElements                       the list of wizard elements
     * @param messageToAdd                         message concerning the element
     * @param elementToShowInTheWizardPredicateCID element to show if the predicate corresponds
     * @param elementToAddInTheWizard              element type for the attribute to be shown
     * @param attributeToBeUses                    attributes to be edited
     * @param <T>                                  the project element class
     */
    public <T extends IElement> WizardElement<T> addElementToWizard(List<WizardElement<? extends IElement>> wizardElements, String messageToAdd, Predicate<T> elementToShowInTheWizardPredicateCID, Class<T> elementToAddInTheWizard, IElementAttributes... attributeToBeUses) {
        // An empty label map makes the key check below a no-op.
        return addElementToWizard(wizardElements, messageToAdd, elementToShowInTheWizardPredicateCID, elementToAddInTheWizard, new HashMap<>(), attributeToBeUses);
    }

    /**
     * Add a new element to the regulation wizard
     *
     * @param wizardElements                       the list of wizard elements
     * @param messageToAdd                         message concerning the element
     * @param elementToShowInTheWizardPredicateCID element to show if the predicate corresponds
     * @param elementToAddInTheWizard              element type for the attribute to be shown
     * @param customGuiAttributeLabelMap           map representing the custom GUI label for some attributes
     * @param attributeToBeUses                    attributes to be edited
     * @param <T>                                  the project element class
     */
    public <T extends IElement> WizardElement<T> addElementToWizard(List<WizardElement<? extends IElement>> wizardElements, String messageToAdd, Predicate<T> elementToShowInTheWizardPredicateCID, Class<T> elementToAddInTheWizard, Map<IElementAttributes, String> customGuiAttributeLabelMap, IElementAttributes... attributeToBeUses) {

        // Every custom label key must be one of the edited attributes. For example, a label for
        // Utp with attributes Ug and Ug_OPERATIONAL throws. The check runs before anything is
        // added, so on failure the list is unchanged. A null or empty map skips it.
        if (customGuiAttributeLabelMap != null && !customGuiAttributeLabelMap.isEmpty()) {
            for (IElementAttributes element : customGuiAttributeLabelMap.keySet()) {
                if (!Arrays.asList(attributeToBeUses).contains(element)) {
                    throw new IllegalArgumentException("Custom GUI label map contains key '" + element + "' that is not in the attributes list " + Arrays.toString(attributeToBeUses));
                }
            }
        }

        // Copies the varargs into a mutable list detached from the caller's array. Passing no
        // attributes gives an empty list.
        List<IElementAttributes> attributeList = new ArrayList<>(Arrays.asList(attributeToBeUses));
        WizardElement<T> wizardElement = new WizardElement<>(messageToAdd, elementToShowInTheWizardPredicateCID, elementToAddInTheWizard, attributeList, WizardElement.WizardType.DEFAULT, customGuiAttributeLabelMap);
        // Appended at the end, so lines keep the order of the calls.
        wizardElements.add(wizardElement);
        return wizardElement;
    }

    public void addMessageToWizard(List<WizardElement<? extends IElement>> wizardMessages, String messageKey) {
        // A message line carries only its key as title. Its filter, class and attributes are null,
        // and its label map is empty.
        wizardMessages.add(new WizardElement<>(messageKey, null, null, null, WizardElement.WizardType.MESSAGE));
    }

    public static WizardElementService getInstance() {
        return instance;
    }

}
