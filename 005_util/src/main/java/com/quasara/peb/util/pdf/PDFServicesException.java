/*
 * Checked exception for PDF service failures, offering the four standard Exception constructors
 * taking a message, a cause or both.
 */
package com.quasara.peb.util.pdf;

public class PDFServicesException extends Exception
{
	public PDFServicesException()
	{
		super();
	}

	public PDFServicesException(String message)
	{
		super(message);
	}

	public PDFServicesException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public PDFServicesException(Throwable cause)
	{
		super(cause);
	}
}
