/*
 * Part of the host stand-ins (stubs/), not of the plug-in: the console that each stand-in server
 * reads. It takes lines from standard input as they arrive, hands each to its host and prints
 * what a client or the console operator would see, all on standard output.
 */
package si.torsara.nullbrand.stub.console;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public abstract class Console {

    /** Fires a server-list ping from that address over a server response of those counts. */
    protected abstract void ping(InetSocketAddress from, int online, int max);

    /** Runs a command line as the console, which holds every permission. */
    protected abstract void command(String line);

    /** The suggestions for a command line. */
    protected abstract List<String> tab(String line);

    /** Disables the plug-in. */
    protected abstract void stop();

    /** Copies the plug-in jar into {@code <server>/plugins/} and answers its new place. */
    protected static Path install(Path pluginJar, Path server) throws IOException {
        Path plugins = Files.createDirectories(server.resolve("plugins"));
        return Files.copy(pluginJar, plugins.resolve(pluginJar.getFileName()),
                StandardCopyOption.REPLACE_EXISTING);
    }

    /** Reads console lines until {@code stop} or the end of input, then stops. */
    public final void run() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            // A trailing space stays: after "tab nb " it asks for the next, empty, argument.
            line = line.stripLeading();
            if (line.isEmpty()) continue;
            if (line.strip().equals("stop")) break;
            if (line.startsWith("ping ")) {
                String[] p = line.split("\\s+");
                ping(new InetSocketAddress(p[1], 25565), Integer.parseInt(p[2]), Integer.parseInt(p[3]));
            } else if (line.startsWith("tab ")) {
                tab(line.substring(4)).forEach(System.out::println);
            } else {
                command(line);
            }
        }
        stop();
    }

    /** Hands the event to each method of the listeners that bears the handler annotation and takes it. */
    protected static void deliver(List<?> listeners, Class<? extends Annotation> handler, Object event) {
        for (Object listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(handler) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        System.out.println("[ERROR] Could not pass " + event.getClass().getSimpleName()
                                + " to " + listener.getClass().getName());
                        (e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace(System.out);
                    }
                }
            }
        }
    }

    /** The server's java.util.logging logger: "[LEVEL] message" lines on standard output. */
    protected static Logger logger() {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + new SimpleFormatter().formatMessage(record));
                if (record.getThrown() != null) record.getThrown().printStackTrace(System.out);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    /** Prints a ping as a client sees it; favicon is the data URI, or null. */
    protected static void printPing(String motd, int online, int max, List<String> sample, String favicon) {
        System.out.println("motd: " + motd.replace("\n", "\\n"));
        System.out.println("players: " + online + "/" + max);
        sample.forEach(s -> System.out.println("sample: " + s));
        System.out.println(favicon == null ? "favicon: no" : "favicon: yes (" + favicon.length() + " chars)");
    }

    /** A host's start, as its main method runs it. */
    public interface Start {
        void run() throws Exception;
    }

    /** Starts a host with these console lines as its input; answers all it printed. */
    public static String capture(String lines, Start host) throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(lines.getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            host.run();
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }
}
