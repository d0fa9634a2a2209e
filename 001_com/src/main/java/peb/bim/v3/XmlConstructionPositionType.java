package peb.bim.v3;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour ConstructionPositionType.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * <pre>{@code <simpleType name="ConstructionPositionType">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     <enumeration value="TOP"/>
 *     <enumeration value="BOTTOM"/>
 *     <enumeration value="SIDE"/>
 *   </restriction>
 * </simpleType>}</pre>
 * 
 */
@XmlType(name = "ConstructionPositionType")
@XmlEnum
public enum XmlConstructionPositionType {


    /**
     * 
     *                         Position of a construction: above a space (TOP), beside (SIDE) or beneath (BOTTOM). For a vertical wall, the "TOP" and 'BOTTOM' are ivalid values.
     *                         
     * 
     */
    TOP,
    BOTTOM,
    SIDE;

    public String value() {
        return name();
    }

    public static XmlConstructionPositionType fromValue(String v) {
        // valueOf is case-sensitive. It throws IllegalArgumentException for an unknown name and
        // NullPointerException for null.
        return valueOf(v);
    }

}
