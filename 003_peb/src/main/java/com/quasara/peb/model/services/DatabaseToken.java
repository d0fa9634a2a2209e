package com.quasara.peb.model.services;

import java.io.IOException;
import java.net.ServerSocket;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A database token is a unique identifier on an opened port. This allows to
 * keep track on how many instances are actually running a shared DB. When only
 * one instance is running, it is deemed safe to tear down the DB and stop the
 * server. Multiple instances are present when the application is launched a
 * second time with another process. For each instance of the application, a
 * DatabaseToken allows another instance to know that the DB is still used.
 */
public class DatabaseToken {

    private static Logger log = LogManager.getLogger(DatabaseToken.class);

    /**
     * Pool bounds are read once when the class loads, from whichever properties localDB selects
     * then. Ports run from START_PORT to START_PORT + POOL_SIZE - 1, so 9000 and 5 give 9000 to
     * 9004.
     */
    private static final int START_PORT = DbPropertiesService.getInstance().getSocketPoolStart();
    private static final int POOL_SIZE = DbPropertiesService.getInstance().getSocketPoolSize();

    private ServerSocket soc;

    public DatabaseToken() {
        try {
            // If binding fails, the error is logged and soc stays null.
            this.soc = new ServerSocket(getAFreePort());
        } catch (IOException e) {
            log.error("Exception caught!", e);
        }
    }

    /**
     * Closes this token, then returns true only when every pool port is free, meaning no other
     * instance holds a token.
     */
    public boolean release() {
        try {
            this.soc.close();
        } catch (IOException e) {
            log.error("Exception caught!", e);
        }
        for (int i = START_PORT; i < START_PORT + POOL_SIZE; i++) {
            if (!isFree(i)) {
                return false;
            }
        }
        return true;
    }

    private int getAFreePort() {
        for (int i = START_PORT; i < START_PORT + POOL_SIZE; i++) {
            if (isFree(i)) {
                return i;
            }
        }
        // Thrown once all POOL_SIZE ports are held.
        throw new IndexOutOfBoundsException("The number of instances using the DB has reached the limit (" + POOL_SIZE + ")");
    }

    /**
     * A port is free only if a server socket can be bound to it, so a port used by any other
     * program also counts as taken.
     */
    private static boolean isFree(int port) {
        try {
            ServerSocket tmpSoc = new ServerSocket(port);
            tmpSoc.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String listTokens() {
        StringBuffer sb = new StringBuffer();
        sb.append("Tokens used: ");
        int count = 0;
        for (int i = START_PORT; i < START_PORT + POOL_SIZE; i++) {
            if (!isFree(i)) {
                sb.append(i + " ");
                count++;
            }
        }
        sb.append("(" + count);
        sb.append(" out of " + POOL_SIZE + ")");
        return sb.toString();
    }
}
