/*
 * Builds expression trees for the heat transfer through junctions (linear and punctual
 * constructive nodes) at the level of a functional part, an energetic sector, a functional zone or
 * a volume K. Sector calls are routed by FormulaVersionHelper to a per-functional-part getTree.
 * That method caches its result, reads the zone's calculation type, and sums node impacts, a
 * forfait, or both. Each node impact multiplies a length or a count, a psi or chi factor, and a b
 * factor from getB, then divides by the linked functional parts and volumes K. Invalid node data
 * is reported by throwing ValidationException.
 */
package com.quasara.peb.logic.calculation.residential;

import static com.quasara.peb.logic.calculation.CalculationContext.Key.BNC_EXIGNECE_LEVEL_X;
import static com.quasara.peb.model.attr.ElementAttributes.*;
import static com.quasara.peb.model.services.ConstructiveNodeServices.isConstructiveNodeAfterMC2021;
import static com.quasara.peb.model.services.ConstructiveNodeServices.isParoiToBeTakeIntoAccount;
import static com.quasara.peb.model.services.ConstructiveNodeV2Services.isConstructiveNodeV2;
import static com.quasara.peb.model.services.ServiceOptions.SOURCE_CALCULATION;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.LinearConstructiveNodeSegment;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.core.PunctualConstructiveNode.AbstractFunctionalPartLink;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.services.ConstructiveNodeServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.validation.energeticmodel.AbstractConstructiveNodeValidator;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Ht_junction calculation.
 * <p>
 * ht in <b>W/K</b>.
 */
public class FormulaHT_junction_seci_m
{

    private static final Logger log = LogManager.getLogger(FormulaHT_junction_seci_m.class);
    /**
     * Serves as the key for version dispatch, for the result cache in FormulaResultHolder and for
     * trace output, so every cached value of this formula is filed under this class.
     */
    private static final Class<FormulaHT_junction_seci_m> FORMULA_CLASS = FormulaHT_junction_seci_m.class;

    /**
     * Message key raised when a functional-part link of a punctual node has no node count.
     */
    private static final String EMPTY_NUMBER_PCN_ERROR = "empty.number.pcn.for.functionalPart";

    public static ASTNode getTree(EnergeticSector energeticSector, boolean heat)
    {
        return FormulaVersionHelper.invoke(FORMULA_CLASS, energeticSector, heat);
    }

    /**
     * Uses only the sector's reference functional part, so the other functional parts of the
     * sector add nothing in this version.
     */
    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(EnergeticSector energeticSector, boolean heat)
    {
        return getTree(energeticSector.getFunctionalPartReference(), heat);
    }


    /**
     * Sums the per-functional-part trees of every functional part in the sector; a sector without
     * functional parts yields an empty ASTSummation.
     */
    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(EnergeticSector energeticSector, boolean heat)
    {
        List<ASTNode> listToSum = new ArrayList<>();
        for (FunctionalPart functionalPart : energeticSector.getFunctionalParts())
        {
            listToSum.add(getTree(functionalPart, heat));
        }
        return new ASTSummation(listToSum);
    }

    /**
     * Builds the psi factor from FormulaPsi_e_k only when the zone's type is detailed, unless
     * constructive node V2 is active and the node's psi type is numeric. Every other combination
     * uses FormulaDelta_Psi, for example a zone in conform-nodes mode, or detailed V2 with numeric
     * psi.
     */
    private static ASTNode getPsiFactor(final LinearConstructiveNode lcn, final FunctionalZone functionalZone)
    {
        final ElementAttributes calculationType = ConstructiveNodeServices.getCalculationType(functionalZone, SOURCE_CALCULATION);
        final ElementAttributes psiCalcType = lcn.getAttribute(CN_PSI_CALCULATION_TYPE, ElementAttributes.class);
        ASTNode psiFactor;
        if (calculationType == CN_CALCULATION_DETAILED
                && (!isConstructiveNodeV2() || psiCalcType != CN_CALCULATION_TYPE_NUMERIC))
        {
            psiFactor = FormulaPsi_e_k.getTree(lcn);
        }
        else
        {
            psiFactor = FormulaDelta_Psi.getTree(lcn);
        }
        return psiFactor;
    }

