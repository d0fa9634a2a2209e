/*
 * Classifies building spaces for ventilation, occupancy, lighting and renovation rules, and lists
 * the space and utilization types a region and regulation period allow. Instance methods answer
 * questions about the one Space held by the service, and static helpers work on spaces, space
 * lists, functional zones and lighting elements. Residential spaces are classified by their
 * VOLUME__USAGE_TYPE attribute, and other spaces by functional zone utilization class and type.
 * The region checks (isRB, isRW, isVL) and the VersionDependantValues singleton decide which types
 * and options are offered. The renovation-type helpers work out the allowed renovation types of a
 * functional zone, and when exactly one is possible they write it onto the spaces.
 */
package com.quasara.peb.model.services;

import static com.quasara.peb.model.attr.ElementAttributes.*;
import static com.quasara.peb.model.attr.ElementAttributesExtend.*;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.SpaceAttributeDependency;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.ref.Table_n_design_rmr;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Each instance wraps one Space. The service options given to the constructor are passed on to the
 * renovation attribute reads and to the ventilation system service in isPenC1OrC2QualityAirMC2022.
 */
public class SpaceServices extends AbstractService {

	/**
	 * Used only by isPoluatedSpace, which logs an error instead of throwing when it is asked about
	 * a residential space.
	 */
	private static final Logger log = LogManager.getLogger(SpaceServices.class);

	/**
	 * Not final: isPERDrySpace, isPERWetSpace, is2019PENSpace, isPoluatedSpace,
	 * isEspacesCirculation and isVolumeUsageNotDefine replace a SpaceVentilation held here with
	 * its wrapped Space. After any of those calls, every later method of this instance sees the
	 * plain Space.
	 */
	private Space space;

	public SpaceServices(Space space, ServiceOptions... serviceOptions) {
		this.space = space;
		// The options are registered through AbstractService, and later calls read them back as
		// serviceOptions or getServiceOptions().
		addServiceOptions(serviceOptions);
	}

	/**
	 * Kept as an alias and gives the same answer as isPERDrySpace.
	 */
	@Deprecated
	public boolean isEspacesSec() {
		return isPERDrySpace();
	}

	/**
	 * True only for a residential space whose usage type is LOCAL_SEJOUR, CHAMBRE or
	 * VOLUME__USAGE_TYPE_NON_RESIDENTIAL. A space with no usage type gives false, and so does any
	 * space for which isResidential is false.
	 */
	public boolean isPERDrySpace() {
		if (space instanceof SpaceVentilation) {
			space = ((SpaceVentilation) space).getSpace();
		}
		if (space.isResidential()) {
			IElementAttributes usageType = space.getAttributeValue(VOLUME__USAGE_TYPE,
					ElementAttributes.class);
			if (usageType != null) {
				switch (usageType.getElementAttributes()) {
					// VOLUME__USAGE_TYPE_NON_RESIDENTIAL also appears in isPERWetSpace, so a space
					// with that usage type counts as both dry and wet.
					case VOLUME__USAGE_TYPE__LOCAL_SEJOUR:
					case VOLUME__USAGE_TYPE__CHAMBRE:
					case VOLUME__USAGE_TYPE_NON_RESIDENTIAL:
						return true;
					default:
						break;
				}
			}
		}
		return false;
	}

	/**
	 * Does not unwrap a SpaceVentilation. The table lookup receives the held object as it is.
	 */
	public boolean getVentilationIN_OUT() {
		return Table_n_design_rmr.isIn(space);
	}

	/**
	 * Kept as an alias and gives the same answer as isPERWetSpace.
	 */
	@Deprecated
	public boolean isEspacesHumide() {
		return isPERWetSpace();
	}

	/**
	 * Mirrors isPERDrySpace with the wet usage types. For example, a residential space typed
	 * CUISINE_OUVERTE gives true, and a CHAMBRE gives false.
	 */
	public boolean isPERWetSpace() {
		if (space instanceof SpaceVentilation) {
			space = ((SpaceVentilation) space).getSpace();
		}
		if (space.isResidential()) {
			IElementAttributes usageType = space.getAttributeValue(VOLUME__USAGE_TYPE,
					ElementAttributes.class);
			if (usageType != null) {
				switch (usageType.getElementAttributes()) {
					case VOLUME__USAGE_TYPE_NON_RESIDENTIAL:
					case VOLUME__USAGE_TYPE__CUISINE:
					case VOLUME__USAGE_TYPE__SALLE_DE_BAINS:
					case VOLUME__USAGE_TYPE__WC:
					case VOLUME__USAGE_TYPE__CUISINE_OUVERTE:
						return true;
					default:
						break;
				}
			}
		}
		return false;
	}

