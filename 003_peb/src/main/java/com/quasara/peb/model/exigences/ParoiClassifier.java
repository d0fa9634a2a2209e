/*
 * Sorts one paroi into a ParoiClassification, the category that decides which U, Ueq or Ug
 * requirement applies to it, and does so once, inside the constructor. initialize reads the
 * paroi's environment attribute, picks a functional zone from it, and then either marks the paroi
 * as not calculated or runs executeClassification. executeClassification checks, in order: the
 * renovation questions for existing parois, the new-paroi U question, the environment branches,
 * and finally the type-based classifyParoiDVP or the class-3 rules for opaque parois between
 * units. Any unanswered user question ends in PAROI_NOT_CALCULATED. The query methods at the end
 * read the stored environment and the stored classification, so they only give meaningful answers
 * once construction has finished.
 */
package com.quasara.peb.model.exigences;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole.Position;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiType.TypeOf;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.ParoiServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class to classify a paroi regarding the regulation and to know if that type of paroi has to respect an U exigence, an Ueq exigence, ...
 */
public class ParoiClassifier {

	/**
	 * Only used for the debug trace written at the end of executeClassification.
	 */
	private static final Logger log= LogManager.getLogger(ParoiClassifier.class);
	
	
	/**
	 * The paroi being classified; it is fixed for the life of the classifier, so reclassifying
	 * means running executeClassification again on the same paroi.
	 */
	private final Paroi paroi;

	/**
	 * Chosen by getFavoriteFunctionalZone and possibly null, which is why every agricultural check
	 * first tests it against null.
	 */
	private FunctionalZone functionalZone;
	/**
	 * Null until a rule sets it; getParoiClassification turns a null into PAROI_NOT_CALCULATED.
	 */
	private ParoiClassification paroiClassification;
	/**
	 * The PAROI_ENVIRONMENT attribute, read once in initialize and possibly null; most branches
	 * compare against it rather than reading the attribute again.
	 */
	private ElementAttributes paroi_environnement;

