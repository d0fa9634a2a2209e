// Stand-in for the outside command-line option library: only the members this program calls.
package org.cs.getopt;

/**
 * One option found on the command line. An unknown option has the short letter '?' and keeps the
 * name as typed (without dashes) as long option. The argument is null for an option that takes
 * none, and empty for one that takes an argument but was given none.
 */
public class GetOptElement {

	private final char shortOption;
	private final String longOption;
	private final String argument;
	private final boolean requiredArgument;

	GetOptElement(char shortOption, String longOption, String argument, boolean requiredArgument) {
		this.shortOption = shortOption;
		this.longOption = longOption;
		this.argument = argument;
		this.requiredArgument = requiredArgument;
	}

	public char getShortOption() {
		return shortOption;
	}

	public String getLongOption() {
		return longOption;
	}

	public String getArgument() {
		return argument;
	}

	public boolean isRequiredArgument() {
		return requiredArgument;
	}
}
