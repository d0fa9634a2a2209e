/*
 * Describes a named entity that carries a reference name and a description, each as an unsuffixed
 * value plus fr, nl, de and en variants, with setters for each and a method to clear all variants.
 * ReferenceObject reads the per-language reference name through this interface to label a
 * reference in the chosen language.
 */
package com.quasara.peb.model.libraries;

import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.model.dao.IEntity;

public interface ITranslatedEntity extends IEntity,NamedObject {

    String getReferenceName();

    String getReferenceName_de();

    String getReferenceName_en();

    String getReferenceName_fr();

    String getReferenceName_nl();

    void setReferenceName_de(String refernceName_de);

    void setReferenceName_en(String referenceName_en);

    void setReferenceName_fr(String referenceName_fr);

    void setReferenceName_nl(String referenceName_nl);

    void setReferenceName(String referenceName);

    void clearAllReferenceName();

    String getDescription();

    String getDescription_fr();

    String getDescription_nl();

    String getDescription_de();
    String getDescription_en();

    void setDescription(String description);

    void setDescription_fr(String description_fr);

    void setDescription_nl(String description_nl);

    void setDescription_de(String description_de);

    void setDescription_en(String description_en);

    void clearAllDescription();
}
