/*
 * Builds summary results for the exigences in three separate static methods: a combined
 * technical-installation result for a functional zone, the worst wall result for each wall
 * classification, and a text plus tooltip that counts a space's ventilation openings. The wall
 * summary reads exigence results from the project held by the EnergyStructureModel singleton. The
 * technical result depends on the zone's region and, for RB, on the VersionDependantValues
 * singleton. The methods share no state with each other and can be called in any order.
 */
package com.quasara.peb.model.exigences;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.common.U_R_VALUE;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for providing summary results of the exigences
 *
 */
public class ExigenceResumeHelper {

	/**
	 * RW zones return NOT_APPLICABLE at once, without collecting any result. RB zones always
	 * contribute the solar counter, plus the four consumption counters only when the RBC
	 * regulation is before 2019. Any other zone contributes E_ETECH alone. The collected list is
	 * then merged by getExigenceGlobalResult.
	 */
	public static ExigenceResult.RESULT getEtechResult(FunctionalZone functionalZone) {
		List<ExigenceResult.RESULT> results = new ArrayList<>();
		if (functionalZone.isRW()) {
			return ExigenceResult.RESULT.NOT_APPLICABLE;
		} else if (functionalZone.isRB()) {
			results.add(functionalZone.getExigenceResultResume(Exigence.COUNTER_SOLAR));
			if (!VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019()) {
				results.add(functionalZone.getExigenceResultResume(Exigence.COUNTER_ELECTRICAL_CONSO));
				results.add(functionalZone.getExigenceResultResume(Exigence.COUNTER_GAZ_CONSO));
				results.add(functionalZone.getExigenceResultResume(Exigence.COUNTER_ECS_CONSO));
				results.add(functionalZone.getExigenceResultResume(Exigence.COUNTER_HEATING_WATER_CONSO));
			}
		} else {
			results.add(functionalZone.getExigenceResultResume(Exigence.E_ETECH));
		}
		return ExigenceResultStructure.getExigenceGlobalResult(results);
	}

	/**
	 * This method provides the worst paroi result in the category
	 * 
	 * @return the worst paroiClassification result
	 */
	public static Map<ParoiClassification, ExigenceResult> getWorstParoiInCategory(FunctionalZone fz) {
		// Every classification is put in as a key with a null value first, so callers find all
		// keys. A classification with no OK or NOK result keeps null.
		Map<ParoiClassification, ExigenceResult> map = new HashMap<>();
		for (ParoiClassification c : ParoiClassification.values()) {
			map.put(c, null);
		}
		ExigenceResultStructure resultStructure = EnergyStructureModel.getInstance().getProject()
				.getExigenceResultStructure();
		for (Paroi p : fz.getParois()) {
			// A wall with no stored result is skipped.
			ExigenceResult result = resultStructure.getExigenceResult(p);
			if (result == null)
				continue;
			// The cast requires every wall result to carry a U_R_VALUE exigence; any other
			// exigence type throws ClassCastException.
			U_R_VALUE uv = (U_R_VALUE) result.getExigence();
			// take into account only the exigence result that satisfy/fail the
			// exigence
			// (not : not calculated/ not applicable/ uncertain)
			if (result.getResult() == ExigenceResult.RESULT.NOK || result.getResult() == ExigenceResult.RESULT.OK) {
				ParoiClassification pc = uv.getParoiClassification();
				ExigenceResult resultMap = map.get(pc);
				if (resultMap == null) {
					map.put(pc, result);
				} else {
					// priority to not OK result
					if (resultMap.getResult() != ExigenceResult.RESULT.NOK && result.getResult() == ExigenceResult.RESULT.NOK) {
						map.put(pc, result);
					} else if (resultMap.getResult() == result.getResult()) {
						// precedence quality based on the values1 and values2
						U_R_VALUE uMap = (U_R_VALUE) resultMap.getExigence();
						if (pc.isU() || pc.isR()) {
							// U and R classifications compare value1 only. For U the higher one is
							// kept, e.g. 0.30 replaces 0.24; for R the lower one is kept.
							if (pc.isR() ? uv.getValue1().doubleValue() < uMap.getValue1().doubleValue()
									: uv.getValue1().doubleValue() > uMap.getValue1().doubleValue()) {
								map.put(pc, result);
							}
						} else if (pc.isUg() || pc.isUrl() || pc.isUgUcw()) {
							// Ug, Url and UgUcw classes compare value1 plus value2, and the larger
							// sum wins. Example: 1.1 + 0.3 = 1.4 loses to 1.0 + 0.5 = 1.5.
							Double uvDouble = Double.valueOf(uv.getValue1() + uv.getValue2());
							Double uMapDouble = Double.valueOf(uMap.getValue1() + uMap.getValue2());
							if (uvDouble > uMapDouble) {
								map.put(pc, result);
							}
						} else if (pc.isUR()) {
							// The composite adds U to 1/value2, and the larger total wins.
							// Example: 0.4 + 1/2.0 = 0.90 loses to 0.3 + 1/1.5 ≈ 0.97. A value2 of
							// 0 gives Infinity, so that result always wins.
							Double uvDouble = Double.valueOf(uv.getValue1() + (1.0 / uv.getValue2()));
							Double uMapDouble = Double.valueOf(uMap.getValue1() + (1.0 / uMap.getValue2()));
							if (uvDouble > uMapDouble) {
								map.put(pc, result);
							}
						}
					}
				}
			}
		}
		return map;
	}