    /**
     * Computes chi × identical node count × b / (number of functional parts × (volume K number +
     * 1)). Example: chi 0.1, count 4, b 1, two functional parts and a volume K number of 1 give
     * 0.4 / (2 × 2) = 0.1. Returns null when the node has no functional parts.
     */
    public static ASTNode getImpactV2(PunctualConstructiveNode pcn, boolean heat)
    {
        ASTNode value = null;
        final Integer identicalPcnCount = pcn.getAttribute(CN_IDENTIC_PCN_COUNT, Integer.class);
        final int numberFunctionalParts = pcn.getFunctionalParts().size();

        // b and chi are built before the volume K check, so their validation errors are raised
        // ahead of it.
        ASTNode bl = getB(pcn, heat);

        ASTNode chiValue = FormulaChi_e_l.getTree(pcn);

        final Integer heatingOutsideCount = pcn.getAttribute(CN_VOLUME_K_NUMBER, Integer.class);
        // Only volume K numbers up to 2 are accepted, so the (count + 1) divisor below lies
        // between 1 and 3 for non-negative counts.
        if (heatingOutsideCount > 2)
        {
            throw new ValidationException(new ValidationError(pcn, CN_VOLUME_K_NUMBER, "constructiveNodeV2.volumeKNumber.tooBig"));
        }
        if (numberFunctionalParts > 0)
        {
            ASTNode numerator = new ASTMultiplication(chiValue, new ASTNumber(identicalPcnCount), bl);
            ASTNode denominator =
                    new ASTMultiplication(new ASTNumber(numberFunctionalParts), new ASTSum(new ASTNumber(heatingOutsideCount), new ASTNumber(1)));
            value = new ASTDiv(numerator, denominator);
        }
        return value;
    }

    /**
     * Computes b × chi × N × fraction, where N adds each link's node count divided by the number
     * of functional parts sharing that link. Example: a link with count 3 shared by 3 parts gives
     * 1, and a link with count 2 on one part gives 2, so N = 3.
     */
    public static ASTNode getImpact(PunctualConstructiveNode pcn, FunctionalPart functionalPart, boolean heat)
    {
        ASTNode chi = FormulaChi_e_l.getTree(pcn);

        ASTNode bl = getB(pcn, heat);

        ASTNode numberOfCN = new ASTNumber(0.);
        for (AbstractFunctionalPartLink functionalPartLink : pcn.getFunctionalPartLinks(functionalPart))
        {
            final Integer multiFactor = functionalPartLink.getNumberOfCN();
            if (multiFactor == null)
            {
                // The error carries the text of the single link returned by getFunctionalPartLink
                // for this functional part as its argument.
                throw new ValidationException(
                        new ValidationError(pcn, PCN_MULTIPLICATION_FACTOR, EMPTY_NUMBER_PCN_ERROR, pcn.getFunctionalPartLink(functionalPart).toString())
                );
            }
            //MultiFactor =  nombre de PCN dans le FP
            // 1 / (nombre de GCE liés au PCN)
            ASTNode fraction = new ASTDiv(1., functionalPartLink.getFunctionalParts().size());
            // The sum is nested term by term, starting from the 0 node, so a functional part with
            // no links gives N = 0 and a zero impact.
            numberOfCN = new ASTSummation(numberOfCN, new ASTMul(fraction, multiFactor));
        }
        //MC2021: N° PCN / (nombre de GCE liés au PCN)
        //Pre MC2021: / (Nombre d'unités fonctionnelles)
        ASTNode fraction = new ASTNumber(1.);
        // Before MC2021, the impact is also divided by the node's total number of functional
        // parts; after it, the fraction stays 1 and the per-link division above is the only
        // sharing.
        if (!isConstructiveNodeAfterMC2021())
        {
            fraction = new ASTDiv(1., pcn.getFunctionalParts().size());
        }

        return new ASTMultiplication(bl, chi, numberOfCN, fraction);
    }


