/*
 * BIM construction element that adds slope and orientation, both BigDecimal, to name and id.
 */
package com.quasara.peb.XmlElements;

import java.math.BigDecimal;

public interface IXmlConstruction extends IXmlDefaultElement {

    BigDecimal getSlope();

    BigDecimal getOrientation();
}
