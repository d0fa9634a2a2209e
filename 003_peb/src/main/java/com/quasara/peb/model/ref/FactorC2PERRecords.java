/*
 * Fills the C2PER tables by building a FactorC3PENRecords and taking over its axes and its twelve
 * monthly tables, so the values here follow the C3PEN data.
 */
package com.quasara.peb.model.ref;

/**
 * Monthly tables of the C2PER factor: the solar protection factor of residential (PER) units
 * whose protections are controlled automatically, read through FactorCService.Factor.C2PER.
 * The PER automatic-control tables use the same axes (orientation rows, inclination columns) and
 * the same automatic-control values as the C3PEN tables, which are taken over here.
 */
public class FactorC2PERRecords extends FactorCRecords
{

    public FactorC2PERRecords()
    {
        // A new C3PEN instance is built on every construction of this class.
        FactorC3PENRecords automaticControl = new FactorC3PENRecords();
        rowValues = automaticControl.getRowValues();
        columnValues = automaticControl.getColumnValues();
        // Months are requested by number, 1 for January through 12 for December, in the same order
        // as the fields.
        januaryDataRecords = automaticControl.getDataRecords(1);
        februaryDataRecords = automaticControl.getDataRecords(2);
        marchDataRecords = automaticControl.getDataRecords(3);
        aprilDataRecords = automaticControl.getDataRecords(4);
        mayDataRecords = automaticControl.getDataRecords(5);
        juneDataRecords = automaticControl.getDataRecords(6);
        julyDataRecords = automaticControl.getDataRecords(7);
        augustDataRecords = automaticControl.getDataRecords(8);
        septemberDataRecords = automaticControl.getDataRecords(9);
        octoberDataRecords = automaticControl.getDataRecords(10);
        novemberDataRecords = automaticControl.getDataRecords(11);
        decemberDataRecords = automaticControl.getDataRecords(12);
    }
}
