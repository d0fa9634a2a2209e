/*
 * Resolves an entity's reference name and description for the language held in the application
 * property user.lang. It does this by reflectively calling the getter or setter whose name ends in
 * an underscore plus that language code. When the current-language text is null or empty, the
 * getters fall back through French, Dutch, German and English, and tag the first non-empty text
 * with its language, such as " (nl)". Reflection failures are logged and swallowed, so an unset or
 * unsupported language gives the fallback on reads and leaves the entity unchanged on writes.
 */
package com.quasara.peb.model.libraries;

import com.quasara.peb.util.PropertiesHandler;

import java.lang.reflect.Method;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Resolves translated reference names and descriptions of an entity for the user's language.
 */
public class TranslatedEntityHelper {
	
	private static Logger log = LogManager.getLogger(TranslatedEntityHelper.class);
	
	/**
	 * Returns the current-language name untagged, or else the first non-empty fallback with its
	 * suffix, or null when all four are null or empty. Example: with lang "de", referenceName_de
	 * set to "" and referenceName_fr set to "Mur", the result is "Mur (fr)".
	 */
	public static String getReferenceName(ITranslatedEntity entity) {
		// If the property is unset, string concatenation builds a method name ending in "null",
		// which is not found, so the fallback chain decides the result.
		String lang = PropertiesHandler.getApplicationProperties()
				.getProperty("user.lang");
		String name = null, text;

		// first of all, invoke the method for current language
		try {
			Method method = entity.getClass()
					.getMethod("getReferenceName_" + lang);
			name = (String) method.invoke(entity);
			// An empty string is treated like null, so the fallback chain below still runs.
			if (name != null && name.equals(""))
				name = null;
		} catch (Exception e) {
			// Any failure here is logged and the fallback order takes over, including a missing
			// method or a getter that returns something other than a String (which fails the
			// cast).
			log.error("Exception received", e);
		}

		// otherwise, order by : fr-nl-de-en
		if (name == null) {
			// Each branch assigns text before testing it, and the first language with non-empty
			// text wins. Later languages are not read.
			if ((text = entity.getReferenceName_fr()) != null && !text.equals(""))
				name = text + " (fr)";
			else if ((text = entity.getReferenceName_nl()) != null && !text.equals(""))
				name = text + " (nl)";
			else if ((text = entity.getReferenceName_de()) != null && !text.equals(""))
				name = text + " (de)";
			else if ((text = entity.getReferenceName_en()) != null && !text.equals(""))
				name = text + " (en)";
		}
		return name;
	}
	
	/**
	 * Writes only the current-language field and leaves the other languages untouched. If the
	 * setter can't be found or invoked, the error is logged and nothing changes.
	 */
	public static void setReferenceName(ITranslatedEntity entity, String referenceName) {
		String lang = PropertiesHandler.getApplicationProperties().getProperty("user.lang");
		try {
			Method method = entity.getClass().getMethod("setReferenceName_" + lang, String.class);
			method.invoke(entity, referenceName);
		} catch (Exception e) {
			log.error("Exception received", e);
		}
	}

	/**
	 * Copies all four languages field by field, nulls and empty strings included, without
	 * consulting user.lang.
	 */
	public static void setAllReferenceName(ITranslatedEntity srcEntity, ITranslatedEntity destEntity) {
		destEntity.setReferenceName_fr(srcEntity.getReferenceName_fr());
		destEntity.setReferenceName_nl(srcEntity.getReferenceName_nl());
		destEntity.setReferenceName_de(srcEntity.getReferenceName_de());
		destEntity.setReferenceName_en(srcEntity.getReferenceName_en());
	}

	
	/**
	 * Uses the same current-language lookup and the same fr-nl-de-en fallback with suffix as
	 * getReferenceName, applied to the description getters.
	 */
	public static String getDescription(ITranslatedEntity entity) {
		String desc = null, text;
		String lang = PropertiesHandler.getApplicationProperties().getProperty("user.lang");

		// First of all, invoke the method for current language
		try {
			Method method = entity.getClass().getMethod("getDescription_" + lang);
			desc = (String) method.invoke(entity);
			if (desc != null && desc.equals("")) {
				desc = null;
			}
		} catch (Exception e) {
			log.error("Exception received", e);
		}

		// otherwise, order by : fr-nl-de-en
		if (desc == null) {
			if ((text = entity.getDescription_fr()) != null && !text.equals("")) {
				desc = text + " (fr)";
			} else if ((text = entity.getDescription_nl()) != null && !text.equals("")) {
				desc = text + " (nl)";
			} else if ((text = entity.getDescription_de()) != null && !text.equals("")) {
				desc = text + " (de)";
			} else if ((text = entity.getDescription_en()) != null && !text.equals("")) {
				desc = text + " (en)";
			}
		}

		return desc;
	}
	
	
	public static void setDescription(ITranslatedEntity entity, String description) {
		String lang = PropertiesHandler.getApplicationProperties().getProperty("user.lang");
		try {
			Method method = entity.getClass()
					.getMethod("setDescription_" + lang, String.class);
			method.invoke(entity, description);
		} catch (Exception e) {
			log.error("Exception received", e);
		}
	}

}
