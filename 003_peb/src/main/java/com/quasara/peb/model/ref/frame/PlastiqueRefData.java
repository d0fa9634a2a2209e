/*
 * Finds a plastic frame's Uf from its classification and chamber-count attributes by scanning a
 * fixed table. getUf checks that both attributes exist, then the private lookup matches rows by
 * identity. Missing attributes log a warning and unmatched combinations log an error, and both
 * give null. getUf0 ignores the frame and returns 0.
 */
package com.quasara.peb.model.ref.frame;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.elements.Frame;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PlastiqueRefData implements IFrameRef {
    private static final Logger log = LogManager.getLogger(PlastiqueRefData.class);

    private static PlastiqueRefData instance = new PlastiqueRefData();

    /**
     * Column indexes into each row: index 0 is a row number not read here, then come the
     * classification, the PVC type and Uf.
     */
    public static final int COLUMN_PROFILE_ENCADREMENT_PLASTIQUE_CLASSIFICATION = 1;
    public static final int COLUMN_PROFILE_ENCADREMENT_TYPE = COLUMN_PROFILE_ENCADREMENT_PLASTIQUE_CLASSIFICATION + 1;
    public static final int COLUMN_PROFILE_ENCADREMENT_UF = COLUMN_PROFILE_ENCADREMENT_TYPE + 1;

    Object[][] records = new Object[][]{
            {55l, ElementAttributes.PROFILE_PLASTIQUE_PVC,    ElementAttributes.PROFILE_PLASTIQUE_PVC_A_2_CHAMBRE,2.2},
            {56l, ElementAttributes.PROFILE_PLASTIQUE_PVC,    ElementAttributes.PROFILE_PLASTIQUE_PVC_A_3_CHAMBRE,2.0},
            {57l, ElementAttributes.PROFILE_PLASTIQUE_PVC,    ElementAttributes.PROFILE_PLASTIQUE_PVC_A_4_CHAMBRE,1.8},
            {58l, ElementAttributes.PROFILE_PLASTIQUE_PVC,    ElementAttributes.PROFILE_PLASTIQUE_PVC_A_5_CHAMBRE,1.6},
            {59l, ElementAttributes.PROFILE_PLASTIQUE_PVC,    ElementAttributes.PROFILE_PLASTIQUE_PVC_INCONNU,2.2},
            {60l, ElementAttributes.PROFILE_PLASTIQUE_PUR,    ElementAttributes.PROFILE_PLASTIQUE_TYPE_PUR,2.8},
            {61l, ElementAttributes.PROFILE_PLASTIQUE_AUTRE,    ElementAttributes.PROFILE_PLASTIQUE_TYPE_PUR,2.8},
    };

    /**
     * Rows are scanned in order and the first match wins. For PUR and AUTRE the type column is
     * ignored, so the first row with that classification decides; AUTRE gives 2.8 whatever type is
     * passed. For PVC both columns must match, so PVC with 3 chambers gives 2.0 and PVC_INCONNU
     * gives 2.2.
     */
    private Double getWindowUfPlastique(IElementAttributes classification, IElementAttributes type){

        for(Object[] dataRecord : records) {

            if (dataRecord[COLUMN_PROFILE_ENCADREMENT_PLASTIQUE_CLASSIFICATION] == classification) {
                if ((classification == ElementAttributes.PROFILE_PLASTIQUE_PUR)||(classification == ElementAttributes.PROFILE_PLASTIQUE_AUTRE)){
                    return (Double) dataRecord[COLUMN_PROFILE_ENCADREMENT_UF];
                } else {
                    if (dataRecord[COLUMN_PROFILE_ENCADREMENT_TYPE] == type) {
                        return (Double) dataRecord[COLUMN_PROFILE_ENCADREMENT_UF];
                    }
                }
            }
        }
        log.error("cannot found the element");
        return null;
    }

    public Double getUf(Frame frame){
        Double uf = null;
        IElementAttributes classification =(IElementAttributes) frame.getIElementAttributeValue(ElementAttributes.PROFILE_PLASTIQUE_CLASSIFICATION);
        IElementAttributes type = (IElementAttributes) frame.getIElementAttributeValue(ElementAttributes.PROFILE_PLASTIQUE_PVC_NOMBRE_CHAMBRE);
        // Both attributes are required even for PUR or AUTRE, where the lookup later disregards
        // the type.
        if((classification!=null) && (type !=null)) {
            uf = getWindowUfPlastique(classification, type);
        } else {
            log.warn("could not find refdata for frame {} with classification {} and type {}", frame, classification, type);
        }
        return uf;
    }

    public Double getUf0(Frame frame){
        return 0.;
    }


    public static PlastiqueRefData getInstance(){
        return instance;
    }
}
