/*
 * A deprecated Generator for an energetic sector that points back to a master generator. getSlaves
 * returns null because a slave has no slaves of its own. clean detaches the slave from its master
 * and removes it from the inherited envelope collection.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.libraries.systems.Generator;

import java.util.Set;

@Deprecated
public class GeneratorSlave extends Generator implements IAbstractSystemSlave<Generator, GeneratorSlave> {

    private Generator master;

    public GeneratorSlave(Generator master, EnergeticSector es) {
        super(es);
        this.master = master;
    }

    @Override
    public Generator getMaster() {
        return master;
    }

    @Override
    public Set<GeneratorSlave> getSlaves() {
        return null;
    }

    @Override
    public void clean() {
        // The null check makes clean act only once; a second call leaves the envelope untouched.
        if (this.master != null) {
            this.master = null;
            this.envelope.remove(this);
        }
    }
}
