/*
 * Wraps a plain name, or a functional zone's display name, into a name that holds one translation
 * in the JVM's default language.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit.mapper;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.projectfileexport.rbc.mypermit.Name;

import java.util.Locale;

public class NameMapper {

    private TranslationMapper translationMapper;
    /**
     * Computed once when the class loads, so later changes to the default locale are not seen;
     * with a French default locale the code is "FR".
     */
    private static final String language = Locale.getDefault().getLanguage().toUpperCase();

    public NameMapper(TranslationMapper translationMapper) {
        this.translationMapper = translationMapper;
    }

    public Name map(String name) {
        Name _name = new Name();
        _name.translations.add(translationMapper.map(language, name));
        return _name;
    }

    public Name map(FunctionalZone functionalZone) {
        Name _name = new Name();
        _name.translations.add(translationMapper.map(language, functionalZone.getDisplayName()));
        return _name;
    }
}
