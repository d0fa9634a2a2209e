// Stand-in for the outside Swing wizard framework: only the members this program calls.
package org.netbeans.spi.wizard;

import java.util.Arrays;
import java.util.List;

/** Lines shown on the wizard's last screen, and the value the wizard returns once closed. */
public final class Summary {

	final List<String> lines;
	final Object result;

	private Summary(List<String> lines, Object result) {
		this.lines = lines;
		this.result = result;
	}

	public static Summary create(String[] lines, Object result) {
		return new Summary(Arrays.asList(lines.clone()), result);
	}
}