    /**
     * Computes length × psi × b / ((volume K number + 1) × number of functional parts selected on
     * the node). Example: length 5, psi 0.2, b 0.5, volume K number 1 and one functional part give
     * 0.5 / 2 = 0.25.
     */
    public static ASTNode getImpactV2(final LinearConstructiveNode lcn, final FunctionalZone functionalZone, boolean heat)
    {
        final Double length = lcn.getAttribute(L, Double.class);
        final Integer heatingOutsideCount = lcn.getAttribute(CN_VOLUME_K_NUMBER, Integer.class);
        // The volume K number is checked before the psi and b trees are built, so a count above 2
        // is reported first.
        if (heatingOutsideCount > 2)
        {
            throw new ValidationException(new ValidationError(lcn, CN_VOLUME_K_NUMBER, "constructiveNodeV2.volumeKNumber.tooBig"));
        }
        ASTNode psiFactor = getPsiFactor(lcn, functionalZone);
        ASTNode bNode = getB(lcn, heat);
        int functionalPartSelectedCount = lcn.getFunctionalParts().size();

        final ASTNode numerator = new ASTMultiplication(new ASTNumber(length), psiFactor, bNode);
        final ASTNode denominator =
                new ASTMultiplication(new ASTSum(new ASTNumber(heatingOutsideCount), new ASTNumber(1.0)), new ASTNumber(functionalPartSelectedCount));
        return new ASTDiv(numerator, denominator);
    }

    /**
     * Returns one term per segment of the node that is linked to this functional part; the caller
     * adds them all to its sum, and no matching segments give an empty list.
     */
    public static List<ASTNode> getImpact(final LinearConstructiveNode lcn, FunctionalPart functionalPart, boolean heat)
    {
        List<ASTNode> listSum = new ArrayList<>();
        ASTNode psiFactor = getPsiFactor(lcn, functionalPart.getFunctionalZone());

        // retrieval of the total number of volume K between the paroi.
        final double vkNumber = lcn.getAttribute(CN_VOLUME_K_NUMBER, Integer.class);
        // The volume K number divides every term below, so values under 1 are rejected instead of
        // producing a zero or fractional divisor.
        if (vkNumber < 1.)
        {
            throw new ValidationException(new ValidationError(lcn, CN_VOLUME_K_NUMBER, "ConstructiveNodes.volumeKNumber.above1"));
        }

        // Sum for all segments in the node.
        for (LinearConstructiveNodeSegment segment : lcn.getLinearConstructiveNodeSegments(functionalPart))
        {
            // bk : ratio between the internal temperature of volume i and the external environment.
            // The result should be between 0 and 1.
            ASTNode bk = getB(segment, heat);

            //  lk : length of the segment
            ASTNode lk = new ASTNumber(segment.getAttribute(L));

            // vkNumber for the number of volume K
            // fpNumber for number of functional part linked with the segment
            ASTNode fraction = new ASTMul(new ASTDiv(1., vkNumber), new ASTDiv(1., segment.getFunctionalParts().size()));
            // Term = (1 / volume K number) × (1 / functional parts of the segment) × segment
            // length × segment b × psi. Example: volume K number 2, a segment shared by 2 parts,
            // length 4, b 1 and psi 0.1 give 0.25 × 4 × 0.1 = 0.1.
            listSum.add(new ASTMultiplication(fraction, lk, bk, psiFactor));
        }
        return listSum;
    }

