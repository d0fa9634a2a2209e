/*
 * Sets the heat flow direction of each Paroi from ParoiClassifier and falls back to the ascending
 * direction when none can be found. Groups, Paroi elements without a type and those linked to no
 * volume are skipped and keep their current value. The last two cases are logged as warnings.
 */
package com.quasara.peb.model.composite;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.util.ParoiClassifier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OperationHeatFlowSetter extends OperationUnique implements OperationMandatory {
	private static final Logger log = LogManager.getLogger(OperationHeatFlowSetter.class);
	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		if (element instanceof Paroi) {
			Paroi paroi = (Paroi) element;
			
			// ParoiTypeGroup instances are skipped silently, without the warnings logged for the
			// cases below.
			if (paroi instanceof ParoiTypeGroup) 
				return null;
			
			if (paroi.getType() == null) {
				log.warn("Ignored Paroi : [{}] when determining HeatFlow because it has no ParoiType linked to it", paroi);
				return null;
			}
			
			if (paroi.getVolumes().isEmpty()) {
				log.warn("Ignored Paroi : [{}] when determining HeatFlow because it is not linked to any volume", paroi);
				return null;
			}

			IElementAttributes flowDirection = ParoiClassifier.getFlowDirection(paroi);
			// The fallback is the same either way; only the log level changes: an error when the
			// Paroi should be calculated, a debug line otherwise.
			if (flowDirection == null) {
				
				if(ParoiClassifier.hasParoiToBeCalculated(paroi)) {
					log.error("Impossible to determine FlowDirection for : [{}], use worst case : LAYER_HEAT_FLOW_ASCENDANT", paroi);
				}
				else {
					log.debug("Impossible to determine FlowDirection for : [{}] (paroi not calculated), use worst case : LAYER_HEAT_FLOW_ASCENDANT", paroi);
				}
				flowDirection = ElementAttributes.LAYER_HEAT_FLOW_ASCENDANT;
			} 
			
			// réinitialise la valeur avant d'appliquer la direction déterminée
			paroi.setAttributeValue(ElementAttributes.LAYER_HEAT_FLOW_DIRECTION,null);
			// The final value is written with Source.STATIC_FACTORY right after the null write, so
			// the stored direction carries that source.
			paroi.setAttributeValue(ElementAttributes.LAYER_HEAT_FLOW_DIRECTION, flowDirection, Source.STATIC_FACTORY);
			if(log.isDebugEnabled()) log.debug("Flow direction for paroi : [{}] : [{}] ", paroi, flowDirection);
		}
		return null;
	}
}
