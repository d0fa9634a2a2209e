/*
 * A directed link from an upstream element (in) to a downstream element (out), which also carries
 * its own attributes such as the generator preference. Construction rejects null endpoints and
 * links to self. Context lookups for a functional zone, the editor contexts and the display
 * element are all taken from the downstream element. Two links are equal when both endpoints match
 * in the same direction.
 */
package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.MixedProductionSystem;

import java.util.List;
import java.util.Objects;

/*
 * Link between two elements
 */
public class Connection extends AbstractElement {
	private final IConnectable out;
	private final IConnectable in;

	/**
	 * Creates a connection between two distinct elements.
	 *
	 * @param in  the incoming element
	 * @param out the outgoing element
	 */
	public Connection(final IConnectable in, final IConnectable out) {
		// Both checks throw a RuntimeException, so a Connection always has two non-null, unequal
		// endpoints.
		if (out == null || in == null) {
			throw new RuntimeException("One of the element to link is null");
		}
		if (out.equals(in)) {
			throw new RuntimeException("The element " + out.getName() + " can not be link to itself");
		}
		this.out = out;
		this.in = in;
		// If the secondary distributor produce in a mixed, mixed preference is set to no preference
		if (in instanceof MixedProductionSystem && out.isDistributor() && !((Distributor) out).isPrimary()) {
			setAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE,
					ElementAttributes.GENERATOR_NON_PREFERENTIAL);
		}
	}

	// IContextHolder
	@Override
	public <T extends IContextHolder> T getOneContextHolder(final Class<T> clazz) {
		// Compares class identity, so only a request for FunctionalZone itself, not a subclass,
		// goes to the downstream element.
		if (clazz == FunctionalZone.class) {
			return getOut().getOneContextHolder(clazz);
		}

		return super.getOneContextHolder(clazz);
	}
	// IContextHolder

	@Override
	public IContextHolder getDisplayElement() {
		IConnectable outConnectable = getOut();
		if (outConnectable instanceof Distributor) {
			Distributor distributor = (Distributor) outConnectable;
			// A primary distributor is shown under its project system. A secondary one is shown
			// under its first connected exchanger container's display element, and if it has no
			// such container the method falls through to the default.
			if (distributor.isPrimary()) {
				return distributor.getProjectSystem();
			} else {
				List<CombilusExchangerDistributorContainer> connectedCombilusExchangerDistributorContainers = distributor
						.getConnectedCombilusExchangerDistributorContainers();
				if (!connectedCombilusExchangerDistributorContainers.isEmpty()) {
					return connectedCombilusExchangerDistributorContainers.getFirst().getDisplayElement();
				}
			}
		}
		// by default
		return outConnectable;
	}

	// IContextHolder
	@Override
	public List<EditorContext> getContexts() {
		return getOut().getContexts();
	}
	// IContextHolder

	@Override
	public String getName() {
		final String inName = getIn() == null ? "" : getIn().getName();
		final String outName = getOut() == null ? "" : getOut().getName();
		return inName + " -> " + outName;
	}

	public boolean isPreferential() {
		// The == test compares attribute constants by identity, so any value other than
		// GENERATOR_PREFERENTIAL, including null, gives false.
		return getAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE,
				IElementAttributes.class) == ElementAttributes.GENERATOR_PREFERENTIAL;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		final Connection that = (Connection) o;
		// Only the endpoints are compared and attributes are ignored. Direction matters: a link
		// from A to B is not equal to a link from B to A.
		return Objects.equals(out, that.out) &&
				Objects.equals(in, that.in);
	}

	@Override
	public int hashCode() {
		return Objects.hash(out, in);
	}

	public IConnectable getOut() {
		return out;
	}

	public IConnectable getIn() {
		return in;
	}
}
