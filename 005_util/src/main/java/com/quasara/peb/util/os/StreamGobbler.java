/*
 * Runnable that drains an input stream and passes each line to a consumer until the stream ends.
 */
package com.quasara.peb.util.os;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.function.Consumer;

/**
 * Reads a process stream line by line on its own thread and hands each line to a consumer, so
 * the process never blocks on a full output buffer.
 */
public class StreamGobbler implements Runnable {

	private final InputStream inputStream;
	private final Consumer<String> consumer;

	public StreamGobbler(InputStream inputStream, Consumer<String> consumer) {
		this.inputStream = inputStream;
		this.consumer = consumer;
	}

	@Override
	public void run() {
		// Decodes with the platform default charset; a read error surfaces from lines() as
		// UncheckedIOException, and the stream is left for the caller to close.
		new BufferedReader(new InputStreamReader(inputStream)).lines().forEach(consumer);
	}
}
