/*
 * Removes the DoubleFacade elements from records older than 11.4.5.
 */
package com.quasara.peb.logic.conversion.database;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.libraries.DatabaseRecord;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

public class Converter_11_4_5 extends BaseConverter {

	@Override
	protected String getVersion() {
		return "11.4.5";
	}

	@Override
	public DatabaseRecord convert(DatabaseRecord databaseRecord) {
		if(isRecordBefore(databaseRecord)) {
			// Typed as IContextHolder so it can go straight to removeRecords. Facades are
			// collected across all holders before any removal.
			List<IContextHolder> doubleFacadeList = new ArrayList<>();
			for(IContextHolder holder : getContextHolders(databaseRecord)) {
				doubleFacadeList.addAll(AbstractElementUtil.getAllElement(holder,DoubleFacade.class));
			}
			databaseRecord.removeRecords(doubleFacadeList);
		}
		return databaseRecord;
	}

}
