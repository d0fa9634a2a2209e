/*
 * Holds a table of factor values for each calendar month, plus the row and column values that
 * index every table. Subclasses fill the package-visible fields, and callers fetch one month's
 * table by its month number together with the two axis arrays.
 */
package com.quasara.peb.model.ref;

public abstract class FactorCRecords
{
    double[] rowValues;
    double[] columnValues;
    double[][] januaryDataRecords;
    double[][] februaryDataRecords;
    double[][] marchDataRecords;
    double[][] aprilDataRecords;
    double[][] mayDataRecords;
    double[][] juneDataRecords;
    double[][] julyDataRecords;
    double[][] augustDataRecords;
    double[][] septemberDataRecords;
    double[][] octoberDataRecords;
    double[][] novemberDataRecords;
    double[][] decemberDataRecords;

    public double[] getColumnValues()
    {
        return columnValues;
    }

    public double[] getRowValues()
    {
        return rowValues;
    }

    /**
     * The month is 1-based: 1 returns the January table and 12 the December table, while 0 or 13
     * throws IllegalArgumentException. The stored array itself is returned, so writing into it
     * changes the table for every later caller.
     */
    public double[][] getDataRecords(int month)
    {
        switch (month) {
        case 1:
            return januaryDataRecords;
        case 2:
            return februaryDataRecords;
        case 3:
            return marchDataRecords;
        case 4:
            return aprilDataRecords;
        case 5:
            return mayDataRecords;
        case 6:
            return juneDataRecords;
        case 7:
            return julyDataRecords;
        case 8:
            return augustDataRecords;
        case 9:
            return septemberDataRecords;
        case 10:
            return octoberDataRecords;
        case 11:
            return novemberDataRecords;
        case 12:
            return decemberDataRecords;
        default:
            throw new IllegalArgumentException("Month should be between 1 and 12");
        }
    }

}
