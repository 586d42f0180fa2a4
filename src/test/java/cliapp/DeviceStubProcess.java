/*
 * Launches stubs/DeviceStub.java as a separate java process on a port picked here. It copies the
 * process's merged stdout and stderr into mOutput and returns only once that output contains
 * "listening". Tests connect on mPort, search mOutput for what the stub logged, and close()
 * destroys the process.
 */
package cliapp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Path;

/**
 * Test helper: runs the device stand-in, stubs/DeviceStub.java, on a free port of this machine.
 */
final class DeviceStubProcess implements AutoCloseable {

    final int mPort;
    /**
     * A StringBuffer because the reader thread appends to it while test threads search it.
     */
    final StringBuffer mOutput = new StringBuffer();
    private final Process mProcess;

    DeviceStubProcess(Path webRoot, boolean tls) throws Exception {
        // Port 0 makes the system choose a free port; the socket is closed at once so the device
        // process can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            mPort = free.getLocalPort();
        }
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // Runs the stub file directly with the java launcher of the current JRE; the last argument
        // picks "tls" or "http".
        mProcess = new ProcessBuilder(java, "stubs/DeviceStub.java", String.valueOf(mPort), webRoot.toString(),
                tls ? "tls" : "http").redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(mProcess.getInputStream()))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    mOutput.append(line).append('\n');
                }
            } catch (Exception e) {
                mOutput.append(e);
            }
        });
        // Daemon, so the reader never keeps the test JVM alive.
        reader.setDaemon(true);
        reader.start();
        // Waits at most the 20 seconds of Gui.waitUntil before failing.
        Gui.waitUntil(() -> mOutput.indexOf("listening") >= 0);
    }

    @Override
    public void close() {
        mProcess.destroy();
    }
}