	/**
	 * Does not look at the usage type. Every non-residential space counts once the MC2019 version
	 * applies, and before that version every space gives false.
	 */
	public boolean is2019PENSpace() {
		if (space instanceof SpaceVentilation) {
			space = ((SpaceVentilation) space).getSpace();
		}
		// Pour le 2019 on considère toutes les pièces des bâtiments non résidentiels même "sèches".
		if (space.isNonResidential() && VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * For VL spaces where the frame question is asked, the answer is read from the space. In every
	 * other case the frame is taken as replaced or added. The result then also requires that the
	 * renovation type question applies, that the space is not RB, that it is non-residential, and
	 * that its renovation type is exactly SPACE_RENOVATION_WITH_NEW_FRAME.
	 */
	public boolean isNonResidentialWithOnlySupplyDebitsForNewFrame() {
		Boolean replaced_or_added;

		if (space.isVL() && AbstractElementUtil.isFrameReplacedOrAddedQuestionNeededInSpace(space)) {
			// An unanswered frame question leaves null here, which makes the final check false.
			replaced_or_added = space.getAttributeValue(SPACE_RENOVATION_FRAME_REPLACED_OR_ADDED, Boolean.class, serviceOptions);
		} else {
			replaced_or_added = true;
		}
		// Compared by identity below, so only the shared SPACE_RENOVATION_WITH_NEW_FRAME constant
		// matches.
		IElementAttributes spaceRenoType = space.getAttributeValue(ElementAttributes.SPACE_RENOVATION_TYPE, IElementAttributes.class, serviceOptions);
		return AbstractElementUtil.isSpaceRenovationTypeQuestionNeeded(space)
				&& !space.isRB()
				&& space.isNonResidential()
				&& spaceRenoType == SPACE_RENOVATION_WITH_NEW_FRAME
				&& replaced_or_added != null
				&& replaced_or_added;
	}

	public boolean isSpaceWithSupplyNewTransferAndRecycled() {
		// Unlike the is... instance methods above, neither check unwraps a SpaceVentilation first.
		return isNonResidentialWithOnlySupplyDebitsForNewFrame() || isEspaceNonHumain(space);
	}


	/**
	 * Checks are applied in order. First come the residential usage types listed by
	 * isResidentialAndVLSpaceWithoutExigence. Then, only when the frame question applies, a
	 * residential space with a usage type that is not PER-dry is excluded, and so is a space whose
	 * frame is explicitly answered as neither replaced nor added.
	 */
	public static boolean isEspaceNotTakenIntoAccount(Space s) {
		if (s instanceof SpaceVentilation) {
			s = ((SpaceVentilation) s).getSpace();
		}
		if (isResidentialAndVLSpaceWithoutExigence(s)) {
			return true;
		}
		if (AbstractElementUtil.isFrameReplacedOrAddedQuestionNeededInSpace(s)) {
			IElementAttributes usageType = s.getAttributeValue(VOLUME__USAGE_TYPE, ElementAttributes.class);
			Boolean isFrameReplacedOrAdded = s
					.getAttributeValue(SPACE_RENOVATION_FRAME_REPLACED_OR_ADDED, Boolean.class);
			//espace résidentiel non sec, si ces espaces ont une usageType
			if (usageType != null && s.isResidential() && !s.getService().isPERDrySpace()) {
				return true;
				//espace dont le châssis n'est ni remplacé ni ajouté
			} else if (isFrameReplacedOrAdded != null && !isFrameReplacedOrAdded) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Recurses once to unwrap a SpaceVentilation. Otherwise it is true only when all ventilation
	 * openings are active, the space is residential, and its usage type is one of the six listed,
	 * such as GARAGE_VL or __AUTRE_ESPACE.
	 */
	public static boolean isResidentialAndVLSpaceWithoutExigence(Space s) {
		if (s instanceof SpaceVentilation) {
			return isResidentialAndVLSpaceWithoutExigence(((SpaceVentilation) s).getSpace());
		} else {
			if (AbstractElementUtil.isAllVentilationOpeningsActive(s)) {
				if (s.isResidential()) {
					ElementAttributes usageType = s.getAttributeValue(VOLUME__USAGE_TYPE, ElementAttributes.class);
					if (usageType != null) {
						switch (usageType) {
							case VOLUME__USAGE_TYPE_BERGRUIMTE_VL:
							case VOLUME__USAGE_TYPE_KELDER_ZOLDER_VL:
							case VOLUME__USAGE_TYPE_GARAGE_VL:
							case VOLUME__USAGE_TYPE_SPECIALE_RUIMTE_VL:
							case VOLUME__USAGE_TYPE_ANDER_TYPE_VL:
							case VOLUME__USAGE_TYPE__AUTRE_ESPACE:
								return true;
							default:
								break;
						}
					}
				}
			}
		}
		return false;
	}


	/**
	 * Despite the name, this requires isResidential to be true. It gives true only for a
	 * residential space whose usage type is VOLUME__USAGE_TYPE_NON_RESIDENTIAL, and spaces with
	 * isResidential false give false.
	 */
	public static boolean isEspaceNonResidentiel(Space s) {
		if (s instanceof SpaceVentilation) {
			s = ((SpaceVentilation) s).getSpace();
		}
		if (!s.isResidential()) {
			return false;
		}

		IElementAttributes usageType = s.getAttributeValue(VOLUME__USAGE_TYPE, ElementAttributes.class);
		return usageType != null && usageType == VOLUME__USAGE_TYPE_NON_RESIDENTIAL;
	}

	/**
	 * Keeps every space of the system except those tagged with the non-residential usage type.
	 * Because of how isEspaceNonResidentiel works, spaces whose isResidential is false are kept
	 * too.
	 */
	public static List<Space> getResidentialSpaces(VentilationSystem ventilationSystem) {
		List<Space> toReturn = new ArrayList<>();

		for (Space space : ventilationSystem.getSpaces()) {
			if (!isEspaceNonResidentiel(space)) {
				toReturn.add(space);
			}
		}

		return toReturn;
	}

	/**
	 * Indique si l'espace est polué ou non (air-cat supérieure à 1)
	 */
	public boolean isPoluatedSpace() {
		if (space instanceof SpaceVentilation) {
			space = ((SpaceVentilation) space).getSpace();
		}
		// For a non-residential space the air category is compared with 1, so category 2 gives
		// true and category 1 gives false. A residential space gives false after an InternalError
		// is logged, and nothing is thrown.
		if (!space.isResidential()) {
			int cat = Table_n_design_rmr.getAirCat(space);
			return cat > 1;
		} else {
			Error e = new InternalError("Les espaces pollués ne peuvent pas etre déterminé dans le Résidentiel.");
			log.error("Exception caught!", e);
			return false;
		}
	}

	/**
	 * Residential only, with an identity comparison against ESPACE_PASSAGE. A null usage type and
	 * every non-residential space give false.
	 */
	public boolean isEspacesCirculation() {
		if (space instanceof SpaceVentilation) {
			space = ((SpaceVentilation) space).getSpace();
		}
		if (space.isResidential()) {
			IElementAttributes usageType = space.getAttributeValue(VOLUME__USAGE_TYPE,
					ElementAttributes.class);
			return usageType == VOLUME__USAGE_TYPE__ESPACE_PASSAGE;
		}
		return false;
	}

	/**
	 * True only for a residential space that has no usage type yet. A non-residential space always
	 * gives false, whatever its attributes hold.
	 */
	public boolean isVolumeUsageNotDefine() {
		if (space instanceof SpaceVentilation) {
			space = ((SpaceVentilation) space).getSpace();
		}
		if (space.isResidential()) {
			IElementAttributes usageType = space.getAttributeValue(VOLUME__USAGE_TYPE,
					ElementAttributes.class);
			if (usageType == null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Renvoi le code de l'air catégory 0 à 5
	 */
	public int getAirCategory() {
		// Does not unwrap a SpaceVentilation before the table lookup, unlike isPoluatedSpace.
		return Table_n_design_rmr.getAirCat(space);
	}

	/**
	 * @param curAirCat
	 *            Le code de l'air catégory.
	 * @return Le label et le tooltip de l'air catégory résidentiel.
	 */
	public static String[] getAirCategoryLabelRes(int curAirCat) {
		// Each branch returns a two-element array of label and tooltip from the same message key.
		// Only codes 1 to 3 have their own keys, and any other code, including 0 and 4, falls to
		// the INCONU pair.
		switch (curAirCat) {
			case 1:
				return new String[] { Messages.getString("AirCat.Secs"), Messages.getStringTip("AirCat.Secs") };
			case 2:
				return new String[] { Messages.getString("AirCat.Circ"), Messages.getStringTip("AirCat.Circ") };
			case 3:
				return new String[] { Messages.getString("AirCat.Humide"),
						Messages.getStringTip("AirCat.Humide") };
			default:
				return new String[] { Messages.getString("AirCat.INCONU"),
						Messages.getStringTip("AirCat.INCONU") };
		}
	}

	/**
	 * @param curAirCat
	 *            Le code de l'air catégory.
	 * @return Le label de l'air catégory en version SO.
	 */
	public static String[] getAirCategoryLabelSO(int curAirCat) {
		// The label comes from the ventilation design table rather than from Messages, unlike the
		// residential variant.
		return Table_n_design_rmr.getAirCatLabel(curAirCat);
	}

	/**
	 * @param airCat
	 *            Le code de l'aircategory
	 * @return La couleur de fond correspondant à l'aircat résidentiel.
	 */
	public static Color getAirCatBgColorsRes(int airCat) {
		// The code indexes the array directly, so valid codes are 0 to 5. For example, 3 gives the
		// blue (53, 166, 239), 0 gives black and 5 gives dark gray. Any other value throws
		// ArrayIndexOutOfBoundsException.
		Color[] bgColors = new Color[] { Color.black, new Color(250, 209, 46), // AIR_CAT_SECS_BG_COLOR
				new Color(181, 179, 179), // AIR_CAT_CIRC_BG_COLOR
				new Color(53, 166, 239), // AIR_CAT_HUMIDE_OK_BG_COLOR
				new Color(205, 30, 30), // AIR_CAT_HUMIDE_KO_BG_COLOR
				Color.darkGray };
		return bgColors[airCat];
	}

	/**
	 * @param airCat
	 *            Le code de l'aircategory
	 * @return La couleur de fond correspondant à l'aircat du SO.
	 */
	public static Color getAirCatBgColorsSO(int airCat) {
		// Same indexing as the residential palette, 0 to 5, with different colours. For example, 1
		// gives (150, 220, 150), 3 gives red, and a code outside 0 to 5 throws.
		Color[] bgColors = new Color[] { Color.black, new Color(150, 220, 150), // AIR_CAT_1
				Color.orange, // AIR_CAT_2
				Color.red, // AIR_CAT_3
				new Color(205, 30, 30), // AIR_CAT_4
				Color.darkGray };
		return bgColors[airCat];
	}

	/**
	 * Builds a new mutable list on each call, in the same three types that isPERDrySpace accepts.
	 * getAllSpacesTypes may return this list to its caller.
	 */
	public static List<IElementAttributes> getDrySpaceTypes() {
		List<IElementAttributes> secs = new ArrayList<>();
		secs.add(VOLUME__USAGE_TYPE__CHAMBRE);
		secs.add(VOLUME__USAGE_TYPE__LOCAL_SEJOUR);
		secs.add(VOLUME__USAGE_TYPE_NON_RESIDENTIAL);
		return secs;
	}

	/**
	 * A null class gives an empty mutable list. Each known class returns a fixed-size
	 * Arrays.asList list, to which callers cannot add. Any other class falls to the default and
	 * gets the empty ArrayList.
	 */
	public static List<ElementAttributesExtend> getEtEspaceTypes(ElementAttributesExtend espaceClass) {
		List<ElementAttributesExtend> list = new ArrayList<>();
		if (espaceClass == null) {
			return list;
		}
		switch (espaceClass.getElementAttributesExtend()) {
			case ET_SPACE_FZ_GUEST:
				return Arrays.asList(ET_SPACE_TYPE_BEDROOM);
			case ET_SPACE_FZ_OFFICE:
				return Arrays.asList(ET_SPACE_TYPE_OFFICE, ET_SPACE_TYPE_OPEN_OFFICE, ET_SPACE_TYPE_MEETING_ROOM);
			case ET_SPACE_FZ_SCHOOL:
				return Arrays.asList(ET_SPACE_TYPE_CLASS_ROOM, ET_SPACE_TYPE_TEACHERS_ROOM);
			case ET_SPACE_FZ_HEALTH_WITH_STAY:
				return Arrays.asList(ET_SPACE_TYPE_HOSPITALROOM);
			case ET_SPACE_FZ_HEALTH_NO_STAY:
				return Arrays.asList(ET_SPACE_TYPE_TREATMENT_RESEARCH_ROOM, ET_SPACE_TYPE_MEDICAL_ROOM);
			case ET_SPACE_FZ_GATHERING:
				return Arrays.asList(ET_SPACE_TYPE_WAITING_ROOM, ET_SPACE_TYPE_AUDITORY, ET_SPACE_TYPE_LIBRARY,
						ET_SPACE_TYPE_EXPOSITION_HALL, ET_SPACE_TYPE_THEATRE, ET_SPACE_TYPE_RECEPTION,
						ET_SPACE_TYPE_RESTAURANT);
			case ET_SPACE_FZ_TRADE:
				return Arrays.asList(ET_SPACE_TYPE_FURNITURE_SHOP, ET_SPACE_TYPE_FOOD_STORE,
						ET_SPACE_TYPE_SELF_CONSTRUCTION_MARKET, ET_SPACE_TYPE_SUPERMARKET);
			case ET_SPACE_FZ_SPORT:
				return Arrays.asList(ET_SPACE_TYPE_GYMNASIUM, ET_SPACE_TYPE_FITNESS, ET_SPACE_TYPE_POOL_HOUSE,
						ET_SPACE_TYPE_SPORTS_HALL);
			case ET_SPACE_FZ_KITCHEN:
				return Arrays.asList(ET_SPACE_TYPE_RESTAURANT_KITCHEN);
			case ET_SPACE_FZ_TECHNICAL_SPACES:
				return Arrays.asList(ET_SPACE_TYPE_COOLED_ROOM, ET_SPACE_TYPE_WASHROOM,
						ET_SPACE_TYPE_TECHNICAL_SPACE);
			case ET_SPACE_FZ_COMMON:
				return Arrays.asList(ET_SPACE_TYPE_CIRCULATION_SPACE, ET_SPACE_TYPE_BATHROOM, ET_SPACE_TYPE_TOILET,
						ET_SPACE_TYPE_VESTIAIRE, ET_SPACE_TYPE_STORAGE_ROOM);
			case ET_SPACE_FZ_OTHER:
				return Arrays.asList(ET_SPACE_TYPE_PRODUCTION_HEAVY, ET_SPACE_TYPE_PRODUCTION_LIGHT, ET_SPACE_TYPE_GARAGE);
			default:
				return list;
		}
	}

	/**
	 * The period is the current request date held by VersionDependantValues.
	 */
	public static List<ElementAttributes> getEspaceTypes(ElementAttributes espaceClass) {

		return getEspaceTypes(espaceClass, VersionDependantValues.getInstance().getRequestDate());

	}

	/**
	 * Lists the utilization types offered under one utilization class, in display order. Only the
	 * isEqualOrAfterPEN2017(period) and isHVRHVN(period) checks use the period argument, while the
	 * other version checks take no argument and read the global version state. Some branches
	 * return fixed-size lists, others a growable ArrayList.
	 */
	public static List<ElementAttributes> getEspaceTypes(ElementAttributes espaceClass, ElementAttributes period) {
		// The project is read before the null check because the SPORT, ENSEIGNEMENT, NON_HUMAIN
		// and AUTRE branches depend on its region.
		Project project = EnergyStructureModel.getInstance().getProject();
		List<ElementAttributes> toReturn = new ArrayList<>();
		if (espaceClass == null) {
			return toReturn;
		}
		switch (espaceClass.getElementAttributes()) {
			case FZ_CLASS_HORECA:
				return Arrays.asList(
						FZ_TYPE_HORECA_RESTAURANTS_CAFETARIA_BUFFETRAPIDE_CANTINE_BARS_COCKTAILSBARS,
						FZ_TYPE_HORECA_CUISINES_KITCHENETTES);
			case FZ_CLASS_HOTEL:
				toReturn.addAll(Arrays.asList(FZ_TYPE_HOTEL_CHAMBRES_HOTEL_MOTEL_VACANCES_AUTRE,
						FZ_TYPE_HOTEL_DORTOIRS, FZ_TYPE_HOTEL_LOBBY_HALLENTREE));
				// From PEN2017 the combined meeting and gathering type is offered as two separate
				// entries, and before that only the combined entry is offered.
				if (VersionDependantValues.getInstance().isEqualOrAfterPEN2017(period)) {
					toReturn.add(FZ_TYPE_HOTEL_ESPACERENCONTRE_SALLPOLYVALENTE);
					toReturn.add(FZ_TYPE_HOTEL_SALLE_REUNION);
				} else {
					toReturn.add(FZ_TYPE_HOTEL_SALLEREUNION_ESPACERENCONTRE_SALLPOLYVALENTE);
				}
				return toReturn;
			case FZ_CLASS_BUREAU:
				toReturn.add(FZ_TYPE_BUREAU_BUREAU);
				// From PEN2017 reception and meeting rooms are separate entries, and
				// ENTREE_PRINCIPALE is added last in both cases.
				if (VersionDependantValues.getInstance().isEqualOrAfterPEN2017(period)) {
					toReturn.add(FZ_TYPE_BUREAU_LOCAUXRECEPTION_RECEPTION);
					toReturn.add(FZ_TYPE_BUREAU_SALLES_REUNION);
				} else {
					toReturn.add(FZ_TYPE_BUREAU_LOCAUXRECEPTION_RECEPTION_SALLESREUNION);
				}
				toReturn.add(FZ_TYPE_BUREAU_ENTREE_PRINCIPALE);
				return toReturn;
			case FZ_CLASS_PUBLIC:
				// After July 2019 in RW, the library type is the _RW variant, and the waiting-room
				// type stays first.
				if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfterJuly2019()) {
					return Arrays.asList(FZ_TYPE_PUBLICHALLDEPARTS_SALLEATTENTE,
							FZ_TYPE_PUBLIC_BIBLIOTHEQUE_MEDIATHEQUE_RW);
				}
				return Arrays.asList(FZ_TYPE_PUBLICHALLDEPARTS_SALLEATTENTE, FZ_TYPE_PUBLIC_BIBLIOTHEQUE);
			case FZ_CLASS_RASSEMBLEMENT:
				return Arrays.asList(
						FZ_TYPE_RASSEMBLEMENT_EGLISES_BATIMENTGOUVERNEMENT_SALLE_AUDIENCE_MUSEES);
			case FZ_CLASS_COMMERCE:
				return Arrays.asList(FZ_TYPE_COMMERCE_LOCALVENTE_MAGASIN, FZ_TYPE_COMMERCE_CENTRE_COMMERCIAL,
						FZ_TYPE_COMMERCE_SALONCOIFFURE_INSTITUTBEAUTE,
						FZ_TYPE_COMMERCE_MAGASINMEUBLES_TAPIS_TEXTILES,
						FZ_TYPE_COMMERCE_SUPERMARCHE_GRANDMAGASIN_MAGASINANIMAUX, FZ_TYPE_COMMERCE_LAVERIE);
			case FZ_CLASS_SPORT:
				ArrayList<ElementAttributes> sportRooms = new ArrayList<>();
				// && binds tighter than ||, so changing rooms are offered for every RB or RW
				// project, and for VL only before the June 2014 regulation.
				if (project.isRB() || project.isRW()
						|| project.isVL() && !VersionDependantValues.getInstance().isRegulationVLEqualOrAfterJune2014()) {
					sportRooms.add(FZ_TYPE_SPORT_VESTIAIRES);
				}
				sportRooms.add(FZ_TYPE_SPORT_ESPACESPECTATEURS_TRIBUN);
				sportRooms.add(FZ_TYPE_SPORT_DISCOTHEQUE);
				toReturn.addAll(sportRooms);
				// Exactly one sport club variant is added: the _RB one for an RB project from
				// MC2019, and the plain one otherwise.
				if (project.isRB() && VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
					toReturn.add(FZ_TYPE_SPORT_CLUBSPORT_SALLEFITNESS_CLUBBOWLING_RB);
				} else {
					toReturn.add(FZ_TYPE_SPORT_CLUBSPORT_SALLEFITNESS_CLUBBOWLING);
				}
				if (VersionDependantValues.getInstance().isEqualOrAfterPEN2017(period) && !project.isRW()) {
					toReturn.addAll(Arrays.asList(FZ_TYPE_SPORT_SWIMMING_SAUNA_WELLNESS,
							FZ_TYPE_SPORT_CINEMA_CONCERT));
				}
				if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfterJuly2019()) {
					toReturn.addAll(Arrays.asList(FZ_TYPE_SPORT_SWIMMING_SAUNA_WELLNESS,
							FZ_TYPE_SPORT_CINEMA_CONCERT_RW));
				}
				// From the VL July 2019 regulation the combined hall type is replaced by separate
				// sports hall and gymnastics entries, with the tennis, padel and petanque hall
				// between them from VL 2027.
				if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfterJuly2019()) {
					toReturn.add(ElementAttributes.FZ_TYPE_SPORT_SPORTS_HALL_AND_PLAYGROUND);
					if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2027()) {
						toReturn.add(ElementAttributes.FZ_TYPE_TENNIS_PADEL_AND_PETANQUE_HALL);
					}
					toReturn.add(ElementAttributes.FZ_TYPE_SPORT_GYMNASTICS_HALL);
				} else {
					toReturn.add(FZ_TYPE_SPORT_HALLSPORT_STADESALLEJEU_SALLE_GYMNASTIQUE);
				}
				return toReturn;
			case FZ_CLASS_LOCAUX:
				return Arrays.asList(FZ_TYPE_LOCAUX_STUDIOPHOTO_CHAMBRENOIRE,
						FZ_TYPE_LOCAUX_PHARMACIE_LOCAL_PREPARATION,
						FZ_TYPE_LOCAUX_BANQUEGUICHET_BANQUECOFFREPUBLIC, FZ_TYPE_LOCAUX_PHOTOCOPIE_IMPRIMANTE,
						FZ_TYPE_LOCAUX_INFORMATIQUE);
			case FZ_CLASS_ENSEIGNEMENT:
				// The classroom type is always first and SALLE_POLYVALENTE always last. The
				// PEN2017 and RW July 2019 blocks add their entries between them.
				toReturn.add(FZ_TYPE_ENSEIGNEMENT_SALLE_COURS);
				if (VersionDependantValues.getInstance().isEqualOrAfterPEN2017(period) && !project.isRW()) {
					toReturn.addAll(Arrays.asList(FZ_TYPE_ENSEIGNEMENT_ATELIERS_LABOS,
							FZ_TYPE_ENSEIGNEMENT_AUDITORIUM, FZ_TYPE_ENSEIGNEMENT_STAFFROOM));
					// The childcare type depends on region: the _RB variant for RB from MC2019,
					// and the plain variant otherwise, within the PEN2017 non-RW block.
					if (project.isRB() && VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
						toReturn.add(FZ_TYPE_ENSEIGNEMENT_CHILDCARE_PLAYROOM_RB);
					} else {
						toReturn.add(FZ_TYPE_ENSEIGNEMENT_CHILDCARE_PLAYROOM);
					}
				}
				if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfterJuly2019()) {
					toReturn.addAll(Arrays.asList(FZ_TYPE_ENSEIGNEMENT_ATELIERS_LABOS_RW,
							FZ_TYPE_ENSEIGNEMENT_AUDITORIUM, FZ_TYPE_ENSEIGNEMENT_STAFFROOM_RW,
							FZ_TYPE_ENSEIGNEMENT_CHILDCARE_PLAYROOM_RW));
				}
				toReturn.add(FZ_TYPE_ENSEIGNEMENT_SALLE_POLYVALENTE);
				return toReturn;
			case FZ_CLASS_SANTE:
				return Arrays.asList(FZ_TYPE_SANTE_SALLE_COMMUNE, FZ_TYPE_SANTE_SALLE_TRAITEMENT_EXAMEN,
						FZ_TYPE_SANTE_SALLE_OPERATION_REVEIL_KINE_PHYSIO);
			case FZ_CLASS_PRISON:
				return Arrays.asList(FZ_TYPE_PRISON_CELLULE_SALLECOMMUNE, FZ_TYPE_PRISON_POSTE_SURVEILLANCE,
						FZ_TYPE_PRISON_INSCRIPTION_ENREGISTREMENT_SALLEGARDE);
			// WC is always first and AUTRES always last. The shower type is DOUCHE_BAIN when
			// isHVRHVN(period) holds, SHOWER for RB projects outside it, and absent otherwise. The
			// loading space is added only for VL.
			case FZ_CLASS_NON_HUMAIN:
				toReturn.add(FZ_TYPE_NON_HUMAIN_WC);
				if (VersionDependantValues.getInstance().isHVRHVN(period)) {
					toReturn.add(FZ_TYPE_NON_HUMAIN_DOUCHE_BAIN);
				} else {
					if (project.isRB()) {
						toReturn.add(FZ_TYPE_NON_HUMAIN_SHOWER);
					}
				}
				toReturn.add(FZ_TYPE_NON_HUMAIN_STAIRWELL);
				if (project.isVL()) {
					toReturn.add(ElementAttributes.FZ_TYPE_NON_HUMAIN_LOADING_UNLOADING_SPACE);
				}
				toReturn.add(FZ_TYPE_NON_HUMAIN_AUTRES);
				return toReturn;
			case FZ_CLASS_AUTRE:
				// Before both the VL 2019 and RW July 2019 regulations, the storage type is left
				// out only for RB projects outside HVRHVN. After either regulation, the list
				// always has four entries ending with UNKOWN.
				if (!VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2019()
						&& !VersionDependantValues.getInstance().isRegulationRWEqualOrAfterJuly2019()) {
					//Avant 2019:
					if (project.isRB() && !VersionDependantValues.getInstance().isHVRHVN()) {
						return Arrays.asList(FZ_TYPE_AUTRE_RESIDUEL, FZ_TYPE_AUTRE_AUTRE_ESPACE);
					}
					return Arrays.asList(FZ_TYPE_AUTRE_RESIDUEL, FZ_TYPE_MAGASIN_STOCKAGE, FZ_TYPE_AUTRE_AUTRE_ESPACE);
				} else {
					return Arrays
							.asList(FZ_TYPE_AUTRE_RESIDUEL, FZ_TYPE_MAGASIN_STOCKAGE, FZ_TYPE_AUTRE_AUTRE_ESPACE, FZ_TYPE_AUTRE_UNKOWN);
				}
			default:
				return toReturn;
		}
	}

	/**
	 * Return the list of spaces which are wet from the PER perspective
	 */
	public static List<Space> getPERWetSpaces(List<Space> spaces) {
		List<Space> ss = new ArrayList<>();
		for (Space space : spaces) {
			if (space.getService().isPERWetSpace()) {
				ss.add(space);
			}
		}
		return ss;
	}

	/**
	 * Return the list of spaces which are dry from the PER perspective
	 */
	public static List<Space> getPERDrySpaces(List<Space> spaces) {
		// Same filter as getPERWetSpaces, using the dry test.
		List<Space> ss = new ArrayList<Space>();
		for (Space space : spaces) {
			if (space.getService().isPERDrySpace()) {
				ss.add(space);
			}
		}
		return ss;
	}


	/**
	 * Return the list of spaces which are PEN spaces in 2019 regulation at least
	 */
	public static List<Space> get2019PENSpaces(List<Space> spaces) {
		// Through is2019PENSpace, this gives every non-residential space once MC2019 applies, and
		// an empty list before that version.
		List<Space> ss = new ArrayList<Space>();
		for (Space space : spaces) {
			if (space.getService().is2019PENSpace()) {
				ss.add(space);
			}
		}
		return ss;
	}

	/**
	 * calcul pour un space le parent correspondant dans l'arbre de visualisation en fonction du mode de structure
	 */
    public static AbstractElement getTreeParent(Space space) {
        // Returns null when the space has no FunctionalZone context holder. In the other cases the
        // first element of the chosen list is returned, and get(0) throws
        // IndexOutOfBoundsException if that list is empty.
        FunctionalZone fz = space.getOneContextHolder(FunctionalZone.class);
        if(fz != null){
            switch (fz.getStructureViewMode()) {
                case SHORT:
                case MID_LONG:
                    // In SHORT and MID_LONG modes the parent is the first hygienic ventilation
                    // installation of the space's functional part.
                    return space.getFunctionalPart().getSystems(InstallationsHygienicVentilation.class).get(0);
                case LONG_RESIDENTIAL:
                    return space.getFunctionalPart().getEnergeticSector().getVentilationZone().getSystems(VentilationSystem.class).get(0);
                default:
                    // Any other view mode falls back to the first SpacesHandler holding the space.
                    return (AbstractElement)space.getContextHolders(SpacesHandler.class).get(0);
            }
        }
		return null;
    }

	public static boolean isSurfaceNeeded(Space space) {
		// Spaces excluded by isEspaceNotTakenIntoAccount never need a surface, whatever their
		// type.
		if (isEspaceNotTakenIntoAccount(space)) {
			return false;
		}
		// Strictly residential spaces need a surface only for LOCAL_SEJOUR, CHAMBRE,
		// SALLE_DE_BAINS and CUISINE, so a WC or an untyped space gives false.
		if (space.isResidential() && !space.shouldBeTreatedAsNonResidentialSpace()) {
			IElementAttributes spaceType = space.getAttributeValue(VOLUME__USAGE_TYPE,
					ElementAttributes.class);
			return spaceType == VOLUME__USAGE_TYPE__LOCAL_SEJOUR
					|| spaceType == VOLUME__USAGE_TYPE__CHAMBRE
					|| spaceType == VOLUME__USAGE_TYPE__SALLE_DE_BAINS
					|| spaceType == VOLUME__USAGE_TYPE__CUISINE;
		} else {
			// For a residential space treated as non-residential, a true minimal direct-flow flag
			// means no surface is needed.
			if (space.shouldBeTreatedAsNonResidentialSpace()) {
				boolean directIntroDebitMin = space.getAttributeValue(
						DEBIT_DE_CONCEPTION_MINIMAL_DIRECT, Boolean.class);
				if (directIntroDebitMin) {
					return false;
				}
			}
			IElementAttributes fzClass = space.getAttributeValue(FUNCTIONAL_ZONE_UTILIZATION_CLASS,
					ElementAttributes.class);
			IElementAttributes fzType = space.getAttributeValue(FUNCTIONAL_ZONE_UTILIZATION_TYPE,
					ElementAttributes.class);
			// Only the pair of class AUTRE with type AUTRE_RESIDUEL gives false. For example,
			// class AUTRE with type MAGASIN_STOCKAGE gives true, and so does any other class,
			// including a null class.
			return fzClass != FZ_CLASS_AUTRE || fzType != FZ_TYPE_AUTRE_RESIDUEL;
		}
	}

	/**
	 * In residential, FunctionalType is empty, we must consider the Volume usage type which works in a different question, so FunctionalZone usage type question is
	 * useless. For the special utilization class, the usage type question is not needed either.
	 */
	public static boolean isUtilisationTypeNeeded(Space space) {
		if (space.isResidential() && !space.shouldBeTreatedAsNonResidentialSpace()) {
			return false;
		}

		// A null class is not SPECIAUX, so the question is still needed.
		return space.getAttributeValue(FUNCTIONAL_ZONE_UTILIZATION_CLASS,
				ElementAttributes.class) != FZ_CLASS_SPECIAUX;
	}

	/**
	 * Recurses once to unwrap a SpaceVentilation. Only a residential LOCAL_SEJOUR accepts extra
	 * recycling, and every non-residential space gives false.
	 */
	public static boolean acceptExtraRecycling(Space space) {
		if (space instanceof SpaceVentilation) {
			return acceptExtraRecycling(((SpaceVentilation) space).getSpace());
		}
		if (!space.isResidential()) {
			return false;
		}
		IElementAttributes spaceType = space.getAttributeValue(VOLUME__USAGE_TYPE,
				ElementAttributes.class);
		return spaceType == VOLUME__USAGE_TYPE__LOCAL_SEJOUR;
	}

	/**
	 * @param spaceLighting
	 *            l'éclairage de l'espace
	 * @return true si les puissances installées doivent être affichées
	 */
	public static boolean isLightsDisplay(SpaceLighting spaceLighting) {
		Space space = spaceLighting.getSpace();
		InstallationsLighting instLight = spaceLighting.getOneContextHolder(InstallationsLighting.class);
		// All conditions must hold together: the space and its lighting installation exist, the
		// structure view mode is long, detailed installed power is chosen, the space lighting is
		// fully detailed, and lighting is enabled. A null detailed-power answer counts as false.
		if (space != null && instLight != null && space.getStructureViewMode().isLong()) {
			Boolean realCalc = SystemServices.isDetailedLightInstalledPower(instLight);
			Boolean lightFullDetails = isFullDetailledSpaceLight(spaceLighting);
			boolean isEnabledLightning = isEnabledLightning(instLight);
			if (realCalc != null && realCalc && lightFullDetails && isEnabledLightning) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when lighting is fixed to the ceiling or, only under the 2018 PER/PEN text, when loose
	 * lights are considered. With both answers unset the result is false.
	 */
	public static boolean isFullDetailledSpaceLight(SpaceLighting spaceLighting,
			boolean... sourceCalculations) {
		boolean light_fixed_to_ceiling = false;
		boolean loose_light = false;
		if (spaceLighting
				.getAttributeValue(SPACE_IS_LIGHTING_FIXED_TO_CEILING, Boolean.class) != null) {
			light_fixed_to_ceiling = spaceLighting
					.getAttributeValue(SPACE_IS_LIGHTING_FIXED_TO_CEILING, Boolean.class);

		}

		if (VersionDependantValues.getInstance().isTextPERPEN2018()) {
			// Only the first vararg counts, and passing none means false. When it is true, the
			// loose-light value is read with that flag even if the plain read is null.
			boolean sourceCalculation = sourceCalculations.length >= 1 && sourceCalculations[0];
			if (spaceLighting.getAttributeValue(CONSIDER_LOOSE_LIGHT, Boolean.class) != null
					|| sourceCalculation) {
				loose_light = spaceLighting.getAttributeValue(CONSIDER_LOOSE_LIGHT, Boolean.class,
						sourceCalculation);
			}
		}
		return light_fixed_to_ceiling || loose_light;

	}

	/**
	 * Indicates whether the space is a non-human space from the PER perspective
	 */
	public static boolean isEspaceNonHumain(Space space) {
		// Strictly residential spaces give false. Every other space is compared against the six
		// NON_HUMAIN utilization types, including both shower variants. A SpaceVentilation is not
		// unwrapped here.
		if (space.isResidential() && !space.shouldBeTreatedAsNonResidentialSpace()) {
			return false;
		}
		IElementAttributes spaceUsage = space.getAttributeValue(FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class);
		return spaceUsage == FZ_TYPE_NON_HUMAIN_WC
				|| spaceUsage == FZ_TYPE_NON_HUMAIN_SHOWER
				|| spaceUsage == FZ_TYPE_NON_HUMAIN_AUTRES
				|| spaceUsage == FZ_TYPE_NON_HUMAIN_STAIRWELL
				|| spaceUsage == FZ_TYPE_NON_HUMAIN_LOADING_UNLOADING_SPACE
				|| spaceUsage == FZ_TYPE_NON_HUMAIN_DOUCHE_BAIN;
	}

	public static List<Space> getAllSpacesOfType(AbstractElement element, IElementAttributes... types) {
		List<Space> toReturn = new ArrayList<>();

		FunctionalZone functionalZone = element.getFunctionalZone();
		// An empty list is returned unless the element has a functional zone whose ventilation
		// requirement applies.
		if (functionalZone != null && functionalZone.getExigence(Exigence.VENTILATION).isApplicable()) {
			for (Space space : AbstractElementUtil.getAllElement(element, Space.class)) {
				ElementAttributes type;
				// Strictly residential spaces are matched on their usage type, and others on their
				// utilization type, so the types argument can mix both attribute families.
				if (isStrictResidentialSpace(space)) {
					type = space.getAttributeValue(VOLUME__USAGE_TYPE, ElementAttributes.class);
				} else {
					type = space.getAttributeValue(FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class);
				}
				if (Arrays.asList(types).contains(type)) {
					toReturn.add(space);
				}
			}
		}

		return toReturn;
	}

	public static List<IElementAttributes> getSpaceRenovationTypes(Space space) {
		// Delegates to the zone overload with the space's functional zone.
		FunctionalZone functionalZone = space.getFunctionalZone();
		return getSpaceRenovationTypes(functionalZone);
	}

	public static List<IElementAttributes> getSpaceRenovationTypes(FunctionalZone functionalZone) {
		List<IElementAttributes> iElementAttributes = new ArrayList<>();

		// From the VL 2014 regulation an industrial zone offers only new or reconstructed spaces,
		// and this takes precedence over the zone's own answers.
		if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2014(PROJECTINFO_PERMIS_REQUEST_DATE_VL)
				&& functionalZone.isIndustrial()) {
			iElementAttributes.add(SPACE_RENOVATION_NEW_OR_RECONSTRUCTED);

		} else if (AbstractElementUtil.isSpaceRenovationTypeQuestionNeeded(functionalZone)) {
			boolean newFrame = functionalZone.getAttributeBooleanValue(SPACES_WITH_NEW_FRAME);
			boolean newSpace = functionalZone.getAttributeBooleanValue(SPACES_NEW_OR_RENEWED);
			if (newSpace) {
				iElementAttributes.add(SPACE_RENOVATION_NEW_OR_RECONSTRUCTED);
			}
			if (newFrame) {
				iElementAttributes.add(SPACE_RENOVATION_WITH_NEW_FRAME);
			}
			if (functionalZone.isRBCURLResidentialOrNotResidentialWithPublicOrganisationAfter2023()) {
				iElementAttributes.add(SPACE_EXISTING);
			}
		} else {
			// When the question does not apply, both main types are offered, so exactly two
			// options result.
			iElementAttributes.add(SPACE_RENOVATION_NEW_OR_RECONSTRUCTED);
			iElementAttributes.add(SPACE_RENOVATION_WITH_NEW_FRAME);
		}
		return iElementAttributes;
	}

	public static boolean isExistingSpaceInRBC2023URLContext(Space space) {
		FunctionalZone functionalZone = space.getFunctionalZone();
		// Outside the RBC 2023 context this always gives false, whatever renovation type the space
		// holds.
		if (functionalZone.isRBCURLResidentialOrNotResidentialWithPublicOrganisationAfter2023()) {
			return space.getAttributeValue(SPACE_RENOVATION_TYPE) == SPACE_EXISTING;

		}
		return false;
	}

	public static boolean hasOnlyOnePossibleSpaceRenovationType(FunctionalZone functionalZone) {
		// True only for exactly one option, so an empty list gives false. For example, new spaces
		// answered yes and new frame answered no, outside the RBC 2023 context, leaves one option.
		return getSpaceRenovationTypes(functionalZone) != null && getSpaceRenovationTypes(functionalZone).size() == 1;
	}

	/**
	 * Applies only when the renovation question is needed and exactly one type is possible. In
	 * that case the single type is written onto every space of every energetic sector of the zone.
	 */
	public static void setSpaceRenovationType(FunctionalZone functionalZone) {
		if (AbstractElementUtil.isSpaceRenovationTypeQuestionNeeded(functionalZone)
				&& hasOnlyOnePossibleSpaceRenovationType(functionalZone)) {
			setSpaceRenovationType(functionalZone, getSpaceRenovationTypes(functionalZone).get(0));
		}
	}

	/**
	 * Overwrites any renovation type the spaces already hold, without checking the previous value.
	 */
	private static void setSpaceRenovationType(FunctionalZone functionalZone,
			IElementAttributes renovationType) {
		for (EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
			for (Space space : energeticSector.getSpaces()) {
				space.setAttribute(SPACE_RENOVATION_TYPE, renovationType);
			}
		}
	}

	/**
	 * Editable only when the question applies and the zone does not have exactly one option. An
	 * empty option list therefore also counts as editable.
	 */
	public static boolean isSpaceRenovationTypeEditable(Space space) {
		if (AbstractElementUtil.isSpaceRenovationTypeQuestionNeeded(space)) {
			FunctionalZone functionalZone = space.getFunctionalZone();
			return !hasOnlyOnePossibleSpaceRenovationType(functionalZone);
		}
		return false;
	}

	/**
	 * Unlike the zone overload, this does not check whether the renovation question is needed
	 * before writing the single option onto the space.
	 */
	public static void setSpaceRenovationType(Space space) {
		FunctionalZone functionalZone = space.getFunctionalZone();
		if (hasOnlyOnePossibleSpaceRenovationType(functionalZone)) {
			space.setAttribute(SPACE_RENOVATION_TYPE, getSpaceRenovationTypes(functionalZone).get(0));
		}
	}

	public static boolean isStrictResidentialSpace(Space space) {
		// Accepts null and gives false. A residential space tagged with the non-residential usage
		// type is not strictly residential.
		return space != null && space.isResidential() && !isEspaceNonResidentiel(space);
	}

	public static boolean isClassOrMeetingRoom(Space space, boolean sourceCalculations) {
		SpaceAttributeDependency spaceAttributeDependency = new SpaceAttributeDependency<Space>(space);
		// The type is read only when its question is visible for this space. A hidden question
		// gives false even when a matching value is stored.
		if (spaceAttributeDependency.isVisible(FUNCTIONAL_ZONE_UTILIZATION_TYPE)) {
			ElementAttributes utilizationType = space.getAttributeValue(FUNCTIONAL_ZONE_UTILIZATION_TYPE,
					ElementAttributes.class, sourceCalculations);
			// The stored type is matched against exactly the five entries of getMeetingRoomTypes.
			if (Arrays.asList(getMeetingRoomTypes()).contains(utilizationType)) {
				return true;
			}
		}
		return false;
	}

	private static IElementAttributes[] getMeetingRoomTypes() {
		// Builds a new array on each call, covering the hotel and office meeting rooms and three
		// ENSEIGNEMENT types.
		return new IElementAttributes[] {
				ElementAttributes.FZ_TYPE_HOTEL_SALLE_REUNION,
				ElementAttributes.FZ_TYPE_BUREAU_SALLES_REUNION,
				ElementAttributes.FZ_TYPE_ENSEIGNEMENT_ATELIERS_LABOS,
				ElementAttributes.FZ_TYPE_ENSEIGNEMENT_AUDITORIUM,
				ElementAttributes.FZ_TYPE_ENSEIGNEMENT_SALLE_COURS
		};
	}

	public static void clearNotApplicableSpaceTypes(AbstractElement abstractElement, ElementAttributes period) {
		// The allowed set is the union over every utilization class option for the given period. A
		// type valid under any class is therefore kept, even if it belongs to a different class
		// than the space's own.
		List<ElementAttributes> allowedValuesForPeriod = new ArrayList<>();
		for (ElementAttributes classType : FUNCTIONAL_ZONE_UTILIZATION_CLASS.getOptions(ElementAttributes.class)) {
			allowedValuesForPeriod.addAll(SpaceServices.getEspaceTypes(classType, period));
		}
		for (Space space : AbstractElementUtil.getAllElement(abstractElement, Space.class)) {
			ElementAttributes utilizationType = space.getAttributeValue(FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class);
			// Spaces with no utilization type are left alone, and only values outside the union
			// are cleared.
			if (utilizationType != null && !allowedValuesForPeriod.contains(utilizationType)) {
				space.clearAttributeValue(FUNCTIONAL_ZONE_UTILIZATION_TYPE);
			}
		}
	}

	public static List<IElementAttributes> getAllSpacesTypes(Space space) {
		List<IElementAttributes> allSpaceTypes = VOLUME__USAGE_TYPE.getOptions(IElementAttributes.class);

		// Each removal below is applied to the list returned by getOptions.
		if (space.isRB() && VersionDependantValues.getInstance().isRegulationRBCBeforeJuly2017()) {
			allSpaceTypes.remove(VOLUME__USAGE_TYPE_NON_RESIDENTIAL);
		}
		if (space.isRB() || space.isRW()) {
			allSpaceTypes.remove(VOLUME__USAGE_TYPE_BERGRUIMTE_VL);
			allSpaceTypes.remove(VOLUME__USAGE_TYPE_KELDER_ZOLDER_VL);
			allSpaceTypes.remove(VOLUME__USAGE_TYPE_GARAGE_VL);
			allSpaceTypes.remove(VOLUME__USAGE_TYPE_SPECIALE_RUIMTE_VL);
			allSpaceTypes.remove(VOLUME__USAGE_TYPE_ANDER_TYPE_VL);
		}
		// Replaces the whole list with the dry types, so the removals above have no effect in this
		// case. For example, an RB space before July 2017 still gets
		// VOLUME__USAGE_TYPE_NON_RESIDENTIAL back.
		if (!AbstractElementUtil.isAllVentilationOpeningsActive(space) && !space.isVL()) {
			allSpaceTypes = getDrySpaceTypes();
		}
		return allSpaceTypes;
	}

	/**
	 * Occupation when known, otherwise value from Table n° design RT-R for non-residential spaces.
	 * Strictly residential spaces have no value.
	 */
	public static Double getNumberOfPersons(Space space) {
		// The result can be null, 0.0 or a value. Strictly residential spaces give null. A hidden
		// occupation question gives 0.0. A known occupation gives the stored VOLUME_OCCUPATION,
		// which may itself be null. Otherwise the table value is used when the usage surface and
		// utilization type are set and the space is in the table. In every remaining case the
		// result is null.
		if (isStrictResidentialSpace(space)) {
			return null;
		}
		Double occup = null;
		SpaceAttributeDependency spaceAttributeDependency = new SpaceAttributeDependency<Space>(space);
		if (!spaceAttributeDependency.isVisible(VOLUME_OCCUPATION_KNOWN)) {
			occup = 0.0;
		} else if (space.getAttributeValue(VOLUME_OCCUPATION_KNOWN, Boolean.class)) {
			occup = space.getAttributeValue(VOLUME_OCCUPATION, Double.class);
		} else if (space.getAttributeValue(USAGE_SURFACE, ElementAttributes.class) != null
				&& space.getAttributeValue(FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class) != null
				&& Table_n_design_rmr.isIn(space)) {
			occup = Table_n_design_rmr.getSurfacePerPerson(space);
		}
		return occup;
	}

	/**
	 * NON_HUMAIN and SPECIAUX give false. AUTRE gives true unless its type is AUTRE_RESIDUEL.
	 * Every other class gives true. Switching on a null class throws NullPointerException.
	 */
	private static Boolean hasNoOccupation(Space space) {
		ElementAttributes zoneClass = space.getAttributeValue(FUNCTIONAL_ZONE_UTILIZATION_CLASS, ElementAttributes.class);
		switch (zoneClass) {
			case FZ_CLASS_NON_HUMAIN:
			case FZ_CLASS_SPECIAUX:
				return false;
			case FZ_CLASS_AUTRE:
				return space.getAttributeValue(FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class) != FZ_TYPE_AUTRE_RESIDUEL;
		}
		return true;
	}

	public static Boolean isAllOpticKnown(SpaceLighting spaceLighting) {
		// Stops at the first light whose optical characteristics are not marked known.
		for (Light light : spaceLighting.getLights()) {
			if (!light.getAttributeValue(ElementAttributes.LIGHT_OPTICAL_CHARACTERISTICS_KNOWN, Boolean.class)) {
				return false;
			}
		}
		// A space with no lights gives false, so true requires at least one light.
		return !spaceLighting.getLights().isEmpty();
	}

	public static Boolean isAllPowerKnown(SpaceLighting spaceLighting) {
		// Any light without a fitting power makes the result false, and an empty light list also
		// gives false.
		for (Light light : spaceLighting.getLights()) {
			if (light.getAttributeValue(ElementAttributes.LIGHT_PFITTING, Double.class) == null) {
				return false;
			}
		}
		return !spaceLighting.getLights().isEmpty();
	}

	public static void removeExistingSpaceForIndustryVL(FunctionalZone functionalZone) {
		// Acts only on a VL industrial zone whose new-or-renewed answer is true. The new-frame
		// option is not offered there, as getSpaceRenovationTypes shows.
		if (functionalZone.isVL() && functionalZone.isIndustrial()) {
			boolean newSpace = functionalZone.getAttributeBooleanValue(ElementAttributes.SPACES_NEW_OR_RENEWED);

			if (newSpace) {
				// Spaces are gathered across all sectors before any is removed, so removal happens
				// outside the streams over each sector's space list.
				Set<Space> spacesToDelete = new HashSet<>();
				for (EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
					spacesToDelete.addAll(energeticSector.getSpaces().stream()
							.filter(space -> space.getAttributeValue(SPACE_RENOVATION_TYPE) == SPACE_RENOVATION_WITH_NEW_FRAME)
							.collect(Collectors.toSet()));
				}

				spacesToDelete.forEach(CoreServices::removeSpace);
				// The new-frame answer is cleared after the spaces holding that type are removed.
				functionalZone.clearAttributeValue(SPACES_WITH_NEW_FRAME);
			}
		}
	}

	public List<Opening> getEvacuationMechanicalOpenings(){
		// Only visible openings are kept, in a new list. The space must have a SpaceVentilation,
		// because the result of getSpaceVentilation is dereferenced directly.
		return space.getSpaceVentilation().getOpeningVentilation(EvacuationMecaniqueOpening.class).stream()
				.filter(opening -> AbstractElementUtil.isOpeningVisible(opening))
				.collect(Collectors.toList());
	}

	public List<Opening> getAlimentationMechanicalOpenings(){
		// Supply counterpart of getEvacuationMechanicalOpenings, with the same visibility filter.
		return space.getSpaceVentilation().getOpeningVentilation(AlimentationMecaniqueOpening.class).stream()
				.filter(opening -> AbstractElementUtil.isOpeningVisible(opening))
				.collect(Collectors.toList());
	}

	/**
	 * A null installation gives false. Lighting counts as enabled either from RW 2015 with the
	 * after-2015 choice set to INSTALLED_POWER_ACTUALLY_CAPACITY, or through a true legacy
	 * installed-power flag.
	 */
	public static boolean isEnabledLightning(InstallationsLighting installationsLighting){
		if(installationsLighting != null) {
			return  (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()
					&& installationsLighting.getAttributeValue(ElementAttributesExtend.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015) == ElementAttributesExtend.INSTALLED_POWER_ACTUALLY_CAPACITY)
					|| (installationsLighting.getAttributeValue(ElementAttributes.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER, Boolean.class) != null
					&& installationsLighting.getAttributeValue(ElementAttributes.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER, Boolean.class));
		}
		return false;
	}

	public boolean isSpaceVisible() {
		FunctionalZone functionalZone = space.getFunctionalZone();
		AttributeDependency<FunctionalZone> functionalZoneAttributeDependency = AttributeDependency
				.attributeDependencyFactory(functionalZone);

		// The space is hidden when the new-frame question is hidden while the new-or-renewed
		// question is visible and answered false.
		if (!functionalZoneAttributeDependency.isVisible(SPACES_WITH_NEW_FRAME)
				&& functionalZoneAttributeDependency.isVisible(SPACES_NEW_OR_RENEWED)
				&& functionalZone.getAttributeValue(SPACES_NEW_OR_RENEWED, Boolean.class) != null
				&& !functionalZone.getAttributeBooleanValue(SPACES_NEW_OR_RENEWED)) {
			return false;
		}
		// The space is also hidden when both questions are visible and both are answered false. An
		// unanswered question (null) keeps the space visible.
		if (functionalZoneAttributeDependency.isVisible(SPACES_WITH_NEW_FRAME)
				&& functionalZoneAttributeDependency.isVisible(SPACES_NEW_OR_RENEWED)
				&& functionalZone.getAttributeValue(SPACES_WITH_NEW_FRAME, Boolean.class) != null
				&& !functionalZone.getAttributeBooleanValue(SPACES_WITH_NEW_FRAME)
				&& functionalZone.getAttributeValue(SPACES_NEW_OR_RENEWED, Boolean.class) != null
				&& !functionalZone.getAttributeBooleanValue(SPACES_NEW_OR_RENEWED)) {
			return false;
		}
		return true;
	}

	public boolean isMechanicalOpeningInConnectionWithSpace() {
		List<AbstractOpeningVentilation> openings = space.getSpaceVentilation().getOpenings();
		List<TransferOpening> transferOpenings = space.getSpaceVentilation()
				.getOpeningVentilation(TransferOpening.class);
		// Only mechanical supply and extract openings count, and transfer openings themselves do
		// not match.
		Predicate<AbstractOpeningVentilation> isMechanicalOpening = o -> o instanceof AlimentationMecaniqueOpening
				|| o instanceof EvacuationMecaniqueOpening;
		boolean mechanicalOpeningInSpace = !openings.isEmpty() && openings.stream().anyMatch(isMechanicalOpening);
		// Looks one hop through transfer openings. A destination space with a mechanical opening
		// qualifies, and transfer openings without a destination are skipped.
		boolean mechanicalOpeningInConnectedTranferSpace = transferOpenings.stream()
				.anyMatch(transferOpening -> transferOpening.getDestination() != null
				&& transferOpening.getDestination().getSpaceVentilation().getOpenings().stream()
				.anyMatch(isMechanicalOpening));
		if (!mechanicalOpeningInSpace && !mechanicalOpeningInConnectedTranferSpace) {
			return false;
		}
		return true;
	}

	public boolean isPenC1OrC2QualityAirMC2022() {
		// Uses the first ventilation system of the space's ventilation zone with this service's
		// options. If the zone has no system, next() throws NoSuchElementException.
		return space.getVentilationZone().getVentilationSystems()
				.iterator().next()

				.getService(getServiceOptions())
				.isPenC1OrC2QualityAirMC2022();
	}
}
