/*
 * Links a paroi to its position (side, bottom, top, inside or undefined) and holds static rule
 * tables that map an angle, a paroi type or a position to what is allowed. Position rules and flow
 * rules split angles into the same two bands: 0 to under 60 and over 120 to 180 count as
 * horizontal, and everything else counts as vertical. Equality and hash code use only the wrapped
 * paroi, so two roles for the same paroi are equal whatever their positions.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;

import java.util.ArrayList;
import java.util.List;

public class ParoiRole extends AbstractElement {

    public enum Position {

        SIDE,

        BOTTOM,

        TOP,

        UNDEFINED,

        INSIDE;

    }

    /**
     * Read and written through getRole and setRole.
     */
    private Position position;
    private Paroi paroi;

    protected ParoiRole(Paroi paroi, Position position) {
        this.position = position;
        this.paroi = paroi;
    }

    @Override
    protected void initializeElement() {

    }

    /**
     * Defaults the position to SIDE.
     */
    protected ParoiRole(Paroi paroi) {
        this.position = Position.SIDE;
        this.paroi = paroi;
    }

    /**
     * Leaves both fields null, so setParoi must be called before equals or hashCode, because both
     * dereference paroi.
     */
    public ParoiRole() {

    }

    protected Position getRole() {
        return this.position;
    }

    protected void setRole(Position roleParoi) {
        this.position = roleParoi;
    }

    protected Paroi getParoi() {
        return paroi;
    }

    protected void setParoi(Paroi paroi) {
        this.paroi = paroi;
    }

    /**
     * Compares only the paroi, so the position plays no part in equality, which matches hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        return paroi.equals(((ParoiRole) obj).getParoi());
    }

    /**
     * Lets a role be matched directly against a paroi; a null argument gives false, not an
     * exception.
     */
    public boolean equals(Paroi paroi) {
        if (paroi == null) {
            return false;
        }
        return this.paroi.equals(paroi);
    }

    @Override
    public int hashCode() {
        return paroi.hashCode();
    }

    // Rules on position depending on the angle
    public static List<Position> getAllowedPostionForPente(Double angle) {
        List<Position> posList = new ArrayList<Position>();
        if (angle == null) {
            posList.add(Position.BOTTOM);
            posList.add(Position.INSIDE);
            posList.add(Position.TOP);
            posList.add(Position.SIDE);
            posList.add(Position.UNDEFINED);
        } else if (angle >= 0 && angle < 60 || angle > 120 && angle <= 180) {
            posList.add(Position.BOTTOM);
            posList.add(Position.TOP);
        } else if (angle >= 60 && angle < 120) {
            posList.add(Position.SIDE);
            posList.add(Position.INSIDE);
        } else {
            posList.add(Position.INSIDE);
            posList.add(Position.UNDEFINED);
        }
        return posList;
    }

    // Rules on position depending on ParoiType
    public static List<Position> getAllowedPositionForType(ParoiType.TypeOf typeOf) {
        List<Position> posList = new ArrayList<Position>();
        switch (typeOf) {
        case WALL:
        case TROMBEWALL:
        case CURTAIN_WALL:
            posList.add(Position.SIDE);
            posList.add(Position.INSIDE);
            break;
        case DOUBLE_FACADE: // forced to Side
            posList.add(Position.SIDE);
            break;
        case DOOR:
            posList.add(Position.SIDE);
            posList.add(Position.INSIDE);
            posList.add(Position.TOP);
            posList.add(Position.BOTTOM);
            break;
        case WINDOW:
            posList.add(Position.SIDE);
            posList.add(Position.INSIDE);
            posList.add(Position.TOP);
            break;
        case GLASS_BRICK:
            posList.add(Position.SIDE);
            posList.add(Position.INSIDE);
            break;
        case FLOOR_CEILING:
            posList.add(Position.BOTTOM);
            posList.add(Position.TOP);
            break;
        case ROOF:
        case LANTERNEAU:
            posList.add(Position.TOP);
            posList.add(Position.SIDE);
            break;
        default:
            break;
        }
        return posList;
    }

    /**
     * Get the default angle when the position allows a single angle
     */
    public static Double getDefaultAngleForType(Position position) {
        // SIDE gives 90, BOTTOM gives 180 and TOP gives 0, while INSIDE and UNDEFINED give null. A
        // null position throws NullPointerException from the switch.
        Double ret = null;
        switch (position) {
        case SIDE:
            ret = 90d;
            break;
        case BOTTOM:
            ret = 180d;
            break;
        // TOP has no break, but the default it falls into does nothing, so the 0 stays.
        case TOP:
            ret = 0d;
        default:
            break;
        }
        return ret;
    }

    /**
     * Get a list of arrays of double representing the allowed ranges of angle
     * for a given position.
     */
    public static List<Double[]> getAllowedAngleForPosition(Position position) {
        // Each array is an inclusive [min, max] pair. UNDEFINED and a null position give an empty
        // list.
        List<Double[]> ret = new ArrayList<Double[]>();

        if (position == null) {
            return ret;
        }

        switch (position) {
        case SIDE:
        case INSIDE:
            Double[] range = new Double[2];
            range[0] = 60d;
            range[1] = 119.9d;
            ret.add(range);
            break;
        // BOTTOM and TOP both get the same two bands, 0 to 59.9 and 120.001 to 180, which leave
        // out the vertical band around 90.
        case BOTTOM:
            range = new Double[2];
            range[0] = 0d;
            range[1] = 59.9d;
            ret.add(range);
            range = new Double[2];
            range[0] = 120.001d;
            range[1] = 180d;
            ret.add(range);
            break;
        case TOP:
            range = new Double[2];
            range[0] = 0d;
            range[1] = 59.9d;
            ret.add(range);
            range = new Double[2];
            range[0] = 120.001d;
            range[1] = 180d;
            ret.add(range);
            break;

        default:
            break;
        }
        return ret;
    }

    /**
     * Uses the same horizontal band as the position rules. For example, 30 or 150 allows ascending
     * and descending heat flow, while 90, exactly 120 or 200 allows only horizontal flow. A null
     * angle gives an empty list.
     */
    public static List<IElementAttributes> getAllowedFlowDirectionForAngle(Double angle) {
        List<IElementAttributes> allowedFlows = new ArrayList<IElementAttributes>();

        if (angle == null) {
            return allowedFlows;
        }
        if (angle >= 0 && angle < 60 || angle > 120 && angle <= 180) {
            allowedFlows.add(ElementAttributes.LAYER_HEAT_FLOW_ASCENDANT);
            allowedFlows.add(ElementAttributes.LAYER_HEAT_FLOW_DESCENDANT);
        } else {
            allowedFlows.add(ElementAttributes.LAYER_HEAT_FLOW_HORIZONTAL);
        }

        return allowedFlows;
    }

    @Override
    public String toString() {
        return "paroi: " + paroi + ", position: " + getRole();
    }

}
