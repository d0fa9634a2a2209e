/*
 * Holds the type of a paroi, such as wall, window or roof, with a back link to the paroi that owns
 * it. From that paroi it works out solar gains, opacity and its name. The nested enum maps each
 * type constant to its implementing class and gives a localized label.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.util.Messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParoiType extends AbstractElement implements AttachmentHolder {

    protected TypeOf typeOf;
    private Paroi paroi;

    /**
     * Without an owning paroi this is false. With one, it is true only when the paroi's
     * environment attribute is exterior or an unheated adjacent space.
     */
    public boolean hasSolarGains() {
        if (getParoi() == null) {
            return false;
        } else {
            ElementAttributes env = getParoi().getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT,
                    ElementAttributes.class);
            return env == ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR
                    || env == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE;
        }
    }

    /**
     * Window, double facade, curtain wall, glass brick, lanterneau and door count as non-opaque.
     * Wall, floor or ceiling, roof and Trombe wall count as opaque, and so does a null typeOf.
     */
    public boolean isParoiOpaque() {

        return !(typeOf == TypeOf.WINDOW || typeOf == TypeOf.DOUBLE_FACADE || typeOf == TypeOf.CURTAIN_WALL
                || typeOf == TypeOf.GLASS_BRICK || typeOf == TypeOf.LANTERNEAU || typeOf == TypeOf.DOOR);
    }

    @Override
    public String getName() {
        if (paroi != null) {
            return paroi.getName();
        } else {
            return super.getName();
        }
    }

    @Override
    public List<IElementAttributes> getAttachmentAttributes() {
        // Copies the parent list so that adding to it leaves the parent's list unchanged. U is
        // added only when U_DIRECT is visible and true and U is already present.
        List<IElementAttributes> attachmentAttributes = new ArrayList<IElementAttributes>(super.getAttachmentAttributes());
        if (getVisibleBooleanAttributeValue(ElementAttributes.U_DIRECT, false) && hasAttribute(ElementAttributes.U)) {
            attachmentAttributes.add(ElementAttributes.U);
        }

        return attachmentAttributes;
    }

    public Paroi getParoi() {
        return paroi;
    }

    public void setParoi(Paroi paroi) {
        this.paroi = paroi;
    }

    public TypeOf getTypeOf() {
        return typeOf;
    }

    public enum TypeOf implements Serializable {
        WALL, WINDOW, FLOOR_CEILING, ROOF, DOOR, CURTAIN_WALL, DOUBLE_FACADE, LANTERNEAU, GLASS_BRICK, TROMBEWALL;

        @Override
        public String toString() {
            return Messages.getString(this.toClass().getSimpleName());
        }

        public Class<? extends ParoiType> toClass() {

            switch (this) {
            case WALL:
                return Wall.class;
            case WINDOW:
                return Window.class;
            case FLOOR_CEILING:
                return HorizontalParoi.class;
            case ROOF:
                return Roof.class;
            case DOOR:
                return Door.class;
            case CURTAIN_WALL:
                return CurtainWall.class;
            case DOUBLE_FACADE:
                return DoubleFacade.class;
            case LANTERNEAU:
                return Lanterneau.class;
            case GLASS_BRICK:
                return GlassBrick.class;
            case TROMBEWALL:
                return TrombeWall.class;
            }

            return null;
        }

        /**
         * Returns the raw constant name, unlike toString, which returns the localized label.
         */
        public String getName() {
            return this.name();
        }
    }

}
