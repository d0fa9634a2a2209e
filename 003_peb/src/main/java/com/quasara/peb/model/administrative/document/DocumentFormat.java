/*
 * Pairs each format with its file suffix. name() gives the format name the document server uses,
 * and getExtension gives the suffix to append to a file name.
 */
package com.quasara.peb.model.administrative.document;

/**
 * File formats a document is sent and retrieved in; the constant names are the format names the
 * document server uses.
 */
public enum DocumentFormat {
	PDF(".pdf"),
	ZIP(".zip");

	private final String extension;

	DocumentFormat(String extension) {
		this.extension = extension;
	}

	/**
	 * File name suffix, dot included, e.g. ".pdf".
	 */
	public String getExtension() {
		return extension;
	}
}
