package com.quasara.peb.model.composite;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.AbstractElement;

import java.util.ArrayList;
import java.util.function.Predicate;

/**
 * <br><br/>
 * <b>Description :</b> Operation qui réinitialise les attributs ayant une source donnée.
 */
public class OperationClearSource extends OperationUnique implements OperationMandatory {
	/** Condition on element to test before clearing */
	private final Predicate<AbstractElement> condition;
	/** Source to clear */
	private Source sourceToClear;

	/**
	 * 
	 * @param sourceToClear source des attributs à réinitialiser
	 * @param condition condition à vérifier sur l'élément
	 */
	public OperationClearSource(Source sourceToClear, Predicate<AbstractElement> condition) {
		this.condition = condition;
		this.sourceToClear = sourceToClear;
	}

	/** 
	 * {@inheritDoc} 
	 * 
	 * @return null
	 */
	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		// Holders that are not AbstractElement are skipped.
		if(element instanceof AbstractElement) clearSource((AbstractElement) element, sourceToClear, condition);
		return null;
	}

	/**
	 * 
	 * <br><br>
	 * Réinitialise, en conservant leur valeur, les attributs de l'élément dont la source est sourceToClear.
	 * 
	 * @param element Objet à purger
	 * @param sourceToClear source des attributs à réinitialiser
	 * @param condition condition à vérifier sur l'élément
	 */
	public static void clearSource(AbstractElement element, Source sourceToClear, Predicate<AbstractElement> condition) {
		// The condition is tested once per element and must not be null; when it fails nothing is
		// cleared.
		if(condition.test(element)){
			// Iterates over a copy of the attribute keys because clearing and setting values may
			// change the element's attributes.
			for(IElementAttributes key : new ArrayList<>(element.getAttributes())) {
				if(element.getValueHandler(key).getSource() == sourceToClear) {
					// The value is saved before clearing and written back without a source
					// argument, so it is kept while the sourceToClear source is reset.
					Object attributeValue = element.getAttributeValue(key);
					element.clearAttributeValue(key);
					element.setAttributeValue(key, attributeValue);
				}
			}
		}
	}
}
