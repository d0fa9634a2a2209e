package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTArcosh;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTLog;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.services.SegmentService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builds the expression tree for the linear thermal resistance R of one segment and writes its
 * evaluated value back onto the segment as a calculation result.
 */
public class FormulaRl_j
{
    private static Class         FORMULA_CLASS = FormulaRl_j.class;
    protected static Logger      log           = LogManager.getLogger(FormulaRl_j.class);
    private static double        Lambda_E      = 2.0d;

    public static ASTNode getTree( Segment segment)
    {
        final ElementAttributes segment_location = segment.getAttribute(ElementAttributes.SEGMENT_LOCATION, ElementAttributes.class);

        ASTNode Rl_j = new ASTNumber(0.0d);

        final SegmentService service = segment.getService(ServiceOptions.SOURCE_CALCULATION);

        Boolean segmentRDirect = service.isSegmentRdirect();

        // A direct R skips every formula below; the entered value is still written to SEGMENT_R at
        // the end, even when it was read from SEGMENT_R_AIR.
        if ( segmentRDirect )
        {
            // register direct resistance
            Rl_j = service.isSegmentInETWithTransportMediumAir() ? new ASTNumber(segment.getAttribute(ElementAttributesExtend.SEGMENT_R_AIR))
                    : new ASTNumber(segment.getAttribute(ElementAttributes.SEGMENT_R));
        }
        else
        {
            // Air-transport segments in an ET use the simplified R = Dinsul / Lambda. The result
            // goes to SEGMENT_R_AIR, not SEGMENT_R, and returning here skips the location and type
            // switches.
            if ( service.isSegmentInETWithTransportMediumAir() )
            {
                Rl_j = getSimplifiedRl(segment);

                segment.setAttributeValue(ElementAttributesExtend.SEGMENT_R_AIR, Rl_j.eval(), Source.CALCUL_RESULT);

                return Rl_j;
            }

            // Exchange coefficient he(j) by location. Any location not listed below leaves it at
            // 0.0.
            ASTNumber hse_j = new ASTNumber(0.0d);

            switch( segment_location )
            {
                case SEGMENT_LOCATION_ECN:
                    hse_j = new ASTNumber(10.0d);
                    break;

                case SEGMENT_LOCATION_INSIDE_PROTECTED_VOLUME:
                case ET_SEGMENT_LOCATION_ENVIRONMENT_2:
                    hse_j = new ASTNumber(8.0d);
                    break;

                case SEGMENT_LOCATION_EXTERIOR:
                case ET_SEGMENT_LOCATION_ENVIRONMENT_1:
                    hse_j = new ASTNumber(25.0d);
                    break;

                // Ground segments use the soil resistance term instead of he(j) and return before
                // the section-type switch. Example: De 100 mm, Di 50 mm, Lambda 0.04, factor 1, He
                // 0.5 m gives 3.979 * ln 2 = 2.758, plus arcosh(10) / (4 * PI) = 2.993 / 12.566 =
                // 0.238, for R of about 2.996.
                case SEGMENT_LOCATION_GROUND:
                {
                    // CALCUL DE LA RESISTANCE "R" DU SEGMENT J :
                    //
                    // R(j) = factor / (2 * PI * Lambda(isolation)) * Ln [De(j) / Di(j)] + (1 / (2 * PI * Lambda(E))) * Arch ((2*He(j)) / De(j))
                    // dans laquelle :
                    // He(j) : est la profondeur entre le milieu de l'axe de la conduite et le niveau du TN.
                    // Cette profondeur est exprimée en m, ainsi que De et Di.
                    // Lambda(isolation) : conductivité W/mH°C de la couche d'isolation de la canalisation enterrée.
                    // Lambda(E) : représente la conductivité thermique du terrain, fixée conventionnellement à
                    // Lambda(E) = 2 W / (m.K).
                    // Arch : représente le mode de calcul dunombre dont le Cosh est égal a la valeur "x"

                    final double Lambda_insul_j = segment.getAttribute(ElementAttributes.LAMBDA_ISOLATION);
                    final double De_j_mm = segment.getAttribute(ElementAttributes.DE_J);
                    // DE_J and DI_J are in millimetres and are divided by 1000 into metres. HE_J
                    // is used unconverted, so it must already be in metres.
                    final ASTNumber De_j = new ASTNumber(De_j_mm / 1000.0d);
                    final double Di_j_mm = segment.getAttribute(ElementAttributes.DI_J);
                    final ASTNumber Di_j = new ASTNumber(Di_j_mm / 1000.0d);

                    // Rejects an inner diameter larger than the outer one, which keeps Ln(De/Di)
                    // at zero or above.
                    validateIsolationInOut(segment);

                    final double HE_j = segment.getAttribute(ElementAttributes.HE_J);

                    // 0.6 applies only outside an ET installation and before PER2017; otherwise
                    // 1.0.
                    final double factor = !segment.isInET_Installation() && !VersionDependantValues.getInstance().isPER2017() ? 0.6d : 1.0d;

                    final ASTNode Rl_j_tmp = new ASTMul(new ASTDiv(factor,
                                                                   new ASTMultiplication(2.0d, Math.PI, Lambda_insul_j)),
                                                        new ASTLog(new ASTDiv(De_j, Di_j)));

                    // Arcosh is real only when its argument is at least 1, so 2 * He must be at
                    // least De.
                    final ASTNode Re = new ASTMul(new ASTDiv(1.0d,
                                                             new ASTMultiplication(2.0d, Math.PI, Lambda_E)),
                                                  new ASTArcosh(new ASTDiv(new ASTMul(2.0d, HE_j), De_j)));

                    Rl_j = new ASTSum(Rl_j_tmp, Re);

                    segment.setAttributeValue(ElementAttributes.SEGMENT_R, Rl_j.eval(), Source.CALCUL_RESULT);

                    return Rl_j;
                }

                default:
                    break;
            }
            // For a section type other than the two cases below, Rl_j stays 0.0 and 0.0 is stored.
            final ElementAttributes type = segment.getAttribute(ElementAttributes.CONDUITE_GAINE_TYPE, ElementAttributes.class);

            // predefine lambda
            final double Lambda_insul_j = segment.getAttribute(ElementAttributes.LAMBDA_ISOLATION);

            double factor = 1.0d;

            switch( type )
            {
                case CONDUITE_GAINE_RONDE:
                {
                    // CONDUITE DE SECTION COURANTE RONDE (CONDUITE EN CUIVRE, GAINE SOUPLE) :
                    //
                    // R(j) = factor / (2 * PI * Lambda(isolation)) * Ln [De(j) / Di(j)] + 1 / (he(j) * PI * De(j))
                    // dans laquelle :
                    // he(j) : est le coefficient d'échange au niveau de la paroi extérieure du calorifuge ou du
                    // tuyau s'il n'y a pas de calorifuge.
                    // De et Di sont en m.

                    final double De_j_mm = segment.getAttribute(ElementAttributes.DE_J);
                    final ASTNumber De_j = new ASTNumber(De_j_mm / 1000.0d);

                    final double Di_j_mm = segment.getAttribute(ElementAttributes.DI_J);
                    final ASTNumber Di_j = new ASTNumber(Di_j_mm / 1000.0d);

                    validateIsolationInOut(segment);

                    factor = !segment.isInET_Installation() && !VersionDependantValues.getInstance().isPER2017() ? 0.6d : 1.0d;

                    // Example: De 50 mm, Di 30 mm, Lambda 0.035, factor 1, he 8 gives 4.547 *
                    // ln(5/3) = 2.323, plus 1 / (8 * PI * 0.05) = 0.796, for R of about 3.119.
                    Rl_j = new ASTSum(new ASTMul(new ASTDiv(factor,
                                                            new ASTMultiplication(2.0d, Math.PI, Lambda_insul_j)),
                                                 new ASTLog(new ASTDiv(De_j, Di_j))),
                                      new ASTDiv(1.0d, new ASTMultiplication(hse_j,
                                                                             new ASTNumber(Math.PI),
                                                                             De_j)));
                    break;
                }

                case GAINE_RECTANGULAIRE:
                {
                    // CONDUITE DE SECTION COURANTE RECTANGULAIRE (CONDUITE EN TOLE, GAINE RIGIDE) :
                    //
                    // R(j) = factor * Dinsul(j) / (2 * Lambda(isolation) * (H(j) + B(j) - 2 * Dinsul(j))) + 1 / (2 * he(j) * (H(j) + B(j)))
                    // dans laquelle :
                    // he(j) : est le coefficient d'échange au niveau de la paroi extérieure du calorifuge ou du
                    // tuyau s'il n'y a pas de calorifuge.
                    // Dinsul, H, B sont en m.

                    final double dinsul_j = segment.getAttribute(ElementAttributes.DINSUL_J);
                    // Dinsul, H and B are used as read, with no millimetre conversion. H + B must
                    // exceed 2 * Dinsul to keep the first denominator positive.
                    final double Hj = segment.getAttribute(ElementAttributes.H_J);
                    final double Bj = segment.getAttribute(ElementAttributes.BJ);

                    // Unlike the round and ground cases, this factor depends only on the version,
                    // not on membership of an ET installation.
                    factor = VersionDependantValues.getInstance().isPER2017() ? 1.0d : 0.6d;

                    // Example: Dinsul 0.05, H 0.5, B 0.3, Lambda 0.04, he 8, factor 1 gives 0.05 /
                    // (0.08 * 0.7) = 0.893, plus 1 / (16 * 0.8) = 0.078, for R of about 0.971.
                    Rl_j = new ASTSum(new ASTDiv(new ASTMul(factor, dinsul_j),
                                                 new ASTMultiplication(new ASTNumber(2.0d),
                                                                       new ASTNumber(Lambda_insul_j),
                                                                       new ASTSub(new ASTSum(Hj, Bj),
                                                                                  new ASTMul(2.0d, dinsul_j)))),
                                      new ASTDiv(1.0d, new ASTMultiplication(new ASTNumber(2.0d),
                                                                             new ASTNumber(hse_j),
                                                                             new ASTSum(Hj, Bj))));
                    break;
                }

                default:
                    break;
            }
        }

        segment.setAttributeValue(ElementAttributes.SEGMENT_R, Rl_j.eval(), Source.CALCUL_RESULT);

        return Rl_j;
    }

    /**
     * The locals are crossed: de_j holds DI_J and di_j holds DE_J. The check therefore throws when
     * DI_J exceeds DE_J. Equal values pass, and a missing value skips the check.
     */
    public static void validateIsolationInOut( final Segment segment)
    {
        final Double de_j = segment.getAttributeValue(ElementAttributes.DI_J, Double.class);
        final Double di_j = segment.getAttributeValue(ElementAttributes.DE_J, Double.class);

        if ( de_j != null && di_j != null && de_j > di_j )
        {
            throw new ValidationException(new ValidationError(segment,
                                                              ElementAttributes.DE_J,
                                                              "validation.error.ecs.segment.dej.tooSmall", //$NON-NLS-1$
                                                              segment));
        }
    }

    /**
     * Insulation layer only: no exchange coefficient, no factor and no millimetre conversion.
     */
    private static ASTNode getSimplifiedRl( final Segment segment)
    {
        final double dinsul_j = segment.getAttribute(ElementAttributes.DINSUL_J);

        final double Lambda_insul_j = segment.getAttribute(ElementAttributes.LAMBDA_ISOLATION);

        final ASTNode Rl_j = new ASTDiv(dinsul_j, Lambda_insul_j);

        return Rl_j;
    }
}
