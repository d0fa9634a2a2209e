/*
 * Turns external heat network overviews into four columns: administrative reference, locality
 * names, postal codes and heat usages. Each list column treats a null list as empty, skips null
 * elements, and joins the rest with ", ". For example, localities A (1000), null and B (2000) give
 * "A, B" and "1000, 2000". The header is always shown, both through the constructor argument and
 * through isShowTableHeader.
 */
package com.quasara.peb.ui.swing.administrative.document.tableadapter;

import com.quasara.peb.model.ref.heatnetwork.HeatUsage;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;
import com.capgemini.bddpeb2.externalheatnetworks.model.Locality;
import com.capgemini.bddpeb2.externalheatnetworks.model.PublicExternalHeatNetworkOverview;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class HeatNetworkTableAdapter extends AbstractTableAdapter<PublicExternalHeatNetworkOverview> {

    public HeatNetworkTableAdapter() {
        super(true);
    }

    @Override
    public Object getColumnValue(PublicExternalHeatNetworkOverview entity, int columnIndex) {
        switch (columnIndex) {
        case 0:
            return entity.getAdministrativeReference();
        case 1:
            return getNullSafeList(entity.getLocalities()).stream()
                    .filter(Objects::nonNull)
                    .map(Locality::getName)
                    .collect(Collectors.joining(", "));
        case 2:
            return getNullSafeList(entity.getLocalities()).stream()
                    .filter(Objects::nonNull)
                    .map(Locality::getPostalCode)
                    .collect(Collectors.joining(", "));
        // The default branch serves column 3 and any higher index. Each usage code goes through
        // HeatUsage.fromCode and then its label.
        default:
            return getNullSafeList(entity.getHeatUsage()).stream()
                    .filter(Objects::nonNull)
                    .map(HeatUsage::fromCode)
                    .map(HeatUsage::getLabel)
                    .collect(Collectors.joining(", "));
        }
    }
    
    /**
     * orElse evaluates its argument eagerly, so an empty list is built on every call, but it is
     * returned only when elements is null.
     */
    private static <T> List<T> getNullSafeList(List<T> elements) {
        return Optional.ofNullable(elements)
                .orElse(new ArrayList<>());
    }

    public void init() {
        columns.add(Messages.getString("heat.network.id"));
        columns.add(Messages.getString("heat.network.location"));
        columns.add(Messages.getString("heat.network.postal.code"));
        columns.add(Messages.getString("heat.network.usages"));
    }

    public boolean isShowTableHeader() {
        return true;
    }

}
