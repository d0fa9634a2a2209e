/*
 * Reads, converts and validates the attributes of one window frame across regulation versions.
 * Static helpers do three things: classify the frame's profile group, translate wood-type values
 * between the old two-option set and the three-type set, and choose which wood and profile options
 * to offer for the library or project context and the regulation that VersionDependantValues
 * reports. Instance methods work on the frame given to the constructor. They move the wood
 * thickness between a fixed option list and a free integer attribute, and decide whether a frame
 * shown on its wall follows normal or existing-construction encoding.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.IFrameableUserParoi;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

public class FrameServices extends AbstractService {

	/**
	 * Set once by the constructor and read by every instance method without a null check, so a
	 * service built with a null frame fails on first use.
	 */
	private Frame frame;
	
	public FrameServices(Frame frame, ServiceOptions ... serviceOptions) {
		this.frame = frame;
		addServiceOptions(serviceOptions);
	}
	
	/**
	 * Returns true only when the profile group is one of the two metal options, with or without
	 * thermal break, compared by identity. A null frame or an unset group gives false.
	 */
	public static boolean isFrameTypeAluminiumOrSteel(Frame frame) {
		if (frame == null) {
			return false;
		}
		return 	frame.getAttributeValue(ElementAttributes.WINDOW_PROFILE_GROUP) != null &&
				(frame.getAttributeValue(ElementAttributes.WINDOW_PROFILE_GROUP) == ElementAttributes.WINDOW_PROFILE_TYPE_METAL_AVEC_COUPURE_THERMIQUE ||
				frame.getAttributeValue(ElementAttributes.WINDOW_PROFILE_GROUP) == ElementAttributes.WINDOW_PROFILE_TYPE_METAL_SANS_COUPURE_THERMIQUE);
	}

	/**
	 * Only the single wood profile-group value is compared, so any other group, an unset group or
	 * a null frame gives false.
	 */
	public static boolean isFrameTypeWoodOrWoodAluminium(Frame frame) {
		if (frame == null) {
			return false;
		}
		return 	frame.getAttributeValue(ElementAttributes.WINDOW_PROFILE_GROUP) != null &&
				frame.getAttributeValue(ElementAttributes.WINDOW_PROFILE_GROUP) == ElementAttributes.WINDOW_PROFILE_TYPE_BOIS;
	}

	/**
	 * Convert wood frame type to After DRT 2017 value
	 * @param frame : frame to update
	 */
	public static void convertToAfterDRT2017(Frame frame) {
		// The handler keeps a reference value with its Source and a separate user value; both are
		// converted independently below.
		ValueHandler valueHandler = frame.getValueHandler(ElementAttributes.WINDOW_PROFILE_TYPE_BOIS);
		
		ElementAttributes windowProfileTypeBoisRef = (ElementAttributes) valueHandler.getReferenceValue();
		if(windowProfileTypeBoisRef != null) {
			// The existing Source is passed back so that rewriting the reference value keeps its
			// recorded origin.
			Source source = valueHandler.getSource();
			switch (windowProfileTypeBoisRef) {
			// Old-to-new mapping: hardwood becomes type 1 and softwood becomes type 3; type 2 is
			// never produced. Values already in the new set fall to default and stay unchanged, so
			// a second call changes nothing.
			case WINDOW_PROFILE_BOIS_DE_FEUILLUS:
				valueHandler.setReferenceValue(ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_1, source);
				break;

			case WINDOW_PROFILE_BOIS_DE_RESINEUX:
				valueHandler.setReferenceValue(ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_3, source);
				break;

			default:
				break;
			}
		}
		
		ElementAttributes windowProfileTypeBoisUser = (ElementAttributes) valueHandler.getUserValue();
		if(windowProfileTypeBoisUser != null) {
			switch (windowProfileTypeBoisUser) {
			case WINDOW_PROFILE_BOIS_DE_FEUILLUS:
				valueHandler.setUserValue(ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_1);
				break;

			case WINDOW_PROFILE_BOIS_DE_RESINEUX:
				valueHandler.setUserValue(ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_3);
				break;

			default:
				break;
			}
		}
	}

	/** 
	 * Convert wood frame type to Before DRT 2017 value
	 * @param frame
	 */
	public static void convertToBeforeDRT2017(Frame frame) {
		// Inverse of convertToAfterDRT2017: type 1 becomes hardwood and type 3 becomes softwood.
		// Old-set values pass through unchanged.
		ValueHandler valueHandler = frame.getValueHandler(ElementAttributes.WINDOW_PROFILE_TYPE_BOIS);
		
		ElementAttributes windowProfileTypeBoisRef = (ElementAttributes) valueHandler.getReferenceValue();
		if(windowProfileTypeBoisRef != null) {
			Source source = valueHandler.getSource();
			switch (windowProfileTypeBoisRef) {
			case WINDOW_PROFILE_BOIS_TYPE_1:
				valueHandler.setReferenceValue(ElementAttributes.WINDOW_PROFILE_BOIS_DE_FEUILLUS, source);
				break;

			case WINDOW_PROFILE_BOIS_TYPE_2:
				valueHandler.setReferenceValue(null, source);
				
				// type 2 wood has no equivalent, uf must be cleared
				if ( frame.getAttribute(ElementAttributes.WINDOW_PROFILE_GROUP,ElementAttributes.class) == ElementAttributes.WINDOW_PROFILE_TYPE_BOIS) {
					frame.clearAttributeValue(ElementAttributes.Uf);
				} 
	
				break;

			case WINDOW_PROFILE_BOIS_TYPE_3:
				valueHandler.setReferenceValue(ElementAttributes.WINDOW_PROFILE_BOIS_DE_RESINEUX, source);
				break;

			default:
				break;
			}
		}
			
			// The user value is converted whether or not a reference value exists.
			ElementAttributes windowProfileTypeBoisUser = (ElementAttributes) valueHandler.getUserValue();
			if(windowProfileTypeBoisUser != null) {
				switch (windowProfileTypeBoisUser) {
				case WINDOW_PROFILE_BOIS_TYPE_1:
					valueHandler.setUserValue(ElementAttributes.WINDOW_PROFILE_BOIS_DE_FEUILLUS);
					break;
	
				case WINDOW_PROFILE_BOIS_TYPE_2:
					valueHandler.setUserValue(null);
	
					// type 2 wood has no equivalent, uf must be cleared
					if ( frame.getAttribute(ElementAttributes.WINDOW_PROFILE_GROUP,ElementAttributes.class) == ElementAttributes.WINDOW_PROFILE_TYPE_BOIS) {
						frame.clearAttributeValue(ElementAttributes.Uf);
					} 
	
					break;
	
				case WINDOW_PROFILE_BOIS_TYPE_3:
					valueHandler.setUserValue(ElementAttributes.WINDOW_PROFILE_BOIS_DE_RESINEUX);
					break;
	
				default:
					break;
				}
			}
	}

	/**
	 * Chooses the direction of conversion from the active regulation. Both conversions leave
	 * values already in the target set alone, so a frame that already matches is not altered.
	 */
	public static void convertForImportFromDB(Frame destFrame) {
		if (!VersionDependantValues.getInstance().isDRT2017()) {
			// Handle import from After DRT2017 into Before DRT2017
			convertToBeforeDRT2017(destFrame);
		} else {
			// Handle import from Before DRT2017 into After DRT2017
			convertToAfterDRT2017(destFrame);
		}
	}

	/**
	 * A library definition gets all five wood options so that a stored element can serve either
	 * regulation. Otherwise the list holds the three types under DRT2017 and the two old options
	 * before it.
	 */
	public static List<ElementAttributes> getWindowProfileTypeBoisList(EditorContext context) {
		List<ElementAttributes> toReturn = new ArrayList<>();
		if (context.isLibraryDefinition()) {
			toReturn.add(ElementAttributes.WINDOW_PROFILE_BOIS_DE_FEUILLUS);
			toReturn.add(ElementAttributes.WINDOW_PROFILE_BOIS_DE_RESINEUX);
			toReturn.add(ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_1);
			toReturn.add(ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_2);
			toReturn.add(ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_3);
		} else {
			if (VersionDependantValues.getInstance().isDRT2017()) {
				toReturn.add(ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_1);
				toReturn.add(ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_2);
				toReturn.add(ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_3);	
			} else {
				toReturn.add(ElementAttributes.WINDOW_PROFILE_BOIS_DE_FEUILLUS);
				toReturn.add(ElementAttributes.WINDOW_PROFILE_BOIS_DE_RESINEUX);
			}
		}
		
		return toReturn;
	}

	/**
	 * Builds a list of ElementAttributesExtend but returns it as a raw List. A library definition
	 * or a VL regulation from 2019 onward gets every option of WINDOW_PROFILE_TYPE; other contexts
	 * get the fixed five-entry list.
	 */
	@SuppressWarnings("rawtypes")
	public static List getPossibleProfileTypes(EditorContext context) {
		 List<ElementAttributesExtend> toReturn = new ArrayList<>();
		if (context.isLibraryDefinition() || VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2019()) {
			toReturn.addAll(ElementAttributesExtend.WINDOW_PROFILE_TYPE.getOptions(ElementAttributesExtend.class));
		} else {
			toReturn.addAll(Arrays.asList(ElementAttributesExtend.METAAL_NIET_THERMISCH_ONDERBROKEN,
										  ElementAttributesExtend.METAAL_THERMISCH_ONDERBROKEN,
										  ElementAttributesExtend.KUNSTSTOF_1_KAMER_OF_GEEN_INFORMATIE,
										  ElementAttributesExtend.HOUT,
										  ElementAttributesExtend.GEEN_PROFIEL));
		}
		
		return toReturn;
	}

	/**
	 * Wood frames only: copies the list thickness into the integer attribute, truncating with
	 * intValue (for example 57.9 gives 57). It is skipped when no list value exists or when a user
	 * value is already set, so manual entries are never overwritten.
	 */
	public void convertWoodFrameThicknessToAfter2022() {
		if (frame.getAttributeValue(ElementAttributes.WINDOW_PROFILE_GROUP, ElementAttributes.class) == ElementAttributes.WINDOW_PROFILE_TYPE_BOIS) {
			Double value = frame.getAttributeValue(ElementAttributes.EPAISSEUR_LIST_FRAME_WOOD,Double.class);
			ValueHandler valueHandler = frame.getValueHandler(ElementAttributesExtend.THICKNESS_FRAME_WOOD);
			if (value != null && valueHandler.getUserValue() == null) {
				frame.setAttributeValue(ElementAttributesExtend.THICKNESS_FRAME_WOOD, value.intValue(), Source.STATIC_FACTORY);
			}
		}
	}

	public void convertWoodFrameThicknessToBefore2022() {
		if (frame.getAttributeValue(ElementAttributes.WINDOW_PROFILE_GROUP, ElementAttributes.class) == ElementAttributes.WINDOW_PROFILE_TYPE_BOIS) {
			// Missing integer thickness leaves the list value untouched.
			Integer value = frame.getAttributeValue(ElementAttributesExtend.THICKNESS_FRAME_WOOD, Integer.class);
			if (value == null) {
				return;
			}
			// Options are parsed as doubles, truncated to int, and the closest one to value is
			// kept. For example, with options 56 and 68 and a value of 63, the distances are 7 and
			// 5, so 68 is chosen; on a tie min keeps the earlier option. 50 is used only when the
			// option list is empty.
			int closestEpaisseurFrameWoodOfValueList = ElementAttributes.EPAISSEUR_LIST_FRAME_WOOD.getOptions().stream()
				.map(Double::parseDouble)
				.flatMap(d -> Stream.of(d.intValue()))
				.min(Comparator.comparingInt(i -> Math.abs(i - value)))
				.orElse(50);

			frame.setAttributeValue(ElementAttributes.EPAISSEUR_LIST_FRAME_WOOD, (double) closestEpaisseurFrameWoodOfValueList, Source.STATIC_FACTORY);
		}
	}
		
	/**
	 * True only when the frame sits in a Paroi, is IER or falls under the VL allocation change
	 * after 2016, and its wall type is a window. That wall must also be explicitly marked not new
	 * or renewed, and its composition explicitly marked not fully known. A null anywhere in this
	 * chain gives false.
	 */
	public boolean isExistingConstructionEncoding() {
		if (frame.getOneContextHolder(Paroi.class) != null && (frame.isIER() || frame.isVLAllocationChangeAfter2016())) {
			AbstractUserParoi paroiType = frame.getParoiType();
			if (paroiType.getTypeOf() == ParoiType.TypeOf.WINDOW) {
				Boolean newOrRenewed = paroiType.getAttributeValue(ElementAttributesExtend.PAROI_NEW_OR_RENEWED,Boolean.class);
				if (newOrRenewed != null && !newOrRenewed) {
					Boolean compositionKnown = paroiType.getAttributeValue(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN,Boolean.class);
					return compositionKnown != null && !compositionKnown;
				}
			}
		} 
		return false;
	}
	
	/**
	 * The frame counts as visible only if its wall type is frameable, lists this frame among its
	 * visible frames, and the frame is held by a Paroi. A wall whose U value is entered directly
	 * hides the frame.
	 */
	public boolean isFrameVisibleForParoi() {
		AbstractUserParoi paroiType = frame.getParoiType();
		if (paroiType instanceof IFrameableUserParoi iFrameableUserParoi && iFrameableUserParoi.getVisibleFrames().contains(frame) && frame.getOneContextHolder(Paroi.class) != null) {
			return !paroiType.getAttributeBooleanValue(ElementAttributes.U_DIRECT);
		} else {
			return false;
		}
	}

	/**
	 * Normal encoding is denied only for a visible frame in existing-construction encoding whose
	 * WINDOW_PROFILE_KNOWN is unset or false. The null test runs first so that the Boolean is
	 * never unboxed while null.
	 */
	public boolean isNormalEncoding() {
		if(isFrameVisibleForParoi() && isExistingConstructionEncoding()) {
			if( (frame.getAttributeValue(ElementAttributesExtend.WINDOW_PROFILE_KNOWN,Boolean.class) == null)
					|| !frame.getAttributeValue(ElementAttributesExtend.WINDOW_PROFILE_KNOWN,Boolean.class)) {
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Matches the non-library option sets of getWindowProfileTypeBoisList: type 1 under DRT2017,
	 * hardwood before it.
	 */
	public ElementAttributes getDefaultWindowProfile() {
		return VersionDependantValues.getInstance().isDRT2017() ? ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_1 : ElementAttributes.WINDOW_PROFILE_BOIS_DE_FEUILLUS;
	}
}
