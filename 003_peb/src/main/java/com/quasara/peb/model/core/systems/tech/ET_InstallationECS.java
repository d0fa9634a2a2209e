/*
 * Models an installation that owns a list of pipe networks. The constructor seeds one network
 * carrying water with one segment, and every network added later is forced to water too. Whether
 * pipe networks apply is read straight from the circulation-pipe-present attribute. doOperation
 * runs on the parent first and then on each network.
 */
package com.quasara.peb.model.core.systems.tech;

import static com.quasara.peb.model.attr.ElementAttributes.CONDUITE_CIRCULATION_PRESENTE;
import static com.quasara.peb.model.attr.ElementAttributes.HEAT_BEARING_FLUID;
import static com.quasara.peb.model.attr.Source.ATTRIBUTE_DEPENDANCY;
import static com.quasara.peb.model.core.Region.VL;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.CirculationPipeContainer;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.validation.framework.Size;

import java.util.ArrayList;
import java.util.List;

public class ET_InstallationECS extends ET_SubSystem implements CirculationPipeContainer{

	private List<PipeNetwork> pipeNetworks;

	public ET_InstallationECS() {
		pipeNetworks = new ArrayList<>();
		PipeNetwork pipeToAdd = new PipeNetwork();
		pipeToAdd.setAttributeValue(HEAT_BEARING_FLUID, ElementAttributes.HEAT_BEARING_FLUID_WATER, ATTRIBUTE_DEPENDANCY);
		pipeNetworks.add(pipeToAdd);
		Segment segToAdd=new Segment();
		pipeToAdd.addSegment(segToAdd);
	}
	@Override
	public List<PipeNetwork> getPipeNetworks() {
		if (pipeNetworks == null) {
			pipeNetworks = new ArrayList<>();
		}
		return pipeNetworks;
	}

	@Override
	public void addPipeNetwork(PipeNetwork circulationPipe) {
		// Overwrites any fluid already set on the incoming network with water, recorded as an
		// attribute dependency.
		circulationPipe.setAttributeValue(HEAT_BEARING_FLUID, ElementAttributes.HEAT_BEARING_FLUID_WATER, ATTRIBUTE_DEPENDANCY);
		pipeNetworks.add(circulationPipe);
	}

	@Override
	public boolean remove(PipeNetwork circulationPipe) {
		return pipeNetworks.remove(circulationPipe);
	}

	@Override
	public Boolean withPipeNetwork() {
		// Returns the raw attribute, so the result is null while the attribute is unset.
		return getAttributeValue(CONDUITE_CIRCULATION_PRESENTE, Boolean.class);
	}

	@Override
	public Object doOperation(Operation operation, Object... params) {
		Object ret = super.doOperation(operation, params);
		// Iterates the field directly rather than getPipeNetworks.
		doOperationOnCollection(operation, ret, pipeNetworks);
		return ret;
	}

	@Override
	@Size(region = VL, fieldName = "name", max = 128, reason = "EPBS/EPBA EnergieVerbruiksmeter.naam")
	public String getName() {
		return super.getName();
	}
}
