/*
 * Repairs attribute sources on each AbstractElement. It first adds missing attributes, then checks
 * every attribute and moves any wrongly marked Source.STATIC to Source.STATIC_FACTORY, logging
 * each change. correctStaticSource is public and static, so it can also fix a single attribute.
 */
package com.quasara.peb.model.composite;

import com.quasara.peb.model.attr.AttributeHelper;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.core.AbstractElement;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <br><br>
 * <b>Description :</b> Décrit l'opération qui passe en Source.STATIC_FACTORY les attributs d'un Objet mal placés en Source.STATIC<br>
 */
public class OperationCorrectStaticSource extends OperationUniqueAll {
	
	private static Logger logs = LogManager.getLogger(OperationCorrectStaticSource.class);

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		if(element instanceof AbstractElement) {
			AbstractElement ae = (AbstractElement) element;
			ae.addMissingAttribute(); // basic but done here
			for(IElementAttributes key : new ArrayList<>(ae.getAttributes())) {
				correctStaticSource(ae,key);
			}
		}
		return null;
	}
	
	public static void correctStaticSource(AbstractElement ae, IElementAttributes key) {
		ValueHandler vh = ae.getValueHandler(key);
		
		// A STATIC source is kept only when the key has a default value equal to the handler's
		// reference value. A key without a default, or one whose reference value differs from its
		// default, is switched to STATIC_FACTORY. Any other source is left alone.
		if(
				(vh.getSource() == Source.STATIC && !key.hasDefaultValue())
				||
				(vh.getSource() == Source.STATIC && !vh.getReferenceValue().equals(AttributeHelper.getDefaultValue(key)))
		) {
			logs.info("key ["+key+"] was not with good source, corrected now with Source.STATIC_FACTORY");
			vh.setSource(Source.STATIC_FACTORY);
		}
	}

}
