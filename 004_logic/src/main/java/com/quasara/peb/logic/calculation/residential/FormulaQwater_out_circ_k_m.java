/*
 * Builds, for one circulation pipe and one month, an expression tree that sums the monthly net
 * hot-water demand of the water elements served by that pipe, each divided by its tubing count.
 * getTree first runs a consistency check on declared outside water elements, which does anything
 * only under PER2017. It then lets FormulaVersionHelper pick the getTreeV* method whose
 * CalculationVersion annotation matches the active calculation version. V1 and V3 gather elements
 * from related installations and keep those whose circulation pipe matches, while V4 takes every
 * element of every enclosing installation. V3 and V4 also add terms for outside water elements.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_other_net_m;
import com.quasara.peb.logic.calculation.schoolsoffices.Formulantubing_otheri;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQwater_out_circ_k_m {

	/**
	 * Key handed to FormulaVersionHelper so it can find the annotated version methods of this
	 * class.
	 */
	private static Class FORMULA_CLASS = FormulaQwater_out_circ_k_m.class;
	protected static Logger log = LogManager.getLogger(FormulaQwater_out_circ_k_m.class);

	public static ASTNode getTree(PipeNetwork circulationPipe, int month) {
		// Validation runs before dispatch, so an inconsistent outside-element declaration fails
		// whichever version method is selected.
		validationOutsideWaterElement(circulationPipe);

		return FormulaVersionHelper.invoke(FORMULA_CLASS, circulationPipe, month);
	}

	/**
	 * Throws a ValidationException when the calculation service reports outside water elements for
	 * the pipe but the pipe lists none, and checks this only under PER2017. Most of the body
	 * chooses which element the error is attached to, so the message points at the object the user
	 * edits.
	 */
	private static void validationOutsideWaterElement(PipeNetwork circulationPipe) {
		if (VersionDependantValues.getInstance().isPER2017()) {
			Boolean hasOutsideWaterElements = circulationPipe.getService(ServiceOptions.SOURCE_CALCULATION).hasOutsideWaterElement();
			AbstractElement elementValidation = null;
			EcsDistributor ecsDistributorContext = circulationPipe.getOneContextHolder(EcsDistributor.class);
			InstallationECS installationECS = circulationPipe.getOneContextHolder(InstallationECS.class);
			// Inside a distributor context, a pipe displayed under a CombilusProjectSystem reports
			// on its enclosing CombilusDistributor, and any other pipe reports on the
			// EcsDistributor.
			if (ecsDistributorContext != null) {
				if (circulationPipe.getDisplayElement() instanceof CombilusProjectSystem) {
					elementValidation = circulationPipe.getOneContextHolder(CombilusDistributor.class);
				} else {
					elementValidation = ecsDistributorContext;
				}
			} else if (installationECS != null && installationECS.hasReplicator()
					&& !installationECS.isConnectedToCombilus()) {
				// For a replicated installation not tied to a combilus, the error goes to the
				// circulation pipe with the same id in the replicated reference installation.
				elementValidation = ((InstallationECS) installationECS.getReplicator().getReference())
						.getCirculationPipeWithSameId(circulationPipe);
			}
			// The pipe itself is the fallback when no context applies or when a lookup above
			// returned null.
			if (elementValidation == null) {
				elementValidation = circulationPipe;
			}
			if (hasOutsideWaterElements && circulationPipe.getOutsideWaterElements().isEmpty()) {
				throw new ValidationException(new ValidationError(elementValidation,
						ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV, "validation.error.missing.outsidePEBentities",
						elementValidation.getName()));
			}
		}
	}
	
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(PipeNetwork circulationPipe, int month) {

		List<ASTNode> list = new ArrayList<ASTNode>();
		// Starts with the pipe itself. Same-named pipes of associated installations, compared
		// case-insensitively, are added below so that elements attached to any of them count.
		Set<PipeNetwork> consideredPipes = new HashSet<>();

		consideredPipes.add(circulationPipe);
		List<WaterElement> waterElements = new ArrayList<WaterElement>();
		InstallationECS instECS = circulationPipe.getOneContextHolder(InstallationECS.class);

		// Without an enclosing InstallationECS both lists stay empty and the result is a summation
		// over no terms.
		if (instECS != null) {
			List<InstallationECS> associatedInstallations = instECS.getAssociatedInstallations();
			// When associated installations exist, elements come only from them; otherwise they
			// come from this installation alone.
			if (!associatedInstallations.isEmpty()) {
				for (InstallationECS ecs : associatedInstallations) {
					waterElements.addAll(ecs.getWaterElements());
					for (PipeNetwork pipe : ecs.getPipeNetworks()) {
						if (circulationPipe.getName().equalsIgnoreCase(pipe.getName())) {
							consideredPipes.add(pipe);
						}
					}
				}
			} else {
				waterElements.addAll(instECS.getWaterElements());
			}
		}

		for (WaterElement waterElement : waterElements) {
			// An element is kept only when its own circulation pipe is one of the considered
			// pipes.
			if (consideredPipes.contains(waterElement.getCirculationPipe())) {
				// Both terms start at zero and at most one is replaced, so a kept element of any
				// other type still adds a 0 + 0 term.
				ASTNode term1 = new ASTNumber(0.0);
				ASTNode term2 = new ASTNumber(0.0);

				if ((ElementAttributes) waterElement.getAttribute(ElementAttributes.WATER_TYPE,
						ElementAttributes.class) == ElementAttributes.WATER_BATH) {
					// The weight is fixed at 1, so a bath with a monthly net demand of 120 and 2
					// tubings contributes 1 × 120 / 2 = 60.
					int wbathi_circk = 1;

					ASTNode qwater_bathi_net_m = FormulaQwater_bathi_net_m.getTree(waterElement, month);
					ASTNode ntubing_bathi = Formulantubing_bathi.getTree(waterElement);
					term1 = new ASTMul(wbathi_circk, new ASTDiv(qwater_bathi_net_m, ntubing_bathi));

				} else if ((ElementAttributes) waterElement.getAttribute(ElementAttributes.WATER_TYPE,
						ElementAttributes.class) == ElementAttributes.WATER_SINK) {
					int wsinki_circk = 1;

					ASTNode qwater_sinki_net_m = FormulaQwater_sinki_net_m.getTree(waterElement, month);
					ASTNode ntubing_sinki = Formulantubing_sinki.getTree(waterElement);
					term2 = new ASTMul(wsinki_circk, new ASTDiv(qwater_sinki_net_m, ntubing_sinki));

				}

				list.add(new ASTSum(term1, term2));
			}
		}

		ASTNode result = new ASTSummation(list);

		return result;
	}

	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(PipeNetwork circulationPipe, int month) {

		List<ASTNode> list = new ArrayList<ASTNode>();
		Set<PipeNetwork> consideredPipes = new HashSet<>();

		consideredPipes.add(circulationPipe);
		List<WaterElement> waterElements = new ArrayList<WaterElement>();
		InstallationECS instECS = circulationPipe.getOneContextHolder(InstallationECS.class);
		// Unlike V1, a pipe outside any InstallationECS is rejected with an exception instead of
		// yielding an empty sum.
		if(instECS == null) {
			throw new RuntimeException("ECS installation is null");
		}
		List<InstallationECS> associatedInstallations = instECS.getAssociatedInstallations();
		if (!associatedInstallations.isEmpty()) {
			// The replicated reference installation is appended to the list returned by
			// getAssociatedInstallations, so its elements and same-named pipes are searched too.
			// This happens only when associated installations exist.
			if(instECS.getReplicator() != null && (instECS.getReplicator().getReference() != null)) {
				associatedInstallations.add((InstallationECS)instECS.getReplicator().getReference());
			}
			for (InstallationECS ecs : associatedInstallations) {
				waterElements.addAll(ecs.getWaterElements());
				for (PipeNetwork pipe : ecs.getPipeNetworks()) {
					if (circulationPipe.getName().equalsIgnoreCase(pipe.getName())) {
						consideredPipes.add(pipe);
					}
				}
			}
		} else {
			waterElements.addAll(instECS.getWaterElements());
		}

		for (WaterElement waterElement : waterElements) {
			if (consideredPipes.contains(waterElement.getCirculationPipe())) {
				// Kept elements whose type matches none of the four branches add no term, unlike
				// V1's 0 + 0.
				if ((ElementAttributes) waterElement.getAttribute(ElementAttributes.WATER_TYPE,
						ElementAttributes.class) == ElementAttributes.WATER_BATH) {
					int wbathi_circk = 1;
					
					ASTNode ntubing_bathi = Formulantubing_bathi.getTree(waterElement);
					ASTNode qwater_bathi_net_m;
					// Residential baths use this package's net-demand formula and other baths use
					// the schools-and-offices one, while the tubing count comes from the
					// residential formula either way.
					if(waterElement.isResidential()) {
						qwater_bathi_net_m = FormulaQwater_bathi_net_m.getTree(waterElement, month);
					}else {
						qwater_bathi_net_m = com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_bathi_net_m.getTree(waterElement, month);
					}
					list.add(new ASTMul(wbathi_circk,
							new ASTDiv(qwater_bathi_net_m, ntubing_bathi)));
					
				} else if ((ElementAttributes) waterElement.getAttribute(ElementAttributes.WATER_TYPE,
						ElementAttributes.class) == ElementAttributes.WATER_SINK) {
					int wsinki_circk = 1;

					ASTNode qwater_otheri_net_m = FormulaQwater_sinki_net_m.getTree(waterElement, month);
					ASTNode ntubing_otheri = Formulantubing_sinki.getTree(waterElement);
					list.add(new ASTMul(wsinki_circk, new ASTDiv(qwater_otheri_net_m, ntubing_otheri)));
					
				} else if ((ElementAttributes) waterElement.getAttribute(ElementAttributes.WATER_TYPE,
						ElementAttributes.class) == ElementAttributes.WATER_OTHER) {
					int wotheri_circk = 1;

					ASTNode qwater_otheri_net_m = FormulaQwater_other_net_m.getTree(waterElement, month);
					ASTNode ntubing_otheri = Formulantubing_otheri.getTree(waterElement);
					list.add(new ASTMul(wotheri_circk, new ASTDiv(qwater_otheri_net_m, ntubing_otheri)));
					
				} else if ((ElementAttributes) waterElement.getAttribute(ElementAttributes.WATER_TYPE,
						ElementAttributes.class) == ElementAttributes.WATER_KITCHEN_SINK) {
					int wotheri_circk = 1;

					// Kitchen sinks take their net demand from the schools-and-offices sink
					// formula but use the residential sink tubing count.
					ASTNode qwater_otheri_net_m = com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_sinki_net_m.getTree(waterElement, month);
					ASTNode ntubing_otheri = Formulantubing_sinki.getTree(waterElement);
					list.add(new ASTMul(wotheri_circk, new ASTDiv(qwater_otheri_net_m, ntubing_otheri)));
				}
			}
		}

		// Outside elements are counted only for a replicated installation whose reference is an
		// InstallationECS, and only when the pipe's HAS_WATERELEMENT_OUTSIDE_PV attribute is true.
		if (instECS.hasReplicator() && instECS.getReplicator().getReference() instanceof InstallationECS) {
			if (circulationPipe
					.getAttribute(ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV, Boolean.class)) {
				for (WaterElement waterElement : circulationPipe.getOutsideWaterElements()) {
					if ((ElementAttributes) waterElement.getAttribute(ElementAttributes.WATER_TYPE,
							ElementAttributes.class) == ElementAttributes.OUTSIDE_WATER_PER) {
						// Outside elements enter as their gross-without-C monthly tree, with no
						// weight and no division by a tubing count. Outside elements of other
						// types are ignored.
						list.add(FormulaQwater_ncalc_res_unit_l_gross_woC_m.getTree(waterElement, month));
					} else if ((ElementAttributes) waterElement.getAttribute(ElementAttributes.WATER_TYPE,
							ElementAttributes.class) == ElementAttributes.OUTSIDE_WATER_SINK_PEN) {
						list.add(FormulaQwater_ncalc_nres_sink_m_gross_woC_m.getTree(waterElement, month));
					} else if ((ElementAttributes) waterElement.getAttribute(ElementAttributes.WATER_TYPE,
							ElementAttributes.class) == ElementAttributes.OUTSIDE_WATER_BATH_PEN) {
						list.add(FormulaQwater_ncalc_nres_bath_m_gross_woC_m.getTree(waterElement, month));
					}
				}
			}
		}

		ASTNode result = new ASTSummation(list);

		return result;
	}

	@CalculationVersion(version = CalculationsVersion.V4)
	public static ASTNode getTreeV4(PipeNetwork circulationPipe, int month) {

		List<ASTNode> list = new ArrayList<ASTNode>();
		// There is no pipe matching here: every water element of every InstallationECS enclosing
		// the pipe is included, so an element listed by two enclosing installations adds two
		// terms.
		for (InstallationECS installationECS : circulationPipe.getContextHolders(InstallationECS.class)) {
			for (WaterElement waterElement : installationECS.getWaterElements()) {
				if ((ElementAttributes) waterElement.getAttribute(ElementAttributes.WATER_TYPE,
						ElementAttributes.class) == ElementAttributes.WATER_BATH) {
					int wbathi_circk = 1;
					
					ASTNode ntubing_bathi = Formulantubing_bathi.getTree(waterElement);
					ASTNode qwater_bathi_net_m;
					if(waterElement.isResidential()) {
						qwater_bathi_net_m = FormulaQwater_bathi_net_m.getTree(waterElement, month);
					}else {
						qwater_bathi_net_m = com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_bathi_net_m.getTree(waterElement, month);
					}
					list.add(new ASTMul(wbathi_circk,
							new ASTDiv(qwater_bathi_net_m, ntubing_bathi)));
					
				} else if ((ElementAttributes) waterElement.getAttribute(ElementAttributes.WATER_TYPE,
						ElementAttributes.class) == ElementAttributes.WATER_SINK) {
					int wsinki_circk = 1;

					ASTNode qwater_otheri_net_m = FormulaQwater_sinki_net_m.getTree(waterElement, month);
					ASTNode ntubing_otheri = Formulantubing_sinki.getTree(waterElement);
					list.add(new ASTMul(wsinki_circk, new ASTDiv(qwater_otheri_net_m, ntubing_otheri)));
					
				} else if ((ElementAttributes) waterElement.getAttribute(ElementAttributes.WATER_TYPE,
						ElementAttributes.class) == ElementAttributes.WATER_OTHER) {
					int wotheri_circk = 1;

					ASTNode qwater_otheri_net_m = FormulaQwater_other_net_m.getTree(waterElement, month);
					ASTNode ntubing_otheri = Formulantubing_otheri.getTree(waterElement);
					list.add(new ASTMul(wotheri_circk, new ASTDiv(qwater_otheri_net_m, ntubing_otheri)));
					
				} else if ((ElementAttributes) waterElement.getAttribute(ElementAttributes.WATER_TYPE,
						ElementAttributes.class) == ElementAttributes.WATER_KITCHEN_SINK) {
					int wotheri_circk = 1;

					ASTNode qwater_otheri_net_m = com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_sinki_net_m.getTree(waterElement, month);
					ASTNode ntubing_otheri = Formulantubing_sinki.getTree(waterElement);
					list.add(new ASTMul(wotheri_circk, new ASTDiv(qwater_otheri_net_m, ntubing_otheri)));
				}
			}
		}
		
		// This is gated by the same service flag that validationOutsideWaterElement checks, rather
		// than by the pipe attribute that V3 uses.
		if (circulationPipe.getService(ServiceOptions.SOURCE_CALCULATION).hasOutsideWaterElement()) {
			for (WaterElement waterElement : circulationPipe.getOutsideWaterElements()) {
				if ((ElementAttributes) waterElement.getAttribute(ElementAttributes.WATER_TYPE,
						ElementAttributes.class) == ElementAttributes.OUTSIDE_WATER_PER) {
					list.add(FormulaQwater_ncalc_res_unit_l_gross_woC_m.getTree(waterElement, month));
				} else if ((ElementAttributes) waterElement.getAttribute(ElementAttributes.WATER_TYPE,
						ElementAttributes.class) == ElementAttributes.OUTSIDE_WATER_SINK_PEN) {
					list.add(FormulaQwater_ncalc_nres_sink_m_gross_woC_m.getTree(waterElement, month));
				} else if ((ElementAttributes) waterElement.getAttribute(ElementAttributes.WATER_TYPE,
						ElementAttributes.class) == ElementAttributes.OUTSIDE_WATER_BATH_PEN) {
					list.add(FormulaQwater_ncalc_nres_bath_m_gross_woC_m.getTree(waterElement, month));
				}
			}
		}

		// An empty list, as for a pipe with no enclosing installation, gives a summation of no
		// terms.
		ASTNode result = new ASTSummation(list);

		return result;
	}
}
