package com.quasara.peb.epbd.material;

import com.quasara.peb.model.attr.ElementAttributes;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Material_TypeAndSubTypeConverter {

    private static final Logger log = LogManager.getLogger(Material_TypeAndSubTypeConverter.class);

    static ElementAttributes getMaterialFromString(String content) {

        // The dot is removed before trimming, so only a dot at the very end is dropped. For
        // example, "1.1.1.1. " does not end with a dot, trims to "1.1.1.1.", matches no case and
        // yields MATERIAL_AUTRE.
        if (content.endsWith(".")) {
            content = content.substring(0, content.length() - 1);
        }

        switch (content.trim()) {
            case "1.1.1.1":
                return ElementAttributes.MATERIAL_LAINE_MINERALE;
            case "1.1.1.2":
                return ElementAttributes.MATERIAL_VERRE_CELLULAIRE;
            case "1.1.1.3":
                return ElementAttributes.MATERIAL_PERLITE;
            case "1.1.1.4":
                return ElementAttributes.MATERIAL_VERMICULITE_EXPANSEE;
            case "1.1.1.5":
                return ElementAttributes.MATERIAL_POLYSTYRENE_EXPANSE;
            case "1.1.1.6":
                return ElementAttributes.MATERIAL_POLYSTYRENE_EXTRUDE;
            case "1.1.1.7":
                return ElementAttributes.MATERIAL_POLYURETHANE_REVETU;
            case "1.1.1.8":
                return ElementAttributes.MATERIAL_MOUSSE_PHENOLIQUE_REVETU;
            case "1.1.1.9":
                return ElementAttributes.MATERIAL_LAINE_MINERALE;
            case "1.1.1.10":
                return ElementAttributes.MATERIAL_LIEGE;
            case "1.1.1.11":
                return ElementAttributes.MATERIAL_FIBRES_BOIS;
            case "1.1.1.12":
                return ElementAttributes.MATERIAL_POLYSTYRENE_EXTRUDE;
            case "1.1.1.13":
                return ElementAttributes.MATERIAL_CELLULOSE;
            case "1.1.1.14":
                return ElementAttributes.MATERIAL_FIBRES_ANIMALES_VEGETABLES;
            case "1.1.1.15":
                return ElementAttributes.MATERIAL_PANNEAU_ISOLANT_SOUS_VIDE;
            case "1.1.1.20":
                return ElementAttributes.MATERIAL_AUTRE;
            case "1.1.2.1":
                return ElementAttributes.MATERIAL_LAINE_MINERALE_INSUFFLEE;
            case "1.1.2.2":
                return ElementAttributes.MATERIAL_GRANULES_PERLITE_EXPANSEES_VERSEES;
            case "1.1.2.4":
                return ElementAttributes.MATERIAL_POLYSTYRENE_EXPANSE_INJECTE_LIE;
            case "1.1.2.5":
                return ElementAttributes.MATERIAL_POLYURETHANE_PROJETE;
            case "1.1.2.6":
                return ElementAttributes.MATERIAL_POLYURETHANE_INJECTE_PROJETE_IN_SITU;
            case "1.1.2.7":
                return ElementAttributes.MATERIAL_MOUSSE_UREE_FORMOL;
            case "1.1.2.9":
                return ElementAttributes.MATERIAL_GRANULES_ARGILE_EXPANSEE;
            case "1.1.2.10":
                return ElementAttributes.MATERIAL_CELLULOSE_INSUFFLEE_IN_SITU;
            case "1.1.2.11":
                return ElementAttributes.MATERIAL_ISOLANT_BASE_FIBRES_VEGETALES_ANIMALES_AUTRE_CELLULOSE;
            case "1.1.2.20":
                return ElementAttributes.MATERIAL_AUTRE_IN_SITU;

            // homogeneous
            case "1.2.1.1":
                return ElementAttributes.MATERIAL_BRIQUE_TERRE_CUITE;
            case "1.2.1.3":
                return ElementAttributes.MATERIAL_ELEMENT_DE_MACONERIE_BETON_DE_GRANULATS;
            case "1.2.1.4":
                return ElementAttributes.MATERIAL_BLOC_BETON_CELLULAIRE_AUTOCLAVE;
            case "1.2.2.2":
                return ElementAttributes.MATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER;


            default:
                // Logs the code after removing the dot but before trimming, so any surrounding
                // spaces show in the message.
                log.debug("Can not map the subtype index : " + content);
                return ElementAttributes.MATERIAL_AUTRE;
        }

    }
}
