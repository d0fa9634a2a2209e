/*
 * Works out which pipe-network questions are shown, and which of them are mandatory, from the
 * network's own answers, its segments and the installation that holds it. Both builders return a
 * fresh HashMap on each call. In constructVisibilityMapKeys the isolation questions form a chain
 * gated by the service's tap-question flag: the two isolation answers decide the exception count,
 * and those answers plus the count decide the fixation question. The fixation answer then decides
 * the fittings and pump-isolation questions. The heat-bearing-fluid entry is first hidden and then
 * may be overwritten by the installation-type branch.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.services.systems.PipeNetworkService;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;
import java.util.Map;

public class PipeNetworkAttributeDependency<U extends PipeNetwork> extends AttributeDependency<PipeNetwork> {

	public PipeNetworkAttributeDependency(PipeNetwork entity, EditorContext... contexts) {
		super(entity, contexts);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(PipeNetwork entity) {
		HashMap<IElementAttributes, Visibility> dependencyMap = new HashMap<>();

		InstallationHeating hasInstallationHeatingContext = entity.getOneContextHolder(InstallationHeating.class);

		// Each flag is true when the network has a context holder of that installation type;
		// together they pick the branch used for HEAT_BEARING_FLUID below.
		boolean et_ECS = entity.getOneContextHolder(ET_InstallationECS.class) != null;
		boolean et_Cool = entity.getOneContextHolder(ET_InstallationCooling.class) != null;
		boolean et_Vent = entity.getOneContextHolder(ET_InstallationVentilation.class) != null;
		boolean et_Heat = entity.getOneContextHolder(ET_HeatProductionSystem.class) != null;

		PipeNetworkService service = entity.getService();

		// When the service reports no tap question, every isolation question below resolves to
		// hidden, because each condition is ANDed with this flag.
		boolean qTapPresent = service.isPER2017TapQuestionPresent();
		dependencyMap.put(ElementAttributesExtend.SAME_ISOLATION_USED, convertBooleanToVisibleAndMandatory(qTapPresent));
		dependencyMap.put(ElementAttributesExtend.UNINTERRUPTED_ISOLATION_BRANCHES, convertBooleanToVisibleAndMandatory(qTapPresent));

		// The exception count is asked only when at least one of the two isolation answers reads
		// as false.
		boolean exceptionAmountVisible = qTapPresent && (!entity.getAttributeBooleanValue(ElementAttributesExtend.SAME_ISOLATION_USED)
				|| !entity.getAttributeBooleanValue(ElementAttributesExtend.UNINTERRUPTED_ISOLATION_BRANCHES));

		dependencyMap.put(ElementAttributesExtend.EXCEPTIONS_AMOUNT_INT, convertBooleanToVisible(exceptionAmountVisible));

		// Segments with no length are skipped. For example, lengths 120, null and 130 give 250, so
		// 250 / 100.0 = 2.5 and an exception count of 2 passes the check below while 3 does not.
		Double totalLenght = 0.0;
		for (Segment segment : entity.getSegments()) {
			Double length = segment.getAttributeValue(ElementAttributes.SEGMENT_LENGTH, Double.class);
			if (length != null) {
				totalLenght += length;
			}
		}

		// At most one exception per 100 length units is allowed
		boolean q4Visible =
				(entity.getAttributeBooleanValue(ElementAttributesExtend.SAME_ISOLATION_USED)
						&& entity.getAttributeBooleanValue(ElementAttributesExtend.UNINTERRUPTED_ISOLATION_BRANCHES))
						|| (exceptionAmountVisible
								&& entity.getAttributeValue(ElementAttributesExtend.EXCEPTIONS_AMOUNT_INT, Integer.class) != null && totalLenght / 100.0 >= entity.getAttributeValue(ElementAttributesExtend.EXCEPTIONS_AMOUNT_INT, Integer.class));

		// Both isolation answers can be true while the tap question is absent, so the gate is
		// applied again here to keep the fixation question hidden.
		q4Visible = qTapPresent && q4Visible;
		dependencyMap.put(ElementAttributesExtend.UNINTERRUPTED_ISOLATION_FIXATIONS, convertBooleanToVisibleAndMandatory(q4Visible));

		// The && short-circuits, so the fixation answer is read only when q4Visible is true.
		boolean q5Visible = q4Visible && Boolean.FALSE.equals(entity.getAttributeValue(ElementAttributesExtend.UNINTERRUPTED_ISOLATION_FIXATIONS, Boolean.class));

		// Both questions need an explicit FALSE fixation answer, so an unanswered (null) fixation
		// keeps them hidden.
		dependencyMap.put(ElementAttributesExtend.ROBINETTERIE_PRESENT, convertBooleanToVisibleAndMandatory(q5Visible));
		dependencyMap.put(ElementAttributesExtend.HAS_AUXILIARY_PUMP_ISOLATION, convertBooleanToVisibleAndMandatory(q5Visible));

		boolean etVisible = et_Heat || et_ECS || et_Cool || et_Vent;
		// Hidden by default; the put calls below replace this entry only in the cases they cover.
		dependencyMap.put(ElementAttributes.HEAT_BEARING_FLUID, convertBooleanToVisible(false));

		ElementAttributes calculationType = entity.getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
		// Entered for any installation holder, or when no holder exists but the calculation type
		// is DETAILED_CALCUL; in every other case the fluid stays hidden.
		if (etVisible || calculationType == ElementAttributes.DETAILED_CALCUL) {
			if (!(etVisible)) {
				// With no installation holder the fluid is set only outside the 2017 systems
				// rules. Its second flag is true when there is no heating holder or the heating is
				// not connected to a combilus.
				if (!VersionDependantValues.getInstance().isSystems2017()) {
					InstallationHeating context = this.entity.getOneContextHolder(InstallationHeating.class);
					dependencyMap.put(ElementAttributes.HEAT_BEARING_FLUID,
							convertBooleanToVisibleAndMandatory_Editable(true, context == null || !context.isConnectedToCombilus()));
				}
			} else {
				// Only a heat-production holder can show the fluid. For ECS, cooling or
				// ventilation holders it stays hidden.
				if (et_Heat) {
					if (entity.getOneContextHolder(ET_HeatProductionSystem.class).withPipeNetwork()) {
						// The null check comes first so that an unanswered insulation answer is
						// not unboxed. The fluid is shown only for an explicit true.
						if (entity.getOneContextHolder(ET_HeatProductionSystem.class).getAttributeValue(ElementAttributesExtend.MEET_INSULATION_PROVISIONS, Boolean.class) != null
								&& entity.getOneContextHolder(ET_HeatProductionSystem.class).getAttributeValue(ElementAttributesExtend.MEET_INSULATION_PROVISIONS, Boolean.class)) {
							dependencyMap.put(ElementAttributes.HEAT_BEARING_FLUID, convertBooleanToVisibleAndMandatory(true));
						}
					}
				}
			}
		}

		return dependencyMap;
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(PipeNetwork pipeNetwork) {

		HashMap<String, Visibility> dependencyMapFields = new HashMap<>();

		// The name field follows the service's pipe-network-editor flag.
		boolean nameVisible = pipeNetwork.getService().isPipeNetworkEditorVisible();
		dependencyMapFields.put("name", convertBooleanToVisibleAndMandatory(nameVisible));

		return dependencyMapFields;
	}

}
