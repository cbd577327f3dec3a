package com.seldenor.software.tvplaymain;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Starts the stub server of stubs/ once per JVM (in its own process) for the tests and the launcher. */
public final class Stubs {
    private static Process process;

    private Stubs() {
    }

    public static synchronized void start() {
        if (process != null || answers(8088)) {
            return;
        }
        try {
            File log = new File("target/stub-server.log");
            process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StubServer.java")
                    .redirectErrorStream(true).redirectOutput(log).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            for (int i = 0; i < 300 && !(answers(8088) && answers(443)); i++) {
                Thread.sleep(100);
            }
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    private static boolean answers(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), port), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
