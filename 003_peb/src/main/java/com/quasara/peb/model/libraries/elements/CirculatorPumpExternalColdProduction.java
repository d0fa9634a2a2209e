package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.core.AbstractElement;

/**
 * Circulator Pump
 */
public class CirculatorPumpExternalColdProduction extends AbstractElement{
}
