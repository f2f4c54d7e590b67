/*
 * Writes the plugin's log lines through the host's own logger: java.util.logging on BungeeCord
 * and Spigot, SLF4J on Velocity. Debug lines are printed only while debug is on; BrandEngine
 * switches that flag to the config's debug key on every load. The SLF4J path sits in a nested
 * class of its own, so this class also loads on hosts that ship no SLF4J.
 */
package si.torsara.nullbrand.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LogUtil {

    /** One logging backend: a level, a message and an optional cause. */
    private interface Sink {
        void log(Level level, String msg, Throwable cause);
    }

    private final Sink sink;
    private volatile boolean debug;

    public LogUtil(Logger logger, boolean debug) {
        this(logger::log, debug);
    }

    private LogUtil(Sink sink, boolean debug) {
        this.sink = sink;
        this.debug = debug;
    }

    public static LogUtil ofSlf4j(org.slf4j.Logger logger, boolean debug) {
        return new LogUtil(new Slf4jSink(logger), debug);
    }

    public void info(String msg) { sink.log(Level.INFO, msg, null); }

    public void warn(String msg) { sink.log(Level.WARNING, msg, null); }

    public void error(String msg) { sink.log(Level.SEVERE, msg, null); }

    public void error(String msg, Throwable cause) { sink.log(Level.SEVERE, msg, cause); }

    /** Logged at info level, so the host's level filter does not hide lines that debug asked for. */
    public void debug(String msg) {
        if (debug) sink.log(Level.INFO, "[Debug] " + msg, null);
    }

    public void setDebug(boolean debug) { this.debug = debug; }

    private static final class Slf4jSink implements Sink {
        private final org.slf4j.Logger logger;

        Slf4jSink(org.slf4j.Logger logger) { this.logger = logger; }

        @Override
        public void log(Level level, String msg, Throwable cause) {
            if (level == Level.SEVERE) logger.error(msg, cause);
            else if (level == Level.WARNING) logger.warn(msg, cause);
            else logger.info(msg, cause);
        }
    }
}
