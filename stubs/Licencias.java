package stubs;

// Hace del servidor de licencias (https://licencias.example/licencias) negándose siempre:
// la consulta de estado nunca informa una licencia válida (403, que el cliente toma como
// "sin respuesta" y cae a su propia regla) y el comprobante de pago recibe un error.

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.util.regex.Pattern;

final class Licencias {

    private static final Pattern ESTADO = Pattern.compile("/licencias/api/[^/]+/estado/[^/]+");
    private static final Pattern PAGO = Pattern.compile("/licencias/api/[^/]+/reportar_pago");

    private Licencias() {}

    static void atender(HttpExchange ex, String ruta) throws IOException {
        if (ESTADO.matcher(ruta).matches()) {
            Servidores.responder(ex, 403, "application/json",
                "{\"error\":\"Este servidor de licencias no reconoce ningún celular.\"}");
        } else if (PAGO.matcher(ruta).matches() && ex.getRequestMethod().equals("POST")) {
            Servidores.leer(ex);
            Servidores.responder(ex, 403, "application/json",
                "{\"error\":\"Este servidor de licencias no registra pagos.\"}");
        } else {
            Servidores.responder(ex, 404, "application/json", "{\"error\":\"Ruta desconocida\"}");
        }
    }
}
