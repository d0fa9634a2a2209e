/*
 * Translates enum values from version 3 BIM XML constructions into PEB model values through one
 * shared instance. Construction types map to default static parois, and environment types map to
 * ElementAttributes constants. A position comes from the construction's own position field when it
 * has one. Unlike the v2 adapter, which always derives the position from the paroi's type, this
 * one falls back to that only when the XML leaves the position empty. Each method taking an
 * IXmlConstruction casts it to the v3 XmlConstruction, so a construction of another schema version
 * raises ClassCastException.
 */
package com.quasara.peb.v3.adapter;

import com.quasara.peb.XmlElements.IXmlConstruction;
import com.quasara.peb.adapter.IBimEnumAdapter;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.services.ElementFactoryServices;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import peb.bim.v3.XmlConstruction;
import peb.bim.v3.XmlConstructionPositionType;
import peb.bim.v3.XmlConstructionType;
import peb.bim.v3.XmlEnvironmentType;

public class BimEnumAdapterV3 implements IBimEnumAdapter {

    private static final Logger log = LogManager.getLogger(BimEnumAdapterV3.class);
    /**
     * Created once when the class loads; the private constructor prevents any other instance.
     */
    private static final BimEnumAdapterV3 instance = new BimEnumAdapterV3();

    private BimEnumAdapterV3() {

    }

    @Override
    public ParoiType getParoiType(IXmlConstruction construction) {
        XmlConstructionType constructionType = ((XmlConstruction) construction).getConstructionType();

        // Here the floor case is named FLOOR_CEILING; each listed case goes through
        // ParoiType.TypeOf before the default paroi is fetched, and an unlisted constant throws
        // IllegalArgumentException.
        ParoiType.TypeOf paroiTypeOf = switch (constructionType) {
            case WINDOW -> ParoiType.TypeOf.WINDOW;
            case CURTAIN_WALL -> ParoiType.TypeOf.CURTAIN_WALL;
            case DOOR -> ParoiType.TypeOf.DOOR;
            case WALL -> ParoiType.TypeOf.WALL;
            case ROOF -> ParoiType.TypeOf.ROOF;
            case GLASS_BUILDING_BLOCKS -> ParoiType.TypeOf.GLASS_BRICK;
            case SOLAR_WALL -> ParoiType.TypeOf.TROMBEWALL;
            case DOME_LIGHT -> ParoiType.TypeOf.LANTERNEAU;
            case FLOOR_CEILING -> ParoiType.TypeOf.FLOOR_CEILING;
            default -> throw new IllegalArgumentException("Unexpected value: " + construction);
        };

        return ElementFactoryServices.getDefaultStaticParoi(paroiTypeOf);
    }

    @Override
    public IElementAttributes getEnvironmentAttribute(IXmlConstruction reference) {
        // Reads the construction's environment and reuses the enum overload below.
        return getEnvironmentAttribute(((XmlConstruction) reference).getEnvironmentType());
    }

    public IElementAttributes getEnvironmentAttribute(XmlEnvironmentType environnementType) {
        // The table matches the v2 one: for example CRAWLSPACE gives PAROI_ENV_VIDE_SANITAIRE, and
        // a null type throws NullPointerException from the switch.
        return switch (environnementType) {
            case OUTSIDE -> ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR;
            case HEATED_SPACE -> ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE;
            case UNHEATED_SPACE -> ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE;
            case ANOTHER_UNIT_SPACE -> ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB;
            case SAME_UNIT_SPACE -> ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB;
            case INDUSTRIAL_SPACE -> ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL;
            case GROUND -> ElementAttributes.PAROI_ENV_SOL;
            case CELLAR -> ElementAttributes.PAROI_ENV_CAVE;
            case CRAWLSPACE -> ElementAttributes.PAROI_ENV_VIDE_SANITAIRE;
            default -> throw new IllegalArgumentException("Unexpected value: " + environnementType);
        };
    }

    @Override
    public ParoiRole.Position getParoiPosition(IXmlConstruction construction, Paroi paroi) {
        // An explicit position in the XML takes priority: TOP, BOTTOM and SIDE map one to one,
        // whatever positions the paroi's type allows.
        if (((XmlConstruction) construction).getConstructionPosition() != null) {
            XmlConstructionPositionType constructionPosition = ((XmlConstruction) construction).getConstructionPosition();
            return switch (constructionPosition) {
                case TOP -> ParoiRole.Position.TOP;
                case BOTTOM -> ParoiRole.Position.BOTTOM;
                case SIDE -> ParoiRole.Position.SIDE;
                default -> throw new IllegalArgumentException("Unexpected construction position: " + constructionPosition);
            };
        } else {
            // When no position is given, the first position allowed for the paroi's type is used,
            // which throws if that list is empty.
            return ParoiRole.getAllowedPositionForType(paroi.getType().getTypeOf()).get(0);
        }

    }

    public static BimEnumAdapterV3 getInstance() {
        return instance;
    }
}
