package peb.bim.v3;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour ConstructionType.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * <pre>{@code <simpleType name="ConstructionType">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     <enumeration value="wall"/>
 *     <enumeration value="window"/>
 *     <enumeration value="floor-ceiling"/>
 *     <enumeration value="roof"/>
 *     <enumeration value="door"/>
 *     <enumeration value="curtain-wall"/>
 *     <enumeration value="glass-building-blocks"/>
 *     <enumeration value="solar-wall"/>
 *     <enumeration value="dome-light"/>
 *   </restriction>
 * </simpleType>}</pre>
 * 
 */
@XmlType(name = "ConstructionType")
@XmlEnum
public enum XmlConstructionType {


    /**
     * 
     *                         Type of construction.
     *                         
     * 
     */
    @XmlEnumValue("wall")
    WALL("wall"),
    @XmlEnumValue("window")
    WINDOW("window"),
    @XmlEnumValue("floor-ceiling")
    FLOOR_CEILING("floor-ceiling"),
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

    XmlConstructionType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static XmlConstructionType fromValue(String v) {
        // Linear search by exact, case-sensitive text. For example, "floor-ceiling" gives
        // FLOOR_CEILING, but the constant name "FLOOR_CEILING" finds nothing.
        for (XmlConstructionType c: XmlConstructionType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Also reached for null, since equals(null) is false; the message is the rejected text.
        throw new IllegalArgumentException(v);
    }

}
