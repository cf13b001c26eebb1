package stubs;

// Hace del servidor propio de la prueba de velocidad (https://servidor-pruebas.example):
// /static/velocidad_test_<N>mb.bin entrega N MB (1 MB = 1.000.000 bytes) de bytes al azar
// (también por HEAD, que usa el ping), /velocidad/subir recibe y descarta lo subido y
// /velocidad/info dice la IP de quien pregunta.

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.SplittableRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Velocidad {

    private static final Pattern ARCHIVO = Pattern.compile("/static/velocidad_test_(\\d+)mb\\.bin");

    private Velocidad() {}

    static void atender(HttpExchange ex, String ruta) throws IOException {
        String metodo = ex.getRequestMethod();
        Matcher m = ARCHIVO.matcher(ruta);
        if (m.matches() && (metodo.equals("GET") || metodo.equals("HEAD"))) {
            long tamano = Long.parseLong(m.group(1)) * 1_000_000L;
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            if (metodo.equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(tamano));
                ex.sendResponseHeaders(200, -1);
                return;
            }
            ex.sendResponseHeaders(200, tamano);
            SplittableRandom azar = new SplittableRandom();
            byte[] bloque = new byte[65_536];
            try (OutputStream out = ex.getResponseBody()) {
                for (long quedan = tamano; quedan > 0; quedan -= bloque.length) {
                    for (int k = 0; k < bloque.length; k += 8) {
                        long r = azar.nextLong();
                        for (int j = 0; j < 8; j++) bloque[k + j] = (byte) (r >>> (8 * j));
                    }
                    out.write(bloque, 0, (int) Math.min(quedan, bloque.length));
                }
            }
        } else if (ruta.equals("/velocidad/subir") && metodo.equals("POST")) {
            long recibidos = 0;
            byte[] buf = new byte[65_536];
            try (InputStream in = ex.getRequestBody()) {
                for (int n; (n = in.read(buf)) != -1; ) recibidos += n;
            }
            Servidores.responder(ex, 200, "application/json", "{\"recibidos\":" + recibidos + "}");
        } else if (ruta.equals("/velocidad/info") && metodo.equals("GET")) {
            String ip = ex.getRemoteAddress().getAddress().getHostAddress();
            Servidores.responder(ex, 200, "application/json", "{\"ip\":" + Json.texto(ip) + "}");
        } else {
            Servidores.responder(ex, 404, "text/plain", "Not found");
        }
    }
}
