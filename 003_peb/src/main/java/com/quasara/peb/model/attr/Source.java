package com.quasara.peb.model.attr;

import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

public enum Source {
    CALCUL_RESULT,              // Value is calculated
    CALCUL_FAKE_VALUE,          // value is calculated but value were not computed
    LIBRARY,
    ANNEX,
    STATIC,
    STATIC_FACTORY,
    ATTRIBUTE_DEPENDANCY,
    OBJECT_DUPLICATION,
    VOLUME_DEPENDANCY,
    EPBD,
    XML_IMPORT,                 // import XML
    CALCUL_VALUE,
    BIM_IMPORT;                 // From BIM project

    String icon;

    /**
     * No constant passes an icon, so each one gets the RESET icon. A constant may pass one string
     * to override it; any further strings are ignored.
     */
    Source(String... icon) {
        this.icon = icon.length > 0 ? icon[0] : PEBIcon.RESET.getId();
    };

    public String getIcon() {
        return icon;
    }

    /**
     * The message key is "Source." plus the constant name, so renaming a constant also requires
     * renaming its message.
     */
    public String getLabel() {
        return Messages.getString("Source." + name());
    }
}
