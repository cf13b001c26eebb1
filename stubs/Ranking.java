package stubs;

// Hace del servidor del ranking de la comunidad (un despliegue de Apps Script en
// script.google.com): guarda cada mejora publicada y devuelve la lista de las mejores,
// de mayor a menor. Estado en memoria.

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class Ranking {

    private static final int TOPE = 50;

    private static final class Entrada {
        final String apodo, tipoAntena, notas, fecha;
        final double mejoraDbm;

        Entrada(String apodo, String tipoAntena, double mejoraDbm, String notas, String fecha) {
            this.apodo = apodo; this.tipoAntena = tipoAntena; this.mejoraDbm = mejoraDbm; this.notas = notas; this.fecha = fecha;
        }

        String json() {
            return "{\"apodo\":" + Json.texto(apodo) + ",\"tipoAntena\":" + Json.texto(tipoAntena)
                + ",\"mejoraDbm\":" + mejoraDbm + ",\"notas\":" + Json.texto(notas) + ",\"fecha\":" + Json.texto(fecha) + "}";
        }
    }

    private static final Map<String, List<Entrada>> despliegues = new HashMap<>();

    private Ranking() {}

    /** GET → [{apodo, tipoAntena, mejoraDbm, notas, fecha}, ...], las TOPE mejores. */
    static void top(HttpExchange ex, String id) throws IOException {
        String lista;
        synchronized (Ranking.class) {
            lista = despliegues.getOrDefault(id, List.of()).stream()
                .sorted(Comparator.comparingDouble((Entrada e) -> e.mejoraDbm).reversed())
                .limit(TOPE)
                .map(Entrada::json)
                .collect(Collectors.joining(","));
        }
        Servidores.responder(ex, 200, "application/json", "[" + lista + "]");
    }

    /** POST {apodo, tipoAntena, mejoraDbm, notas}; la fecha la pone el servidor. */
    static void publicar(HttpExchange ex, String id, Map<String, Object> cuerpo) throws IOException {
        if (!(cuerpo.get("mejoraDbm") instanceof Double)) {
            Servidores.responder(ex, 400, "application/json", "{\"ok\":false,\"error\":\"Falta mejoraDbm\"}");
            return;
        }
        String apodo = String.valueOf(cuerpo.getOrDefault("apodo", "")).trim();
        Entrada e = new Entrada(apodo.isEmpty() ? "Anónimo" : apodo,
            String.valueOf(cuerpo.getOrDefault("tipoAntena", "")),
            (Double) cuerpo.get("mejoraDbm"),
            String.valueOf(cuerpo.getOrDefault("notas", "")),
            new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        synchronized (Ranking.class) {
            despliegues.computeIfAbsent(id, k -> new ArrayList<>()).add(e);
        }
        Servidores.responder(ex, 200, "application/json", "{\"ok\":true}");
    }
}
