package peb.bim.v2;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for EnvironmentType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="EnvironmentType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="outside"/>
 *     &lt;enumeration value="heated-space"/>
 *     &lt;enumeration value="unheated-space"/>
 *     &lt;enumeration value="another-unit-space"/>
 *     &lt;enumeration value="same-unit-space"/>
 *     &lt;enumeration value="industrial-space"/>
 *     &lt;enumeration value="ground"/>
 *     &lt;enumeration value="cellar"/>
 *     &lt;enumeration value="crawlspace"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "EnvironmentType")
@XmlEnum
public enum XmlEnvironmentType
{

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
    @XmlEnumValue("ground")
    GROUND("ground"),
    @XmlEnumValue("cellar")
    CELLAR("cellar"),
    @XmlEnumValue("crawlspace")
    CRAWLSPACE("crawlspace");
    private final String value;

    XmlEnvironmentType(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Linear, case-sensitive exact match. fromValue("crawlspace") returns CRAWLSPACE, while
     * "Crawlspace" or a null argument throws.
     */
    public static XmlEnvironmentType fromValue(String v)
    {
        for (XmlEnvironmentType c : XmlEnvironmentType.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        // The message is the rejected input, and it is null when null was passed.
        throw new IllegalArgumentException(v);
    }

}
