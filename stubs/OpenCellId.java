package stubs;

// Hace de la API de OpenCellID (https://opencellid.org): cell/getInArea devuelve las celdas
// guardadas dentro del BBOX y measure/add guarda la medición como celda. Las celdas iniciales
// salen de celdas.csv y las llaves aceptadas de llaves.txt (una por línea).

import com.sun.net.httpserver.HttpExchange;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class OpenCellId {

    // Área máxima de un BBOX que acepta OpenCellID.
    private static final double AREA_MAXIMA_M2 = 4_000_000;
    private static final int LIMITE_MAXIMO = 50;
    private static final Set<String> RADIOS = Set.of("GSM", "UMTS", "LTE", "NR", "CDMA");

    private static final class Celda {
        final String radio;
        final int mcc, mnc;
        final long area, cellId;
        double lat, lon;
        int rango, muestras;

        Celda(String radio, int mcc, int mnc, long area, long cellId, double lat, double lon, int rango, int muestras) {
            this.radio = radio; this.mcc = mcc; this.mnc = mnc; this.area = area; this.cellId = cellId;
            this.lat = lat; this.lon = lon; this.rango = rango; this.muestras = muestras;
        }

        String json() {
            return String.format(Locale.ROOT,
                "{\"lat\":%.6f,\"lon\":%.6f,\"mcc\":%d,\"mnc\":%d,\"lac\":%d,\"cellid\":%d,"
                    + "\"averageSignalStrength\":0,\"range\":%d,\"samples\":%d,\"changeable\":1,\"radio\":%s}",
                lat, lon, mcc, mnc, area, cellId, rango, muestras, Json.texto(radio));
        }
    }

    private static final List<Celda> celdas = new ArrayList<>();
    private static final Set<String> llaves = new HashSet<>();

    private OpenCellId() {}

    /** Lee celdas.csv (formato de las descargas de OpenCellID) y llaves.txt de [carpeta]. */
    static synchronized void cargar(File carpeta) throws IOException {
        celdas.clear();
        llaves.clear();
        List<String> filas = Files.readAllLines(new File(carpeta, "celdas.csv").toPath(), StandardCharsets.UTF_8);
        for (String fila : filas.subList(1, filas.size())) {
            if (fila.isBlank()) continue;
            // radio,mcc,net,area,cell,lon,lat,range,samples
            String[] c = fila.split(",");
            celdas.add(new Celda(c[0].trim(), Integer.parseInt(c[1].trim()), Integer.parseInt(c[2].trim()),
                Long.parseLong(c[3].trim()), Long.parseLong(c[4].trim()), Double.parseDouble(c[6].trim()),
                Double.parseDouble(c[5].trim()), Integer.parseInt(c[7].trim()), Integer.parseInt(c[8].trim())));
        }
        for (String l : Files.readAllLines(new File(carpeta, "llaves.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!l.isBlank() && !l.trim().startsWith("#")) llaves.add(l.trim());
        }
    }

    static void atender(HttpExchange ex, String ruta, Map<String, String> q) throws IOException {
        if (!llaves.contains(q.getOrDefault("key", "").trim())) {
            error(ex, 2, "Invalid API key");
            return;
        }
        switch (ruta) {
            case "/cell/getInArea": enArea(ex, q); break;
            case "/measure/add": agregar(ex, q); break;
            default: Servidores.responder(ex, 404, "text/plain", "Not found");
        }
    }

    private static void enArea(HttpExchange ex, Map<String, String> q) throws IOException {
        double[] b;
        try {
            String[] partes = q.getOrDefault("BBOX", "").split(",");
            if (partes.length != 4) throw new NumberFormatException();
            b = new double[4];
            for (int k = 0; k < 4; k++) b[k] = Double.parseDouble(partes[k]);
        } catch (NumberFormatException e) {
            error(ex, 3, "Invalid input data: BBOX must be latmin,lonmin,latmax,lonmax");
            return;
        }
        double alto = (b[2] - b[0]) * 111_320;
        double ancho = (b[3] - b[1]) * 111_320 * Math.cos(Math.toRadians((b[0] + b[2]) / 2));
        if (alto <= 0 || ancho <= 0 || alto * ancho > AREA_MAXIMA_M2) {
            error(ex, 3, "Invalid input data: BBOX too big or empty");
            return;
        }
        int limite;
        try {
            limite = Math.min(Integer.parseInt(q.getOrDefault("limit", String.valueOf(LIMITE_MAXIMO))), LIMITE_MAXIMO);
        } catch (NumberFormatException e) {
            error(ex, 3, "Invalid input data: limit");
            return;
        }
        List<String> dentro = new ArrayList<>();
        synchronized (OpenCellId.class) {
            for (Celda c : celdas) {
                if (dentro.size() >= limite) break;
                if (c.lat >= b[0] && c.lat <= b[2] && c.lon >= b[1] && c.lon <= b[3]) dentro.add(c.json());
            }
        }
        if (dentro.isEmpty()) {
            error(ex, 1, "No cells found");
            return;
        }
        Servidores.responder(ex, 200, "application/json",
            "{\"count\":" + dentro.size() + ",\"cells\":[" + String.join(",", dentro) + "]}");
    }

    /**
     * Una medición suma una muestra a su celda (radio, mcc, mnc, área, cellid): la posición
     * pasa a ser el promedio de las muestras y el rango la mayor distancia vista a ese centro.
     * Si la celda no existía, se crea en el punto medido.
     */
    private static void agregar(HttpExchange ex, Map<String, String> q) throws IOException {
        String radio = q.getOrDefault("act", "").toUpperCase(Locale.ROOT);
        double lat, lon;
        int mcc, mnc;
        long area, cellId;
        try {
            lat = Double.parseDouble(q.get("lat"));
            lon = Double.parseDouble(q.get("lon"));
            mcc = Integer.parseInt(q.get("mcc"));
            mnc = Integer.parseInt(q.get("mnc"));
            area = Long.parseLong(q.containsKey("tac") ? q.get("tac") : q.get("lac"));
            cellId = Long.parseLong(q.get("cellid"));
        } catch (RuntimeException e) {
            error(ex, 3, "Invalid input data: lat, lon, mcc, mnc, lac/tac and cellid are required numbers");
            return;
        }
        if (!RADIOS.contains(radio) || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            error(ex, 3, "Invalid input data: act or position out of range");
            return;
        }
        synchronized (OpenCellId.class) {
            Celda celda = null;
            for (Celda c : celdas) {
                if (c.radio.equals(radio) && c.mcc == mcc && c.mnc == mnc && c.area == area && c.cellId == cellId) celda = c;
            }
            if (celda == null) {
                celdas.add(new Celda(radio, mcc, mnc, area, cellId, lat, lon, 0, 1));
            } else {
                celda.muestras++;
                celda.lat += (lat - celda.lat) / celda.muestras;
                celda.lon += (lon - celda.lon) / celda.muestras;
                double dy = (lat - celda.lat) * 111_320;
                double dx = (lon - celda.lon) * 111_320 * Math.cos(Math.toRadians(lat));
                celda.rango = Math.max(celda.rango, (int) Math.round(Math.hypot(dx, dy)));
            }
        }
        Servidores.responder(ex, 200, "application/json", "{\"code\":0,\"message\":\"1 measurement inserted\"}");
    }

    /** Errores como los da OpenCellID: HTTP 200 con código y texto en el JSON. */
    private static void error(HttpExchange ex, int codigo, String texto) throws IOException {
        Servidores.responder(ex, 200, "application/json", "{\"code\":" + codigo + ",\"error\":" + Json.texto(texto) + "}");
    }
}
