/*
 * Computes the monthly load ratio Xm of a generator. The numerator sums the monthly demands the
 * generator serves. The denominator is 1000 × its thermal power (GENERATOR_POWER) × the month
 * length. getTree hands the class and arguments to FormulaVersionHelper, and each getTreeVn
 * carries a @CalculationVersion annotation naming its version. The versions differ in which
 * elements they gather. V1 gathers cogenerators sharing an XM_DEVICE_ID. V3 gathers installations
 * reached through a combilus or a mixed production system. V4 gathers local consumers of the mixed
 * production system. The private helpers turn each element's context into terms for heating, hot
 * water per water element, humidification and cooling.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEERnom;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaF_cool_pref;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQ_cool_gross_seci_m;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQhum_net_j_m_notFAS;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.ICogen;
import com.quasara.peb.model.ref.AbsorptionRendementRefData;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Monthly ratio of the demand served by the generator to 1000 * its thermal power * the month length
 *
 */
public class FormulaXm {

	private  static final Class FORMULA_CLASS = FormulaXm.class;

	public static ASTNode getTree(HeatProductionSystem heatProductionSystem, int month) {
		// The month is boxed so both arguments can be passed to the version helper as objects.
		return FormulaVersionHelper.invoke(FormulaXm.class, heatProductionSystem, Integer.valueOf(month));
	}
	
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(HeatProductionSystem cogenerator, int month) {

		// Collects one tree per demand term; they are summed into the numerator at the end.
		List<ASTNode> list = new ArrayList<>();

		ASTNode pCogenTh = new ASTNumber(cogenerator.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class));
		ASTNode tm = Formulatm.getTree(month);

		List<ICogen> allSameCogen = new ArrayList<>();
		ElementAttributes xmDeviceId = cogenerator.getAttribute(ElementAttributes.XM_DEVICE_ID, ElementAttributes.class);
		// Every cogenerator in the project with the same XM_DEVICE_ID contributes its demand, but
		// the denominator uses only this cogenerator's power, so the ratio covers the whole
		// group's load on this unit's capacity.
		allSameCogen.addAll(AbstractElementUtil.getAllSameCogenerators(EnergyStructureModel.getInstance().getProject(), xmDeviceId, ICogen.class));
		
