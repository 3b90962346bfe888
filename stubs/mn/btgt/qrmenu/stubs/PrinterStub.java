/*
 * Stand-in for the ESC/POS network printer: listens on 127.0.0.1 and appends the bytes of each
 * connection, in the order they come, to one output file.
 */
package mn.btgt.qrmenu.stubs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class PrinterStub {
    private final ServerSocket socket;
    public final File output;

    /** Port 0 takes a free one; see getPort(). */
    public PrinterStub(int port, File output) throws IOException {
        this.output = output;
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "printer-stub");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept(); InputStream in = client.getInputStream()) {
                byte[] data = in.readAllBytes();
                synchronized (this) {
                    try (OutputStream out = new FileOutputStream(output, true)) {
                        out.write(data);
                    }
                }
            } catch (IOException e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    public void stop() throws IOException {
        socket.close();
    }
}
