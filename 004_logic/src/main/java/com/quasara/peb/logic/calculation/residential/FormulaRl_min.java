/*
 * Picks the minimum resistance for a segment of a technical installation, stores it on the segment
 * as SEGMENT_R_MIN and returns it as a constant tree node. Segments that carry air get a fixed
 * value chosen from their airflow type and location. Other segments get a value looked up in
 * Annexe12RefData, according to the installations that hold them. getTree is the only entry point,
 * and the segment must sit in a technical installation; no state is kept between calls apart from
 * the attribute it writes.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.ref.Annexe12RefData;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaRl_min
{
    private static Class    FORMULA_CLASS = FormulaRl_min.class;
    protected static Logger log           = LogManager.getLogger(FormulaRl_min.class);

    public static ASTNode getTree( final Segment segment)
    {
        // Callers must check isInET_Installation first, because a segment outside a technical
        // system is rejected here rather than given a minimum.
        if ( !segment.isInET_Installation() )
        {
            throw new IllegalArgumentException("Wrong call - Segment not in technical system :" + segment);
        }

        // Starting from 0 means that any combination not matched below still writes and returns 0,
        // for example an unlisted location or a pipe segment held by none of the three
        // installation kinds.
        ASTNode Rl_j_min = new ASTNumber(0.0d);

        // For air-transport segments the location is consulted only inside the first two airflow
        // groups, but it is read up front because the error message also uses it.
        if ( segment.getService(ServiceOptions.SOURCE_CALCULATION).isSegmentInETWithTransportMediumAir() )
        {
            final ElementAttributesExtend airflowType = segment.getAttribute(ElementAttributesExtend.ET_SEGMENT_AIRFLOW_TYPE,
                                                                                                 ElementAttributesExtend.class);

            final ElementAttributes segment_location = segment.getAttribute(ElementAttributes.SEGMENT_LOCATION,
                                                                                         ElementAttributes.class);

            // Supply, recycled and mixed airflows get the same values as extract and recirculation
            // airflows: 0.65 inside the building, and 1.5 in a cooled space, in the ground or
            // outside. Any other location falls to the inner default and keeps 0.
            switch( airflowType )
            {
                case ET_SEGMENT_AIRFLOW_ALIM:
                case ET_SEGMENT_AIRFLOW_RECYCLED:
                case ET_SEGMENT_AIRFLOW_MIX:
                    switch( segment_location )
                    {
                        case ET_SEGMENT_LOCATION_IN_BUILDING:
                        {
                            Rl_j_min = new ASTNumber(0.65d);
                            break;
                        }

                        case ET_SEGMENT_LOCATION_COOLED_SPACE:
                        case SEGMENT_LOCATION_GROUND:
                        case SEGMENT_LOCATION_EXTERIOR:
                        {
                            Rl_j_min = new ASTNumber(1.5d);
                            break;
                        }

                        default:
                            break;
                    }
                    break;

                case ET_SEGMENT_AIRFLOW_EXTRACT:
                case ET_SEGMENT_AIRFLOW_RECIRCULATION:
                    switch( segment_location )
                    {
                        case ET_SEGMENT_LOCATION_IN_BUILDING:
                        {
                            Rl_j_min = new ASTNumber(0.65d);
                            break;
                        }

                        case ET_SEGMENT_LOCATION_COOLED_SPACE:
                        case SEGMENT_LOCATION_GROUND:
                        case SEGMENT_LOCATION_EXTERIOR:
                        {
                            Rl_j_min = new ASTNumber(1.5d);
                            break;
                        }

                        default:
                            break;
                    }
                    break;

                // These three airflow types take 0.5 whatever the location, so segment_location
                // plays no part in the result for them.
                case ET_SEGMENT_AIRFLOW_EXTERIOR:
                case ET_SEGMENT_AIRFLOW_TRANSFERT:
                case ET_SEGMENT_AIRFLOW_EVAC:
                    // Circulation d'air quelque soit la zone dans laquelle il circule : 0,5 m²K/W

                    Rl_j_min = new ASTNumber(0.5d);
                    break;

                // An airflow type outside the eight listed stops the calculation with an
                // exception, whereas an unmatched location only leaves 0.
                default:
                    throw new IllegalArgumentException(String.format("Unsupported segment airflow type [%s] and location [%s]",
                                                                     airflowType,
                                                                     segment_location));
            }
        }
        else
        {
            // The three flags are independent, so a segment can match more than one of them. The
            // heat/ECS lookup runs first and the cooling lookup then overwrites it, so cooling
            // wins when both apply.
            final boolean heat = segment.getOneContextHolder(ET_HeatProductionSystem.class) != null;
            final boolean ecs = segment.getOneContextHolder(ET_InstallationECS.class) != null;
            final boolean cool = segment.getOneContextHolder(ET_InstallationCooling.class) != null;

            if ( heat || ecs )
            {
                final ElementAttributes segment_location = segment.getAttribute(ElementAttributes.SEGMENT_LOCATION,
                                                                                             ElementAttributes.class);
                // The design supply temperature comes from the pipe network that holds the
                // segment, and the diameter comes from DI_J. The last argument is true here and
                // false in the cooling lookup below, which keeps the two uses of the table apart.
                final PipeNetwork pipeNetwork = segment.getOneContextHolder(PipeNetwork.class);
                final double thetaDesign = pipeNetwork.getAttribute(ElementAttributes.THETA_DESIGN_SUPPLY, Double.class);
                final double diameter = segment.getAttribute(ElementAttributes.DI_J, Double.class);

                Rl_j_min = new ASTNumber(Annexe12RefData.getRl_min(segment_location, thetaDesign, diameter, true));
            }

            if ( cool )
            {
                final ElementAttributes segment_location = segment.getAttribute(ElementAttributes.SEGMENT_LOCATION,
                                                                                             ElementAttributes.class);
                final PipeNetwork pipeNetwork = segment.getOneContextHolder(PipeNetwork.class);
                final double diameter = segment.getAttribute(ElementAttributes.DI_J, Double.class);

                // From the 2022 regulation onward, the cooling minimum depends only on the
                // network's design supply regime and the diameter; location and design temperature
                // are not used. Before that, it uses the same table as heating.
                if ( VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2022() )
                {
                    final ElementAttributesExtend thetaDesignCoolingRegime =
                                                                         pipeNetwork.getAttribute(ElementAttributesExtend.THETA_DESIGN_SUPPLY_REGIMES_2022,
                                                                                                                     ElementAttributesExtend.class);

                    Rl_j_min = new ASTNumber(Annexe12RefData.getRl_min_by_cooling_regime(thetaDesignCoolingRegime, diameter));
                }
                else
                {
                    final double thetaDesign = pipeNetwork.getAttribute(ElementAttributes.THETA_DESIGN_SUPPLY, Double.class);

                    Rl_j_min = new ASTNumber(Annexe12RefData.getRl_min(segment_location, thetaDesign, diameter, false));
                }
            }
        }

        // The value is written with source CALCUL_RESULT on every successful call, including the 0
        // fallback.
        segment.setAttributeValue(ElementAttributes.SEGMENT_R_MIN, Rl_j_min.eval(), Source.CALCUL_RESULT);

        return Rl_j_min;
    }
}
