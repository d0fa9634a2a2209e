/*
 * A contract for elements that hold a list of heating distributors; remove reports whether the
 * given distributor was removed.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.core.systems2017.HeatingDistributor;

import java.util.List;

public interface HeatingDistributorContainer {
    List<HeatingDistributor> getHeatingDistributors();

    void addHeatingDistributor(HeatingDistributor heatingDistributor);

    boolean remove(HeatingDistributor heatingDistributor);
}
