package com.quasara.peb.util.system;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Launcher {

    private static final Logger log = LogManager.getLogger(Launcher.class);

    private Launcher(){
        //avoid instantiation
    }

    /**
     * Launch new instance of the application
     * @param path Path to the file
     * @param readOnly Open the file in read-only mode
     */
    public static void launchNewInstance(final String path, final boolean readOnly){
        try {
            // Get application directory
            final String appDir = new File(System.getProperty("user.dir")).getAbsolutePath();
            // The Java binary is resolved under the working directory, not java.home, so the child
            // process runs on the runtime bundled beside the application.
            final String javaPath = new File(appDir, "jre-21.0.8/bin/java").getAbsolutePath();

            // Build the command
            final List<String> command = new ArrayList<>();
            command.add(javaPath);

            // Copy JVM options from current instance
            command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());

            // Add classpath
            command.add("-cp");
            // The child reuses this process's class path and the JVM options copied above, so it
            // loads the same jars with the same settings.
            command.add(System.getProperty("java.class.path"));

            command.add("be.PEB.main.Splasher");

            if(path!=null) {
                // "-r" opens the file read-only and "-o" opens it normally. With a null path, no
                // file arguments are passed.
                command.add(readOnly?"-r":"-o");
                command.add(path);
            }

            // Log the command
            log.info("launching new instance via command: {}", String.join(" ", command));

            // Build and start the process
            final ProcessBuilder pb = new ProcessBuilder(command);
            pb.directory(new File(appDir));
            pb.inheritIO();
            // The child is started and never waited on. Any failure, including a missing java
            // binary, is only logged.
            pb.start();
        }catch(Exception e){log.error("Exception caught!",e);}
    }


}