    /**
     * Sets the heat transmission context for this functional part before anything else, so the
     * cache lookup and every nested formula run under it. It restores the previous part on both
     * the cached and the computed return path.
     */
    public static ASTNode getTree(FunctionalPart functionalPart, boolean heat)
    {
        final CalculationContext calculationContext = CalculationContext.getInstance();
        // set heat transmission context
        FunctionalPart initialFP = calculationContext.setHeatTransmissionContext(functionalPart);

        Double val;
        // Cached results are keyed by this class, the functional part and the heat flag, so
        // heating and cooling are cached separately.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, heat)) != null)
        {
            // reset heat transmission context
            calculationContext.restoreHeatTransmissionContext(initialFP);
            return new ASTNumber(val);
        }
        ProtectedVolume protectedVolume = functionalPart.getOneContextHolder(ProtectedVolume.class);
        // Stays 0 when the part has no protected volume or when junctions are not applicable for
        // it.
        ASTNode htJunction = new ASTNumber(0.0);
        if (protectedVolume != null && protectedVolume.getAttribute(CN_IS_APPLICABLE, Boolean.class))
        {
            FunctionalZone functionalZone = functionalPart.getFunctionalZone();
            // Checks that constructive nodes are present for the zone before any node is read.
            AbstractConstructiveNodeValidator.getInstance().validateConstructiveNodesPresence(functionalZone, SOURCE_CALCULATION);
            ConstructiveNodeServices constructiveNodeServices = new ConstructiveNodeServices(protectedVolume);

            // When this context flag is set, the node lists are skipped entirely and only the
            // forfait is used, floored at zero.
            if (calculationContext.getAsBoolean(BNC_EXIGNECE_LEVEL_X))
            {
              // No bnc and level x => max(0,cn_forfait)
                htJunction = new ASTMax(new ASTNumber(0.0), getForfait(functionalPart, heat));
            }
            else
            {
                // Detailed sums the node impacts only, conform nodes sums the impacts plus the
                // forfait, and forfait uses the forfait for heating only. Any other type leaves
                // the list empty.
                ElementAttributes calculationType = ConstructiveNodeServices.getCalculationType(functionalZone, SOURCE_CALCULATION);
                List<ASTNode> listSum = new ArrayList<>();
                // Linear and punctual nodes
                if (calculationType == CN_CALCULATION_DETAILED || calculationType == CN_CALCULATION_CONFORM_NODES)
                {
                    // Read once, so the linear and punctual loops use the same impact formulas.
                    boolean isV2 = isConstructiveNodeV2();
                    for (LinearConstructiveNode lcn : constructiveNodeServices.getAndValidateConstructiveNodesForFormula(protectedVolume,
                            LinearConstructiveNode.class, functionalPart))
                    {
                        if (isV2)
                        {
                            listSum.add(getImpactV2(lcn, functionalZone, heat));
                        }
                        else
                        {
                            listSum.addAll(getImpact(lcn, functionalPart, heat));
                        }

                    }
                    // The punctual nodes go into the same sum as the linear ones. In V2 a node
                    // without functional parts contributes the null returned by getImpactV2.
                    for (PunctualConstructiveNode pcn : constructiveNodeServices.getAndValidateConstructiveNodesForFormula(protectedVolume,
                            PunctualConstructiveNode.class, functionalPart))
                    {
                        if (isV2)
                        {
                            listSum.add(getImpactV2(pcn, heat));
                        }
                        else
                        {
                            listSum.add(getImpact(pcn, functionalPart, heat));
                        }
                    }
                }
                // Forfait for conform nodes, otherwise only calculated for heating sectors
                if (calculationType == CN_CALCULATION_CONFORM_NODES
                        || ((calculationType == CN_CALCULATION_FORFAIT && heat)))
                {
                    // With the forfait type and heat false, nothing is added, so the cooling
                    // result is an empty summation.
                    listSum.add(getForfait(functionalPart, heat));
                }
                // For detailed nodes the sum is left unclamped and may be negative; only the
                // conform-nodes case is floored at zero below.
                htJunction = new ASTSummation(listSum);
                if (calculationType == CN_CALCULATION_CONFORM_NODES)
                {
                    // ht_junction = max(0, sum of detailed nodes and forfait)
                    htJunction = new ASTMax(new ASTNumber(0.), htJunction);
                }

            }
        }
        // reset heat transmission context
        calculationContext.restoreHeatTransmissionContext(initialFP);
        // Tracing only happens when the tracer's debug mode is on and does not change the result.
        if (FormulaTracer.isDebugEnabled())
        {
            FormulaTracer.trace(FORMULA_CLASS, "HT_junction_seci_m", htJunction, functionalPart);
        }
        // Stored under the same class, part and heat key that was looked up above, so later calls
        // for this part return the cached number.
        FormulaResultHolder.setResult(FORMULA_CLASS, htJunction, functionalPart, heat);

        return htJunction;
    }


