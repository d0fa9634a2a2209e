/*
 * Static helpers for curtain-wall links, where a link joins a frame as element 1 to a beam as
 * element 2 and carries a junction type and a psi value. The allowed-element and allowed-junction
 * methods derive the choices from the frame family reported by FrameServices. Aluminium or steel
 * frames pair with metal beams with thermal break and junction types A to D, and wood or
 * wood-aluminium frames pair with alu-wood beams and the E6 variants of A and B. linkCleaning
 * applies the same rules to clear the parts of a profile-traverse link that no longer fit, and
 * getLinks finds links from a frame or beam through its enclosing curtain wall.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.elements.AbstractUserElement;
import com.quasara.peb.model.libraries.elements.Beam;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Link;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LinkServices
{

    private static Logger log = LogManager.getLogger(LinkServices.class);


    /**
     * Return list of frames allowed for profile traverse type.
     * We retrieve all frames of the curtain wall, and we select those of type aluminium or steel, wood or wood aluminium
     *
     * @param link is mandatory.
     * @param list is cleared then filled by this method.
     */
    public static void getAllowedFramesForProfileTraverseType(Link link, List<AbstractUserElement> list)
    {
        // Clearing first means the caller's list holds only this call's result, in the order the
        // curtain wall returns its frames.
        list.clear();

        for (Frame frame : link.getCurtainWall().getFrames())
        {
            if (FrameServices.isFrameTypeAluminiumOrSteel(frame) || FrameServices.isFrameTypeWoodOrWoodAluminium(frame))
            {
                list.add(frame);
            }

        }
    }

    public static void getAllowedBeamsForProfileTraverseType(Link link, List<AbstractUserElement> list)
    {
        // Element 1 is cast to Frame. If it is null, the beam test returns false for every beam
        // and the list stays empty.
        Frame frame = (Frame) link.getLinkElement1();
        list.clear();

        for (Beam beam : link.getCurtainWall().getBeams())
        {
            if (isBeamTypeVersusFrameTypeAllowedForProfileTraverseType(beam, frame))
            {
                list.add(beam);
            }
        }
    }

    /**
     * Return list of allowed junction type for choosen frame and beam.
     *
     * @return
     */
    public static List<ElementAttributes> getAllowedJunctionTypesForProfileTraverseType(Link link)
    {
        List<ElementAttributes> toReturn = new ArrayList<>();

        // A null link gives an empty list. So does a frame that is neither aluminium/steel nor
        // wood/wood-aluminium, which leaves nothing to choose.
        if (link == null)
        {
            return toReturn;
        }
        Frame frame = (Frame) link.getLinkElement1();

        if (FrameServices.isFrameTypeAluminiumOrSteel(frame))
        {
            toReturn.add(ElementAttributes.JONCTION_PROFILE_TRAVERSE_TYPEA);
            toReturn.add(ElementAttributes.JONCTION_PROFILE_TRAVERSE_TYPEB);
            toReturn.add(ElementAttributes.JONCTION_PROFILE_TRAVERSE_TYPEC1);
            toReturn.add(ElementAttributes.JONCTION_PROFILE_TRAVERSE_TYPEC2);
            toReturn.add(ElementAttributes.JONCTION_PROFILE_TRAVERSE_TYPED);
        }
        else if (FrameServices.isFrameTypeWoodOrWoodAluminium(frame))
        {
            toReturn.add(ElementAttributes.JONCTION_PROFILE_TRAVERSE_TYPEA_E6);
            toReturn.add(ElementAttributes.JONCTION_PROFILE_TRAVERSE_TYPEB_E6);
        }
        return toReturn;
    }


    /**
     * return true if beam traverse type matches the frame type.
     *
     * @param beam  is mandatory.
     * @param frame is mandatory.
     * @return
     */
    public static boolean isBeamTypeVersusFrameTypeAllowedForProfileTraverseType(Beam beam, Frame frame)
    {
        // A null frame, a null beam or a beam without a traverse type all give false;
        // linkCleaningForProfileTraverseType relies on this to drop beam 2.
        if (frame == null)
        {
            return false;
        }
        if (beam == null)
        {
            return false;
        }
        if (beam.getAttributeValue(ElementAttributes.TRAVERSE_TYPE) == null)
        {
            return false;
        }

        if (FrameServices.isFrameTypeAluminiumOrSteel(frame))
        {

            // Aluminium or steel frames accept only beams whose traverse type is metal with
            // thermal break, compared by identity.
            return (beam.getAttributeValue(ElementAttributes.TRAVERSE_TYPE) == ElementAttributes.TRAVERSE_METAL_AVEC_COUPURE_THERMIQUE);
        }
        else if (FrameServices.isFrameTypeWoodOrWoodAluminium(frame))
        {

            return (beam.getAttributeValue(ElementAttributes.TRAVERSE_TYPE) == ElementAttributes.TRAVERSE_ALU_BOIS);

        }
        return false;
    }

    public static void linkCleaning(Link link)
    {
        if (link != null)
        {
            // Only profile-traverse links are cleaned; links of other types are left unchanged.
            switch (link.getAttributeValue(ElementAttributes.LINK_TYPE, ElementAttributes.class))
            {
                case LINK_TYPE_PROFILE_TRAVERSE:
                {
                    LinkServices.linkCleaningForProfileTraverseType(link);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Clean the link elements that don't match with distinctive criteria.
     * Clean without undo consequence.
     *
     * @param link
     */
    public static void linkCleaningForProfileTraverseType(Link link)
    {
        if (link != null)
        {
            if (link.getLinkElement1() != null)
            {
                // A plastic-profile frame is removed first, so the checks that follow see a null
                // frame.
                if (((Frame) link.getLinkElement1()).getAttributeValue(ElementAttributes.WINDOW_PROFILE_GROUP) == ElementAttributes.PROFILE_PLASTIQUE_TYPE)
                {
                    link.setLinkElement1(null);
                }
            }
            Beam beam2 = (Beam) link.getLinkElement2();

            // This runs against the frame as it is after the step above. With no frame the beam
            // test is false, so beam 2 is cleared too.
            if (!LinkServices.isBeamTypeVersusFrameTypeAllowedForProfileTraverseType(beam2, (Frame) link.getLinkElement1()))
            {
                link.setLinkElement2(null);
            }

            // The allowed types are recomputed from the current frame. For example, an E6 type
            // left on a link whose frame is now aluminium is not in [A, B, C1, C2, D], so both the
            // junction type and the psi value are reset.
            if (!getAllowedJunctionTypesForProfileTraverseType(link).contains(link.getAttributeValue(ElementAttributes.JONCTION_PROFILE_TRAVERSE_TYPE)))
            {
                link.setAttributeValue(ElementAttributes.JONCTION_PROFILE_TRAVERSE_TYPE, null);
                link.setPsiValue(null);
            }

        }
    }


    /**
     * Get the links from the specified frame
     *
     * @param frame to get link from
     * @return links
     */
    public static List<Link> getLinks(Frame frame)
    {
        List<Link> toReturn = new ArrayList<Link>();
        if (frame == null)
        {
            return toReturn;
        }

        // Links are stored on the enclosing curtain wall; a frame with no such context holder
        // gives an empty list.
        CurtainWall wall = frame.getOneContextHolder(CurtainWall.class);
        if (wall != null)
        {
            for (Link link : wall.getLinks())
            {
                // Matches by reference, not equals: only links holding this exact frame as element
                // 1 are returned.
                if (link.getLinkElement1() == frame)
                {
                    toReturn.add(link);
                }
            }
            return toReturn;
        }
        return toReturn;
    }


    /**
     * Get the links from the specified beam
     *
     * @param beam to get link from
     * @return links
     */
    public static List<Link> getLinks(Beam beam)
    {
        List<Link> toReturn = new ArrayList<Link>();
        if (beam == null)
        {
            return toReturn;
        }

        CurtainWall wall = beam.getOneContextHolder(CurtainWall.class);
        if (wall != null)
        {
            for (Link link : wall.getLinks())
            {
                // Beams are matched by reference as element 2 of each link.
                if (link.getLinkElement2() == beam)
                {
                    toReturn.add(link);
                }
            }
            return toReturn;
        }
        return toReturn;
    }
}
