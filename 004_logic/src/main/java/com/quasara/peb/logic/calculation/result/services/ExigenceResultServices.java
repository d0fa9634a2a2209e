/*
 * Maps a functional zone's exigence results to how they are shown: which stored result object to
 * read, and what label text, colours, icon, tooltip and background a result gets. The
 * display-parameter overloads funnel down to one four-argument method. The zone-based overloads
 * look up the zone's derogation and concept-innovation list, and a boolean decides whether an icon
 * is attached. That method calls the static colour and icon-name helpers. The static strike images
 * are loaded once and shared by the partial-derogation labels.
 */
package com.quasara.peb.logic.calculation.result.services;

import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.administrative.services.ExigenceService;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ExigenceResultWithCI;
import com.quasara.peb.model.exigences.ExigenceResumeHelper;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.swing.LabelDisplayParams;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.SwingConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExigenceResultServices {

	private static final Logger log = LogManager.getLogger(ExigenceResultServices.class);

	/**
	 * Loaded at class initialisation and reused by every label with a partial derogation: black
	 * for accepted, gray for pending.
	 */
	public static BufferedImage IM_STRIKE_GRAY = ImgRes.toBufferedImage(ImgRes.getIcon(PEBIcon.STRIKE_GRAY));
	public static BufferedImage IM_STRIKE_BLACK = ImgRes.toBufferedImage(ImgRes.getIcon(PEBIcon.STRIKE_BLACK));

	/**
	 * Returns the zone's result object for the given exigence, or null for any exigence not tested
	 * here. K, S and E levels, BNC, BNR, CEP and EA use the first exigence result, COUNTER_SOLAR
	 * is read through ExigenceResumeHelper.getEtechResult, and the rest use the zone's result
	 * resume.
	 */
	public Object getFZExigenceObject(Exigence exigence, FunctionalZone fz) {
		Object object = null;

		if (exigence == Exigence.K_LEVEL) {
			object = (Object) fz.getFirstExigenceResults(Exigence.K_LEVEL);
		}

		if (exigence == Exigence.S_LEVEL) {
			object = (Object) fz.getFirstExigenceResults(Exigence.S_LEVEL);
		}

		if (exigence == Exigence.U_R_VALUE) {
			object = (Object) fz.getExigenceResultResume(Exigence.U_R_VALUE);
		}

		if (exigence == Exigence.E_LEVEL) {
			object = (Object) fz.getFirstExigenceResults(Exigence.E_LEVEL);
		}

		if (exigence == Exigence.E_ESPEC) {
			object = (Object) fz.getExigenceResultResume(Exigence.E_ESPEC);
		}
		if (exigence == Exigence.PERCENTAGE_RE_VP) {
			object = (Object) fz.getExigenceResultResume(Exigence.PERCENTAGE_RE_VP);
		}
		if (exigence == Exigence.E_ETECH) {
			object = (Object) fz.getExigenceResultResume(Exigence.E_ETECH);
		}

		if (exigence == Exigence.OVERHEATING) {
			object = (Object) fz.getExigenceResultResume(Exigence.OVERHEATING);
		}

		if (exigence == Exigence.VENTILATION) {
			object = (Object) fz.getExigenceResultResume(Exigence.VENTILATION);
		}

		if (exigence == Exigence.HEAT_NET_NEEDS_BY_SURFACE) {
			object = (Object) fz.getExigenceResultResume(Exigence.HEAT_NET_NEEDS_BY_SURFACE);
		}
		if (exigence == Exigence.BNC) {
			object = (Object) fz.getFirstExigenceResults(Exigence.BNC);
		}
		if (exigence == Exigence.BNR) {
			object = (Object) fz.getFirstExigenceResults(Exigence.BNR);
		}
		if (exigence == Exigence.CEP) {
			object = (Object) fz.getFirstExigenceResults(Exigence.CEP);
		}
		if (exigence == Exigence.EA) {
			object = (Object) fz.getFirstExigenceResults(Exigence.EA);
		}
		if (exigence == Exigence.COUNTER_SOLAR) {
			object = (Object) ExigenceResumeHelper.getEtechResult(fz);
		}
		if (exigence == Exigence.TECHNICAL_SYSTEMS) {
			object = (Object) fz.getExigenceResultResume(Exigence.TECHNICAL_SYSTEMS);
		}
		if (exigence == Exigence.HE_LEVEL) {
			object = (Object) fz.getExigenceResultResume(Exigence.HE_LEVEL);
		}

		if (exigence == Exigence.STOP_MAZOUT) {
			object = (Object) fz.getExigenceResultResume(Exigence.STOP_MAZOUT);
		}

		if (exigence == Exigence.SYSTEM) {
			object = (Object) fz.getExigenceResultResume(Exigence.SYSTEM);
		}
		return object;

	}

	/**
	 * Resolves the exigence constant to the zone's own IExigence instance and delegates.
	 */
	public static LabelDisplayParams getExigenceResultDisplayParams(FunctionalZone zone, Exigence exigence, ExigenceResult.RESULT res) {
		return getExigenceResultDisplayParams(zone, zone.getExigence(exigence), res);
	}

	/**
	 * The derogation and concept innovation are looked up by the exigence's type; an innovation
	 * counts only when its list is non-null and non-empty.
	 */
	public static LabelDisplayParams getExigenceResultDisplayParams(FunctionalZone zone, IExigence exigence, RESULT res) {
		Derogation derogation = zone.getDerogation(exigence.getType());
		ExigenceResultWithCI exWci = ConceptInnovationServices.getExigenceResultWithCI(zone, exigence.getType() );
		boolean hasConceptInnovation = (exWci.getConceptInnovationList() != null && ! exWci.getConceptInnovationList().isEmpty());
		
		return getExigenceResultDisplayParams(res, derogation, hasConceptInnovation);
	}

	/**
	 * Shorthand that attaches the icon (display set to true).
	 */
	public static LabelDisplayParams getExigenceResultDisplayParams(RESULT res, Derogation derogation, boolean hasConceptInnovation) {
		return getExigenceResultDisplayParams(res, derogation, hasConceptInnovation,true);
	}
	
	/**
	 * Builds the label in layers, later steps overriding earlier ones: defaults (empty text,
	 * result name as tooltip, white, centred, 9pt), the icon when display is set, orange for
	 * concept innovation, then the result colour, a dash for NOT_APPLICABLE, and finally
	 * derogation handling. Example: a NOK result with an accepted partial derogation gets a white
	 * background over the black strike image, simplified text "DPA" followed by the result's own
	 * form, and a tooltip extended with the derogation message.
	 */
	public static LabelDisplayParams getExigenceResultDisplayParams(RESULT res,Derogation derogation, boolean hasConceptInnovation,boolean display)
	{
		LabelDisplayParams ldp = new LabelDisplayParams();
        
        ldp.setText("");
        
        ldp.setToolTipText(res.toString());
        ldp.setBackground(Color.WHITE);
        ldp.setHorizontalAlignment(SwingConstants.CENTER);
        ldp.setSimplifiedRepresentation(res.getSimplifiedRepresentation());
        ldp.setFontSize(9f);
		
        if (display) {
			ldp.setIcon(ImgRes.getPNGasSVG( ExigenceResultServices.getExigenceIconName(res,hasConceptInnovation)) );  
        }
       
        Project project = EnergyStructureModel.getInstance().getProject();
        // Orange marks a concept innovation when the icon is hidden, or when isRW, isVL or
        // isRegulationRBCBefore2015 holds. A later total or partial derogation resets the
        // background but not the text background.
        if ((!display && hasConceptInnovation) || (hasConceptInnovation && (project.isRW() || project.isVL() || VersionDependantValues.getInstance().isRegulationRBCBefore2015()))) {
        	 ldp.setTextBackground(Color.ORANGE);
        	 ldp.setBackground(Color.ORANGE);
        }
        ldp.setForeground(ExigenceResultServices.getExigenceResultColor(res));
        
        // Not-applicable results show a dash instead of empty text and are disabled; the icon-name
        // helper returns null for this case.
        if (res == RESULT.NOT_APPLICABLE) {
			ldp.setText("-");
			ldp.setDisabled(true);
		}
		
		// Without a derogation the label stays as built. Derogation types other than TOTAL and
		// PARTIAL, and acceptation states other than ACCEPTED and PENDING, change nothing.
		if (derogation != null) {
			switch (derogation.getDerogationType()) {
			// A total derogation prefixes the simplified form with DTA (accepted: black
			// background, disabled) or with DTP (pending: gray background).
			case TOTAL:
				switch (derogation.getAcceptation()) {
				case ACCEPTED:
					ldp.setBackground(Color.BLACK);
					ldp.setDisabled(true);
					ldp.setSimplifiedRepresentation("DTA" + ldp.getSimplifiedRepresentation());
					break;
				case PENDING:
					ldp.setBackground(Color.GRAY);
					ldp.setSimplifiedRepresentation("DTP" + ldp.getSimplifiedRepresentation());
					break;
				}
				break;

			case PARTIAL:
				// The tooltip is captured before the branch, so the derogation message is appended
				// after the result name; the message is added only for NOK and RISK results.
				String originalTT = ldp.getToolTipText(); 
				switch (derogation.getAcceptation()) {
				case ACCEPTED:
					ldp.setBackgroundImg(IM_STRIKE_BLACK);
					ldp.setBackground(Color.WHITE);
					ldp.setSimplifiedRepresentation("DPA" + ldp.getSimplifiedRepresentation());
					
					if (res == RESULT.NOK || res == RESULT.RISK) {
						ldp.setToolTipText(originalTT + " " + Messages.getString("Exigences.RESULT.derogation.partial.accepted", derogation.getName()));
					}
					 
					break;
				case PENDING:
					ldp.setBackgroundImg(IM_STRIKE_GRAY);
					ldp.setBackground(Color.WHITE);
					ldp.setSimplifiedRepresentation("DPP" + ldp.getSimplifiedRepresentation());
					 
					if (res == RESULT.NOK || res == RESULT.RISK) {
						ldp.setToolTipText(originalTT + " " + Messages.getString("Exigences.RESULT.derogation.partial.pending", derogation.getName()));
					}
					
					break;
				}
				break;
			default:
				break;
			}
		}
		
		return ldp;
	}

	/**
	 * Returns false only when not in the detailed window, the exigence is displayed as text and
	 * the result is OK, NOK or RISK. Every other case returns true, because the flag itself is
	 * returned only when it is true or when that text case applies.
	 */
	public static boolean shouldShowExigenceIcon(FunctionalZone fz, Exigence exigenceType, RESULT exigenceResult, boolean showInDedetailedResultWindow) {

		RESULT[] resultWithExigenceValue = new RESULT[] {RESULT.OK, RESULT.NOK, RESULT.RISK};

		// binarySearch needs a sorted array; enums sort by declaration order, so the order of the
		// literal does not matter.
		Arrays.sort(resultWithExigenceValue);

		if (showInDedetailedResultWindow ||
				(ExigenceService.isDisplayedAsTextExigence(fz,exigenceType) && Arrays.binarySearch(resultWithExigenceValue, exigenceResult) >= 0)) {
			return showInDedetailedResultWindow;
		}

		return true;
	}
	
	/**
	 * Null and unlisted results fall back to black; NOK and CANNOT_CALCULATE are red, RISK and
	 * NOK_WITH_DEROGATION an orange shade, and OK a green shade.
	 */
	public static Color getExigenceResultColor(RESULT res) {
		if (res == null) {
			return new Color(0,0,0);
		}
		
		switch (res) {

		case NOT_DONE:
		case NOT_APPLICABLE:
		case CHECKED_AT_GOUVERNEMENT:
			return Color.BLACK;
			

		case NOK:  
		case CANNOT_CALCULATE:
			return Color.RED;
			

		case RISK:
		case NOK_WITH_DEROGATION:
			return new Color(255,102,0);
			

		case OK:
			return new Color(0,180,0);
			
		default:
			return new Color(0,0,0);
		}
	}

	 
	
	/**
	 * Get the exigence icon file name for a specified exigence result and presence of concept innovation
	 * The concept innovation icon is not returned in a old version as RegulationRBCBefore2015
	 * @param ex_result
	 * @param hasConceptInnovation
	 * @return
	 */
	public static String getExigenceIconName(RESULT ex_result, boolean hasConceptInnovation) {
		
		// Example: a result with id X yields "ex_ci_X.svg" when it has concept innovation and
		// isRegulationRBCEqualOrAfter2015 holds, and "ex_X.svg" otherwise. Null and NOT_APPLICABLE
		// results give null, which the display method passes straight to getPNGasSVG.
		String iconName = null;
		
		if (ex_result != null) {
			boolean showConceptInnovation = hasConceptInnovation && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015();
			iconName = "ex_" + ((showConceptInnovation)? "ci_":"") + ex_result.getId();
						
			switch (ex_result) {
			case NOT_APPLICABLE:
				iconName = null;
				break;

			default:
				break;
			}
			
			if (iconName != null) {
				iconName = iconName + ".svg";
			}
		}
		return iconName;
	}

	/* Singleton pattern */
	private final static ExigenceResultServices instance = new ExigenceResultServices();

	/**
	 * Package-private constructor backing the shared instance; getFZExigenceObject is the only
	 * instance method, and the rest are static.
	 */
	ExigenceResultServices() {}

	public static ExigenceResultServices getInstance() {

		return instance;

	}
}
