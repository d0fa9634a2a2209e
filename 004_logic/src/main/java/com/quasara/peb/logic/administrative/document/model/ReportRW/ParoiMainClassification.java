/*
 * Maps a numeric main classification code (11 to 16) to a fixed list of wall classifications, then
 * builds one ParoiSubClassification per entry for the stored functional zone and derives a title
 * and a visibility flag from them. Every getter recomputes its result from the code on each call;
 * nothing is cached, so the code and zone fixed at construction drive all output.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

/**
 * ReportRW Parois caissons (murs rideaux, porte de garage...)
 *
 */
public class ParoiMainClassification
{
    /**
     * Zone handed to every ParoiSubClassification built by getParoiSubClassification.
     */
    private FunctionalZone functionalZone;
    /**
     * Boxed and public; a null value makes each switch below throw NullPointerException when
     * unboxed.
     */
    public Integer         paroiMainClassNumber;

    /**
     * constructeur
     * 
     * @param functionalZone zone fonctionnelle
     * @param paroiMainClassNumber classification des parois
     */
    public ParoiMainClassification(FunctionalZone functionalZone, Integer paroiMainClassNumber)
    {
        this.functionalZone = functionalZone;
        this.paroiMainClassNumber = paroiMainClassNumber;
    }

    /**
     * @return true ou false si la classification principale est visible ou pas
     */
    public boolean getParoiMainClassNameVisible()
    {
        switch (paroiMainClassNumber)
        {
            // Codes 11 and 16 have no break: if average U is not visible they fall into the code
            // 12 loop, so code 16 with average U hidden but one subclassification holding
            // non-legal walls still returns true.
            case 11:
            case 16:
                // get(0) holds because codes 11 and 16 each map to exactly one classification.
                if (getParoiSubClassification().get(0).getAverageUVisible())
                {
                    return true;
                }
            case 12:
                for (ParoiSubClassification subClassification : getParoiSubClassification())
                {
                    if ((subClassification.getParoiNonLegals() != null) && (!subClassification.getParoiNonLegals().isEmpty()))
                        return true;
                }
                break;
        }
        // Codes 13, 14, 15 and any other value reach here directly and are never visible.
        return false;
    }

    /**
     * Nom de la classification principale:
     * <ul>
     * <li>11 et 16 = libelle de la classification de paroi correspondante</li>
     * <li>12 = titre des parois opaques</li>
     * <li>autres = chaine vide</li>
     * </ul>
     * 
     * @return nom de la classification principale
     */
    public String getParoiMainClassName()
    {
        switch (paroiMainClassNumber)
        {
            case 11:
                // Label of the sole classification listed for code 11; code 16 below does the same
                // for its own entry.
                return getParoisClassification().get(0).getLabel();
            case 12:
                return Messages.getString("exigence_u_title_1_2");
            case 16:
                return getParoisClassification().get(0).getLabel();
        }
        // Codes 13 to 15 get an empty name even though they do have classifications.
        return "";
    }

    /**
     * @return une sous-classification par classification de paroi de la classification principale
     */
    public List<ParoiSubClassification> getParoiSubClassification()
    {
        // New subclassification objects are created on every call, so the visibility check, which
        // may call this twice, works on separate instances each time.
        List<ParoiSubClassification> list = new ArrayList<>();
        for (ParoiClassification pc : getParoisClassification())
            list.add(new ParoiSubClassification(functionalZone, pc));
        return list;
    }
    /**
     * @return liste de classification affichÃ© sous classification
     */
    public List<ParoiClassification> getParoisClassification()
    {
        List<ParoiClassification> list = new ArrayList<>();
        // Codes outside 11 to 16 leave the list empty; for code 12 the insertion order is the
        // order in which subclassifications are built.
        switch (paroiMainClassNumber)
        {
            case 11:
                list.add(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT);
                break;
            case 12:
                list.add(ParoiClassification.PAROI_OPAQUE_TOITURES_PLAFONDS);
                list.add(ParoiClassification.PAROI_OPAQUE_TOITURES_PLAFONDS_LB);
                list.add(ParoiClassification.PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL);
                list.add(ParoiClassification.PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL_LB);
                list.add(ParoiClassification.PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL);
                list.add(ParoiClassification.PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE);
                list.add(ParoiClassification.PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR);
                list.add(ParoiClassification.PAROI_OPAQUE_AUTRE_PLANCHERS);
                break;
            case 13:
                list.add(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE);
                break;
            case 14:
                list.add(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX);
                break;
            case 15:
                list.add(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK);
                break;
            case 16:
                list.add(ParoiClassification.PAROI_TRANSLUCIDE_NON_VITRAGES);
                break;
        }
        return list;
    }
}
