/*
 * Maps functional-zone class attributes to fixed identifiers of type "UUID", which become the
 * affectation of an exported unit. Twelve classes are listed, and each maps to its own string.
 * Null input and any unlisted class both give null, which leaves the affectation without an
 * identifier.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit.mapper;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.projectfileexport.rbc.mypermit.Identifier;

public class IdentifierKeyAffectation implements IdentifierKeyProvider {

    @Override
    public Identifier get(IElementAttributes value) {
        // This check must come before the switch, because the switch calls getElementAttributes on
        // the value and would throw a NullPointerException on null.
        if(value == null)
            return null;

        // Switching on the result of getElementAttributes lets any IElementAttributes
        // implementation match by the constant it returns. For example,
        // FUNCTIONALZONE_CLASS_SCHOOL_RB yields a new Identifier built from the listed string with
        // type "UUID".
        switch (value.getElementAttributes()) {
            case FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB:    return new Identifier("2e8febe4-8381-4315-a568-21d76a237d0d", "UUID");
            case FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON_RB:    return new Identifier("19a8d219-34ee-4ac5-8567-f8d489aa9f44", "UUID");
            case FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB:  return new Identifier("49b88f18-6a66-11ed-a1eb-0242ac120002", "UUID");
            case FUNCTIONALZONE_CLASS_SCHOOL_RB:                return new Identifier("144499ed-ee6a-4135-959b-975aa1c0e8b2", "UUID");
            case FUNCTIONALZONE_CLASS_HEALTH_RB:                return new Identifier("99f8942e-5088-4d8f-8650-d185de523b5f", "UUID");
            case FUNCTIONALZONE_CLASS_CULTURE_RB:               return new Identifier("dfd6ccf8-ea29-4ba5-b013-496fb4e4ba12", "UUID");
            case FUNCTIONALZONE_CLASS_RESTAURANT_RB:            return new Identifier("d6dc5d04-2d20-4ac8-a02b-bd45ca0756ae", "UUID");
            case FUNCTIONALZONE_CLASS_COMMERCE_RB:              return new Identifier("aaf84253-0697-4453-b5bd-fda52d41046a", "UUID");
            case FUNCTIONALZONE_CLASS_SPORT_RB:                 return new Identifier("affb2caa-3124-4bf2-8341-1401eeae5f85", "UUID");
            case FUNCTIONALZONE_CLASS_OTHER_RB:                 return new Identifier("f7a078c1-8a47-46b7-9161-f96fdffc9a71", "UUID");
            case FUNCTIONALZONE_CLASS_COMMON_PART_RB:           return new Identifier("3ff7dbc5-d181-4c1f-b9f4-9501c9fe1ad0", "UUID");
            case FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL:         return new Identifier("38ea09f7-6286-4c7d-bb22-7a1040b75d19", "UUID");
            // A class not listed yields null rather than an exception, so a class added to the
            // model needs a case here before it is exported with an identifier.
            default: return null;
        }
    }
}