		for (ICogen cogen : allSameCogen) {
			// Shared cogenerators add no term at all.
			if (!cogen.isShared()){
				InstallationHeating contextParentHeating = cogen.getOneContextHolder(InstallationHeating.class);
				InstallationECS contextParentECS = cogen.getOneContextHolder(InstallationECS.class);
				HumidificationSystem contextParentHumidificationSystem = cogen.getOneContextHolder(HumidificationSystem.class);
				InstallationCooling contextParentCooling = cogen.getOneContextHolder(InstallationCooling.class);

				if (contextParentHeating != null) {
					if (contextParentCooling == null) {
						// Add heating part only if this is not a reversible cogenerator
						ASTNode Qheat = getHeatingPart((AbstractSystem) cogen, month);
						// Zero or negative heating demand is left out, so it never enters the sum.
						if (Qheat.eval() > 0.) {
							list.add(Qheat);
						}
					}
				}

				if (contextParentECS != null) {
					list.addAll(getECSPart(contextParentECS, month));
				}

				if (contextParentHumidificationSystem != null) {
					list.add(getHumidifcationPart(contextParentHumidificationSystem, month));
				}

				// The cooling term depends on the running calculation version. Up to V1 it divides
				// by the absorption efficiency looked up from GENERATOR_TYPE. Later versions use
				// getCoolingPart, which requires both a heating and a cooling parent.
				if (VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1)) {
					// Up to V1, the cooling part uses the absorption efficiency of the generator type
					if (contextParentCooling != null) {
						EnergeticSector es = contextParentCooling.getOneContextHolder(EnergeticSector.class);
						if (es != null) {
							ASTNode fcool_pref = FormulaF_cool_pref.getTree(es);
							ASTNode nsorption = new ASTNumber(AbsorptionRendementRefData.getRendement((IElementAttributes) cogen.getAttribute(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class)));
							list.add(new ASTDiv(new ASTMul(fcool_pref, FormulaQ_cool_gross_seci_m.getTree(es, month)), nsorption));
						}
					}
					continue;
				} else {
					// Later versions use the nominal EER of the cold production system
					if (contextParentCooling != null && contextParentHeating != null) {
						list.addAll(getCoolingPart(month, cogen.getOneContextHolder(ColdProductionSystem.class), contextParentCooling));
					}
				}
			}
		}
		// Example: terms summing to 3,600,000 with power 10 and month length 720 give 3,600,000 /
		// (1000 × 10 × 720) = 0.5.
		return new ASTDiv(new ASTSummation(list), new ASTMultiplication(new ASTNumber(1000.0), pCogenTh, tm));
	}
	
	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(HeatProductionSystem heatProductionSystem, int month) {

		List<ASTNode> list = new ArrayList<>();

		ASTNode pCogenTh = new ASTNumber(heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class));
		ASTNode tm = Formulatm.getTree(month);

		List<AbstractReplicableElement> allSameGen = new ArrayList<>();

		// The combilus check is tested first, so a system that is both on a combilus and in a
		// mixed production system takes its elements from the combilus.
		boolean isMixedProductionSystem = heatProductionSystem.isFromMixedProductionSystem();
		
		Boolean isConnectedToCombilus = heatProductionSystem.isConnectedToCombilus();
		if(isConnectedToCombilus) {
			allSameGen.addAll(heatProductionSystem.getAllAssociatedInstallationsViaCombilus());
		} else if (isMixedProductionSystem) {
			allSameGen.addAll(heatProductionSystem.getAllAssociatedInstallations());
		} else {
			// A stand-alone system contributes only its own demand terms.
			allSameGen.add(heatProductionSystem);
		}
			
		
		for (AbstractReplicableElement abstractSystem : allSameGen) {
			if (!abstractSystem.isShared()){
				InstallationHeating contextParentHeating = abstractSystem.getOneContextHolder(InstallationHeating.class);
				InstallationECS contextParentECS = abstractSystem.getOneContextHolder(InstallationECS.class);
				HumidificationSystem contextParentHumidificationSystem = abstractSystem.getOneContextHolder(HumidificationSystem.class);
				InstallationCooling contextParentCooling = abstractSystem.getOneContextHolder(InstallationCooling.class);

				if (contextParentHeating != null) {
					if (contextParentCooling == null) {
						// Add heating part only if this is not a reversible cogenerator
						ASTNode Qheat = getHeatingPart(abstractSystem, month);
						if (Qheat.eval() > 0.) {
							list.add(Qheat);
						}
					}
				}

				if (contextParentECS != null) {
					list.addAll(getECSPart(contextParentECS, month));
				}

				if (contextParentHumidificationSystem != null) {
					list.add(getHumidifcationPart(contextParentHumidificationSystem, month));
				}

				// Unlike V1, the cooling term here does not check the version and always uses the
				// nominal EER of the element's cold production system.
				if (contextParentCooling != null && contextParentHeating != null) {
					list.addAll(
							getCoolingPart(month, abstractSystem.getOneContextHolder(ColdProductionSystem.class), contextParentCooling)
							);
				}
			}
		}
		return new ASTDiv(new ASTSummation(list), new ASTMultiplication(new ASTNumber(1000.0), pCogenTh, tm));
	}

	@CalculationVersion(version = CalculationsVersion.V4)
	public static ASTNode getTreeV4(HeatProductionSystem heatProductionSystem, int month) {

		List<ASTNode> list = new ArrayList<>();

		ASTNode pCogenTh = new ASTNumber(heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class));
		ASTNode tm = Formulatm.getTree(month);

		// Without a mixed production system no terms are collected and only the empty summation
		// reaches the numerator.
		MixedProductionSystem mixedProductionSystem = heatProductionSystem.getMixedProductionSystem();

		if (mixedProductionSystem != null) {
			// Each consumer is tested against every type separately and is not filtered by
			// isShared. Heating is added even when cooling consumers exist, unlike the V1 and V3
			// reversible-cogenerator rule.
			for (IConsumer abstractSystem : mixedProductionSystem.getProjectConnectionsService().getLocalConsumers()) {
				if (abstractSystem instanceof InstallationHeating) {
					ASTNode Qheat = getHeatingPart((AbstractSystem) abstractSystem, month);
					if (Qheat.eval() > 0.) {
						list.add(Qheat);
					}
				}

				if (abstractSystem instanceof InstallationECS) {
					list.addAll(getECSPart((InstallationECS) abstractSystem, month));
				}

				if (abstractSystem instanceof HumidificationSystem) {
					list.add(FormulaQhum_net_j_m_notFAS.getTree((HumidificationSystem) abstractSystem, month));
				}

				if (abstractSystem instanceof InstallationCooling) {
					InstallationCooling installationCooling = (InstallationCooling) abstractSystem;
					// Cooling uses the mixed production system's own cold production system, not
					// one found from the consumer's context.
					list.addAll(getCoolingPart(month, mixedProductionSystem.getCooling(), installationCooling));
				}

			}
		}
		return new ASTDiv(new ASTSummation(list), new ASTMultiplication(new ASTNumber(1000.0), pCogenTh, tm));
	}
	
	/**
	 * Returns a list rather than a node so that a cooling installation without an EnergeticSector
	 * simply adds nothing. The term is f_cool_pref × monthly gross cooling need ÷ nominal EER.
	 */
	private static List<ASTNode> getCoolingPart(int month, ColdProductionSystem coldProductionSystem, InstallationCooling installationCooling) {
		EnergeticSector es = installationCooling.getOneContextHolder(EnergeticSector.class);
		List<ASTNode> toAdd = new ArrayList<>();
		if (es != null) {
			ASTNode fcool_pref = FormulaF_cool_pref.getTree(es);
			ASTNode EER_nom = FormulaEERnom.getTree(coldProductionSystem);
			toAdd.add(new ASTDiv(new ASTMul(fcool_pref, FormulaQ_cool_gross_seci_m.getTree(es, month)), EER_nom));
		}
		return toAdd;
	}

	/**
	 * Without an EnergeticSector the result is the constant 0, which callers then drop by the
	 * positive check. Residential sectors use this package's formula; others use the
	 * schools/offices one.
	 */
	private static ASTNode getHeatingPart(AbstractSystem abstractSystem, int month) {
		EnergeticSector es = abstractSystem.getOneContextHolder(EnergeticSector.class);
		ASTNode Qheat = new ASTNumber(0);
		if (es != null) {
			if (es.isResidential()) {
				Qheat = FormulaQheat_gross_seci_m_notFAS.getTree(es, month);
			} else {
				Qheat = com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_gross_seci_m_notFAS.getTree(es, month);
			}
		}
		return Qheat;
	}

	private static ASTNode getHumidifcationPart(HumidificationSystem humidificationSystem, int month) {
		return FormulaQhum_net_j_m_notFAS.getTree(humidificationSystem, month);
	}

	/**
	 * Bath elements use the bath formula; sink, kitchen sink and other types use the sink formula.
	 * Any other or null water type adds no term.
	 */
	private static List<ASTNode> getECSPart(InstallationECS abstractSystem, int month) {
		List<ASTNode> toAdd = new ArrayList<>();
		for (WaterElement waterElement : abstractSystem.getWaterElements()) {
			ElementAttributes waterType = waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);
			if (waterType == ElementAttributes.WATER_BATH) {
				toAdd.add(FormulaQwater_bathi_gross_m_notFAS.getTree(waterElement, month));
			} else if (waterType == ElementAttributes.WATER_SINK || waterType == ElementAttributes.WATER_KITCHEN_SINK || waterType == ElementAttributes.WATER_OTHER) {
				toAdd.add(FormulaQwater_sinki_gross_m_notFAS.getTree(waterElement, month));
			}
		}
		return toAdd;
	}

}