	/**
	 * @return array of String, [LOCAL in ATR classes, ToolTip]
	 */
	public static String[] getOpeningsOverview(Space space) {
		// sb collects the comma-separated display text; tt collects the tooltip, with one line per
		// kind.
		StringBuffer sb = new StringBuffer();
		StringBuffer tt = new StringBuffer();
		List<AbstractOpeningVentilation> lstOpenings = space.getSpaceVentilation().getOpenings();
		// we count how many openings of each kind
		int OARCount = 0;
		int OAMcount = 0;
		int OTCount = 0;
		int OARecCount = 0;
		int OERCount = 0;
		int OEMcount = 0;
		int OERecCount = 0;
		// Each visible opening adds to the counter of the first matching type in this chain.
		// Openings of any other type are not counted.
		for (AbstractOpeningVentilation opening : lstOpenings) {
			// we count only the visible openings
			if (AbstractElementUtil.isOpeningVisible(opening)) {
				if (opening instanceof AlimentationMecaniqueOpening) {
					OAMcount++;
				} else if (opening instanceof AlimentationReglableOpening) {
					OARCount++;
				} else if (opening instanceof AlimentationRecyclingOpening) {
					OARecCount++;
				} else if (opening instanceof EvacuationMecaniqueOpening) {
					OEMcount++;
				} else if (opening instanceof EvacuationReglableOpening) {
					OERCount++;
				} else if (opening instanceof EvacuationRecyclingOpening) {
					OERecCount++;
				} else if (opening instanceof TransferOpening) {
					OTCount++;
				}
			}
		}
		// then we build the text and the tooltip for these openings
		if (OAMcount > 0) {
			sb.append(OAMcount).append(" ").append(Messages.getString("OAM")).append(", ");
			tt.append(OAMcount).append(" ").append(Messages.getStringTip("OAM")).append("\n");
		}
		if (OARCount > 0) {
			sb.append(OARCount).append(" ").append(Messages.getString("OAR")).append(", ");
			tt.append(OARCount).append(" ").append(Messages.getStringTip("OAR")).append("\n");
		}
		if (OARecCount > 0) {
			sb.append(OARecCount).append(" ").append(Messages.getString("OARec")).append(", ");
			tt.append(OARecCount).append(" ").append(Messages.getStringTip("OARec")).append("\n");
		}
		if (OTCount > 0) {
			sb.append(OTCount).append(" ").append(Messages.getString("OT")).append(", ");
			tt.append(OTCount).append(" ").append(Messages.getStringTip("OT")).append("\n");
		}
		if (OEMcount > 0) {
			sb.append(OEMcount).append(" ").append(Messages.getString("OEM")).append(", ");
			tt.append(OEMcount).append(" ").append(Messages.getStringTip("OEM")).append("\n");
		}
		if (OERCount > 0) {
			sb.append(OERCount).append(" ").append(Messages.getString("OER")).append(", ");
			tt.append(OERCount).append(" ").append(Messages.getStringTip("OER")).append("\n");
		}
		if (OERecCount > 0) {
			sb.append(OERecCount).append(" ").append(Messages.getString("OERec")).append(", ");
			tt.append(OERecCount).append(" ").append(Messages.getStringTip("OERec")).append("\n");
		}
		String val = sb.toString();
		// The trailing ", " is cut and a leading space is added. Example: "2 X, 1 Y, " becomes " 2
		// X, 1 Y". With no counted openings the text stays empty, with no space.
		if (val.endsWith(", ")) {
			val = " " + val.substring(0, val.length() - 2);
		}
		String valtt = tt.toString();
		// The final newline is removed so the tooltip does not end with an empty line.
		if (valtt.endsWith("\n")) {
			valtt = valtt.substring(0, valtt.length() - 1);
		}
		// Index 0 holds the display text and index 1 holds the tooltip.
		return new String[] { val, valtt };
	}
}
