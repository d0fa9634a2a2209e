/*
 * Picks the reference-data strategy for a frame from its WINDOW_PROFILE_GROUP attribute. It
 * returns one of four shared singletons, whose getUf and getUf0 give the frame's U values, or a
 * new NullRefData that yields 0 when the group is missing or matches none of them.
 */
package com.quasara.peb.model.ref.frame;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.elements.Frame;

public class FrameRefFactory {

    private static FrameRefFactory instance = new FrameRefFactory();
    public static FrameRefFactory getInstance(){
        return instance;
    }

    private FrameRefFactory(){

    }

    /**
     * Group values are compared by identity, so only these exact constants match.
     * WINDOW_PROFILE_TYPE_BOIS is the group value here, and WoodRefData reuses it as the attribute
     * key for the wood type.
     */
    public IFrameRef getFrameRef(Frame frame){
        IElementAttributes grp = frame.getAttributeValue(ElementAttributes.WINDOW_PROFILE_GROUP, ElementAttributes.class);
        if (grp == null){
            return new NullRefData();
        }

        if (grp == ElementAttributes.WINDOW_PROFILE_TYPE_BOIS){
            return WoodRefData.getInstance();
        }
        if (grp == ElementAttributes.PROFILE_PLASTIQUE_TYPE) {
            return PlastiqueRefData.getInstance();
        }
        if (grp == ElementAttributes.WINDOW_PROFILE_TYPE_METAL_AVEC_COUPURE_THERMIQUE) {
            return MetalCoupureThermiqueRefData.getInstance();
        }
        if (grp == ElementAttributes.WINDOW_PROFILE_TYPE_METAL_SANS_COUPURE_THERMIQUE) {
            return MetalNoCoupureThermiqueRefData.getInstance();
        }

        return new NullRefData();
    }
}
