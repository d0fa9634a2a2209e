package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.attr.AttributeHelper;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.OperationAttributesReferenceValue;
import com.quasara.peb.model.composite.OperationCleanNegativeValues;
import com.quasara.peb.model.composite.OperationCorrectStaticSource;
import com.quasara.peb.model.core.AbstractElement;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Cette classe permet de gérer les évolutions communes à toutes les versions.
 */
public class SemanticConverter_AllVersion extends SemanticConverter {
    /**
     * The log
     */
    private static final Logger log = LogManager.getLogger(SemanticConverter_AllVersion.class);

    /**
     * Applique les corrections communes à un élément métier.
     */
    @Override
    public Object executeOnce(final IContextHolder element, final Object... params) {

        // Si l'élément est un élément métier...
        if (element instanceof AbstractElement) {
            // Only business elements are corrected. Any other element passes through unchanged.
            final AbstractElement ae = (AbstractElement) element;

            //Pour tous les attributs on teste si :
            //    * La référence est absente alors qu'une valeur par défaut existe et si c'est le cas alors on met référence = valeur par défaut
            ae.addMissingAttribute();
            // addMissingAttribute runs first so that the attributes it adds are covered too. The
            // loop walks over a copy so the collection can change while the body runs.
            for (final IElementAttributes key : new ArrayList<>(ae.getAttributes())) {
                final ValueHandler vh = ae.getValueHandler(key);
                // An existing reference value is never overwritten. The log therefore always shows
                // null as the old value.
                if (AttributeHelper.getDefaultValue(key) != null && vh.getReferenceValue() == null) {
                    log.info(element + " : The reference value of [" + key + "] is updated from [" + vh.getReferenceValue() + "] to [" + AttributeHelper.getDefaultValue(key) + "]");
                    // A filled-in default is recorded with the STATIC source.
                    vh.setReferenceValue(AttributeHelper.getDefaultValue(key), Source.STATIC);
                }

                /** Correction de @V = DYNAMIC de l'attribut s'il a une valeur par défaut. */
                OperationCorrectStaticSource.correctStaticSource(ae, key);

                /** Nécessaire pour corriger la référence value = STATIC de l'attribut pour les référentiels */
                OperationAttributesReferenceValue.setReferenceValue(element, ae, key);

                /**
                 * Correction des valeurs négatives
                 */
                OperationCleanNegativeValues.correctNegativeValue(ae, key);
            }
        }
        return null;
    }

}
