package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.services.TranslucidElementService;

/**
 * Hook de base des éléments translucides, pour le traitement du U opérationnel.
 */
public abstract class TranslucidElementHook<T extends AbstractElement> extends Hook<T> {

    /**
     * Indique si une valeur spécifique doit être retournée pour le U opérationnel,
     * c'est-à-dire si le Ug opérationnel n'est pas éditable.
     * @param translucidElement la paroi
     */
    protected boolean shouldReturnSomethingSpecificForUOperational(TranslucidElement translucidElement) {
        TranslucidElementService translucidElementService = TranslucidElementService.getInstance();
        return (!translucidElementService.isUgOperationalEditable(translucidElement));
    }

    /**
     * Retourne la valeur de l'attribut pour le U opérationnel, ou null si la paroi
     * a une inclinaison renseignée différente de 90°.
     * @param translucidElement la paroi
     * @param elementAttribute attribut dont la valeur est retournée
     */
    protected Double getSpecificValueForUOperational(TranslucidElement translucidElement, ElementAttributes elementAttribute) {
        // THETA is read from the wall, not from the element. A null angle counts as vertical.
        // Theta is unboxed for the comparison, so 90.0 returns the element's value and 45.0
        // returns null.
        Double theta = translucidElement.getParoi().getAttributeValue(ElementAttributes.THETA, Double.class);
        if ((theta != null) && (theta != 90.0)) {
            return null;
        }
        return translucidElement.getAttributeValue(elementAttribute, Double.class);
    }
}
