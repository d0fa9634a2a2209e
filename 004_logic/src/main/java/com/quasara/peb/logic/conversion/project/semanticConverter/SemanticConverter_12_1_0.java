package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.util.ParoiClassifier;

public class SemanticConverter_12_1_0 extends SemanticConverter
{

	public boolean compressionTypeConverted = false;

	@Override
	public Object executeOnce(IContextHolder element, Object... params)
	{
		// Only RW walls are checked, and each of their buildings is examined in turn.
		if(element instanceof Paroi) {
			Paroi paroi = (Paroi) element;
			if(paroi.isRW()) {
				for(Building building : ((Paroi) element).getBuildings()) {
					ElementAttributes constr = building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW, ElementAttributes.class);
					//if constr is a renovation with allocation change, keep the old value, if not, and if it is a new paroi, put the question to true
					if(constr != ElementAttributes.BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW
							&& ParoiClassifier.isNewParoiQuestionToBeAsked(paroi))
					{
						paroi.setAttributeValue(ElementAttributes.PAROI_HAS_U_EXIGENCE, true);
					}
				}
			}
		}

		return null;
	}


	public boolean isCompressionTypeConverted()
	{
		return compressionTypeConverted;
	}

	public void setCompressionTypeConverted(boolean compressionTypeConverted)
	{
		this.compressionTypeConverted = compressionTypeConverted;
	}
}
