/*
 * Kinds of declaration, each mapped by getKey to a fixed text key.
 */
package com.quasara.peb.model.core;

public enum DeclarationType {

    INITIAL, FINAL, PROVISOIRE;

    public String getKey() {

        switch (this) {

        case INITIAL:
            return "DECLARATION_INITIALE";

        case FINAL:
            return "DECLARATION_FINALE";

        case PROVISOIRE:
            return "DECLARATION_PROVISOIRE";

        default:
            break;
        }
        // Reached only if a constant is added without a matching case.
        return null;

    }
}
