package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.CombinedConstructiveNodeComponent;
import com.quasara.peb.model.core.CombinedConstructiveNodeTypeQuantityComponent;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.LinearConstructiveNodeSegment;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConstructiveNodeServices {
    private static final Logger log = LogManager.getLogger(ConstructiveNodeServices.class);
    private final ProtectedVolume protectedVolume;

    private static final String EMPTY_ES_ERROR_KEY = "validation.error.ConstructiveNode.energeticSectors.empty";


    /**
     * Constructor of the ConstructiveNodeServices
     *
     * @param protectedVolume a {@link ProtectedVolume} object
     */
    public ConstructiveNodeServices(ProtectedVolume protectedVolume) {
        this.protectedVolume = protectedVolume;
    }

    /*===================================================================================
     * Static methods
     =================================================================================*/



    /**
     * Investigates if the constructive nodes of the {@link ProtectedVolume} have an existing
     * link between the functional parts and the constructive nodes
     *
     * @param protectedVolume the input {@link ProtectedVolume}
     * @return <code>true</code> if a link between functional part is concerned with constructive nodes
     * else {@code false}
     */
    public static boolean hasConnectedConstructiveNode(ProtectedVolume protectedVolume) {
        // Stops at the first node linked to any functional part. A volume without nodes gives
        // false.
        for (AbstractConstructiveNode node : protectedVolume.getConstructiveNodes()) {
            if (!node.getFunctionalParts().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get constructive node of type clazz for the functionalPart (if v2 will get from the functionnal zone else from
     * the ProtectedVolume)
     *
     * @param protectedVolume volume protegé
     * @param clazz           type de {@link AbstractConstructiveNode}
     * @param functionalPart  partie fonctionnelle
     * @return les abstract constructives nodes s'appliquants pour la partie fonctionnelle
     */
    public <T extends AbstractConstructiveNode> List<T> getAndValidateConstructiveNodesForFormula(ProtectedVolume protectedVolume, Class<T> clazz,
                                                                                           FunctionalPart functionalPart) {
        List<T> result = new ArrayList<>();
        List<T> constructiveNodesList = new ArrayList<>();

		// Nodes come from the part's zone when V2 applies and from the given volume otherwise. The
		// volume passed as a parameter is used here, not the one this service was built with.
		if (ConstructiveNodeV2Services.isConstructiveNodeV2()) {
			FunctionalZone functionalZone = functionalPart.getFunctionalZone();
			// A missing zone, or a zone with nodes disabled, leaves the list empty. The method
			// then returns an empty result without validating anything.
			if (functionalZone != null && functionalZone.areConstructiveNodesEnabled()) {
				ConstructiveNodesV2 constructiveNodesV2 = functionalZone.getConstructiveNodesV2();
				constructiveNodesList = constructiveNodesV2.getConstructiveNodes(clazz);
			}
		} else {
            constructiveNodesList = protectedVolume.getConstructiveNodes(clazz);
        }

		if (constructiveNodesList == null || constructiveNodesList.isEmpty()) {
			return result;
		}
		// Validation runs before the association check. Any node with errors aborts the whole
		// call, even a node unrelated to this functional part.
		for (T node : constructiveNodesList) {
            List<ValidationError> validationErrorsEmptyFP = getValidationErrorsEmptyFP(node);
            if (!validationErrorsEmptyFP.isEmpty()) {
                throw new ValidationException(validationErrorsEmptyFP);
            }
            if (node.isAssociatedWith(functionalPart)) {
                result.add(node);
            }
        }
        return result;
    }

    /**
     * get Validation empty functionnal parts
     *
     * @param abstractConstructiveNode abstract Constructive Node
     * @return All Validation empty functionnal parts for an abstract Constructive Node
     */
	public List<ValidationError> getValidationErrorsEmptyFP(AbstractConstructiveNode abstractConstructiveNode) {
        List<ValidationError> validationErrors = new ArrayList<>();

		// Under V2 this branch covers every node type and can add two errors: one for no
		// functional parts and one for not concerning its zone.
		if (ConstructiveNodeV2Services.isConstructiveNodeV2()) { // V2
			FunctionalZone functionalZone = abstractConstructiveNode.getOneContextHolder(FunctionalZone.class);
			if (abstractConstructiveNode.getFunctionalParts().isEmpty()) {
				validationErrors.add(new ValidationError(abstractConstructiveNode, "ActualFunctionalParts",
						Messages.getError(EMPTY_ES_ERROR_KEY, abstractConstructiveNode), new Object[] {}));
			}

			if (!abstractConstructiveNode.concerns(functionalZone)) {
				validationErrors.add(new ValidationError(abstractConstructiveNode, "ActualFunctionalParts",
						Messages.getError("validation.error.ConstructiveNode.energeticSectors.noConcernedFP",
								functionalZone),
						new Object[] {}));
			}

		} else if (abstractConstructiveNode instanceof LinearConstructiveNode linearConstructiveNode) {
			List<LinearConstructiveNodeSegment> linearConstructiveNodeSegments = linearConstructiveNode
					.getLinearConstructiveNodeSegments();
            if (!linearConstructiveNodeSegments.isEmpty()) {
                for (LinearConstructiveNodeSegment linearConstructiveNodeSegment : linearConstructiveNodeSegments) {
                    if (linearConstructiveNodeSegment.getFunctionalParts().isEmpty()) {
						validationErrors.add(new ValidationError(abstractConstructiveNode,
								"LinearConstructiveNodeSegments",
								Messages.getError("validation.error.ConstructiveNode.segment.link.empty",
										linearConstructiveNodeSegment, abstractConstructiveNode),
								new Object[] {}));
                    }
                }
            } else {
                validationErrors.add(new ValidationError(protectedVolume, abstractConstructiveNode,
                        Messages.getError(EMPTY_ES_ERROR_KEY, abstractConstructiveNode), new Object[]{}));
            }
		} else if (abstractConstructiveNode instanceof PunctualConstructiveNode punctualConstructiveNode) {
			// MC2021 punctual nodes are checked on their MC2021 links and older ones on their
			// plain links. Node types not matched here yield an empty list.
			if (isConstructiveNodeMC2021()) {
				if (punctualConstructiveNode.getFunctionalPartLinkMC2021s().isEmpty()) {
					validationErrors.add(new ValidationError(protectedVolume, abstractConstructiveNode,
							Messages.getError(EMPTY_ES_ERROR_KEY, abstractConstructiveNode), new Object[] {}));
				}
			} else {
				if (punctualConstructiveNode.getFunctionalPartLinks().isEmpty()) {
					validationErrors.add(new ValidationError(protectedVolume, abstractConstructiveNode,
							Messages.getError(EMPTY_ES_ERROR_KEY, abstractConstructiveNode), new Object[] {}));
                }
            }
        }
        return validationErrors;
    }


    /**
     * Tells if the constructive nodes are enabled on the protected volume
     *
     * @return <code>true</code> if the constructive nodes are enabled
     */
    public boolean isConstructiveNodesEnabled() {
        return protectedVolume.areConstructiveNodesEnabled();
    }

    /**
     * Return the list of the linear constructive nodes
     *
     * @return the list of the linear constructive nodes
     */
    public List<LinearConstructiveNode> getLinearConstructiveNodes() {
        return protectedVolume.getConstructiveNodes(LinearConstructiveNode.class);
    }

    public List<LinearConstructiveNode> getLinearConstructiveNodes(EnergeticSector es) {
        return protectedVolume.getConstructiveNodes(LinearConstructiveNode.class);
    }

    /**
     * Return the list of the punctual constructive nodes
     *
     * @return the list of the punctual constructive nodes
     */
    public List<PunctualConstructiveNode> getPunctualConstructiveNodes() {
        return protectedVolume.getConstructiveNodes(PunctualConstructiveNode.class);
    }

    public List<PunctualConstructiveNode> getPunctualConstructiveNodes(EnergeticSector es) {
        return protectedVolume.getConstructiveNodes(PunctualConstructiveNode.class);
    }

    /*===================================================================================
     * Punctual node
     =================================================================================*/

    public void addPunctualConstructiveNode(PunctualConstructiveNode pcn) {
        protectedVolume.addConstructiveNode(pcn);
    }

    public boolean remove(PunctualConstructiveNode pcn) {
        return protectedVolume.removeConstructiveNode(pcn);
    }

    /*===================================================================================
     * Linear node
     =================================================================================*/

    /**
     * Get the list of the paroi of the functionnalPart without the frontier ones.
     *
     * @param functionalPart the functionnalPart.
     * @return the list of the paroi.
     */
    public static List<Paroi> getListParois(FunctionalPart functionalPart) {
        // The part's walls are copied into a new list so that removeIf leaves the part's own list
        // untouched. Walls without heat loss and walls toward the external environment are
        // dropped.
        List<Paroi> parois = new ArrayList<>(functionalPart.getParois());
        parois.removeIf(p -> !isParoiToBeTakeIntoAccount(p) || ParoiClassifier.isExternalEnvironment(p));
        return parois;
    }

    /**
     * Tells if the paroi has to be taken into account by a constructive node.
     *
     * @param p the paroi to check.
     * @return <code>true</code> if the paroi has heat loss.
     */
    public static boolean isParoiToBeTakeIntoAccount(Paroi p) {
        return p.isParoiWithHeatLoss();
    }

    /**
     * Get the associated constructive node with the given one.
     * Returns the constructive nodes of the same type from the protected volume of the given node.
     *
     * @param <T> the type for retrievable constructive node
     * @param acn the constructive node
     * @return the list of associated constructive node with the given one
     */
    public static <T extends AbstractConstructiveNode> List<? extends AbstractConstructiveNode> getAssociatedConstructedNodes(T acn) {
        ProtectedVolume pv = acn.getOneContextHolder(ProtectedVolume.class);
        // The lookup uses the node's runtime class, so only nodes of exactly that class are
        // returned.
        return pv.getConstructiveNodes(acn.getClass());
    }

    /**
     * Copy the attribute values of the given db constructive node to the destination (local) node
     *
     * @param src  the db node
     * @param dest the destination local node
     */
    public static void copyConstructiveFromDB(AbstractConstructiveNode src, AbstractConstructiveNode dest) {
        AbstractElementUtil.copyAttributesFromDB(src, dest);
        // CE TypeCombiné entre plusieurs instances
        // Nettoyage de CombinedConstructiveNodeComponent
        if (src instanceof LinearConstructiveNode dbLcn && dest instanceof LinearConstructiveNode destLcn) {
            // clean of the infos on the node
            destLcn.getCombinedConstructiveNodeComponents().clear();

            // A combined node gets one new component per source component, carrying its name and
            // attributes.
            if (destLcn.getAttributeValue(ElementAttributes.CN_NODE_TYPE, ElementAttributes.class) == ElementAttributes.CN_NODE_TYPE_COMBINE) {

                for (CombinedConstructiveNodeComponent dbComponent : dbLcn.getCombinedConstructiveNodeComponents()) {
                    CombinedConstructiveNodeComponent destComponent = new CombinedConstructiveNodeComponent();
                    destLcn.getCombinedConstructiveNodeComponents().add(destComponent);
                    destComponent.setName(dbComponent.getName());
                    AbstractElementUtil.copyAttributesFromDB(dbComponent, destComponent);
                }
            } else {
                // For any other node type, one component is built from the source node's own
                // attributes. This happens only if the source had components or the destination
                // has a node type set.
                if (!dbLcn.getCombinedConstructiveNodeComponents().isEmpty() || destLcn.getAttributeValue(ElementAttributes.CN_NODE_TYPE, ElementAttributes.class) != null) {
                    CombinedConstructiveNodeComponent destComponent = new CombinedConstructiveNodeComponent();
                    destLcn.getCombinedConstructiveNodeComponents().add(destComponent);
                    AbstractElementUtil.copyAttributesFromDB(src, destComponent);
                }
            }
        }
    }

    /**
     * return true if we are after (or equal) MC2021
     * @return <code>true</code> if the version is equal or after MC2021
     */
    public static boolean isConstructiveNodeAfterMC2021() {
        return VersionDependantValues.getInstance().isEqualOrAfterMC2021();
    }

    /**
     * return true if we are after (or equal)  MC2021 and it's not ConstructiveNodeV2
     * @return <code>true</code> if MC2021 constructive nodes apply
     */
    public static boolean isConstructiveNodeMC2021() {
        // False whenever V2 applies, whatever the MC2021 test says.
        return isConstructiveNodeAfterMC2021() && !ConstructiveNodeV2Services.isConstructiveNodeV2();
    }

    /*===================================================================================
     * Linear node
     =================================================================================*/

    public void addLinearConstructiveNode(LinearConstructiveNode lcn) {
        protectedVolume.addConstructiveNode(lcn);
    }

    public boolean remove(LinearConstructiveNode lcn) {
        return protectedVolume.removeConstructiveNode(lcn);
    }

    /*===================================================================================
     * Method to search if a liaison with same functional part is already existing
     =================================================================================*/

    /**
     * Search if a liaison with same functional parts is already existing
     *
     * @param pcn                     constructive node punctual
     * @param functionalPartLinkMC2021 liaison de la partie fonctionnelle
     * @return <code>true</code> si la liaison existe sinon false
     */
    public static boolean isLinkWithTheSameFunctionalPartAlreadyExisting(PunctualConstructiveNode pcn, PunctualConstructiveNode.FunctionalPartLinkMC2021 functionalPartLinkMC2021) {
        for (PunctualConstructiveNode.FunctionalPartLinkMC2021 partLinkMC2021 : pcn.getFunctionalPartLinkMC2021s()) {
            // Matching ignores order. A link with parts [A, B] matches an existing link with [B,
            // A], but never one with [A, B, C], because the sizes must be equal first.
            if (partLinkMC2021.getFunctionalParts().size() == functionalPartLinkMC2021.getFunctionalParts().size()) {
                if (new HashSet<>(partLinkMC2021.getFunctionalParts()).containsAll(functionalPartLinkMC2021.getFunctionalParts())) {
                    return true;
                }
            }
        }
        return false;
    }

    /*===================================================================================
     * Get method to Get Available Functional Part
     =================================================================================*/

    /**
     * Get All avalaible functional part
     *
     * @param constructiveNode constructive node
     * @return All avalaible functional part
     */
    public static FunctionalPart[] getAvailableFunctionalParts(AbstractConstructiveNode constructiveNode) {
        List<FunctionalPart> functionalParts = new ArrayList<>();
        ProtectedVolume cnProtectedVolume = constructiveNode.getOneContextHolder(ProtectedVolume.class);
        for (FunctionalPart functionalPart : AbstractElementUtil.getAllElement(cnProtectedVolume, FunctionalPart.class)) {
            // Parts whose zone reports isSerre are never offered.
            if (!functionalPart.getFunctionalZone().isSerre()) {
                functionalParts.add(functionalPart);
            }
        }
        return functionalParts.toArray(new FunctionalPart[0]);
    }

    /**
     * convert FunctionalPartLink Object To FunctionalPartLinkMC2021
     *
     * @param punctualConstructiveNode constructive node
     */
    public static void convertFunctionalPartLinkToMC2021(PunctualConstructiveNode punctualConstructiveNode) {
        // Each old link becomes one MC2021 link with a single part and the same count. The old
        // links stay in place and existing MC2021 links are not checked, so each call appends
        // again. Nothing happens outside MC2021.
        if (isConstructiveNodeMC2021()) {
            List<PunctualConstructiveNode.FunctionalPartLink> functionalPartLinks = punctualConstructiveNode.getFunctionalPartLinks();
            for (PunctualConstructiveNode.FunctionalPartLink functionalPartLink : functionalPartLinks) {
                PunctualConstructiveNode.FunctionalPartLinkMC2021 functionalPartLinkMC2021 = new PunctualConstructiveNode.FunctionalPartLinkMC2021();
                functionalPartLinkMC2021.addFunctionalPart(functionalPartLink.getFunctionalPart());
                functionalPartLinkMC2021.setNumberOfCN(functionalPartLink.getNumberOfCN());
                punctualConstructiveNode.addFunctionalPartLinkMC2021(functionalPartLinkMC2021);
            }
        }
    }

    /*===================================================================================
     * Method to clean linear constructive node segments
     =================================================================================*/

    /**
     * Remove the parois of the functional part from all linear constructive node segments
     *
     * @param functionalPart the functional part to clean
     */
    public void cleanLinearConstructiveNodeSegmentParois(FunctionalPart functionalPart) {
        List<LinearConstructiveNode> linearConstructiveNodes = getLinearConstructiveNodes();
        // Each wall of the part is removed from every segment of every linear node held by this
        // service's volume.
        for (Paroi paroi : functionalPart.getParois()) {
            // remove paroi of functional part in all linear constructive node segments
            for (LinearConstructiveNode linearConstructiveNode : linearConstructiveNodes) {
                for (LinearConstructiveNodeSegment linearConstructiveNodeSegment : linearConstructiveNode.getLinearConstructiveNodeSegments()) {
                    linearConstructiveNodeSegment.remove(paroi);
                }
            }
        }
    }

	/**
	 * A null zone gives null.
	 */
	public static ElementAttributes getCalculationType(FunctionalZone functionalZone, ServiceOptions... serviceOptions) {
		if (functionalZone == null) {
			return null;
		}
		// Before V2 and outside the PERPEN2018 text, the calculation type is read from the owning
		// protected volume. Otherwise it is read from the zone itself.
		if (!ConstructiveNodeV2Services.isConstructiveNodeV2() && !VersionDependantValues.getInstance().isTextPERPEN2018()) {
			ProtectedVolume protectedVolume = functionalZone.getOneContextHolder(ProtectedVolume.class);
			return protectedVolume.getAttributeValue(ElementAttributes.CN_CALCULATION_TYPE, ElementAttributes.class, serviceOptions);
		} else {
			return functionalZone.getAttributeValue(ElementAttributes.CN_CALCULATION_TYPE, ElementAttributes.class, serviceOptions);
		}
	}

	/**
	 * Under V2, each zone's application attribute is derived from its volume's calculation type.
	 * Before V2, that attribute is deleted from every zone in the project.
	 */
	public static void processConstructiveNodeCalculationType(ProjectInformation projectInformation, boolean isConstructiveNodeV2) {
		if (isConstructiveNodeV2) {
			AbstractElementUtil.getAllElement(projectInformation.getProject(), ProtectedVolume.class).stream()
					.filter(ConstructiveNodeServices::isCnCalculationTypeAttributePresent)
					.forEach(ConstructiveNodeServices::setFzCnCalculationApplicationAttributeValue2026);
		} else {
			cleanCnCalculationTypeBeforeCnV2(projectInformation);
		}
	}

	private static void setFzCnCalculationApplicationAttributeValue2026(ProtectedVolume protectedVolume) {
		protectedVolume.getFunctionalZones().forEach(functionalZone -> {
			// Only volumes that pass isCnCalculationTypeAttributePresent reach this, so the value
			// is non-null here. Every zone of a volume gets the same result. Any type other than
			// CN_CALCULATION_PER_UPEB maps to the ALL_UPEB application.
			boolean isCnPerUnit = protectedVolume.getAttributeValue(ElementAttributes.CN_CALCULATION_TYPE).equals(ElementAttributes.CN_CALCULATION_PER_UPEB);
			ElementAttributesExtend cnCalculationApplicationValue = (isCnPerUnit)
					? ElementAttributesExtend.CN_CALCULATION_APPLICATION_PER_UPEB
					: ElementAttributesExtend.CN_CALCULATION_APPLICATION_ALL_UPEB;
			functionalZone.setAttribute(ElementAttributesExtend.CN_CALCULATION_APPLICATION, cnCalculationApplicationValue);
		});
	}

	private static boolean isCnCalculationTypeAttributePresent(ProtectedVolume protectedVolume) {
		return Objects.nonNull(protectedVolume.getAttributeValue(ElementAttributes.CN_CALCULATION_TYPE));
	}

    private static void cleanCnCalculationTypeBeforeCnV2(ProjectInformation projectInformation) {
        AbstractElementUtil.getAllElement(projectInformation.getProject(),FunctionalZone.class)
                .forEach(fz -> {
                    fz.deleteAttributeValue(ElementAttributesExtend.CN_CALCULATION_APPLICATION);
                });
    }

	public static List<CombinedConstructiveNodeComponent> getCombinedConstructiveNodeAsComponents(CombinedConstructiveNodeTypeQuantityComponent combinedConstructiveNodeTypeQuantityComponent) {
        List<CombinedConstructiveNodeComponent> combinedConstructiveNodeComponents = new ArrayList<>();
		// The quantity attribute sets how many independent copies are built. For example, a
		// quantity of 3 gives three components with the same name and attributes, and 0 or less
		// gives an empty list.
		for (int i = 0; i < (Integer) combinedConstructiveNodeTypeQuantityComponent.getAttributeValue(ElementAttributesExtend.COMBINED_CONSTRUCTIVE_NODE_TYPE_QUANTITY); i++) {
			combinedConstructiveNodeComponents.add(copyCombinedConstructiveNode(combinedConstructiveNodeTypeQuantityComponent));
		}
		return combinedConstructiveNodeComponents;
	}

	private static CombinedConstructiveNodeComponent copyCombinedConstructiveNode(CombinedConstructiveNodeTypeQuantityComponent combinedConstructiveNodeTypeQuantityComponent) {
		CombinedConstructiveNodeComponent copiedDestinationComponent = new CombinedConstructiveNodeComponent();
		copiedDestinationComponent.setName(combinedConstructiveNodeTypeQuantityComponent.getName());
		AbstractElementUtil.copyAttributesFromDB(combinedConstructiveNodeTypeQuantityComponent, copiedDestinationComponent);
		return copiedDestinationComponent;
	}

}
