package stubs;

// Hace del proxy HTTPS de la JVM (https.proxyHost=127.0.0.1, https.proxyPort): acepta
// "CONNECT host:443" y une cada túnel con el servidor HTTPS local de Servidores, sea cual
// sea el host pedido.

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

final class Tunel {

    private Tunel() {}

    static void iniciar(int puerto, int puertoHttps) throws IOException {
        ServerSocket servidor = new ServerSocket();
        try {
            servidor.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), puerto));
        } catch (BindException e) {
            // Otro proceso ya escucha ahí: se da por hecho que es otro relevo de stubs/.
            System.err.println("stubs: no se pudo escuchar en 127.0.0.1:" + puerto + " (" + e.getMessage() + "); se usa el relevo que ya escuche ahí");
            servidor.close();
            return;
        }
        ExecutorService hilos = Servidores.hilos("stubs-tunel");
        hilos.execute(() -> {
            while (true) {
                try {
                    Socket cliente = servidor.accept();
                    hilos.execute(() -> atender(cliente, puertoHttps, hilos));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void atender(Socket cliente, int puertoHttps, ExecutorService hilos) {
        try {
            InputStream in = cliente.getInputStream();
            OutputStream out = cliente.getOutputStream();
            String[] linea = cabecera(in).split("\r\n", 2)[0].split(" ");
            if (linea.length < 3 || !linea[0].equals("CONNECT")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                cliente.close();
                return;
            }
            if (!linea[1].endsWith(":443")) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                cliente.close();
                return;
            }
            Socket destino = new Socket("127.0.0.1", puertoHttps);
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            // Cada sentido cierra su mitad al terminar; el último en terminar cierra ambos.
            AtomicInteger sentidos = new AtomicInteger(2);
            Runnable terminar = () -> {
                if (sentidos.decrementAndGet() == 0) cerrar(cliente, destino);
            };
            hilos.execute(() -> { copiar(destino, cliente); terminar.run(); });
            copiar(cliente, destino);
            terminar.run();
        } catch (IOException e) {
            cerrar(cliente);
        }
    }

    /** Lee la petición del proxy hasta la línea en blanco, sin tocar lo que viene después. */
    private static String cabecera(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c, fin = 0;
        while (fin < 4 && (c = in.read()) != -1) {
            b.write(c);
            fin = (c == (fin % 2 == 0 ? '\r' : '\n')) ? fin + 1 : (c == '\r' ? 1 : 0);
            if (b.size() > 16_384) throw new IOException("cabecera demasiado larga");
        }
        return b.toString(StandardCharsets.US_ASCII);
    }

    /** Copia de [desde] a [hacia] hasta que [desde] termine; entonces cierra la salida de [hacia]. */
    private static void copiar(Socket desde, Socket hacia) {
        try {
            desde.getInputStream().transferTo(hacia.getOutputStream());
            hacia.shutdownOutput();
        } catch (IOException e) {
            cerrar(desde, hacia);
        }
    }

    private static void cerrar(Socket... sockets) {
        for (Socket s : sockets) {
            try { s.close(); } catch (IOException ignorada) { }
        }
    }
}
