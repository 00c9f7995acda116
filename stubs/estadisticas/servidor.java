/*
 * Stand-in for the web stats server that recordutils posts to (php/OL_GET.php, OL_INS.php and
 * OL_UPD.php), which can't be had here. It keeps a row of records per username in memory.
 * Start it after a build with: java -cp target/classes estadisticas.servidor 8080
 */
package estadisticas;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class servidor {
    static final String[] claves = {"PJ", "PG", "PP", "PV", "MejP", "PerP", "MJ", "MG", "MP", "MV", "MejM", "PerM"};

    public static HttpServer arranca(int puerto) throws IOException {
        final Map<String, String> filas = new ConcurrentHashMap<>();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        http.createContext("/php/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> campos = new HashMap<>();
                for (String par : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    String[] kv = par.split("=", 2);
                    if (kv.length == 2) {
                        campos.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                    }
                }
                String usuario = campos.get("username");
                String ruta = ex.getRequestURI().getPath();
                String respuesta;
                if (ruta.equals("/php/OL_GET.php")) {
                    respuesta = usuario == null ? "" : filas.getOrDefault(usuario, "");
                } else if (ruta.equals("/php/OL_INS.php") || ruta.equals("/php/OL_UPD.php")) {
                    String fila = fila(campos);
                    if (usuario == null || fila == null || (ruta.equals("/php/OL_UPD.php") && !filas.containsKey(usuario))) {
                        respuesta = "0";
                    } else {
                        filas.put(usuario, fila);
                        respuesta = "1";
                    }
                } else {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                byte[] cuerpo = respuesta.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, cuerpo.length == 0 ? -1 : cuerpo.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(cuerpo);
                }
            }
        });
        http.start();
        return http;
    }

    /** The row as one line of JSON, or null when a value is missing or not a number. */
    static String fila(Map<String, String> campos) {
        StringBuilder json = new StringBuilder("{");
        for (String clave : claves) {
            String valor = campos.get(clave);
            try {
                String numero = clave.equals("PV") || clave.equals("MV") ? Double.toString(Double.parseDouble(valor)) : Long.toString(Long.parseLong(valor));
                json.append(json.length() > 1 ? "," : "").append('"').append(clave).append("\":").append(numero);
            } catch (NumberFormatException | NullPointerException e) {
                return null;
            }
        }
        return json.append('}').toString();
    }

    public static void main(String[] args) throws IOException {
        HttpServer http = arranca(Integer.parseInt(args[0]));
        System.out.println("servidor de estadisticas en el puerto " + http.getAddress().getPort());
    }
}
