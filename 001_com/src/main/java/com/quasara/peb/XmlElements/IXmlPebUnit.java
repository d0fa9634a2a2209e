/*
 * BIM PEB-unit element that exposes its total surface as a BigDecimal besides name and id.
 */
package com.quasara.peb.XmlElements;

import java.math.BigDecimal;

public interface IXmlPebUnit extends IXmlDefaultElement
{
    BigDecimal getTotalSurface();
}
