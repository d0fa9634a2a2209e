/*
 * Maps the heat-exchanger sheet, named "_4_4", to the zero-based column indices that the importer
 * passes to ExcelHelper. Each efficiency column directly precedes the flow column of the same
 * number, for example 12 then 13.
 */
package com.quasara.peb.epbd.heat_exchanger;

import com.quasara.peb.epbd.ITabDefinition;

class HeatExchanger_TabDefinition implements ITabDefinition {

	/**
	 * The importer looks the sheet up by this exact name through getSheet.
	 */
	@Override public String tabName() {
		return "_4_4";
	}

	int identifierIndex() {
		return 0;
	}

	int typeIndex() {
		return 1;
	}

	int brandIndex() {
		return 3;
	}

	 int productTradeNameNl() {
		return 4;
	}

	 int productTradeNameFr() {
		return 5;
	}

	int productIdNl() {
		return 6;
	}

	int productIdFr() {
		return 7;
	}

	int efficiency1() {
		return 12;
	}

	int flow1() {
		return 13;
	}

	int efficiency2() {
		return 14;
	}

	int flow2() {
		return 15;
	}

	int efficiency3() {
		return 16;
	}

	int flow3() {
		return 17;
	}

	int efficiency4() {
		return 18;
	}

	int flow4() {
		return 19;
	}

	int automaticRegulation() {
		return 22;
	}
	
	int bypassFr() {
		return 23;
	}
	
	int bypassVL() {
		return 24;
	}

	int validityDateStartIndex() {
		return 25;
	}

	int validityDateEndIndex() {
		return 26;
	}
}
