/*
 * Turns derogations into table rows with seven columns. A missing name or enum value is shown as
 * "?", and enum values are shown as attribute labels looked up by their constant name. The
 * acceptation reference appears only for accepted derogations. The request date goes through
 * DateUtil and is reported as the formatted-date column used for sorting. Columns 0, 1, 2, 3 and 5
 * have preferred widths.
 */
package com.quasara.peb.ui.swing.administrative.document.tableadapter;

import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.DateUtil;
import com.quasara.peb.util.Messages;

import java.util.Arrays;
import java.util.List;

public class DerogationTableAdapter extends AbstractTableAdapter<Derogation> {

	@Override
	public void init() {
		columns.add(Messages.getAttribLabel("name"));
		columns.add(Messages.getAttribLabel("exigence"));
		columns.add(Messages.getAttribLabel("derogationType"));
		columns.add(Messages.getAttribLabel("scope"));
		columns.add(Messages.getAttribLabel("requestDate"));
		columns.add(Messages.getAttribLabel("acceptation"));
		columns.add(Messages.getAttribLabel("acceptationReference"));
	}

	@Override
	public Object getColumnValue(final Derogation derogation, final int index) {

		switch (index) {
		case 0:
			return derogation.getName() != null ? derogation.getName() : "?";
		case 1:
			return derogation.getExigence() != null ? Messages.getAttribLabel(derogation.getExigence().name()) : "?";
		case 2:
			return derogation.getDerogationType() != null ? Messages.getAttribLabel(derogation.getDerogationType().name()) : "?";
		case 3:
			return derogation.getScope() != null ? Messages.getAttribLabel(derogation.getScope().name()) : "?";
		case 4:
			return DateUtil.getFormattedDate(derogation.getRequestDate());
		case 5:
			return derogation.getAcceptation() != null ? Messages.getAttribLabel(derogation.getAcceptation().name()) : "?";
		case 6:
			// A null or non-accepted acceptation gives "-". An accepted one with no reference
			// gives "?".
			if (derogation.getAcceptation() == Derogation.Acceptation.ACCEPTED) {
				return (derogation.getAcceptationReference() != null ? derogation.getAcceptationReference() : "?");
			} else {
				return "-";
			}
		default:
			return null;
		}
	}

	@Override
	public int getColumnPreferredWidth(final int index) {
		if (index == 0) {
			return 230;
		}

		if (index == 1) {
			return 60;
		}

		if (index == 2) {
			return 145;
		}

		if (index == 3) {
			return 145;
		}

		if (index == 5) {
			return 80;
		}

		// Columns 4, 6 and any other index get -1.
		return -1;
	}

	@Override
	public List<Integer> getFormattedDateColumnsIndexForSorting() {
		// Column 4 is the only one filled by DateUtil.getFormattedDate, so it is the only one
		// listed.
		return Arrays.asList(4);
	}
}