    /**
     * Computes deltaUc × Σ(b_i × A_i) over the part's walls that isParoiToBeTakeIntoAccount keeps.
     * Example: walls of area 10 with b 1 and area 20 with b 0.5, and deltaUc 0.1, give 0.1 × 20 =
     * 2.
     */
    public static ASTNode getForfait(final FunctionalPart functionalPart, boolean heat)
    {

        List<ASTNode> list = new ArrayList<>();
        // Filters a copy, so removeIf leaves the functional part's own wall list untouched.
        List<Paroi> parois = new ArrayList<>(functionalPart.getParois());
        parois.removeIf(paroi -> !isParoiToBeTakeIntoAccount(paroi));

        List<ASTNode> listBa = new ArrayList<>();
        // With no wall kept, FormulaDelta_Uc is not evaluated and an empty summation is returned.
        if (!parois.isEmpty())
        {
            for (Paroi paroi : parois)
            {
                ASTNode Ai = new ASTNumber(paroi.getAttribute(AREA));
                ASTNode bi = Formulab.getTree(paroi, heat);
                listBa.add(new ASTMul(bi, Ai));
            }
            ASTNode deltaUc = FormulaDelta_Uc.getTree(functionalPart);
            list.add(new ASTMul(deltaUc, new ASTSummation(listBa)));
        }
        return new ASTSummation(list);
    }


    /**
     * @return {@link ASTNode}
     *             the max B for the parois among the super volume
     */
    public static ASTNode getB(final LinearConstructiveNode lcn, boolean heat)
    {

        // A node flagged as having an external wall takes b = 1 directly, without looking at its
        // walls.
        Boolean hasExtParois = lcn.getAttribute(CN_EXTERNAL_PAROI_PRESENT, Boolean.class);
        // Case for hasExtParois validation

        if (hasExtParois)
        {
            return new ASTNumber(1.);
        }


        // Case for hasExtParois value model V1 or V2
        // retrieve the data and calculate the max for the paroi associated

        if (lcn.getParoiEnvironments().isEmpty())
        {
            // Without associated walls the max below would have no input, so this case is
            // rejected.
            throw new ValidationException(new ValidationError(lcn, null, "validation.error.ConstructiveNode.missingAssociatedParoi", lcn));
        }

        // The max starts from 0, so the result is the largest wall b and never below zero.
        ASTNode result = new ASTNumber(0.0);
        // Stays true only while every wall seen is in a ground environment; one non-ground wall
        // clears it.
        boolean isOnlyConnectedWithGround = true;
        for (Paroi paroi : lcn.getParoiEnvironments())
        {
            final ASTNode b = Formulab.getTree(paroi, heat);
            if (b == null)
            {
                // A wall whose b tree is null stops the calculation and names both the wall and
                // the node.
                throw new ValidationException(new ValidationError(lcn, null, "validation.error.ConstructiveNode.BnotCalculated", paroi, lcn));
            }
            result = new ASTMax(result, b);
            if (isOnlyConnectedWithGround)
            {
                // Here we check if the paroi is not in a ground environment.
                // If so, the node can not be connected just to the ground
                if (!ParoiClassifier.isGroundEnvironment(paroi))
                    isOnlyConnectedWithGround = false;
            }
        }
        // the node must not be connected only to the ground
        if (isOnlyConnectedWithGround)
        {
            // A node whose walls are all on the ground is rejected, even though its b values were
            // computed.
            throw new ValidationException(new ValidationError(lcn, null, "validation.error.ConstructiveNode.onlyConnectedToGround", null, lcn));
        }
        return result;
    }

    /**
     * Applies the same rules as the linear-node version, but to the walls of a single segment: b =
     * 1 when flagged external, else the max wall b, with the same checks.
     */
    public static ASTNode getB(final LinearConstructiveNodeSegment segment, boolean heat)
    {


        // A segment flagged as having an external wall short-circuits to b = 1.
        Boolean hasExtParois = segment.getAttribute(CN_EXTERNAL_PAROI_PRESENT, Boolean.class);
        // Case for hasExtParois validation

        if (hasExtParois)
        {
            return new ASTNumber(1.);
        }

        // Case for hasExtParois value model v1 or v2
        // retrieve the data and calculate the max for the paroi associated

        if (segment.getParois().isEmpty())
        {
            throw new ValidationException(new ValidationError(segment, null, "validation.error.ConstructiveNode.missingAssociatedParoi", segment));
        }

        ASTNode result = new ASTNumber(0.0);
        boolean isOnlyConnectedWithGround = true;
        // Every wall's b feeds the max, and the ground test is only evaluated until one non-ground
        // wall is found.
        for (Paroi p : segment.getParois())
        {
            ASTNode b = Formulab.getTree(p, heat);
            if (b == null)
            {
                throw new ValidationException(new ValidationError(segment, null, "validation.error.ConstructiveNode.BnotCalculated", p, segment));
            }
            result = new ASTMax(result, b);
            // Here we check if the paroi is not in a ground environment.
            // If so, the segment can not be connected just to the ground
            if (isOnlyConnectedWithGround && !ParoiClassifier.isGroundEnvironment(p))
            {
                isOnlyConnectedWithGround = false;
            }
        }
        // the segment must not be connected only to the ground
        if (isOnlyConnectedWithGround)
        {
            // The error is raised only after all wall b trees were built, so BnotCalculated errors
            // on any wall take precedence.
            throw new ValidationException(new ValidationError(segment, null, "validation.error.ConstructiveNode.onlyConnectedToGround", null, segment));
        }

        return result;
    }


