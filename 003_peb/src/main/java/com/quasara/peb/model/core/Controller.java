/*
 * Lighting controller element that groups a set of lights and the spaces it serves. Both sets
 * ignore duplicates. The spaces set is created on first access.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.libraries.systems.Light;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Controller extends AbstractElement implements Serializable
{

	Set<Light> lights = new HashSet<>();

	Set<Space> spaces;

	public Set<Space> getSpaces()
	{
		if (spaces == null)
		{
			spaces = new HashSet<Space>();
		}
		return spaces;
	}

	public void addSpace(final Space space)
	{
		getSpaces().add(space);
	}

	public boolean remove(final Space space)
	{
		return getSpaces().remove(space);
	}

	public void addLight(final Light light)
	{
		lights.add(light);
	}

	public boolean remove(final Light light)
	{
		return lights.remove(light);
	}

	public Set<Light> getLights()
	{
		// Callers get a read-only view and change the lights through addLight, remove or
		// setLights.
		return Collections.unmodifiableSet(lights);
	}

	/**
	 * Replaces the current lights with the given list. Duplicates in the list collapse into the
	 * set.
	 */
	public void setLights(final List<Light> lights)
	{
		this.lights.clear();
		this.lights.addAll(lights);
	}

}
