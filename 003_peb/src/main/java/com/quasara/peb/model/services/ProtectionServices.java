/*
 * Decides whether the protection component is shown. It is hidden only when the solar protection
 * sits on the inside plan and the FC factor list is set to something other than the simple method.
 * Every other plan, including an unset one, shows the component.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.elements.Protection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProtectionServices extends AbstractService
{
    private static final Logger log = LogManager.getLogger( ProtectionServices.class );
    private Protection protection;

    public ProtectionServices( Protection protection, ServiceOptions[] serviceOptions )
    {
        this.protection = protection;
        addServiceOptions( serviceOptions );
    }

    public boolean isProtectionComponentVisible()
    {
        IElementAttributes protectionPlan = protection.getAttributeValue( ElementAttributes.WINDOW_SOLAR_PROTECTION_PLAN, ElementAttributes.class );

        if( protectionPlan == ElementAttributes.WINDOW_SOLAR_PROTECTION_INSIDE_PLAN )
        {
            IElementAttributes ggiConnu = protection.getAttributeValue( ElementAttributes.FACTEUR_FC_LIST, ElementAttributes.class );
            return ggiConnu == ElementAttributes.FACTEUR_FC_METHOD_SIMPLE;
        }

        return true;
    }
}