    /**
     * @return {@link ASTNode}
     *             the max B for the parois among the super volume
     */
    public static ASTNode getB(final PunctualConstructiveNode cn, boolean heat)
    {


        // Same rule as for linear nodes: a flagged external wall gives b = 1 without checking the
        // walls.
        Boolean hasExtParois = cn.getAttribute(CN_EXTERNAL_PAROI_PRESENT, Boolean.class);
        // Case for hasExtParois validation

        if (hasExtParois)
        {
            return new ASTNumber(1.);
        }

        // Case for hasExtParois value model v1 or v2
        // retrieve the data and calculate the max for the paroi associated

        if (cn.getParois().isEmpty())
        {
            throw new ValidationException(new ValidationError(cn, null, "validation.error.ConstructiveNode.missingAssociatedParoi", cn));
        }

        ASTNode result = new ASTNumber(0.0);
        boolean isOnlyConnectedWithGround = true;
        // Takes the max b over the node's walls, starting from 0, and tracks whether all of them
        // are ground walls.
        for (Paroi p : cn.getParois())
        {
            final ASTNode b = Formulab.getTree(p, heat);
            if (b == null)
            {
                throw new ValidationException(new ValidationError(cn, null, "validation.error.ConstructiveNode.BnotCalculated", p, cn));
            }
            result = new ASTMax(result, b);
            p.getAttribute(PAROI_ENVIRONMENT, ElementAttributes.class);
            // Here we check if the paroi is not in a ground environment.
            // If so, the node can not be connected just to the ground
            if (isOnlyConnectedWithGround && !ParoiClassifier.isGroundEnvironment(p))
                isOnlyConnectedWithGround = false;
        }
        // the node must not be connected only to the ground
        if (isOnlyConnectedWithGround)
        {
            // A punctual node linked only to ground walls is rejected after its max b was
            // computed.
            throw new ValidationException(new ValidationError(cn, null, "validation.error.ConstructiveNode.onlyConnectedToGround", null, cn));
        }

        return result;
    }

    /**
     * Adds the heating tree (heat = true) of every visible energetic sector of the volume K
     * through the version-dispatched sector method. This level has no cache of its own, and no
     * sectors give 0.
     */
    public static ASTNode getTree(VolumeK volumeK)
    {
        ASTNode result = new ASTNumber(0.);

        List<EnergeticSector> energeticSectorList = AbstractElementUtil.getAllVisibleElement(volumeK, EnergeticSector.class);

        for (EnergeticSector es : energeticSectorList)
        {
            result = new ASTSum(result, getTree(es, true));
        }

        return result;
    }

    /**
     * Sums the heating tree of every energetic sector of the zone. The cache key here is only the
     * class and the zone, because heat is always true.
     */
    public static ASTNode getTree(FunctionalZone functionalZone)
    {
        Double val;
        // A cached number replaces the whole tree, so nested sector formulas are not rebuilt or
        // traced again.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null)
        {
            return new ASTNumber(val);
        }

        List<ASTNode> list = new ArrayList<>();

        for(EnergeticSector es: functionalZone.getEnergeticSectors())
        {
            list.add(getTree(es, true));
        }


        ASTNode node = new ASTSummation(list);
        if (FormulaTracer.isDebugEnabled())
        {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaHT_junction_seci_m", node, functionalZone);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, node, functionalZone);
        return node;
    }

}