	/**
	 * Captured in initialize before classification starts, because isApplicableForClass3 needs it
	 * during that first run.
	 */
	private ParoiServices paroiService;

	
	/**
	 * Classifies using the answers actually stored on the paroi, the same as passing false to the
	 * other constructor.
	 */
	public ParoiClassifier(Paroi paroi) {
		this.paroi= paroi;
		initialize(false);
	}
	/**
	 * When the flag is true, isNewOrRenewed and hasUExigence return true without reading any
	 * attribute, so the paroi is classified as if it were new or renewed.
	 */
	public ParoiClassifier(Paroi paroi, boolean simulateParoiIsNewOrRenewed) {
		this.paroi= paroi;
		initialize(simulateParoiIsNewOrRenewed);
	}

	
	/**
	 * The order matters: the environment must be read before getFavoriteFunctionalZone, which
	 * depends on it, and the zone and the service must both be set before executeClassification
	 * reads them.
	 */
	protected void initialize(boolean simulateParoiIsNewOrRenewed){
		// the environment must be known before choosing the favorite functional zone
		paroi_environnement= paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT,ElementAttributes.class);
		functionalZone= getFavoriteFunctionalZone();
		paroiService = paroi.getService();
		// The utility class of the same simple name is written fully qualified because this
		// class's own name shadows it inside this file.
		if (!com.quasara.peb.model.util.ParoiClassifier.hasParoiToBeCalculated(paroi,simulateParoiIsNewOrRenewed))
			setParoiClassification(ParoiClassification.PAROI_NOT_CALCULATED);
		else
			executeClassification(simulateParoiIsNewOrRenewed);
	}
	
	/**
	 * For the other-PEB-unit environment, returns the first non-null, non-agricultural zone in
	 * getVolumes order; with volumes [agricultural A, office B] it returns B. For every other
	 * environment, or when no volume qualifies, it falls back to the paroi's FunctionalZone
	 * context holder.
	 */
	private FunctionalZone getFavoriteFunctionalZone(){
		if (paroi_environnement==ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB){
			// we force the functionalzone to the first non agricultural
			for (Volume volume: paroi.getVolumes()){
				FunctionalZone volumeFunctionalZone= volume.getFunctionalZone();
				if (volumeFunctionalZone!=null && !volumeFunctionalZone.isAgriculture())
					return volumeFunctionalZone;
			}
		}
		return paroi.getOneContextHolder(FunctionalZone.class);
	}
	
	public boolean isParoiOpaque(){
		return paroi.getType().isParoiOpaque();
	}
	
	/**
	 * Routes opaque parois that border another PEB unit away from the type-based rules and into
	 * the class-3 branch.
	 */
	private boolean isParoiOpaqueInsideVolumeProtege(){
		return isParoiOpaque() && paroi_environnement ==ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB;
	}
	
	/**
	 * Classifie la paroi si elle ne rentre dans aucun autre cas.
	 */
	private void classifyParoiDVP(){
		// Assigns a category from the paroi's TypeOf alone, refined by environment or agricultural
		// zone for roofs, floors and walls. A type that matches no branch leaves the
		// classification unset, and the getter then reports that as PAROI_NOT_CALCULATED.
		TypeOf paroiType= paroi.getTypeOf();
			if (paroiType==TypeOf.WINDOW || paroiType==TypeOf.DOUBLE_FACADE){
				// The cast depends on a WINDOW TypeOf having a Window as its type. A window with a
				// translucent element other than glass gets no requirement unless at least one of
				// the three regulation-version flags is set; a double facade always lands in the
				// transparent category.
				if (paroiType==TypeOf.WINDOW && ((Window)paroi.getType()).hasTranslucideElementOtherThanGlass()){
					if (!VersionDependantValues.getInstance().isRegulationVLAfter2014() &&
						!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2017() &&
						!VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017())
						setParoiClassification(ParoiClassification.PAROI_NO_EXIGENCE);
					else
						setParoiClassification(ParoiClassification.PAROI_TRANSLUCIDE_NON_VITRAGES);
				} else
					setParoiClassification(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT);
			}else if (paroiType==TypeOf.DOOR)
				setParoiClassification(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE);
			else if (paroiType==TypeOf.LANTERNEAU)
				setParoiClassification(ParoiClassification.PAROI_TRANSLUCIDE_NON_VITRAGES);
			else if (paroiType==TypeOf.GLASS_BRICK)
				setParoiClassification(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK);
			else if (paroiType==TypeOf.CURTAIN_WALL)
				setParoiClassification(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX);
			else if (paroiType==TypeOf.ROOF || com.quasara.peb.model.util.ParoiClassifier.isParoiTreatedAsRoofOrRoofHatch(paroi)){
				// Treats a null zone as non-agricultural, so it receives the plain roof category
				// rather than the LB one.
				if (functionalZone!=null && functionalZone.isAgriculture())
					setParoiClassification(ParoiClassification.PAROI_OPAQUE_TOITURES_PLAFONDS_LB);
				else 
					setParoiClassification(ParoiClassification.PAROI_OPAQUE_TOITURES_PLAFONDS);
			}else if (paroiType==TypeOf.FLOOR_CEILING){
				// A floor or ceiling with a null environment, or any environment other than
				// exterior or unheated adjacent space, falls into the "other floors" category.
				if (paroi_environnement==null)
					setParoiClassification(ParoiClassification.PAROI_OPAQUE_AUTRE_PLANCHERS);
				else if (paroi_environnement==ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR)
					setParoiClassification(ParoiClassification.PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR);
				else if (paroi_environnement==ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE)
					setParoiClassification(ParoiClassification.PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR);
				else
					setParoiClassification(ParoiClassification.PAROI_OPAQUE_AUTRE_PLANCHERS);
			}else if (paroiType==TypeOf.WALL || paroiType==TypeOf.TROMBEWALL)
				switch (paroi_environnement!=null ? paroi_environnement : ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR) {
				// A null environment is switched on as exterior, so it reaches the default case
				// below.
				case PAROI_ENV_SOL:
					setParoiClassification(ParoiClassification.PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL);
					break;
				case PAROI_ENV_CAVE:
				case PAROI_ENV_VIDE_SANITAIRE:
					setParoiClassification(ParoiClassification.PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE);
					break;
				default: 
					// The same agricultural split as for roofs: a non-null agricultural zone gets
					// the LB wall variant.
					if (functionalZone!=null && functionalZone.isAgriculture())
						setParoiClassification(ParoiClassification.PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL_LB);
					else
						setParoiClassification(ParoiClassification.PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL);
					break;	
				}
	}
	
	/**
	 * Covers every path that returns without setting a value, such as a null type, an unmatched
	 * type in classifyParoiDVP, or class 3 not applying.
	 */
	public ParoiClassification getParoiClassification() {
		if (paroiClassification==null){
			// no classification done yet => we force it to not calculated
			setParoiClassification(ParoiClassification.PAROI_NOT_CALCULATED);
		}
		return paroiClassification;
	}

	/**
	 * Classifie la paroi
	 */
	public void executeClassification(boolean simulateParoiIsNewOrRenewed){
		// Answers whether an attribute of the paroi itself is visible;
		// paroiTypeAttributeDependency below does the same for attributes of its type.
		AttributeDependency<Paroi> paroiAttributeDependency= AttributeDependency.attributeDependencyFactory(paroi);

		ParoiType paroiType= paroi.getType();
		// Without a type, nothing is set, so the getter later reports PAROI_NOT_CALCULATED.
		if (paroiType==null)
			return;
		AttributeDependency<ParoiType> paroiTypeAttributeDependency= AttributeDependency.attributeDependencyFactory(paroiType);
		
		// The first renovation block. A null new-or-renewed answer means unanswered, false sends
		// the paroi down the existing-paroi rules, and true falls through to the later checks.
		// Null is tested before the == false comparison unboxes the value.
		if (com.quasara.peb.model.util.ParoiClassifier.isIERQuestionsToBeAsked(paroi)){
			Boolean newOrRenewed= isNewOrRenewed(paroiType,simulateParoiIsNewOrRenewed);
			if (newOrRenewed==null){
				setParoiClassification(ParoiClassification.PAROI_NOT_CALCULATED);
				return;
			} else if (newOrRenewed==false){
				// Only asked when visible. An unanswered question stops classification, and a
				// paroi that is not post-insulated, or that faces an exempted environment, gets no
				// requirement.
				if (paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.PAROI_POST_ISOLATED)){
					Boolean postIsolated= paroiType.getAttributeValue(ElementAttributesExtend.PAROI_POST_ISOLATED, Boolean.class);
					if (postIsolated==null){
						setParoiClassification(ParoiClassification.PAROI_NOT_CALCULATED);
						return;
					}else if (!postIsolated || isEnvironmentExemptedForClassification()){
						setParoiClassification(ParoiClassification.PAROI_NO_EXIGENCE);
						return;
					}
				}
				// The first matching rule wins, so interior insulation gives
				// PAROI_MUUR_ISOLATIE_BINNEN whatever the TypeOf is.
				if (paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.PAROI_INSULATION_POSITION)){
					IElementAttributes position= paroiType.getAttributeValue(ElementAttributesExtend.PAROI_INSULATION_POSITION, IElementAttributes.class);
					if (position==null){
						setParoiClassification(ParoiClassification.PAROI_NOT_CALCULATED);
						return;
					} else if (position==ElementAttributesExtend.PAROI_INSULATION_POSITION_INTERIOR){
						setParoiClassification(ParoiClassification.PAROI_MUUR_ISOLATIE_BINNEN);
						return;
					} else if (paroi.getTypeOf()==TypeOf.WALL && position==ElementAttributesExtend.PAROI_INSULATION_POSITION_EXTERIOR && com.quasara.peb.model.util.ParoiClassifier.isExternalEnvironment(paroi)){
						setParoiClassification(ParoiClassification.PAROI_MUUR_BUITEN);
						return;
					} else if (paroi.getTypeOf()==TypeOf.WALL && position==ElementAttributesExtend.PAROI_INSULATION_POSITION_CAVITY){
						// A cavity-filled wall keeps a requirement only if at least one of its
						// volumes is residential and the utility check isEnvGroundCaveVs is false
						// for it.
						boolean resi = false;
						for (Volume volume : paroi.getVolumes()) {
							if(volume.isResidential()) {
								resi = true;
								break;
							}
						}
						if(resi  && !com.quasara.peb.model.util.ParoiClassifier.isEnvGroundCaveVs(paroi))
							setParoiClassification(ParoiClassification.PAROI_MUUR_TUSSEN_NAVULLING);
						else
							setParoiClassification(ParoiClassification.PAROI_NO_EXIGENCE);	
						return;
					} else if (paroi.getTypeOf()==TypeOf.ROOF && position==ElementAttributesExtend.PAROI_INSULATION_POSITION_EXTERIOR){
						setParoiClassification(ParoiClassification.PAROI_DAK_BUITEN);
						return;
					} else if (paroi.getTypeOf()==TypeOf.ROOF && position==ElementAttributesExtend.PAROI_INSULATION_POSITION_CAVITY){
						setParoiClassification(ParoiClassification.PAROI_DAK_TUSSEN_NAVULLING);
						return;
					} else if (paroi.getTypeOf()==TypeOf.FLOOR_CEILING && paroi.getOneContextHolder(ProtectedVolume.class)!=null){
						// The paroi's role in its protected volume. Exterior environment with
						// exterior insulation takes precedence over the role; otherwise only a TOP
						// role has rules, and any other role drops to PAROI_NO_EXIGENCE.
						Position pos= paroi.getOneContextHolder(ProtectedVolume.class).getParoiRole(paroi);
						if (paroi_environnement==ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR && position==ElementAttributesExtend.PAROI_INSULATION_POSITION_EXTERIOR){
							setParoiClassification(ParoiClassification.PAROI_VLOER_BUITEN);
							return;
						} else if (pos== Position.TOP && position==ElementAttributesExtend.PAROI_INSULATION_POSITION_EXTERIOR){
							setParoiClassification(ParoiClassification.PAROI_PLAFOND_BUITEN);
							return;
						} else if (pos== Position.TOP && position==ElementAttributesExtend.PAROI_INSULATION_POSITION_CAVITY){
							setParoiClassification(ParoiClassification.PAROI_PLAFOND_VLOER_TUSSEN_NAVULLING);
							return;
						}
					}
				}
				// An existing paroi that matches none of the position rules, or whose position
				// question is not visible, gets no requirement.
				setParoiClassification(ParoiClassification.PAROI_NO_EXIGENCE);
				return;
			}
		}
		// Built like the first block, with two differences: agricultural zones get LB variants for
		// roofs and top ceilings, and there is no cavity-wall rule, so cavity walls end in
		// PAROI_NO_EXIGENCE. When both blocks apply, a new or renewed paroi passes through both
		// before reaching the later checks.
		if (com.quasara.peb.model.util.ParoiClassifier.isVLRenoAfter2015QuestionsToBeAsked(paroi)||com.quasara.peb.model.util.ParoiClassifier.isVLAffectationChange2016QuestionsToBeAsked(paroi)){
			Boolean newOrRenewed= isNewOrRenewed(paroiType,simulateParoiIsNewOrRenewed);
			if (newOrRenewed==null){
				setParoiClassification(ParoiClassification.PAROI_NOT_CALCULATED);
				return;
			} else if (newOrRenewed==false){
				if (paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.PAROI_POST_ISOLATED)){
					Boolean postIsolated= paroiType.getAttributeValue(ElementAttributesExtend.PAROI_POST_ISOLATED, Boolean.class);
					if (postIsolated==null){
						setParoiClassification(ParoiClassification.PAROI_NOT_CALCULATED);
						return;
					}else if (!postIsolated || isEnvironmentExemptedForClassification()){
						setParoiClassification(ParoiClassification.PAROI_NO_EXIGENCE);
						return;
					}
				}
				if (paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.PAROI_INSULATION_POSITION)){
					IElementAttributes position= paroiType.getAttributeValue(ElementAttributesExtend.PAROI_INSULATION_POSITION, IElementAttributes.class);
					if (position==null){
						setParoiClassification(ParoiClassification.PAROI_NOT_CALCULATED);
						return;
					} else if (position==ElementAttributesExtend.PAROI_INSULATION_POSITION_INTERIOR){
						setParoiClassification(ParoiClassification.PAROI_MUUR_ISOLATIE_BINNEN);
						return;
					} else if (paroi.getTypeOf()==TypeOf.WALL && position==ElementAttributesExtend.PAROI_INSULATION_POSITION_EXTERIOR && com.quasara.peb.model.util.ParoiClassifier.isExternalEnvironment(paroi)){
						setParoiClassification(ParoiClassification.PAROI_MUUR_BUITEN);
						return;
					} else if (paroi.getTypeOf()==TypeOf.ROOF && position==ElementAttributesExtend.PAROI_INSULATION_POSITION_EXTERIOR){
						if (functionalZone!=null && functionalZone.isAgriculture())
							setParoiClassification(ParoiClassification.PAROI_DAK_BUITEN_LB);
						else 
							setParoiClassification(ParoiClassification.PAROI_DAK_BUITEN);
						return;
					} else if (paroi.getTypeOf()==TypeOf.ROOF && position==ElementAttributesExtend.PAROI_INSULATION_POSITION_CAVITY){
						if (functionalZone!=null && functionalZone.isAgriculture())
							setParoiClassification(ParoiClassification.PAROI_DAK_TUSSEN_NAVULLING_LB);
						else 
							setParoiClassification(ParoiClassification.PAROI_DAK_TUSSEN_NAVULLING);
						return;
					} else if (paroi.getTypeOf()==TypeOf.FLOOR_CEILING && paroi.getOneContextHolder(ProtectedVolume.class)!=null){
						Position pos= paroi.getOneContextHolder(ProtectedVolume.class).getParoiRole(paroi);
						if (paroi_environnement==ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR && position==ElementAttributesExtend.PAROI_INSULATION_POSITION_EXTERIOR){
							setParoiClassification(ParoiClassification.PAROI_VLOER_BUITEN);
							return;
						} else if (pos== Position.TOP && position==ElementAttributesExtend.PAROI_INSULATION_POSITION_EXTERIOR){
							if (functionalZone!=null && functionalZone.isAgriculture())
								setParoiClassification(ParoiClassification.PAROI_PLAFOND_BUITEN_LB);
							else
								setParoiClassification(ParoiClassification.PAROI_PLAFOND_BUITEN);
							return;
						} else if (pos== Position.TOP && position==ElementAttributesExtend.PAROI_INSULATION_POSITION_CAVITY){
							if (functionalZone!=null && functionalZone.isAgriculture())
								setParoiClassification(ParoiClassification.PAROI_PLAFOND_VLOER_TUSSEN_NAVULLING_LB);
							else
								setParoiClassification(ParoiClassification.PAROI_PLAFOND_VLOER_TUSSEN_NAVULLING);
							return;
						}
					}
				}
				setParoiClassification(ParoiClassification.PAROI_NO_EXIGENCE);
				return;
			}
		}
		// A UserChoiceNeededException from hasUExigence is treated as an unanswered question. A
		// false answer ends with no requirement, and true continues to the environment rules.
		if (com.quasara.peb.model.util.ParoiClassifier.isNewParoiQuestionToBeAsked(paroi)){
			Boolean paroiHasUExigence;
			try {
				paroiHasUExigence= hasUExigence(paroi,simulateParoiIsNewOrRenewed);
			} catch (UserChoiceNeededException e) {
				setParoiClassification(ParoiClassification.PAROI_NOT_CALCULATED);
				return;
			}
			if (!paroiHasUExigence){
				setParoiClassification(ParoiClassification.PAROI_NO_EXIGENCE);
				return;
			}
		}
		// Splits on the environment: another heated adjacent space here, then ordinary
		// environments, and last the opaque parois that border another unit or an industrial
		// space.
		if (paroi_environnement==ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE){ // Env = other heated adjacent space
			if (isParoiOpaque()){
				if (paroiAttributeDependency.isVisible(ElementAttributesExtend.PAROI_ON_SAME_GROUND)){
					// Records with DataManager that this attribute is needed for the paroi before
					// its value is read; the same pattern is repeated for each question below.
					DataManager.getInstance().addNeededAttribute(paroi, ElementAttributesExtend.PAROI_ON_SAME_GROUND);
					Boolean paroiSameGround= paroi.getAttributeValue(ElementAttributesExtend.PAROI_ON_SAME_GROUND,Boolean.class);
					if (paroiSameGround==null){
						setParoiClassification(ParoiClassification.PAROI_NOT_CALCULATED);
						return;
					} else if (paroiSameGround){
						// Applies only to VL parois whose destination question is visible. If
						// class 3 applies, the class-3 category is set; otherwise there is no
						// requirement. Non-VL parois, or a hidden question, fall through to
						// PAROI_ENTRE_DEUX_VOLUMES_PROTEGES.
						if (paroi.isVL() && paroiAttributeDependency.isVisible(ElementAttributes.PAROI_DESTINATION_ENV_CHAUFFE)){
							DataManager.getInstance().addNeededAttribute(paroi, ElementAttributes.PAROI_DESTINATION_ENV_CHAUFFE);
							IElementAttributes heatedDestination= paroi.getAttributeValue(ElementAttributes.PAROI_DESTINATION_ENV_CHAUFFE,IElementAttributes.class);
							if (heatedDestination==null){
								setParoiClassification(ParoiClassification.PAROI_NOT_CALCULATED);
								return;
							}
							if (com.quasara.peb.model.util.ParoiClassifier.isApplicableForVLClass3(heatedDestination, functionalZone)){
								setParoiClassificationForClass3();
								return;
							}
							setParoiClassification(ParoiClassification.PAROI_NO_EXIGENCE);
							return;
						}
					} else {
						// Only whether this question has been answered is checked; its value does
						// not affect the classification.
						if (paroiAttributeDependency.isVisible(ElementAttributesExtend.EXISTING_WALL_TO_ADJACENT_PLOT)){
							DataManager.getInstance().addNeededAttribute(paroi, ElementAttributesExtend.EXISTING_WALL_TO_ADJACENT_PLOT);
							if (paroi.getAttributeValue(ElementAttributesExtend.EXISTING_WALL_TO_ADJACENT_PLOT)==null){
								setParoiClassification(ParoiClassification.PAROI_NOT_CALCULATED);
								return;
							}
						}
					
						if (paroiAttributeDependency.isVisible(ElementAttributesExtend.DISTANCE_WALL_PLOT_LESSTHAN_6)){
							DataManager.getInstance().addNeededAttribute(paroi, ElementAttributesExtend.DISTANCE_WALL_PLOT_LESSTHAN_6);
							if (paroi.getAttributeValue(ElementAttributesExtend.DISTANCE_WALL_PLOT_LESSTHAN_6)==null){
								setParoiClassification(ParoiClassification.PAROI_NOT_CALCULATED);
								return;
							}
							Boolean distanceWallPlotLessThan6= paroi.getAttributeValue(ElementAttributesExtend.DISTANCE_WALL_PLOT_LESSTHAN_6,Boolean.class);
							// A wall less than 6 away from the plot boundary gets no requirement;
							// false, or a hidden question, leads to the between-two-volumes
							// category.
							if (distanceWallPlotLessThan6!=null && distanceWallPlotLessThan6){
								setParoiClassification(ParoiClassification.PAROI_NO_EXIGENCE);
								return;
							}
						}
					}
				}				
				// The default for opaque parois facing another heated adjacent space that no
				// earlier rule exempted.
				setParoiClassification(ParoiClassification.PAROI_ENTRE_DEUX_VOLUMES_PROTEGES);
			} else {
				// paroi non opaque
				if (paroi.isVL()){
					setParoiClassification(ParoiClassification.PAROI_NO_EXIGENCE);
				} else {
					classifyParoiDVP();
				}
			}
		} else if (!isParoiOpaqueInsideVolumeProtege() && paroi_environnement!=ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL){
			if (paroi.getTypeOf()==TypeOf.WALL && (paroi_environnement== ElementAttributes.PAROI_ENV_ADJACENT_UNCULTIVATED_UNDERGROUND || 
									  paroi_environnement==ElementAttributes.PAROI_ENV_ADJACENT_UNCULTIVATED_OVERGROUND)){
				setParoiClassification(ParoiClassification.PAROI_ENTRE_DEUX_VOLUMES_PROTEGES);
			} else if (paroi.getService().isParoiOnlyNeededForSLevelCalculation()) {																	 
				setParoiClassification(ParoiClassification.PAROI_NO_EXIGENCE);
			} else {
				classifyParoiDVP();
			}
		} else { // parois opaques entre UP
			// When class 3 does not apply, nothing is set and the getter reports
			// PAROI_NOT_CALCULATED.
			if (isApplicableForClass3())
				setParoiClassificationForClass3();
		}
		// Logs the raw field, which prints null when no rule set a value.
		if (log.isDebugEnabled())
			log.debug("CLASSIFICATION: paroi: {}  IS: {}",paroi.getName(),paroiClassification);
	}

	/**
	 * Used only for existing parois that have been post-insulated, to waive their requirement. A
	 * null environment is not exempt.
	 */
	private boolean isEnvironmentExemptedForClassification(){
		if (paroi_environnement==null)
			return false;
		switch (paroi_environnement) {
		case PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB:
		case PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE:
		case PAROI_ENV_ADJACENT_UNCULTIVATED_OVERGROUND:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Returns null when the question is unanswered, which the callers map to PAROI_NOT_CALCULATED.
	 */
	private Boolean isNewOrRenewed(ParoiType paroiType,boolean simulateParoiIsNewOrRenewed){
		if (simulateParoiIsNewOrRenewed)
			return true;
		return paroiType.getAttributeValue(ElementAttributesExtend.PAROI_NEW_OR_RENEWED,Boolean.class);
	}

	/**
	 * Reads through getAttribute rather than getAttributeValue; executeClassification wraps this
	 * call to catch a UserChoiceNeededException.
	 */
	private Boolean hasUExigence(Paroi paroi,boolean simulateParoiIsNewOrRenewed){
		if (simulateParoiIsNewOrRenewed)
			return true;		
		return paroi.getAttribute(ElementAttributes.PAROI_HAS_U_EXIGENCE,Boolean.class);
	}

	
	/**
	 * True for the "other floors" category, or for an environment that is unheated adjacent space,
	 * crawl space, cellar, or ground according to the utility check. For example, an environment
	 * of PAROI_ENV_CAVE makes both isUeq and isBUeq true.
	 */
	public boolean isUeq(){
		if (paroiClassification==ParoiClassification.PAROI_OPAQUE_AUTRE_PLANCHERS)
			return true;
		if (paroi_environnement==ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE)
			return true;
		if (paroi_environnement==ElementAttributes.PAROI_ENV_VIDE_SANITAIRE)
			return true;
		if (paroi_environnement==ElementAttributes.PAROI_ENV_CAVE)
			return true;
		if (com.quasara.peb.model.util.ParoiClassifier.isGroundEnvironment(paroi))
			return true;
		return false;
	}
	/**
	 * The ground case only, so for ground environments this is a subset of isUeq.
	 */
	public boolean isAUeq() {
		// determine if the paroi has an Ueq associated to multiple connection (ground environment)
		return com.quasara.peb.model.util.ParoiClassifier.isGroundEnvironment(paroi);		
	}
	
	/**
	 * True when the environment is a cellar, a crawl space or an unheated adjacent space; it uses
	 * only the stored environment, not the classification.
	 */
	public boolean isBUeqOrBUi(){
		return isBUeq() || isBUi();
	}
	
	public boolean isBUeq() {
		// determine if the paroi has an BUeq associated to multiple connection (cave or vide sanitaire)				
		return paroi_environnement==ElementAttributes.PAROI_ENV_CAVE || paroi_environnement==ElementAttributes.PAROI_ENV_VIDE_SANITAIRE;
	}
	
	public boolean isBUi(){
		return paroi_environnement==ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE;
	}
	/**
	 * The only writer of the field; each call replaces the previous value.
	 */
	private void setParoiClassification(ParoiClassification paroiClassification) {
		this.paroiClassification = paroiClassification;
	}
	
	/**
	 * Always false for non-opaque parois. From RBC July 2017, it needs an opaque paroi facing
	 * another PEB unit plus the residential-or-other check against the functional part on the
	 * other side, which may be null. Otherwise, because && binds tighter than ||, a paroi with
	 * exactly one industrial zone qualifies whatever its environment is.
	 */
	private boolean isApplicableForClass3(){
		if (isParoiOpaque()){
			FunctionalPart remoteFP= paroiService.getFunctionalPartInAnotherFunctionalZone(functionalZone);
			if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017())
				return isParoiOpaqueInsideVolumeProtege() && com.quasara.peb.model.util.ParoiClassifier.isRBResidentialOrOther(functionalZone, remoteFP);
			else
				return isParoiOpaqueInsideVolumeProtege() && paroi.getService().isConnectedToResidentialStrict() || paroi.getAmountOfIndustrialZones()==1;
		}
		return false;
	}
	/**
	 * Before VL 2018 there is a single class-3 category. From VL 2018 the category comes from
	 * getVL2018Class3, and a null result leaves the classification unset.
	 */
	private void setParoiClassificationForClass3(){
		if (!VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2018())
			setParoiClassification(ParoiClassification.PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE);
		else {
			ParoiClassification vl2018Class3= getVL2018Class3(paroi);
			if (vl2018Class3!=null)
				setParoiClassification(vl2018Class3);
		}
	}
	
	/**
	 * Compares the VL class type of this zone with that of the other side. For a heated adjacent
	 * space, the other side is the paroi's destination attribute; for another PEB unit, it is the
	 * zone of the functional part across the paroi. functionalZone must be non-null here, because
	 * it is dereferenced directly.
	 */
	private ParoiClassification getVL2018Class3(Paroi localParoi){
		
		ElementAttributes local_environment=localParoi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);

		IElementAttributes functionalPartDestination1=functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_VL, IElementAttributes.class);
		IElementAttributes functionalPartDestination2=null;

		if (local_environment==ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE){
			// destination de l'espace adjacent chauffé
			functionalPartDestination2=localParoi.getAttributeValue(ElementAttributes.PAROI_DESTINATION_ENV_CHAUFFE, IElementAttributes.class);		
		} else if (local_environment==ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB){
			ParoiServices paroiServices = localParoi.getService();			
			if (paroiServices.getFunctionalPartInAnotherFunctionalZone(functionalZone)!=null)
				functionalPartDestination2=paroiServices.getFunctionalPartInAnotherFunctionalZone(functionalZone).getFunctionalZone().getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_VL, IElementAttributes.class);

		}
		
		// Exactly one industrial side, with no strict residential connection, gives the
		// industrial/non-industrial category; for example, an industrial zone against an office
		// zone. Otherwise walls and floor/ceilings get their own class-3 categories. A missing
		// side, or any other type, returns null.
		if (functionalPartDestination1!=null && functionalPartDestination2!=null){
			if (!localParoi.getService().isConnectedToResidentialStrict() && 
			   (functionalPartDestination1==ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_VL && 
			    functionalPartDestination2!=ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_VL || 
			    functionalPartDestination1!=ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_VL &&
				functionalPartDestination2==ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_VL))
				// zi et pas zi
				return ParoiClassification.PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE_ENTRE_ESPACE_INDUSTRIEL_ET_ESPACE_NON_INDUSTRIEL;
			else if (localParoi.getTypeOf() == TypeOf.WALL)
					return ParoiClassification.PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE_MUR;
			else if (localParoi.getTypeOf() == TypeOf.FLOOR_CEILING)
					return ParoiClassification.PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE_PLAFOND_OU_SOL;
		}
		

		return null;
	}

	/**
	 * A VL paroi facing another heated adjacent space loses the Ug requirement even when its
	 * category carries one. Every other paroi follows the category, and an unset category is first
	 * forced to PAROI_NOT_CALCULATED.
	 */
	public boolean isUgExigence() {
		
		// Pas d'exigence Ug si paroi en contact avec un autre espace adjacent chauffé
		if(paroi.isVL() && getParoiClassification().isUg() && this.paroi_environnement != null && paroi_environnement==ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE)
			return false;
		
		return getParoiClassification().isUg();
	}


}
