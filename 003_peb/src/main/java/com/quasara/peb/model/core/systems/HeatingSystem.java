package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.libraries.systems.AbstractSystem;

/**
 * Class that can be extended to create parent EPB classes for a system.
 *
 *
 */
public abstract class HeatingSystem extends AbstractSystem {

}
