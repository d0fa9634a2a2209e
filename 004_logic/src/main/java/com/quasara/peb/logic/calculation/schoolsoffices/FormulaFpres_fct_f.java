package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.FunctionalPartRefData;
import com.quasara.peb.model.services.FunctionalPartService;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 *
 Fpers_f = Frequency of use of technical systems.
 depends of work time and opening of the batiment envelop

 */
public class FormulaFpres_fct_f
{
    private static Class FORMULA_CLASS = FormulaFpres_fct_f.class;
    protected static Logger log = LogManager.getLogger(FormulaFpres_fct_f.class);

    /**
     * The result is cached per functional part; a later call returns the cached value as a plain
     * number instead of rebuilding the tree.
     */
    public static ASTNode getTree(FunctionalPart functionalPart)
    {
        ASTNode valn = null;
        Double val = null;
        if ((val =  FormulaResultHolder.getResult(FORMULA_CLASS,functionalPart)) != null) return new ASTNumber(val);

        // Common spaces derive the fraction from the parts they serve. Every other function reads
        // Fpers_fct_f from reference data.
        if(functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION,ElementAttributesExtend.class ) == ElementAttributesExtend.FP_FUNCTION_COMMON)
        {
            /**
             * For "common" spaces (i.e. spaces not given in the table above and not specific), it can be calculated with the following formula by supposing that the linked demands are
             * the sum of the demands of the spaces using those common spaces.
             *
             * (sum_i,j(t_d_i,j)+sum_i,j(t_sa_i,j)+sum_i,j(t_su_i,j(t_m_i,j)))/(168*N_zone)
             * N_zone is the number of spaces (FP) using this common space.
             */

            //pour chaque FP on itére

            //pour chaque FP il faut calculer
            /*
            Nb_d is the number of days in the week the building is occupied (5,6 or 7 to respectively consider that the building is occupied during the week, Saturday or Sunday).
            start_occ_d is the time of occupancy start of the day (operation time)
            end_occ_d is the time of occupancy end of the day (operation time)
            */

            Double h_occ_start_d_weekDay = 24d;
            // Starting at 24 and 0 lets the first served part set both bounds. A day kind that no
            // served part uses keeps a count of 0 and adds nothing.
            Double h_occ_end_d_weekDay = 0d;
            Double nbr_weekDay = 0d;

            Double h_occ_start_d_saturday = 24d;
            Double h_occ_end_d_saturday = 0d;
            Double nbr_saturday = 0d;

            Double h_occ_start_d_sunday = 24d;
            Double h_occ_end_d_sunday = 0d;
            Double nbr_sunday = 0d;

            // For each day kind the window runs from the earliest start to the latest end over all
            // served parts; their hours are not summed.
            for( FunctionalPart linkedFunctionalPart : FunctionalPartService.getAllServingFunctionalParts(functionalPart, new ArrayList<FunctionalPart>()))
            {
                // The cases fall through deliberately: a 7-day part widens the Sunday, Saturday
                // and weekday windows, and a 6-day part widens Saturday and weekdays. Other day
                // counts are ignored.
                switch(FunctionalPartRefData.getNb_d_occ(linkedFunctionalPart).intValue())
                {
                    case 7:
                        if(FunctionalPartRefData.getH_occ_start_d(linkedFunctionalPart) < h_occ_start_d_sunday)  { h_occ_start_d_sunday = FunctionalPartRefData.getH_occ_start_d(linkedFunctionalPart); };
                        if(FunctionalPartRefData.getH_occ_end_d(linkedFunctionalPart) > h_occ_end_d_sunday)  { h_occ_end_d_sunday = FunctionalPartRefData.getH_occ_end_d(linkedFunctionalPart);}
                        nbr_sunday= 1d;

                    case 6:
                        if(FunctionalPartRefData.getH_occ_start_d(linkedFunctionalPart) < h_occ_start_d_saturday)  { h_occ_start_d_saturday = FunctionalPartRefData.getH_occ_start_d(linkedFunctionalPart); };
                        if(FunctionalPartRefData.getH_occ_end_d(linkedFunctionalPart) > h_occ_end_d_saturday)  { h_occ_end_d_saturday = FunctionalPartRefData.getH_occ_end_d(linkedFunctionalPart);}
                        nbr_saturday= 1d;
                    case 5:
                        if(FunctionalPartRefData.getH_occ_start_d(linkedFunctionalPart) < h_occ_start_d_weekDay)  { h_occ_start_d_weekDay = FunctionalPartRefData.getH_occ_start_d(linkedFunctionalPart); };
                        if(FunctionalPartRefData.getH_occ_end_d(linkedFunctionalPart) > h_occ_end_d_weekDay)  { h_occ_end_d_weekDay = FunctionalPartRefData.getH_occ_end_d(linkedFunctionalPart);}
                        nbr_weekDay= 5d;
                        break;
                    default:
                        break;
                }
            }
            // Example: weekdays 8 to 18 and Saturday 8 to 12 give (5 × 10 + 1 × 4 + 0) / 168 = 54
            // / 168 ≈ 0.32.
            ASTNode valn_weekDay = new ASTNumber(  nbr_weekDay * (h_occ_end_d_weekDay- h_occ_start_d_weekDay) );
            ASTNode valn_saturday = new ASTNumber(  nbr_saturday * (h_occ_end_d_saturday- h_occ_start_d_saturday) );
            ASTNode valn_sunday = new ASTNumber(  nbr_sunday * (h_occ_end_d_sunday- h_occ_start_d_sunday) );
            // 168 is the number of hours in a week, so the result is the share of the week the
            // systems run.
            valn = new ASTDiv( new ASTSummation(valn_weekDay,valn_saturday,valn_sunday), 168.0);

            //formule incomplète
        }
        else
        {
            valn = new ASTNumber(FunctionalPartRefData.getFpers_fct_f(functionalPart));
        }

        FormulaResultHolder.setResult(FORMULA_CLASS,valn,functionalPart);
        return valn;
    }

}
