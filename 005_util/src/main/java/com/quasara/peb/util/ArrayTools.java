/*
 * Static array helpers: joining elements into text, a membership test, and a hex dump. dump walks
 * the bytes one row at a time, and printLineNr, printHex and printAscii append the row number, the
 * hex cells and the decoded text to one shared StringBuilder, in that order.
 */
package com.quasara.peb.util;

import java.io.UnsupportedEncodingException;

public class ArrayTools {
	
	public static String toString(Object[] array) {
		return toString(array, " ");
	}

	/**
	 * Every element is followed by the delimiter, so {"a","b"} with "," gives "a,b," and an empty
	 * array gives "".
	 */
	public static String toString(Object[] array, String delimiter) {
		StringBuffer buffer = new StringBuffer();
		for (Object o : array) {
			buffer.append(o + delimiter);
		}
		return buffer.toString();
	}
	
	/**
	 * A null or empty array gives false; otherwise each element's own equals is called with obj.
	 */
	public static boolean contains(Object[] array, Object obj) {
		if (array != null && array.length > 0) {
			for (Object arrayObj : array) {
				if (arrayObj.equals(obj)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
    public static String dump(byte[] content, int lineLength) {
        StringBuilder buffer = new StringBuilder();
        for (int offset = 0; offset < content.length; offset += lineLength) {
            printLineNr(buffer, offset, lineLength);
            printHex(buffer, content, offset, lineLength);
            printAscii(buffer, content, offset, lineLength);
        }
        return buffer.toString();
    }

    private static void printLineNr(StringBuilder buffer, int offset, int lineLength) {
        // %4d -> 4 digit, leading spaces
        buffer.append(String.format("%4d | ", offset / lineLength));
    }

    private static void printHex(StringBuilder buffer, byte[] content, int offset, int lineLength) {
        for (int i = 0; i < lineLength; i++) {
            // Missing bytes in a short last row get three spaces, the width of one "%02X " cell:
            // 20 bytes at lineLength 16 give a second row of 4 cells and 12 blanks.
            if (i + offset < content.length) {
                // %02X -> 2 digits, leading zeros, show as hex
                buffer.append(String.format("%02X ", content[i + offset]));
            } else {
                buffer.append("   "); // align ascii
            }
        }
    }

    private static void printAscii(StringBuilder buffer, byte[] content, int offset, int lineLength) {
        if (offset < content.length) {
            // Clamped to the bytes left, 4 in that example, so decoding stays inside the array.
            lineLength = Math.min(lineLength, (content.length - offset));
            buffer.append("| " + filter(asUtf8(content, offset, lineLength)) + "\n");
        } else {
            buffer.append("\n");
        }
    }

    private static String filter(String s) {
        // CRLF is replaced first, so it becomes one space rather than two.
        return s.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
    }

    private static String asUtf8(byte[] content, int offset, int lineLength) {
        try {
            return new String(content, offset, lineLength, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Failed to interprete as UTF-8", e);
        }
    }
}
