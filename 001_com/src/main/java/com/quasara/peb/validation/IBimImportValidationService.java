package com.quasara.peb.validation;

import com.quasara.peb.XmlElements.IXmlConstruction;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;

import java.util.List;
import java.util.Map;

/**
 * Collects validation errors while a BIM model is imported. Checks record their errors here, and
 * getValidationErrors returns everything recorded.
 */
public interface IBimImportValidationService {

    /**
     * Prüft, ob die Aufgrund der angeforderten Construction-Reference des BIM-Modells eine erstellung zwecks Environment
     * möglich ist.
     * @param object woraufhin verlinkt wird
     * @param reference die angeforderte Reference
     * @param paroi das verlinkte Element
     * @param environmentAttribute das angeforderte Environment
     * @return Liste von Validierungsfehlern, falls dies erstellt werden sollte
     */
    List<ValidationError> validateConstructionReferenceEnvironment(AbstractElement object, IXmlConstruction reference, Paroi paroi, IElementAttributes environmentAttribute);

    /**
     * Validiert, ob die Wand für das EnvironmentAttribute genutzt werden kann
     * @param xmlConstruction Das Import-Element
     * @param paroi Die Wand welche verwendet wird
     * @param environmentAttribute Das Environment, welches für die Wand verwendet werden sollte
     * @return Den Fehler oder null, wenn alles in Ordnung
     */
    ValidationError validateConstructionEnvironment(IXmlConstruction xmlConstruction, Paroi paroi, IElementAttributes environmentAttribute);

    /**
     * Validiert, ob alle FunktionalPart-Links richtig gesetzt wurden.
     * @param functionalPartLinks Map aus IXmlConstruction(als Key) und FunctionalPart(als Value) welche am Ende leer sein sollte
     */
    void validateFunctionalPartLinks(Map<IXmlConstruction, FunctionalPart> functionalPartLinks);

    /**
     * Liefert alle Validierungsfehler dieses Services zurück
     * @return Liste von Fehlern des Importierens
     */
    List<ValidationError> getValidationErrors();

    /**
     * Fügt einen neuen Validierungsfehler hinzu
     * @param validationError Der Validierungsfehler, welcher hinzugefügt werden soll
     */
    void addValidationErrors(ValidationError validationError);

    /**
     * Reports a construction reference that would give a wall more links than allowed. The error
     * is attached to the referencing envelope and carries the construction's name. Because it is
     * built only on addValidationErrors, every implementation records it the same way.
     */
    default void validateMoreThan2ConstructionLinks(IXmlConstruction element, AbstractElement envelope) {
        addValidationErrors(new ValidationError(envelope, null, true, Messages.getError("bim.reference.not.more.than.two.construction"),
                element.getName()));
    }
}
