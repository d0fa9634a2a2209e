/*
 * Interpolates a value from a grid z sampled at ascending x and y coordinates. The constructor
 * checks the grid's shape and keeps the arrays. interpolate then brackets each coordinate and
 * blends the four surrounding corners with linear weights.
 */
package com.quasara.peb.model.ref;

public class BilinearInterpolation {

    private double[] x;
    private double[] y;
    private double[][] z;

    /**
     * Requires one row of z per x and, judged by the first row only, one column per y. An empty z
     * fails when z[0] is read.
     */
    public BilinearInterpolation(double[] x, double[] y, double[][] z) {
        if (x.length == z.length && y.length == z[0].length) {

            this.x = x;
            this.y = y;
            this.z = z;

        } else {
            throw new IllegalArgumentException("size not good of table z");
        }

    }

    public double interpolate(double xi, double yi) {

        int x1 = 0;
        int x2 = 0;
        int y1 = 0;
        int y2 = 0;

        // Scanning from index 1 finds the first grid point at or above xi. An exact hit collapses
        // the bracket to a single index, and a value below x[1] is bracketed by 0 and 1.
        for (int i = 1; i < x.length; i++) {

            if (xi == x[i]) {
                x1 = i;
                x2 = i;
                break;
            } else if (xi < x[i]) {
                x1 = i - 1;
                x2 = i;
                break;
            }
        }

        for (int i = 1; i < y.length; i++) {

            if (yi == y[i]) {
                y1 = i;
                y2 = i;
                break;
            } else if (yi < y[i]) {
                y1 = i - 1;
                y2 = i;
                break;
            }
        }

        double alpha1;
        double alpha2;

        // alpha1 weights the upper index and alpha2 the lower one. For example, x={0,10} and
        // xi=2.5 give 0.25 and 0.75. An exact hit puts all the weight on x2.
        if (x1 != x2) {
            alpha1 = (xi - x[x1]) / (x[x2] - x[x1]);
            alpha2 = (x[x2] - xi) / (x[x2] - x[x1]);
        } else {
            alpha1 = 1;
            alpha2 = 0;
        }

        double beta1;
        double beta2;

        if (y1 != y2) {
            beta1 = (yi - y[y1]) / (y[y2] - y[y1]);
            beta2 = (y[y2] - yi) / (y[y2] - y[y1]);
        } else {
            beta1 = 1;
            beta2 = 0;
        }

        double zi = alpha1 * beta1 * z[x2][y2] + alpha1 * beta2 * z[x2][y1]
                + alpha2 * beta1 * z[x1][y2] + alpha2 * beta2 * z[x1][y1];

        return zi;
    }

}
