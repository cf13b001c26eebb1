package stubs;

// Hace del servidor comunitario de radiobases (un despliegue de Apps Script en
// script.google.com): guarda nombres por cellId y reportes de antena falsa, y responde
// qué nombres y qué falsas confirmadas tienen los cellIds pedidos. Estado en memoria.

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Comunidad {

    // Una radiobase queda confirmada como falsa cuando la reportan al menos dos celulares
    // distintos: el reporte lleva el deviceId justamente para contar cada celular una vez.
    private static final int CELULARES_PARA_CONFIRMAR = 2;

    private static final class Despliegue {
        final Map<String, String> nombres = new HashMap<>();
        final Map<String, Set<String>> reportesFalsa = new HashMap<>();
    }

    private static final Map<String, Despliegue> despliegues = new HashMap<>();

    private Comunidad() {}

    private static Despliegue de(String id) {
        return despliegues.computeIfAbsent(id, k -> new Despliegue());
    }

    /** GET ?cellIds=a,b → {"a":"nombre",...}; GET ?tipo=falsas&cellIds=a,b → {"a":true,"b":false}. */
    static void consultar(HttpExchange ex, String id, Map<String, String> q) throws IOException {
        boolean falsas = "falsas".equals(q.get("tipo"));
        List<String> partes = new ArrayList<>();
        synchronized (Comunidad.class) {
            Despliegue d = de(id);
            for (String cellId : q.get("cellIds").split(",")) {
                if (cellId.isBlank()) continue;
                if (falsas) {
                    int celulares = d.reportesFalsa.getOrDefault(cellId, Set.of()).size();
                    partes.add(Json.texto(cellId) + ":" + (celulares >= CELULARES_PARA_CONFIRMAR));
                } else if (d.nombres.containsKey(cellId)) {
                    partes.add(Json.texto(cellId) + ":" + Json.texto(d.nombres.get(cellId)));
                }
            }
        }
        Servidores.responder(ex, 200, "application/json", "{" + String.join(",", partes) + "}");
    }

    /** POST {cellId, nombre, apodo} guarda el nombre; POST {tipo:"falsa", cellId, deviceId, motivo} un reporte. */
    static void guardar(HttpExchange ex, String id, Map<String, Object> cuerpo) throws IOException {
        String cellId = texto(cuerpo, "cellId");
        if (cellId.isBlank()) {
            Servidores.responder(ex, 400, "application/json", "{\"ok\":false,\"error\":\"Falta cellId\"}");
            return;
        }
        synchronized (Comunidad.class) {
            Despliegue d = de(id);
            if ("falsa".equals(texto(cuerpo, "tipo"))) {
                String deviceId = texto(cuerpo, "deviceId");
                if (deviceId.isBlank()) {
                    Servidores.responder(ex, 400, "application/json", "{\"ok\":false,\"error\":\"Falta deviceId\"}");
                    return;
                }
                d.reportesFalsa.computeIfAbsent(cellId, k -> new HashSet<>()).add(deviceId);
            } else {
                String nombre = texto(cuerpo, "nombre").trim();
                if (nombre.isEmpty()) {
                    Servidores.responder(ex, 400, "application/json", "{\"ok\":false,\"error\":\"Falta nombre\"}");
                    return;
                }
                d.nombres.put(cellId, nombre);
            }
        }
        Servidores.responder(ex, 200, "application/json", "{\"ok\":true}");
    }

    private static String texto(Map<String, Object> m, String clave) {
        Object v = m.get(clave);
        return v == null ? "" : String.valueOf(v);
    }
}
