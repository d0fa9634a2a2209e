/*
 * Lays out HeatExchangerEPBD entities in a thirteen-column table: validity date, manufacturer, a
 * reference-name column, automatic regulation, four pairs of test value and yield, then ventilator
 * bypass. init adds headers in the order getColumnValue walks its counter j, so the two lists must
 * stay aligned. Column 0 holds a ValidityDateEPBDElement, and getColumnClass and two width
 * overrides give that column its own type and a 150-pixel width.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.ValidityDateEPBDElement;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

/**
 * Heat Exchanger EPBD library table adapter
 */
public class HeatExchangerTableAdapterEPBD extends AbstractTableAdapter<HeatExchangerEPBD> {
    public HeatExchangerTableAdapterEPBD(boolean showTableHeader, boolean library) {
        super(showTableHeader, library);
    }

    @Override
    public Object getColumnValue(HeatExchangerEPBD entity, int index) {
        // j restarts at zero on each call and each test post-increments it, so the branches answer
        // indices 0 to 12 in order and anything else returns null.
        int j = 0;
        if (index == j++) {
            // A new wrapper around the entity is built on every request for this cell, so the
            // column carries the object type that getColumnClass declares rather than a string.
            return new ValidityDateEPBDElement(entity);
        }
        if (index == j++) {
            // A null manufacturer or reference name becomes an empty string. Missing numeric
            // values below pass "-" to the formatters, and a missing bypass shows "?".
            return entity.getManufacturer() == null ? "" : entity.getManufacturer();
        }
        if (index == j++) {
            return entity.getReferenceName() == null ? "" : entity.getReferenceName();
        }
        if (index == j++) {
            return getValueAsString(entity, ElementAttributesExtend.AUTOMATIC_REGULATION);
        }
        // Test values go through formatPercentage and yields through formatDouble, each called
        // with 2 and "-". This holds for the four numbered pairs at indices 4 to 11.
        if (index == j++) {
            final Double nTest1 = entity
                    .getAttributeValue(ElementAttributesExtend.N_TEST_EPBD_VALUE_1, Double.class);
            return formatPercentage(nTest1, 2, "-");
        }
        if (index == j++) {
            final Double yield1 = entity
                    .getAttributeValue(ElementAttributesExtend.V_EPBD_VALUE_1, Double.class);
            return formatDouble(yield1, 2, "-");
        }
        if (index == j++) {
            final Double nTest2 = entity
                    .getAttributeValue(ElementAttributesExtend.N_TEST_EPBD_VALUE_2, Double.class);
            return formatPercentage(nTest2, 2, "-");
        }
        if (index == j++) {
            final Double yield2 = entity
                    .getAttributeValue(ElementAttributesExtend.V_EPBD_VALUE_2, Double.class);
            return formatDouble(yield2, 2, "-");
        }
        if (index == j++) {
            final Double nTest3 = entity
                    .getAttributeValue(ElementAttributesExtend.N_TEST_EPBD_VALUE_3, Double.class);
            return formatPercentage(nTest3, 2, "-");
        }
        if (index == j++) {
            final Double yield3 = entity
                    .getAttributeValue(ElementAttributesExtend.V_EPBD_VALUE_3, Double.class);
            return formatDouble(yield3, 2, "-");
        }
        if (index == j++) {
            final Double nTest4 = entity
                    .getAttributeValue(ElementAttributesExtend.N_TEST_EPBD_VALUE_4, Double.class);
            return formatPercentage(nTest4, 2, "-");
        }
        if (index == j++) {
            final Double yield4 = entity
                    .getAttributeValue(ElementAttributesExtend.V_EPBD_VALUE_4, Double.class);
            return formatDouble(yield4, 2, "-");
        }
        // The bypass constant is displayed through the localized label looked up by its enum name.
        if (index == j++) {
            final ElementAttributesExtend genType = entity
                    .getAttributeValue(ElementAttributesExtend.VENTILATOR_BYPASS, ElementAttributesExtend.class);
            return genType == null ? "?" : Messages.getAttribLabel(genType.name());
        }
        return null;
    }

    @Override
    public void init() {
        // From index 4 to 11, each header is the localized label followed by its unit in brackets.
        columns.add(Messages.getAttribLabel("validityDateEPBD"));

        columns.add(Messages.getAttribLabel("manufacturer"));
        columns.add(Messages.getAttribLabel("manufacturerIdentifier"));

        columns.add(Messages.getAttribLabel("AUTOMATIC_REGULATION"));

        columns.add(Messages.getAttribLabel("N_TEST_EPBD_VALUE_1") + " ["
                + Messages.getAttribUnit("N_TEST_EPBD_VALUE_1") + "]");
        columns.add(Messages.getAttribLabel("V_EPBD_VALUE_1") + " ["
                + Messages.getAttribUnit("V_EPBD_VALUE_1") + "]");
        columns.add(Messages.getAttribLabel("N_TEST_EPBD_VALUE_2") + " ["
                + Messages.getAttribUnit("N_TEST_EPBD_VALUE_2") + "]");
        columns.add(Messages.getAttribLabel("V_EPBD_VALUE_2") + " ["
                + Messages.getAttribUnit("V_EPBD_VALUE_2") + "]");
        columns.add(Messages.getAttribLabel("N_TEST_EPBD_VALUE_3") + " ["
                + Messages.getAttribUnit("N_TEST_EPBD_VALUE_3") + "]");
        columns.add(Messages.getAttribLabel("V_EPBD_VALUE_3") + " ["
                + Messages.getAttribUnit("V_EPBD_VALUE_3") + "]");
        columns.add(Messages.getAttribLabel("N_TEST_EPBD_VALUE_4") + " ["
                + Messages.getAttribUnit("N_TEST_EPBD_VALUE_4") + "]");
        columns.add(Messages.getAttribLabel("V_EPBD_VALUE_4") + " ["
                + Messages.getAttribUnit("V_EPBD_VALUE_4") + "]");

        columns.add(Messages.getAttribLabel("VENTILATOR_BYPASS"));
    }

    @Override
    public int getColumnPreferredWidth(final int index) {
        // Validity date column is wider than the default size
        if (index == 0) {
            return 150;
        }
        return super.getColumnPreferredWidth(index);
    }

    @Override
    public int getColumnMinimumWidth(final int index) {
        // Validity date column minimum size is bigger than the default size
        if (index == 0) {
            return 150;
        }
        return super.getColumnMinimumWidth(index);
    }

    @Override
    public boolean isShowTableHeader() {
        return true;
    }

    /**
     * Declaring ValidityDateEPBDElement for column 0 matches the object getColumnValue returns
     * there. Every other column keeps the inherited class.
     */
    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        // Column validity date epbd is of type ValidityDateEPBDElement
        if (columnIndex == 0) {
            return ValidityDateEPBDElement.class;
        } else {
            return super.getColumnClass(columnIndex);
        }
    }

}
