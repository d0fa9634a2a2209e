/*
 * A row for a calculation with no stored result, with a null value.
 */
package com.quasara.peb.ui.swing.result.overview;

import com.quasara.peb.model.result.Calculation;

public class EmptyResultRecord extends ResultRecord
{
	public EmptyResultRecord(Calculation calculation)
	{
		super(calculation, null);
	}
}
