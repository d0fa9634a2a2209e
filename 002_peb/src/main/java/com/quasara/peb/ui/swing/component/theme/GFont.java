/*
 * Extends the AWT Font with an underline flag, which Font itself does not hold, and splits lightly
 * tagged text into runs of strings, each with the font it should be drawn in. getMultiFonts
 * tokenizes on angle brackets and keeps a stack of fonts. Each opening i, b, u or hN tag pushes a
 * font derived from the top of the stack, and each matching closing tag pops one. A text run is
 * paired with whichever font is on top when the run ends. The deriveGFont variants wrap the
 * results of Font.deriveFont back into GFont so the underline flag carries over, and
 * getBaseLineForMultiFonts lets runs in mixed fonts share one baseline.
 */
package com.quasara.peb.ui.swing.component.theme;

import java.awt.Font;
import java.awt.Graphics;
import java.text.AttributedCharacterIterator;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

public class GFont extends Font {
	/**
	 * Lower-cased tag names that getMultiFonts drops instead of emitting them as text; the lookup
	 * is an exact match on the whole token.
	 */
	private static Set<String> ignoredFontTags;

	static {
		ignoredFontTags = new HashSet<String>();
		ignoredFontTags.add("html");
		ignoredFontTags.add("br");
		ignoredFontTags.add("hr");
		ignoredFontTags.add("h8");
		ignoredFontTags.add("h9");
		ignoredFontTags.add("font");
		// A style bit above Font.BOLD (1) and Font.ITALIC (2), so deriveGFont can test it with a
		// mask without clashing with the AWT style bits.
		UNDERLINE = 4;
	}

	/** boolean if the font is underlined */
	private boolean isUnderlined = false;

	public static int UNDERLINE;

	public GFont(String name, int style, int size) {
		super(name, style, size);
	}

	public GFont(Map<? extends AttributedCharacterIterator.Attribute, ?> attributes) {
		super(attributes);
	}

	/**
	 * Copies the font's attribute map into a new GFont; the underline flag starts false, so
	 * callers set it afterwards.
	 */
	public static GFont createFont(Font f) {
		return new GFont(f.getAttributes());
	}

	/**
	 * With the UNDERLINE bit set, this returns a copy of this font with the flag flipped, leaving
	 * this instance as it is. Otherwise the style is added to the current one: ITALIC (2) on a BOLD (1)
	 * font gives 3, bold italic. The underline flag is copied to the result.
	 */
	public GFont deriveGFont(int _style) {
		if ((_style & UNDERLINE) != 0) {
			GFont ugf = createFont(this);
			ugf.setUnderlined(!isUnderlined);
			return ugf;
		}
		Font f = deriveFont(_style + getStyle());
		GFont gf = createFont(f);
		gf.setUnderlined(isUnderlined);
		return gf;
	}

	public GFont deriveGFont(int style, float size) {
		if ((style & UNDERLINE) != 0) {
			isUnderlined = !isUnderlined;
			return this;
		}
		// Unlike deriveGFont(int), the style here replaces the current one instead of being added
		// to it.
		Font f = super.deriveFont(style, size);
		GFont gf = null;
		// A plain Font result is wrapped and given this font's underline flag; a result that is
		// already a GFont is returned as it is.
		if (!(f instanceof GFont)) {
			gf = createFont(f);
			gf.setUnderlined(isUnderlined);
		} else {
			gf = (GFont) f;
		}
		return gf;
	}

	/**
	 * Changes only the size, keeping the style and the underline flag; getMultiFonts uses this for
	 * hN tags.
	 */
	public GFont deriveGFont(float size) {
		Font f = super.deriveFont(size);
		GFont gf = null;
		if (!(f instanceof GFont)) {
			gf = createFont(f);
			gf.setUnderlined(isUnderlined);
		} else {
			gf = (GFont) f;
		}
		return gf;
	}

	public void setUnderlined(boolean underlined) {
		this.isUnderlined = underlined;
	}

	public boolean isUnderlined() {
		return isUnderlined;
	}

