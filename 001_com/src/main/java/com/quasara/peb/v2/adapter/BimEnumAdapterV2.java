/*
 * Translates enum values from version 2 BIM XML constructions into PEB model values, and is used
 * through the single shared instance returned by getInstance. Environment types become
 * ElementAttributes constants, and construction types become default static parois via
 * ParoiType.TypeOf. A paroi's position is taken only from the paroi's own type. Every method that
 * takes an IXmlConstruction casts it to the v2 XmlConstruction, so a construction from another
 * schema version fails with a ClassCastException.
 */
package com.quasara.peb.v2.adapter;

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

import peb.bim.v2.XmlConstruction;
import peb.bim.v2.XmlConstructionType;
import peb.bim.v2.XmlEnvironmentType;

public class BimEnumAdapterV2 implements IBimEnumAdapter {

    private static final Logger log = LogManager.getLogger(BimEnumAdapterV2.class);
    /**
     * Created once when the class loads; the private constructor keeps other code from making more
     * instances.
     */
    private static final BimEnumAdapterV2 instance = new BimEnumAdapterV2();

    private BimEnumAdapterV2() {

    }

    @Override
    public IElementAttributes getEnvironmentAttribute(IXmlConstruction reference) {
        // Reads the construction's environment and delegates to the enum overload, so both entry
        // points share one mapping table.
        return getEnvironmentAttribute(((XmlConstruction) reference).getEnvironmentType());
    }

    public IElementAttributes getEnvironmentAttribute(XmlEnvironmentType environmentType) {
        // A null environment type makes the switch throw NullPointerException, and any constant
        // not listed reaches default and throws IllegalArgumentException; for example OUTSIDE
        // yields PAROI_ENV_ENVIRONNEMENT_EXTERIEUR.
        return switch (environmentType) {
            case OUTSIDE -> ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR;
            case HEATED_SPACE -> ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE;
            case UNHEATED_SPACE -> ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE;
            case ANOTHER_UNIT_SPACE -> ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB;
            case SAME_UNIT_SPACE -> ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB;
            case INDUSTRIAL_SPACE -> ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL;
            case GROUND -> ElementAttributes.PAROI_ENV_SOL;
            case CELLAR -> ElementAttributes.PAROI_ENV_CAVE;
            case CRAWLSPACE -> ElementAttributes.PAROI_ENV_VIDE_SANITAIRE;
            default -> throw new IllegalArgumentException("Unexpected value: " + environmentType);
        };
    }

    @Override
    public ParoiType getParoiType(IXmlConstruction construction) {
        XmlConstructionType constructionType = ((XmlConstruction) construction).getConstructionType();

        // Maps to the model's type first, then asks ElementFactoryServices for that type's default
        // static paroi; for example FLOOR_GROUND becomes FLOOR_CEILING and SOLAR_WALL becomes
        // TROMBEWALL.
        ParoiType.TypeOf paroiTypeOf = switch (constructionType) {
            case WINDOW -> ParoiType.TypeOf.WINDOW;
            case CURTAIN_WALL -> ParoiType.TypeOf.CURTAIN_WALL;
            case DOOR -> ParoiType.TypeOf.DOOR;
            case WALL -> ParoiType.TypeOf.WALL;
            case ROOF -> ParoiType.TypeOf.ROOF;
            case GLASS_BUILDING_BLOCKS -> ParoiType.TypeOf.GLASS_BRICK;
            case FLOOR_GROUND -> ParoiType.TypeOf.FLOOR_CEILING;
            case SOLAR_WALL -> ParoiType.TypeOf.TROMBEWALL;
            case DOME_LIGHT -> ParoiType.TypeOf.LANTERNEAU;
            default -> throw new IllegalArgumentException("Unexpected value: " + construction);
        };

        return ElementFactoryServices.getDefaultStaticParoi(paroiTypeOf);
    }

    @Override
    public ParoiRole.Position getParoiPosition(IXmlConstruction constructionPosition, Paroi paroi) {
        // The construction argument is not read: the result is the first entry in the list of
        // positions allowed for the paroi's type, so that list's order decides it, and an empty
        // list makes get(0) throw.
        return ParoiRole.getAllowedPositionForType(paroi.getType().getTypeOf()).get(0);
    }

    public static BimEnumAdapterV2 getInstance() {
        return instance;
    }
}
