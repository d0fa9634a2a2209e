/*
 * Models the secondary side of a Combilus system: it sits downstream of a CombilusDistributor and
 * feeds ECS and heating distributors. It owns one Combilus heat exchanger, created the first time
 * it is requested. Its neighbours are looked up through the project connection service instead of
 * being stored. Operations reach the exchanger and the upstream elements, and the tree label marks
 * the container as secondary.
 */
package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.CombilusHeatExchanger;
import com.quasara.peb.model.core.ICustomTreeLabel;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This container holds a Combilus Heat exchanger attribute
 */
public class CombilusExchangerDistributorContainer extends AbstractElement
		implements IConnectable, ICustomTreeLabel, IElement {

	private CombilusHeatExchanger combilusHeatExchanger;

	public CombilusExchangerDistributorContainer() {
	}

	@Override
	public List<Class<? extends IConnectable>> getConnectableClassesIn() {
		return new ArrayList<>(Collections.singletonList(CombilusDistributor.class));
	}

	@Override
	public List<Class<? extends IConnectable>> getConnectableClassesOut() {
		return new ArrayList<>(Arrays.asList(EcsDistributor.class, HeatingDistributor.class));
	}

	/**
	 * Creates the exchanger on first access, so this never returns null unless null was set and
	 * then read in the same call; doOperation relies on this.
	 */
	public CombilusHeatExchanger getCombilusHeatExchanger() {
		if (this.combilusHeatExchanger == null) {
			this.combilusHeatExchanger = new CombilusHeatExchanger();
		}

		return this.combilusHeatExchanger;
	}

	public void setCombilusHeatExchanger(CombilusHeatExchanger combilusHeatExchanger) {
		this.combilusHeatExchanger = combilusHeatExchanger;
	}

	// IConnectable

	// return the first one
	public HeatingDistributor getHeatingDistributor() {
		ProjectConnectionsService projectConnectionsService = getProjectConnectionsService();
		return projectConnectionsService.getDirectConnectedElementsOut(HeatingDistributor.class).get(0);
	}

	// return the first one
	public EcsDistributor getEcsDistributor() {
		ProjectConnectionsService projectConnectionsService = getProjectConnectionsService();
		return projectConnectionsService.getDirectConnectedElementsOut(EcsDistributor.class).get(0);
	}
	// IConnectable

	// ICustomElement
	@Override
	public String getLabel() {
		// Example: for a container named "A" the label is the localized "Secondary" text followed
		// by " - A".
		return Messages.getString("Secondary") + " - " + this.getName();
	}
	// ICustomElement

	// IContextHolder

	@Override
	public Object doOperation(final Operation operation, final Object... params) {
		final Object ret = super.doOperation(operation, params);
		// Calls the getter rather than the field, so running an operation creates the exchanger if
		// it does not exist yet.
		doOperationOnElement(operation, ret, getCombilusHeatExchanger());
		ProjectConnectionsService projectConnectionsService = getProjectConnectionsService();
		// Only the directly connected upstream elements receive the operation, and the downstream
		// distributors do not.
		doOperationOnCollection(operation, ret, projectConnectionsService.getDirectConnectedElementsIn());
		return ret;
	}

	public ProjectSystem getProjectSystem() {
		return getOneContextHolder(CombilusProjectSystem.class);
	}

	@Override
	public boolean isSharedTechnicalSystemsElement() {
		return true;
	}
	// IContextHolder

}