	/**
	 * Splits simple tagged text into runs. ret[0] holds the strings and ret[1] the GFonts, paired
	 * by index. Space-padded "<" and ">" are escaped first so the tokenizer does not treat them as
	 * tag delimiters: "a < b" becomes "a &lt; b" and is turned back into "<" when stored.
	 */
	public static Object[][] getMultiFonts(String text, Font defaultFont) {
		text = text.replace(" > ", " &gt; ").replace(" < ", " &lt; ");
		Vector<String> lstStrings = new Vector<String>();
		Vector<GFont> lstFonts = new Vector<GFont>();

		StringTokenizer strTok = new StringTokenizer(text, "<>");
		Stack<GFont> currentFont = new Stack<GFont>();
		// The base of the stack is a plain version of the default font, so bold or italic in the
		// default does not reach the untagged runs.
		currentFont.push(createFont(defaultFont.deriveFont(Font.PLAIN)));
		// Holds the text seen since the last tag; it is stored with the current top font whenever
		// a tag changes the font, so each run keeps the font in effect where it was written.
		String lastString = null;
		// Trace for "a<b>c</b>d": the tokens are a, b, c, /b, d. "a" is held, "b" stores ("a",
		// plain) and pushes bold, "c" is held, "/b" stores ("c", bold) and pops, and "d" is stored
		// with plain after the loop.
		while (strTok.hasMoreElements()) {
			String tok = strTok.nextToken();
			String sLW = tok.toLowerCase();
			if (sLW.equals("i")) {
				if (lastString != null) {
					addStringToVectorAndReplaceHtmlCharacter(lstStrings, lastString);
					lstFonts.add(currentFont.peek());
					lastString = null;
				}
				currentFont.push(currentFont.peek().deriveGFont(Font.ITALIC));
			} else if (sLW.equals("b")) {
				if (lastString != null) {
					addStringToVectorAndReplaceHtmlCharacter(lstStrings, lastString);
					lstFonts.add(currentFont.peek());
					lastString = null;
				}
				currentFont.push(currentFont.peek().deriveGFont(Font.BOLD));
			} else if (sLW.equals("u")) {
				if (lastString != null) {
					addStringToVectorAndReplaceHtmlCharacter(lstStrings, lastString);
					lstFonts.add(currentFont.peek());
					lastString = null;
				}
				currentFont.push(currentFont.peek().deriveGFont(UNDERLINE));
			} else if (sLW.length() > 1 && sLW.charAt(0) == 'h' && Character.isDigit(sLW.charAt(1))) {
				if (lastString != null) {
					addStringToVectorAndReplaceHtmlCharacter(lstStrings, lastString);
					lstFonts.add(currentFont.peek());
					lastString = null;
				}
				// Only the digit after 'h' is read and mapped to a point size, so h2 gives 18pt in
				// the current style.
				short idx = Short.parseShort(String.valueOf(sLW.charAt(1)));
				currentFont.push(currentFont.peek().deriveGFont(convertHTMLAbsoluteFontSizeToFontSize(idx)));
			} else if (sLW.equals("/i") || sLW.equals("/b") || sLW.equals("/u")
					|| (sLW.length() > 2 && sLW.startsWith("/h") && Character.isDigit(sLW.charAt(2)))) {
				if (lastString != null) {
					addStringToVectorAndReplaceHtmlCharacter(lstStrings, lastString);
					lstFonts.add(currentFont.pop());
					lastString = null;
				} else {
					currentFont.pop();
				}
			} else if (sLW.charAt(0) != '/' && !isIgnoredHTMLFontTags(sLW)) {
				if (lastString != null) {
					addStringToVectorAndReplaceHtmlCharacter(lstStrings, lastString);
					lstFonts.add(currentFont.peek());
				}
				lastString = tok;
			}
		}
		// The last run takes the top font, or the default font if the stack has been emptied.
		if (lastString != null) {
			addStringToVectorAndReplaceHtmlCharacter(lstStrings, lastString);
			lstFonts.add(currentFont.empty() ? createFont(defaultFont) : currentFont.pop());
		}
		// The rows are typed String[] and GFont[] so callers can cast each row directly.
		Object[][] ret = new Object[2][];
		ret[1] = new GFont[lstStrings.size()];
		lstFonts.toArray(ret[1]);
		ret[0] = new String[lstFonts.size()];
		lstStrings.toArray(ret[0]);
		lstStrings.clear();
		lstFonts.clear();
		return ret;
	}

	/**
	 * &amp; is decoded after &lt; and &gt;, so "&amp;lt;" ends up as the literal "&lt;" and not as
	 * "<".
	 */
	private static void addStringToVectorAndReplaceHtmlCharacter(Vector<String> rs, String lastString) {
		if (lastString != null) {
			lastString = lastString.replace("&gt;", ">").replace("&lt;", "<").replace("&nbsp;", " ").replace("&amp;", "&").replace("&quot;", "\"").replace("&apos;", "'");
			rs.add(lastString);
		}
	}

	/**
	 * h1 to h7 map to falling point sizes, from 24 down to 8.5; any other digit, such as 0, 8 or
	 * 9, gives 11, the same as h4.
	 */
	public static float convertHTMLAbsoluteFontSizeToFontSize(short val) {
		switch (val) {
		case 1:
			return 24f;
		case 2:
			return 18f;
		case 3:
			return 14f;
		case 4:
			return 11f;
		case 5:
			return 10f;
		case 6:
			return 9f;
		case 7:
			return 8.5f;
		default:
			return 11f;
		}
	}

	/**
	 * The match is case sensitive; getMultiFonts passes tokens that are already lower-cased.
	 */
	public static boolean isIgnoredHTMLFontTags(String sLW) {
		return ignoredFontTags.contains(sLW);
	}

	/**
	 * Returns the largest ascent among the fonts, or 0 for an empty array: the distance from the
	 * top at which runs of different sizes can share one baseline.
	 */
	public static int getBaseLineForMultiFonts(Graphics g, GFont[] fonts) {
		int bs = 0;
		for (GFont font : fonts) {
			bs = Math.max(bs, g.getFontMetrics(font).getAscent());
		}
		return bs;
	}

}
