/*
 * Pairs a label with a language code in a new translation without checking or changing either; for
 * example, ("FR", "Bureau") gives label "Bureau" and language "FR".
 */
package com.quasara.peb.projectfileexport.rbc.mypermit.mapper;

import com.quasara.peb.projectfileexport.rbc.mypermit.Translation;

public class TranslationMapper {
    public Translation map(String language, String name) {
        Translation translation = new Translation();
        translation.label = name;
        translation.language = language;
        return translation;
    }
}
