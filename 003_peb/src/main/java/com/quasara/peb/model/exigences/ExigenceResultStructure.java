/*
 * Stores requirement results for a project in three indexes: by element, by element then
 * calculation, and by requirement type then element, and derives a single status for a requirement
 * from them. init snapshots the project's model version and resets the indexes. addEntry fills
 * them, replacing an earlier result of the same type and functional zone, and deleteResult drops
 * elements from all three. Per-result statuses pass through a hook that may downgrade or override
 * them, then are folded into one status by a fixed precedence. Mutators synchronize on the
 * instance, while some readers lock a separate object or take no lock.
 */
package com.quasara.peb.model.exigences;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult.BENRESULT;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.common.U_R_VALUE;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.ModelVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExigenceResultStructure {

	private static final Logger		log				= LogManager.getLogger(ExigenceResultStructure.class);

	/**
	 * Lock taken only by getExigenceResult(element); it is distinct from the instance monitor held
	 * by the synchronized methods, so the two do not exclude each other.
	 */
	private final Object	$lock			= new Object[0];

	/**
	 * Set only in init; addEntry stamps each result with its own version instead of updating this
	 * one.
	 */
	private ModelVersion	modelVersion;

	private final EnergyStructureModel	model	= EnergyStructureModel.getInstance();
	/**
	 * Permet la récupération des résultats par element
	 */
	private Map<AbstractElement, List<ExigenceResult>> resultsByElement	= new HashMap<AbstractElement, List<ExigenceResult>>();

	/**
	 * Utilisé pour la récupération des résultats de la réglementation par calcul
	 */
	private Map<AbstractElement, Map<Calculation, ExigenceResult>>	calculationResults = new HashMap<AbstractElement, Map<Calculation, ExigenceResult>>();

	/**
	 * Permet la récupération des résultats par type d'exigences
	 */
	Map<Exigence, Map<AbstractElement, List<ExigenceResult>>> resultsByExigence	= new HashMap<>();

	/**
	 * Initialise la structure des résultats pour le projet
	 */
	public synchronized void init() {
		// The version is taken first, then all three indexes are replaced together so they start
		// out in step.
		modelVersion = this.model.getProject().getModelVersion().clone();
		this.resultsByElement = new HashMap<AbstractElement, List<ExigenceResult>>();
		this.calculationResults =  new HashMap<AbstractElement, Map<Calculation, ExigenceResult>>();
		this.resultsByExigence	= new HashMap<>();
	}

	/**
	 * Ajoute une nouvelle entrée dans la structure
	 *
	 * @param element
	 * @param newRes
	 */
	public synchronized void addEntry(final AbstractElement element, final ExigenceResult newRes) {
		// Each result records the model version current at the moment it is added.
		newRes.setModelVersion(this.model.getProject().getModelVersion().clone());
		// Replaces at most one earlier result of the same type and functional zone (zone compared
		// by identity), then appends. ELECTRO_MOBILITY results are never replaced in this index,
		// so several can build up for one element. The loop walks a copy so the removal is
		// allowed, and stops at the first match.
		List<ExigenceResult> indy = this.resultsByElement.get(element);
		if (indy != null) {
			for (final ExigenceResult item : new ArrayList<>(indy)) {
				if (newRes.getExigence() != null && item.getExigence().getType() == newRes.getExigence().getType()
						&& item.getExigence().getFunctionalZone() == newRes.getExigence().getFunctionalZone()
						&& item.getExigence().getType() != Exigence.ELECTRO_MOBILITY) {
					indy.remove(item);
					break;
				}
			}
		} else {
			indy = new ArrayList<ExigenceResult>();
			this.resultsByElement.put(element, indy);
		}
		indy.add(newRes);

		// Second index, keyed by the type enum rather than the exigence instance. For a type not
		// seen before, both the inner map and the element's list are created here and filled at
		// the end of the method.
		Map<AbstractElement, List<ExigenceResult>> mapByExigence = this.resultsByExigence.get(newRes.getExigence().getType());
		if (mapByExigence == null) {
			mapByExigence = new HashMap<>();
			indy = new ArrayList<ExigenceResult>();
			mapByExigence.put(element, indy);

			this.resultsByExigence.put(newRes.getExigence().getType(), mapByExigence);
		} else {
			// Existing list: same type-and-zone replacement as above, but here ELECTRO_MOBILITY is
			// replaced too. The early return keeps the final add from appending the result a
			// second time.
			indy = mapByExigence.get(element);
			
			if (indy != null) {
				for (final ExigenceResult item : new ArrayList<>(indy)) {
					if (item.getExigence().getType() == newRes.getExigence().getType()
							&& item.getExigence().getFunctionalZone() == newRes.getExigence().getFunctionalZone()) {
						indy.remove(item);
						break;
					}
				}
				indy.add(newRes);

				return;
			} else {
				indy = new ArrayList<ExigenceResult>();
				mapByExigence.put(element, indy);
			}
		}
		indy.add(newRes);
	}

	/**
	 * One result per element and calculation pair; a second call for the same pair overwrites it.
	 * The other two indexes are left untouched.
	 */
	public synchronized void addEntry(Calculation calculation, ExigenceResult newRes, AbstractElement element) {
		Map<Calculation, ExigenceResult> indy = calculationResults.get(element);
		if (indy == null) {
			indy = new HashMap<Calculation, ExigenceResult>();
		}
		indy.put(calculation, newRes);

		calculationResults.put(element, indy);
	}

	/**
	 * @return the resultsByElement
	 */
	public Map<AbstractElement, List<ExigenceResult>> getMap() {
		// Shallow copy: the outer map is new but the lists inside are the live index lists. If the
		// cast fails, the error is logged at debug level and an empty map is returned.
		try {
			return (Map<AbstractElement, List<ExigenceResult>>) ((HashMap<AbstractElement, List<ExigenceResult>>) this.resultsByElement)
					.clone();
		} catch (final Exception e) {
			log.debug(e);
		}
		return Collections.emptyMap();
	}

	public ExigenceResult getExigenceResult(final AbstractElement element) {
		synchronized (this.$lock) {
			final List<ExigenceResult> indy = this.resultsByElement.get(element);
			// First surviving result for the element in insertion order; null when the element has
			// none.
			return indy == null ? null : indy.getFirst();
		}
	}

	public List<ExigenceResult> getExigenceResults(final AbstractElement indicator) {
		// Returns the stored list itself, so callers see later changes. An unknown element gets a
		// new empty list that is not stored.
		final List<ExigenceResult> indy = this.resultsByElement.get(indicator);
		return indy == null ? new ArrayList<ExigenceResult>() : indy;
	}

	public synchronized ExigenceResult getExigenceResult(final AbstractElement element, Exigence exitectionalZone) {
		ExigenceResult result = null;
		final List<ExigenceResult> indy = this.resultsByElement.get(element);
		if (indy != null) {
			for (final ExigenceResult singleResult : indy) {
				// Matches on type only, ignoring functional zone, and returns the first match in
				// insertion order, or null.
				if (singleResult.getExigence() != null && exitectionalZone.equals(singleResult.getExigence().getType())) {
					result = singleResult;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Use {@link ExigenceResultStructure#getExigenceResult(AbstractElement, Exigence)} instead
	 * @deprecated
	 * @param element
	 * @param exigence
	 * @return
	 */
	@Deprecated
	public synchronized ExigenceResult getExigenceResult(final AbstractElement element, IExigence exigence) {
		return getExigenceResult(element, exigence.getType());
	}

	/**
	 * If the element has any per-calculation entry, only that map is consulted, even when it lacks
	 * this calculation. Otherwise the element's results are searched (element matched by
	 * identity), and the first one whose exigence lists the calculation as applicable is taken.
	 */
	public synchronized ExigenceResult getExigenceResult(Calculation calculation, AbstractElement element) {
		ExigenceResult result = null;
		final Map<Calculation, ExigenceResult> indy = calculationResults.get(element);
		if (indy != null) {
			result = indy.get(calculation);
		} else {
			for (Entry<AbstractElement, List<ExigenceResult>> elementEntry : resultsByElement.entrySet()) {
				if (elementEntry.getKey() == element) {
					List<ExigenceResult> exigenceResults = elementEntry.getValue();
					for (ExigenceResult exigenceResult : exigenceResults) {
						if (exigenceResult.getExigence() != null) {
							if (exigenceResult.getExigence().getApplicableCalculations().contains(calculation)) {
								result = exigenceResult;
								break;
							}
						}
					}
				}
			}
		}
		return result;
	}

	public synchronized List<ExigenceResult> getExigenceResults(final IExigence exigence) {
		final List<ExigenceResult> result = new ArrayList<ExigenceResult>();

		synchronized(this) {
			// Looks up by type, then keeps only results whose functional zone is the same instance
			// as the query's.
			final Map<AbstractElement, List<ExigenceResult>> mapByExigence = this.resultsByExigence.get(exigence.getType());

			if (mapByExigence != null) {
				for (final List<ExigenceResult> singleResults : mapByExigence.values()) {
					for (final ExigenceResult singleResult : new ArrayList<>(singleResults)) {
						if ((singleResult.getExigence().getFunctionalZone()) == (exigence.getFunctionalZone())) {
							result.add(singleResult);
						}
					}
				}
			}
		}
		return result;
	}

	public ExigenceResult.RESULT getExigenceResult(final IExigence exigence) {
		return getExigenceResult(exigence, true);
	}


	/**
	 * Not applicable short-circuits before any lookup. Otherwise each stored result, passed
	 * through the hook when applyHook is true, is folded into one status; no results gives
	 * NOT_DONE.
	 */
	public ExigenceResult.RESULT getExigenceResult(final IExigence exigence, boolean applyHook) {
		// On applique pour une exigence entière
		if (!exigence.isApplicable()) {
			return ExigenceResult.RESULT.NOT_APPLICABLE;
		}

		List<ExigenceResult.RESULT> results = new ArrayList<ExigenceResult.RESULT>();

		for (ExigenceResult exigenceResult : getExigenceResults(exigence)) {
			results.add(applyHook ? applyExigenceResultHook(exigence, exigenceResult) : exigenceResult.getResult());
		}

		if (exigence.getType() == Exigence.VENTILATION) {
			return getVentilationExigenceGlobalResult(results);
		}

		return getExigenceGlobalResult(results);
	}

	/**
	 * Get result for bennoate
	 *
	 * @param exigence exigence to get results
	 * @return result
	 */
	public BENRESULT getExigenceBenResult(final IExigence exigence) {
		// Returns null when the exigence is not BEN-applicable or has no stored results.
		if (exigence.isBenapplicable()) {
			List<BENRESULT> results = new ArrayList<BENRESULT>();

			for (ExigenceResult exigenceResult : getExigenceResults(exigence)) {
				results.add(applyExigenceBenResultHook(exigence, exigenceResult));
			}

			return getBenExigenceGlobalResult(results);
		}

		return null;
	}

	/**
	 * Any NOK wins at once; otherwise one RISK is enough; otherwise OK. Example: [OK, RISK, OK]
	 * gives RISK.
	 */
	private static ExigenceResult.BENRESULT getBenExigenceGlobalResult(List<BENRESULT> results) {
		if (results.isEmpty()) {
			return null;
		}

		int iRisk = 0;
		for (BENRESULT status : results) {
			if (status == BENRESULT.NOK) {
				return BENRESULT.NOK;
			} else if (status == BENRESULT.RISK) {
				iRisk++;
			}
		}

		if (iRisk > 0) {
			return ExigenceResult.BENRESULT.RISK;
		} else {
			return ExigenceResult.BENRESULT.OK;
		}
	}

	public static ExigenceResult.RESULT getVentilationExigenceGlobalResult(List<RESULT> results) {
		if (results.isEmpty()) {
			return ExigenceResult.RESULT.NOT_DONE;
		}
		return getExigenceGlobalResult(results);
	}
	
	/**
	 * The first NOT_DONE or CANNOT_CALCULATE met is returned at once. Otherwise the highest-ranked
	 * status present wins: NOK_WITH_DEROGATION, NOK, RISK, CHECKED_AT_GOUVERNEMENT, OK_UNVERIFIED,
	 * OK_PARTIAL, OK, NOT_APPLICABLE. Example: [OK, NOT_APPLICABLE, RISK] gives RISK, while [OK,
	 * NOT_DONE, NOK] gives NOT_DONE. A non-empty list holding none of the counted statuses, such
	 * as only nulls, logs an error and yields CANNOT_CALCULATE.
	 */
	public static ExigenceResult.RESULT getExigenceGlobalResult(List<RESULT> results) {
		if (results.isEmpty()) {
			return ExigenceResult.RESULT.NOT_DONE;
		}

		int i_nok = 0, i_risk = 0, i_check = 0, i_ok = 0, i_notApplicable = 0, i_nok_derog = 0,
				i_ok_unverified = 0, i_ok_partial = 0;
		for (RESULT status : results) {
			if (status == RESULT.NOT_DONE) {
				return RESULT.NOT_DONE;
			} else if (status == RESULT.CANNOT_CALCULATE) {
				return RESULT.CANNOT_CALCULATE;
			}
			// NOK
			if (status == RESULT.NOK) {
				i_nok++;
			}
			// Risk
			if (status == RESULT.RISK) {
				i_risk++;
			}
			// Checked
			if (status == RESULT.CHECKED_AT_GOUVERNEMENT) {
				i_check++;
			}
			// OK unverified
			if (status == RESULT.OK_UNVERIFIED) {
				i_ok_unverified++;
			}
			// OK Partial
			if (status == RESULT.OK_PARTIAL) {
				i_ok_partial++;
			}
			// OK
			if (status == RESULT.OK) {
				i_ok++;
			}
			// Not Applicable
			if (status == RESULT.NOT_APPLICABLE) {
				i_notApplicable++;
			}
			// NOK with dérogation
			if (status == RESULT.NOK_WITH_DEROGATION) {
				i_nok_derog++;
			}
		}
		if (i_nok_derog > 0) {
			return ExigenceResult.RESULT.NOK_WITH_DEROGATION;
		} else if (i_nok > 0) {
			return ExigenceResult.RESULT.NOK;
		} else if (i_risk > 0) {
			return ExigenceResult.RESULT.RISK;
		} else if (i_check > 0) {
			return ExigenceResult.RESULT.CHECKED_AT_GOUVERNEMENT;
		} else if (i_ok_unverified > 0) {
			return ExigenceResult.RESULT.OK_UNVERIFIED;
		} else if (i_ok_partial > 0) {
			return ExigenceResult.RESULT.OK_PARTIAL;
		} else if (i_ok > 0) {
			return ExigenceResult.RESULT.OK;
		} else if (i_notApplicable > 0) {
			return ExigenceResult.RESULT.NOT_APPLICABLE;
		} else {
			// FIXME should never happen = ERROR
			log.error("Exigence Global Result impossible to determine");
		}
		return ExigenceResult.RESULT.CANNOT_CALCULATE;
	}


	/**
	 * Locks on the class, not an instance. Gathers the summary of each functional zone found under
	 * the element and folds them with the same precedence; an element with no zones gives
	 * NOT_DONE.
	 */
	public static synchronized ExigenceResult.RESULT getExigenceGlobalResult(AbstractElement element, Exigence exigence) {
		List<RESULT> results = new ArrayList<ExigenceResult.RESULT>();

		for (FunctionalZone fz : AbstractElementUtil.getAllElement(element, FunctionalZone.class)) {
			results.add(fz.getExigenceResultResume(exigence));
		}

		return getExigenceGlobalResult(results);
	}

	/**
	 * Renvoie le premier résultat
	 *
	 * @param exigence
	 * @return
	 */
	public synchronized ExigenceResult getFirstExigenceResults(final IExigence exigence) {
		ExigenceResult result = null;
		// Walks a HashMap, so when several elements hold a match, the one returned does not follow
		// insertion order. Both the zone (by identity) and the type must match.
		for (final List<ExigenceResult> singleResults : this.resultsByElement.values()) {
			for (final ExigenceResult singleResult : new ArrayList<>(singleResults)) {
				if (singleResult.getExigence() != null
						&& singleResult.getExigence().getFunctionalZone() == exigence.getFunctionalZone()
						&& singleResult.getExigence().getType() == exigence.getType()) {
					result = singleResult;
					break;
				}
			}
			if (result != null) {
				break;
			}
		}
		return result;
	}

	/**
	 * Supprime les résultats liés à une zone (et optionnellement par type d'exigence)
	 *
	 * @param fz
	 */
	public synchronized void deleteResult(final FunctionalZone fz, final Exigence... typeToDeletes) {
		final List<AbstractElement> toDelete = new ArrayList<>();
		final List<Exigence> deletedTypes = new ArrayList<>();
		// No types given, or a null array, means every Exigence value, so all results for the zone
		// are dropped.
		if (typeToDeletes != null && typeToDeletes.length > 0) {
			Collections.addAll(deletedTypes, typeToDeletes);
		} else {
			Collections.addAll(deletedTypes, Exigence.values());
		}

		// An element is collected if any of its results matches. It may be collected more than
		// once; the repeated removals have no further effect.
		for (final Entry<AbstractElement, List<ExigenceResult>> entry : this.resultsByElement.entrySet()) {
			for (final ExigenceResult result : entry.getValue()) {
				if (result.getExigence() != null && result.getExigence().getFunctionalZone() == fz
						&& deletedTypes.contains(result.getExigence().getType())) {
					toDelete.add(entry.getKey());
				}
			}
		}
		// The whole element is removed from every index, including its results for other zones and
		// types.
		for (final AbstractElement element : toDelete) {
			this.resultsByElement.remove(element);
			this.calculationResults.remove(element);
			for (final Map<AbstractElement, List<ExigenceResult>> mapValues : this.resultsByExigence.values()) {
				mapValues.remove(element);
			}
		}
	}

	/**
	 * Returns a RESULT or a BENRESULT depending on isOnBen, and the two wrappers below cast
	 * accordingly. For U/R-values with a fine of exactly zero, NOK becomes RISK. When the stored
	 * exigence has a paroi, this also needs isApplicableFor2percentFine to hold.
	 */
	private Object applyExigenceHook(IExigence exigence, ExigenceResult exigenceResult, boolean isOnBen) {
		// If is U/R-value, add a specific case

		if (exigence instanceof U_R_VALUE) {
			// Casts the stored result's exigence, not the query, to U_R_VALUE.
			if (((U_R_VALUE) exigenceResult.getExigence()).getParoi() != null) {
				if (!isOnBen && exigence.getFine().getValue() != null && ((U_R_VALUE) exigenceResult.getExigence()).isApplicableFor2percentFine()) {
					if (exigence.getFine().getValue().doubleValue() == 0 && exigenceResult.getResult() == RESULT.NOK) {
						return ExigenceResult.RESULT.RISK;
					}
				} else if (isOnBen && exigence.getFine().getValue() != null && ((U_R_VALUE) exigenceResult.getExigence()).isApplicableFor2percentFine()) {
					if (exigence.getFine().getValue().doubleValue() == 0 && exigenceResult.getBenresult() == BENRESULT.NOK) {
						return BENRESULT.RISK;
					}
				}
			} else {
				if (!isOnBen && exigence.getFine().getValue() != null && exigence.getFine().getValue().doubleValue() == 0
						&& exigenceResult.getResult() == RESULT.NOK) {
					return ExigenceResult.RESULT.RISK;
				} else if (isOnBen && exigence.getFine().getValue() != null && exigence.getFine().getValue().doubleValue() == 0
						&& exigenceResult.getBenresult() == BENRESULT.NOK) {
					return BENRESULT.RISK;
				}
			}
		}

		// VENTILATION in RWRecast initial stage for new buildings depends on the regulation date
		if (exigence instanceof VENTILATION) {
			try {
				// In the RW recast initial stage for a new building, the stored status is ignored:
				// OK_UNVERIFIED from the regulation date onward, NOT_APPLICABLE before it. An
				// exception here is logged at debug level and the stored status is used instead.
				if (this.model.getProject().isRWRecastInitialStage() && exigence.getFunctionalZone().isNewBuilding()) {
					if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter11March2021()) {
						return ExigenceResult.RESULT.OK_UNVERIFIED;
					} else {
						return ExigenceResult.RESULT.NOT_APPLICABLE;
					}
				}
			} catch (Exception e) {
				log.debug(e);
			}
		}

		// Default path: the stored status, unchanged.
		return isOnBen ? exigenceResult.getBenresult() : exigenceResult.getResult();
	}
	private RESULT applyExigenceResultHook(IExigence exigence, ExigenceResult exigenceResult) {
		return (RESULT) applyExigenceHook(exigence, exigenceResult, false);
	}

	private BENRESULT applyExigenceBenResultHook(IExigence exigence, ExigenceResult exigenceResult) {
		return (BENRESULT) applyExigenceHook(exigence, exigenceResult, true);
	}

	/**
	 * resultsByExigence is not checked; addEntry fills it only together with resultsByElement.
	 */
	public boolean isEmpty() {
		return (resultsByElement == null || resultsByElement.isEmpty())
				&& (calculationResults == null || calculationResults.isEmpty());
	}

	/**
	 * Prefers the element's result for the given zone, compared with equals. Otherwise it falls
	 * back to the element's first result, or null if the element has none.
	 */
	public ExigenceResult getExigenceResult(final AbstractElement element, FunctionalZone fz) {
		for (ExigenceResult exigenceResult : getExigenceResults(element)) {
			if (exigenceResult.getExigence().getFunctionalZone().equals(fz)) {
				return exigenceResult;
			}
		}
		return getExigenceResult(element);
	}
	
	/**
	 * Return the ModelVersion when this result was set-up 
	 * @return
	 */
	public ModelVersion getModelVersion() {
		// Version captured by init; null until init has run.
		return modelVersion;
	}
}
