/*
 * Wraps one water element for certificate reports. It exposes the element's name and maps its
 * water type onto a local two-value enum. It also tells whether the segment length is known and
 * sums the segment lengths to the element.
 */
package com.quasara.peb.logic.administrative.document.model.certificate;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.WaterElement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CertificateWaterElement extends AbstractReport {

  private static final Logger log = LogManager.getLogger(CertificateWaterElement.class);

  private WaterElement waterElement;

  public CertificateWaterElement(WaterElement waterElement) {
    this.waterElement = waterElement;
  }

  public String getName() {
    return this.waterElement.getName();
  }

  public WaterElement getWaterElement() {
    return waterElement;
  }

  /**
   * Returns null both when WATER_TYPE is unset and when it holds any value other than WATER_SINK
   * or WATER_BATH.
   */
  public WaterElementType getType() {
    ElementAttributes waterElementType = waterElement.getAttributeValue(ElementAttributes.WATER_TYPE, ElementAttributes.class);
    if(waterElementType == null) {
      return null;
    }
    switch(waterElementType) {
      case WATER_SINK:
        return WaterElementType.SINK;
      case WATER_BATH:
        return WaterElementType.BATH;
      default:
        return null;
    }
  }

  public String getTypeAsString() {
    WaterElementType type = getType();
    // "?" stands for any type that getType maps to null.
    return type != null ? type.name() : "?";
  }

  public boolean isLengthKnown() {
    return waterElement.getAttributeValue(ElementAttributes.SEGMENT_LENGTH_KNOWN, Boolean.class);
  }

  public Double getLengthToWaterElement() {
    // Starts at 0.0, so an element with no segments reports 0.0. Segments of 2.5 and 1.5 give 4.0.
    Double length = 0.0;
    for(Segment segment : waterElement.getSegments()) {
      length += segment.getAttributeValue(ElementAttributes.SEGMENT_LENGTH_TO_WATER_ELEMENT, Double.class);
    }
    return length;
  }

  public enum WaterElementType {
    SINK,
    BATH;
  }
}
