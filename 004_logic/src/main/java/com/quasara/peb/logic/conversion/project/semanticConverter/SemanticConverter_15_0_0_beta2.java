/*
 * Corrects heating and construction data during a project conversion. executeOnce reruns the
 * permit request date period correction for VL or RB projects, marks the non-mixed sub-systems of
 * each MixedProductionSystem as mixed, and gives a HeatProductionSystem still typed non-mixed the
 * null replicator instead of a real one. beforeExecute converts stored
 * AbstractLinearConstructiveNode objects to LinearConstructiveNode.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractLinearConstructiveNode;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.shared.MixedProductionSystemNode;
import com.quasara.peb.model.core.shared.NullReplicator;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.ref.PermisRequestDateUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SemanticConverter_15_0_0_beta2 extends SemanticConverter
{
	
	private static final Logger log = LogManager.getLogger(SemanticConverter_15_0_0_beta2.class);

	@Override
	public Object executeOnce(IContextHolder element, Object... params)
	{
		if (element instanceof Project )
		{
			Project project = (Project) element;
			if(project.isVL() || project.isRB())
			{
				PermisRequestDateUtil.executePeriodCorrection(project);				
			}
		}

		if(element instanceof MixedProductionSystem)
		{
			((MixedProductionSystem) element).getSubProductionSystem().forEach(p -> {
				// Null entries in the sub-system list are skipped, and only PRODUCTION_NON_MIXED
				// is rewritten; any other production type stays as it is.
				if(p != null && p.getAttributeValue(ElementAttributes.PRODUCTION_TYPE) == ElementAttributes.PRODUCTION_NON_MIXED)
				{
					p.setAttributeValue(ElementAttributes.PRODUCTION_TYPE, ElementAttributes.PRODUCTION_MIXED);	
				}
			});
		}

		if(element instanceof HeatProductionSystem)
		{
			HeatProductionSystem heatProductionSystem = (HeatProductionSystem) element;
			Replicator<MixedProductionSystem> replicator = heatProductionSystem.getReplicator();
			// The null check is needed because null is never an instance of NullReplicator and
			// would pass the negated test. A system already holding a NullReplicator, or one the
			// MixedProductionSystem branch has already switched to mixed, is left alone.
			if( replicator != null && !(replicator instanceof NullReplicator) && heatProductionSystem.getAttributeValue(ElementAttributes.PRODUCTION_TYPE) == ElementAttributes.PRODUCTION_NON_MIXED)
			{
				heatProductionSystem.setReplicator((Replicator) MixedProductionSystemNode.getNullReplicator());
			}
		}

		return null;
	}

	@Override
	public void beforeExecute()
	{
		executeProjectDBObjectConversion(AbstractLinearConstructiveNode.class, LinearConstructiveNode.class);
	}
}
