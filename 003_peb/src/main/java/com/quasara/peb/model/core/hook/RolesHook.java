package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;

/**
 * Hook roles
 */
public class RolesHook extends Hook<Roles> {

    /** {@inheritDoc} */
    @Override
    public void afterSet(Roles roles, IElementAttributes key, Object value, Source source) {
    }

}
