package stubs;

// Punto de arranque de todo stubs/: levanta en 127.0.0.1 el servidor HTTPS que hace de
// opencellid.org, script.google.com (nombres de la comunidad y ranking),
// servidor-pruebas.example (prueba de velocidad) y licencias.example, el relevo CONNECT
// (Tunel) al que apunta https.proxyHost/https.proxyPort y los DNS locales (Dns).
//
// El certificado sale de servidor.p12, junto al almacén de javax.net.ssl.trustStore (ambos
// los crea certificados.sh). Los datos (celdas.csv, llaves.txt) se leen de la carpeta de la
// propiedad stubs.dir, o de ./stubs si no está.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Servidores {

    static final String CLAVE = "antenacuba";

    // Marca para toda la JVM: Robolectric puede cargar esta clase en más de un cargador, y
    // cada copia tiene sus propios estáticos, pero las propiedades del sistema son una sola.
    private static final String MARCA = "stubs.iniciados";

    private static final Pattern DESPLIEGUE = Pattern.compile("/macros/s/([^/]+)/exec");

    private Servidores() {}

    /** Arranca todo una sola vez por JVM; las llamadas siguientes no hacen nada. */
    public static void iniciar() {
        synchronized (System.class) {
            if (System.getProperty(MARCA) != null) return;
            try {
                OpenCellId.cargar(carpetaDatos());
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(contextoTls()));
                https.createContext("/", Servidores::atender);
                https.setExecutor(hilos("stubs-https"));
                https.start();
                Dns.iniciar();
                Tunel.iniciar(Integer.getInteger("https.proxyPort", 18443), https.getAddress().getPort());
                System.setProperty(MARCA, "true");
            } catch (Exception e) {
                throw new IllegalStateException("No se pudieron levantar los servidores de stubs/", e);
            }
        }
    }

    static File carpetaDatos() {
        return new File(System.getProperty("stubs.dir", "stubs"));
    }

    private static SSLContext contextoTls() throws Exception {
        String confianza = System.getProperty("javax.net.ssl.trustStore");
        if (confianza == null) throw new IllegalStateException("Falta -Djavax.net.ssl.trustStore");
        KeyStore almacen = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(new File(confianza).getAbsoluteFile().getParentFile(), "servidor.p12"))) {
            almacen.load(in, CLAVE.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(almacen, CLAVE.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    static ExecutorService hilos(String nombre) {
        return Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, nombre);
            t.setDaemon(true);
            return t;
        });
    }

    /** Reparte cada petición según el Host al que la app creyó conectarse. */
    private static void atender(HttpExchange ex) throws IOException {
        try (ex) {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            String ruta = ex.getRequestURI().getPath();
            switch (host) {
                case "opencellid.org":
                    OpenCellId.atender(ex, ruta, consulta(ex));
                    break;
                case "script.google.com":
                    appsScript(ex, ruta);
                    break;
                case "servidor-pruebas.example":
                    Velocidad.atender(ex, ruta);
                    break;
                case "licencias.example":
                    Licencias.atender(ex, ruta);
                    break;
                default:
                    responder(ex, 404, "text/plain", "Host desconocido: " + host);
            }
        } catch (Exception e) {
            // El cliente pudo cortar a mitad (la prueba de velocidad lo hace a propósito).
        }
    }

    /**
     * Cada despliegue de Apps Script (/macros/s/ID/exec) es un proyecto aparte con su propio
     * estado; como el script real, uno solo atiende por doGet/doPost lo que le llega: con
     * cellIds o cellId es el de la comunidad, si no es el del ranking.
     */
    private static void appsScript(HttpExchange ex, String ruta) throws IOException {
        Matcher m = DESPLIEGUE.matcher(ruta);
        if (!m.matches()) {
            responder(ex, 404, "text/html", "<p>No se encontró la página.</p>");
            return;
        }
        String despliegue = m.group(1);
        if (ex.getRequestMethod().equals("GET")) {
            Map<String, String> q = consulta(ex);
            if (q.containsKey("cellIds")) Comunidad.consultar(ex, despliegue, q);
            else Ranking.top(ex, despliegue);
        } else if (ex.getRequestMethod().equals("POST")) {
            Map<String, Object> cuerpo;
            try {
                cuerpo = Json.objeto(new String(leer(ex), StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                responder(ex, 400, "application/json", "{\"error\":\"El cuerpo no es JSON\"}");
                return;
            }
            if (cuerpo.containsKey("cellId")) Comunidad.guardar(ex, despliegue, cuerpo);
            else Ranking.publicar(ex, despliegue, cuerpo);
        } else {
            responder(ex, 405, "text/plain", "Método no permitido");
        }
    }

    static Map<String, String> consulta(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String cruda = ex.getRequestURI().getRawQuery();
        if (cruda == null) return q;
        for (String par : cruda.split("&")) {
            if (par.isEmpty()) continue;
            int igual = par.indexOf('=');
            String k = igual < 0 ? par : par.substring(0, igual);
            String v = igual < 0 ? "" : par.substring(igual + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static byte[] leer(HttpExchange ex) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(b);
        return b.toByteArray();
    }

    static void responder(HttpExchange ex, int codigo, String tipo, String cuerpo) throws IOException {
        byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", tipo + "; charset=utf-8");
        ex.sendResponseHeaders(codigo, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
