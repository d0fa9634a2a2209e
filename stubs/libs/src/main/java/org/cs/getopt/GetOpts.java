// Stand-in for the outside command-line option library: only the members this program calls.
package org.cs.getopt;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Parses a command line into options, in the order given. Accepted forms: "--name", "--name=arg",
 * "--name arg", "-x", "-xarg", "-x arg" and grouped flags "-abc". Words that are not options are
 * skipped, and "--" ends option parsing. An option that takes an argument and is given none has an
 * empty argument; an option that takes none has a null argument.
 */
public class GetOpts implements Enumeration<GetOptElement> {

	private final List<LongOption> known = new ArrayList<>();
	private final Iterator<GetOptElement> elements;

	/** Long options; each one is also accepted in its short form. */
	public GetOpts(String[] args, LongOption[] options) {
		known.addAll(List.of(options));
		elements = parse(args).iterator();
	}

	/**
	 * Short options only, as in "ab:c": a letter followed by ':' takes an argument.
	 */
	public GetOpts(String[] args, String shortOptions) {
		for (int i = 0; i < shortOptions.length(); i++) {
			char c = shortOptions.charAt(i);
			boolean withArgument = i + 1 < shortOptions.length() && shortOptions.charAt(i + 1) == ':';
			known.add(new LongOption(null, c, withArgument));
			if (withArgument) {
				i++;
			}
		}
		elements = parse(args).iterator();
	}

	private List<GetOptElement> parse(String[] args) {
		List<GetOptElement> found = new ArrayList<>();
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (arg.equals("--")) {
				break;
			} else if (arg.startsWith("--")) {
				int eq = arg.indexOf('=');
				String name = eq < 0 ? arg.substring(2) : arg.substring(2, eq);
				LongOption option = known.stream().filter(o -> name.equals(o.name)).findFirst().orElse(null);
				if (option == null) {
					found.add(new GetOptElement('?', name, null, false));
					continue;
				}
				String value = option.hasArgument ? "" : null;
				if (option.hasArgument) {
					if (eq >= 0) {
						value = arg.substring(eq + 1);
					} else if (i + 1 < args.length && !args[i + 1].startsWith("-")) {
						value = args[++i];
					}
				}
				found.add(new GetOptElement(option.shortOption, option.name, value, option.hasArgument));
			} else if (arg.startsWith("-") && arg.length() > 1) {
				for (int j = 1; j < arg.length(); j++) {
					char c = arg.charAt(j);
					LongOption option = known.stream().filter(o -> o.shortOption == c).findFirst().orElse(null);
					if (option == null) {
						found.add(new GetOptElement('?', String.valueOf(c), null, false));
						continue;
					}
					String value = option.hasArgument ? "" : null;
					if (option.hasArgument) {
						if (j + 1 < arg.length()) {
							value = arg.substring(j + 1);
						} else if (i + 1 < args.length && !args[i + 1].startsWith("-")) {
							value = args[++i];
						}
						j = arg.length();
					}
					found.add(new GetOptElement(c, option.name, value, option.hasArgument));
				}
			}
		}
		return found;
	}

	@Override
	public boolean hasMoreElements() {
		return elements.hasNext();
	}

	@Override
	public GetOptElement nextElement() {
		return elements.next();
	}

	/** Same as {@link #nextElement()}; throws NoSuchElementException when no option is left. */
	public GetOptElement next() throws NoSuchElementException {
		return nextElement();
	}
}
