package peb.bim.v2;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ConstructionType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="ConstructionType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="wall"/>
 *     &lt;enumeration value="window"/>
 *     &lt;enumeration value="floor-ground"/>
 *     &lt;enumeration value="roof"/>
 *     &lt;enumeration value="door"/>
 *     &lt;enumeration value="curtain-wall"/>
 *     &lt;enumeration value="glass-building-blocks"/>
 *     &lt;enumeration value="solar-wall"/>
 *     &lt;enumeration value="dome-light"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ConstructionType")
@XmlEnum
public enum XmlConstructionType
{

    @XmlEnumValue("wall")
    WALL("wall"),
    @XmlEnumValue("window")
    WINDOW("window"),
    @XmlEnumValue("floor-ground")
    FLOOR_GROUND("floor-ground"),
    @XmlEnumValue("roof")
    ROOF("roof"),
    @XmlEnumValue("door")
    DOOR("door"),
    @XmlEnumValue("curtain-wall")
    CURTAIN_WALL("curtain-wall"),
    @XmlEnumValue("glass-building-blocks")
    GLASS_BUILDING_BLOCKS("glass-building-blocks"),
    @XmlEnumValue("solar-wall")
    SOLAR_WALL("solar-wall"),
    @XmlEnumValue("dome-light")
    DOME_LIGHT("dome-light");
    private final String value;

    XmlConstructionType(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Linear, case-sensitive exact match. fromValue("floor-ground") returns FLOOR_GROUND, while
     * fromValue("Floor-Ground") throws. A null argument matches nothing and also throws.
     */
    public static XmlConstructionType fromValue(String v)
    {
        for (XmlConstructionType c : XmlConstructionType.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        // The rejected input is the exception message, so a null input gives a null message.
        throw new IllegalArgumentException(v);
    }

}
