/*
 * Upgrades mixed production setups. For a node, it makes each replicator the envelope of its
 * reference and propagates shared values to the attached systems. For a mixed production system,
 * or a heat production system outside one, it replaces a library-sourced outdoor-installation
 * value with its reference value.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.ElementAttributeContainer;
import com.quasara.peb.model.core.shared.MixedProductionSystemNode;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

public class SemanticConverter_10_5_0 extends SemanticConverter {

	public SemanticConverter_10_5_0() {
		super();
	}

	@Override
	public Object executeOnce(IContextHolder element,Object... params) {
		if (element instanceof MixedProductionSystemNode) {
			MixedProductionSystemNode mpsNode = (MixedProductionSystemNode) element;
			// The null check guards the getEnvelope call. Replicators already set as their
			// reference's envelope are skipped, so propagation only runs where the link changes.
			mpsNode.getReplicators().stream()
					.filter(replicator -> replicator.getReference()!=null && !replicator.equals(replicator.getReference().getEnvelope()))
					.forEach(replicator -> {
						replicator.getReference().setEnvelope(replicator);
						replicator.getAllAttachedElements(true).forEach(mps -> SharedSystemsService.propagate(replicator,mps));
					});
		}
		// Heat production systems that have a mixed production system as context are excluded
		// here; only the mixed system itself and standalone heat production systems are rewritten.
		if(element instanceof MixedProductionSystem || (element instanceof HeatProductionSystem && element.getOneContextHolder(MixedProductionSystem.class)==null)) {
			removeDBAttributeProperties((ElementAttributeContainer)element, ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE);
		}
		return null;
	}
	
	private static void removeDBAttributeProperties(ElementAttributeContainer element, ElementAttributes key) {
		ValueHandler valueHandler = element.getValueHandler(key);
		// Values from any other source are left untouched. The reference value is captured before
		// the clear so it can be written back afterwards.
		if(valueHandler.getSource()==Source.LIBRARY) {
			Object referenceValue = valueHandler.getReferenceValue();
			element.clearAttributeValue(key);
			element.setAttributeValue(key, referenceValue);
		}
		
	}

}
