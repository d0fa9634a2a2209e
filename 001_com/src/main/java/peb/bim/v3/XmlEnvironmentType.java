package peb.bim.v3;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour EnvironmentType.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * <pre>{@code <simpleType name="EnvironmentType">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     <enumeration value="outside"/>
 *     <enumeration value="heated-space"/>
 *     <enumeration value="unheated-space"/>
 *     <enumeration value="another-unit-space"/>
 *     <enumeration value="same-unit-space"/>
 *     <enumeration value="industrial-space"/>
 *     <enumeration value="ground"/>
 *     <enumeration value="cellar"/>
 *     <enumeration value="crawlspace"/>
 *   </restriction>
 * </simpleType>}</pre>
 * 
 */
@XmlType(name = "EnvironmentType")
@XmlEnum
public enum XmlEnvironmentType {


    /**
     * 
     *                         "outside" environment type means external air, "heated-space" means space that is heated by energeticSystems
     *                         (radiator, floorheating, fancoil,...). Same-unit-space is a heated space but heating by another unit of the same building
     *                         and another unit space is in the same building but in an other unit. Control of heating is then outside control of energetic
     *                         sector.
     *                         
     * 
     */
    @XmlEnumValue("outside")
    OUTSIDE("outside"),
    @XmlEnumValue("heated-space")
    HEATED_SPACE("heated-space"),
    @XmlEnumValue("unheated-space")
    UNHEATED_SPACE("unheated-space"),
    @XmlEnumValue("another-unit-space")
    ANOTHER_UNIT_SPACE("another-unit-space"),
    @XmlEnumValue("same-unit-space")
    SAME_UNIT_SPACE("same-unit-space"),
    @XmlEnumValue("industrial-space")
    INDUSTRIAL_SPACE("industrial-space"),

    /**
     * 
     *                         The environment is the ground: slab on ground, underground building, ...
     *                         
     * 
     */
    @XmlEnumValue("ground")
    GROUND("ground"),

    /**
     * 
     *                         The environment is an underneath unheated space for slab on ground. 
     *                         This selection has no influence on the UValue
     *                         
     * 
     */
    @XmlEnumValue("cellar")
    CELLAR("cellar"),

    /**
     * 
     *                         The environment is a vented underneath unheated space for slab on ground. 
     *                         This selection has an influence on the UValue
     *                         
     * 
     */
    @XmlEnumValue("crawlspace")
    CRAWLSPACE("crawlspace");
    private final String value;

    XmlEnvironmentType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static XmlEnvironmentType fromValue(String v) {
        // Exact, case-sensitive match on the hyphenated XML text. For example, "heated-space"
        // yields HEATED_SPACE, while "HEATED_SPACE" is not accepted.
        for (XmlEnvironmentType c: XmlEnvironmentType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Thrown for any text not listed and also for null, since no stored value equals null.
        throw new IllegalArgumentException(v);
    }

}
