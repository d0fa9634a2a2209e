/*
 * Runs an external command and returns its standard output as one string, with standard error
 * discarded. A separate thread drains the output while the caller waits for exit, so the child
 * cannot stall on a full pipe.
 */
package com.quasara.peb.util.os;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ProcessLauncher {

    public String launchProcess(String... commands) throws IOException {
        Process process;
        try {
            ProcessBuilder processBuilder = new ProcessBuilder();
            processBuilder.command(commands);
            processBuilder.redirectError(ProcessBuilder.Redirect.DISCARD);
            process = processBuilder.start();
            StringBuilder outputStringBuilder = new StringBuilder();
            StreamGobbler streamGobbler = new StreamGobbler(process.getInputStream(), outputStringBuilder::append);
            // Closing the executor waits for the reader. After exit the reader gets three seconds.
            // A timeout, interruption or reader failure becomes an IOException.
            try (ExecutorService executor = Executors.newSingleThreadExecutor()) {
                Future<?> future = executor.submit(streamGobbler);
                int exitCode = process.waitFor();
                // Checked only with assertions enabled; otherwise a non-zero exit still returns
                // the captured output.
                assert exitCode == 0;
                future.get(3, TimeUnit.SECONDS);
            }
            return outputStringBuilder.toString();
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            throw new IOException("problem occurred executing process", e);
        }
    }
}
