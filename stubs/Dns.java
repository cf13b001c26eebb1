package stubs;

// Hace de los DNS públicos que mide DnsProviderTester y a los que reenvía DnsVpnService
// (los elige la propiedad antenacuba.dns.proveedores): en 127.0.0.21:53 un DNS que
// responde y en 127.0.0.22:53 uno mudo que recibe y nunca contesta. El que responde
// contesta cada pregunta: A con 127.0.0.1 y AAAA con ::1 (todo lleva a los servidores
// locales), cualquier otro tipo sin respuestas (NOERROR), y lo que no se entiende con FORMERR.

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.StandardSocketOptions;

final class Dns {

    static final String QUE_RESPONDE = "127.0.0.21";
    static final String MUDO = "127.0.0.22";
    private static final int PUERTO = 53;

    private Dns() {}

    static void iniciar() throws Exception {
        escuchar(QUE_RESPONDE, true);
        escuchar(MUDO, false);
    }

    private static void escuchar(String ip, boolean responde) throws Exception {
        InetSocketAddress direccion = new InetSocketAddress(InetAddress.getByName(ip), PUERTO);
        DatagramSocket primero = enlazar(direccion);
        if (primero == null) {
            // Lo normal es que ya lo haya levantado otra JVM en esta máquina sin compartirlo, y ese
            // responde igual; el puerto 53 también pide root (o CAP_NET_BIND_SERVICE).
            System.err.println("stubs: no se pudo escuchar en " + ip + ":" + PUERTO + "; se usa el DNS que ya escuche ahí");
        }
        Thread t = new Thread(() -> {
            // Si otra JVM lo tiene, se toma aquí cuando esa termine.
            DatagramSocket socket = primero;
            while (socket == null) {
                try { Thread.sleep(200); } catch (InterruptedException e) { return; }
                socket = enlazar(direccion);
            }
            byte[] buf = new byte[512];
            while (true) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(p);
                    if (!responde) continue;
                    byte[] r = respuesta(buf, p.getLength());
                    if (r != null) socket.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
                } catch (SocketException e) {
                    return;
                } catch (Exception e) {
                    // Un paquete raro no detiene el servidor.
                }
            }
        }, "stubs-dns-" + ip);
        t.setDaemon(true);
        t.start();
    }

    /** Socket en [direccion] que otras JVM pueden compartir (SO_REUSEPORT), o null si no se pudo. */
    private static DatagramSocket enlazar(InetSocketAddress direccion) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket(null);
            socket.setOption(StandardSocketOptions.SO_REUSEPORT, true);
            socket.bind(direccion);
            return socket;
        } catch (Exception e) {
            if (socket != null) socket.close();
            return null;
        }
    }

    /** Arma la respuesta a la consulta [q] (los primeros [n] bytes), o null si no es una consulta. */
    static byte[] respuesta(byte[] q, int n) {
        if (n < 12 || (q[2] & 0x80) != 0) return null;
        int opcode = (q[2] >> 3) & 0x0f;
        int preguntas = ((q[4] & 0xff) << 8) | (q[5] & 0xff);
        // Fin del nombre de la pregunta: etiquetas hasta el byte 0.
        int fin = 12;
        while (fin < n && q[fin] != 0 && (q[fin] & 0xc0) == 0) fin += 1 + (q[fin] & 0xff);
        boolean entendida = opcode == 0 && preguntas == 1 && fin + 5 <= n && q[fin] == 0;
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(q[0]);
        r.write(q[1]);
        r.write(0x80 | (q[2] & 0x79));       // QR, mismo opcode y RD
        r.write(0x80 | (entendida ? 0 : 1)); // RA; NOERROR o FORMERR
        if (!entendida) {
            r.write(new byte[8], 0, 8);
            return r.toByteArray();
        }
        int tipo = ((q[fin + 1] & 0xff) << 8) | (q[fin + 2] & 0xff);
        int clase = ((q[fin + 3] & 0xff) << 8) | (q[fin + 4] & 0xff);
        byte[] direccion = clase != 1 ? null
            : tipo == 1 ? new byte[] {127, 0, 0, 1}
            : tipo == 28 ? new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1}
            : null;
        r.write(new byte[] {0, 1, 0, (byte) (direccion == null ? 0 : 1), 0, 0, 0, 0}, 0, 8);
        r.write(q, 12, fin + 5 - 12);        // la pregunta, tal cual
        if (direccion != null) {
            r.write(new byte[] {(byte) 0xc0, 12, (byte) (tipo >> 8), (byte) tipo, 0, 1, 0, 0, 0, 60, 0, (byte) direccion.length}, 0, 12);
            r.write(direccion, 0, direccion.length);
        }
        return r.toByteArray();
    }
}
