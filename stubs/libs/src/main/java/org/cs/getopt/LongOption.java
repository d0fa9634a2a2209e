// Stand-in for the outside command-line option library: only the members this program calls.
package org.cs.getopt;

/**
 * Declares one long option ("--name"), the short letter it stands for ("-x") and whether it takes
 * an argument.
 */
public class LongOption {

	final String name;
	final char shortOption;
	final boolean hasArgument;

	public LongOption(String name, char shortOption, boolean hasArgument) {
		this.name = name;
		this.shortOption = shortOption;
		this.hasArgument = hasArgument;
	}
}
