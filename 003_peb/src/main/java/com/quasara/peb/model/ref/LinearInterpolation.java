/*
 * Piecewise-linear interpolation over paired x and y arrays, which the constructor keeps by
 * reference rather than copying. interpolate finds the segment of the ascending x array that
 * contains xi and evaluates the straight line through that segment's end points. Inputs outside
 * [x[0], x[last]] throw, and a point equal to a stored x returns its y.
 */
package com.quasara.peb.model.ref;

public class LinearInterpolation
{
	private final double[] x;
	private final double[] y;

	public LinearInterpolation(double[] x, double[] y)
	{
		if (x.length != y.length || x.length == 1)
		{
			throw new IllegalArgumentException("size not good of table z");
		}
		this.x = x;
		this.y = y;
	}

	public double interpolate(final double xi)
	{
		if ((xi < x[0]) || (xi > x[x.length - 1]))
		{
			throw new IllegalArgumentException("xi out of the x interval");
		}

		double dy;
		double dx;
		double slope;
		double intercept;
		int x1Index = 0;
		int x2Index = 0;
		// Scans from index 1 for the first x[i] not below xi, which assumes x is ascending; with x
		// = {0, 10}, y = {0, 100} and xi = 4 it picks indices 0 and 1.
		for (int i = 1; i < x.length; i++)
		{
			final double temp = x[i];
			if (xi == temp)
			{
				x1Index = i;
				x2Index = i;
				break;
			}
			else if (xi < temp)
			{
				x1Index = i - 1;
				x2Index = i;
				break;
			}
		}
		if (x1Index != x2Index)
		{
			dx = x[x2Index] - x[x1Index];
			dy = y[x2Index] - y[x1Index];
			slope = dy / dx;
			// This is the line's value at x = 0: with x = {2, 4}, y = {10, 20} the slope is 5 and
			// the intercept (4·10 − 2·20)/2 = 0, so xi = 3 gives 15.
			intercept = (x[x2Index] * y[x1Index] - x[x1Index] * y[x2Index]) / dx;
		}
		else
		{
			// An exact match uses a flat line through that point, so the stored y is returned
			// unchanged.
			slope = 0;
			intercept = y[x1Index];
		}
		return slope * xi + intercept;
	}
}
