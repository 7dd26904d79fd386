// Stand-in for the app's content server (the API host dt.emotion-app.example and the picture and file
// hosts), which cannot be had: a local HTTP server on 127.0.0.1 that computes every answer from the
// data files under stubs/contentserver/data/ (see data/*.txt for their formats).
package contentserver;

import com.selvarix.qqemotion.proto.HomeSpecialProto;
import com.selvarix.qqemotion.proto.HomeWindowProto;
import com.selvarix.qqemotion.proto.PackageEmotionProto;
import com.selvarix.qqemotion.proto.PackageListProto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * All GET. The app reaches it because FinalHttp sends every http URL here while the system property
 * qqemotion.server is set (start() sets it).
 * <pre>
 * /api/packages?ids=1,2         PackageEmotion (protobuf), the known ids in the asked order
 * /api/archive_url?id=N         text: the URL of /archives/N.zip
 * /api/tags                     json [{"id","tag","emots":[{"url","small_url"}]}]
 * /api/types                    json [{"id","name","icon"}]
 * /api/group?id=G&amp;start=S&amp;count=C  json [{"id","name","cover"}], packages S..S+C-1 of type G
 * /api/home                     json [{"id","name","pkgs":[{"id","cover","name"}],"banner":{"cover","pkg_id"}}], one per type
 * /api/fashion?date=D           json [{"date","emots":[{"url","small_url","owner"}]}], every day when D is 0
 * /api/home_special             HomeSpecial (protobuf)
 * /api/home_window              HomeWindow (protobuf)
 * /api/lists?ids=1,2            PackageList (protobuf), the packages of those types, list_id = the type id
 * /archives/N.zip               package folder N zipped flat, manifest.xml at the root
 * anything else                 the image named by the last path segment, "!small" dropped
 * </pre>
 */
public class ContentServer {
    private static final File DATA = new File("stubs/contentserver/data");
    private static final String JSON = "application/json; charset=utf-8";
    private static final String PROTO = "application/x-protobuf";

    private static HttpServer server;
    /** The setting that start() replaced; stop() puts it back. */
    private static String before;

    /**
     * @param port 0 for any free port
     * @return the base URL, also set as System property qqemotion.server
     */
    public static synchronized String start(int port) throws IOException {
        if (server == null) {
            before = System.getProperty("qqemotion.server");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("qqemotion.server", base);
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (before == null) {
            System.clearProperty("qqemotion.server");
        } else {
            System.setProperty("qqemotion.server", before);
        }
    }

    /**
     * Standalone (see README): java contentserver.ContentServer [port, default 8765], run from the
     * project folder.
     */
    public static void main(String[] args) throws IOException {
        System.out.println("content server: " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8765));
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getQuery());
        String api = path.startsWith("/api/") ? path.substring(5) : null;
        try {
            if ("packages".equals(api)) {
                send(ex, 200, PROTO, packages(ids(q.get("ids"))));
            } else if ("archive_url".equals(api)) {
                int id = Integer.parseInt(q.get("id"));
                if (pkg(id) == null) {
                    send(ex, 404, "text/plain", "no package".getBytes());
                } else {
                    String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/archives/" + id + ".zip";
                    send(ex, 200, "text/plain; charset=utf-8", url.getBytes(StandardCharsets.UTF_8));
                }
            } else if ("tags".equals(api)) {
                send(ex, 200, JSON, tags());
            } else if ("types".equals(api)) {
                send(ex, 200, JSON, types());
            } else if ("group".equals(api)) {
                send(ex, 200, JSON, group(Integer.parseInt(q.get("id")), Integer.parseInt(q.get("start")), Integer.parseInt(q.get("count"))));
            } else if ("home".equals(api)) {
                send(ex, 200, JSON, home());
            } else if ("fashion".equals(api)) {
                send(ex, 200, JSON, fashion(Integer.parseInt(q.get("date"))));
            } else if ("home_special".equals(api)) {
                send(ex, 200, PROTO, homeSpecial());
            } else if ("home_window".equals(api)) {
                send(ex, 200, PROTO, homeWindow());
            } else if ("lists".equals(api)) {
                send(ex, 200, PROTO, lists(ids(q.get("ids"))));
            } else if (api == null && path.matches("/archives/\\d+\\.zip")) {
                byte[] zip = zip(Integer.parseInt(path.replaceAll("\\D", "")));
                send(ex, zip == null ? 404 : 200, "application/zip", zip == null ? new byte[0] : zip);
            } else {
                String name = path.substring(path.lastIndexOf('/') + 1).replace("!small", "");
                File image = api == null ? image(name) : null;
                if (image == null) {
                    send(ex, 404, "text/plain", "not found".getBytes());
                } else {
                    send(ex, 200, "image/png", Files.readAllBytes(image.toPath()));
                }
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> query(String query) {
        Map<String, String> q = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return q;
    }

    private static List<Integer> ids(String csv) {
        List<Integer> ids = new ArrayList<>();
        if (csv != null) {
            for (String id : csv.split(",")) {
                if (!id.isEmpty()) ids.add(Integer.valueOf(id));
            }
        }
        return ids;
    }

    /** A package as its manifest.xml (the format ManifestImpl reads) describes it, plus a desc attribute. */
    private static class Pkg {
        int id;
        String name, desc, cover;
        List<String[]> emots = new ArrayList<>(); // {url, small url or ""}
    }

    private static Pkg pkg(int id) throws Exception {
        File manifest = new File(DATA, "packages/" + id + "/manifest.xml");
        if (!manifest.isFile()) return null;
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest).getDocumentElement();
        Pkg p = new Pkg();
        p.id = Integer.parseInt(root.getAttribute("id"));
        p.name = root.getAttribute("name");
        p.desc = root.getAttribute("desc");
        p.cover = root.getElementsByTagName("cover").item(0).getTextContent();
        NodeList urls = root.getElementsByTagName("url");
        for (int i = 0; i < urls.getLength(); i++) {
            Element url = (Element) urls.item(i);
            p.emots.add(new String[]{url.getTextContent(), url.getAttribute("small")});
        }
        return p;
    }

    /** Rows of a data/*.txt file: '|'-separated fields, '#' starts a comment line. */
    private static List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(DATA, name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) rows.add(line.split("\\|", -1));
        }
        return rows;
    }

    /** Package ids of type (album) typeId, from types.txt; empty for an unknown type. */
    private static List<Integer> typePkgs(int typeId) throws IOException {
        for (String[] type : rows("types.txt")) {
            if (Integer.parseInt(type[0]) == typeId) return ids(type[3]);
        }
        return new ArrayList<>();
    }

    private static byte[] packages(List<Integer> ids) throws Exception {
        PackageEmotionProto.PackageEmotion.Builder b = PackageEmotionProto.PackageEmotion.newBuilder();
        for (int id : ids) {
            Pkg p = pkg(id);
            if (p == null) continue;
            PackageEmotionProto.PackageEmotion.Package.Builder pb = PackageEmotionProto.PackageEmotion.Package.newBuilder()
                    .setId(p.id).setName(p.name).setDesc(p.desc).setCover(p.cover);
            for (String[] e : p.emots) {
                pb.addEmotions(PackageEmotionProto.PackageEmotion.Package.Emotion.newBuilder().setUrl(e[0]).setSmallUrl(e[1]));
            }
            b.addPackages(pb);
        }
        return b.build().toByteArray();
    }

    private static byte[] lists(List<Integer> listIds) throws Exception {
        PackageListProto.PackageList.Builder b = PackageListProto.PackageList.newBuilder();
        for (int listId : listIds) {
            for (int id : typePkgs(listId)) {
                Pkg p = pkg(id);
                if (p == null) continue;
                PackageListProto.PackageList.Package.Builder pb = PackageListProto.PackageList.Package.newBuilder()
                        .setId(p.id).setTitle(p.name).setCoverUrl(p.cover).setListId(listId);
                for (int i = 0; i < p.emots.size(); i++) {
                    String[] e = p.emots.get(i);
                    pb.addEmotions(PackageListProto.PackageList.Package.Emotion.newBuilder()
                            .setId(i + 1).setUrl(e[0]).setSmallUrl(small(e)));
                }
                b.addPackages(pb);
            }
        }
        return b.build().toByteArray();
    }

    private static byte[] homeSpecial() throws IOException {
        HomeSpecialProto.HomeSpecial.Builder b = HomeSpecialProto.HomeSpecial.newBuilder();
        for (String[] r : rows("home_special.txt")) {
            if ("roll".equals(r[0])) {
                b.addItemRoll(HomeSpecialProto.HomeSpecial.ItemRoll.newBuilder().setId(Integer.parseInt(r[1])).setCoverUrl(r[2]));
            } else {
                b.addItem(HomeSpecialProto.HomeSpecial.Item.newBuilder().setId(Integer.parseInt(r[1])).setCoverUrl(r[2])
                        .setType(HomeSpecialProto.HomeSpecial.ItemType.valueOf(r[3])).setGroupId(Integer.parseInt(r[4])));
            }
        }
        return b.build().toByteArray();
    }

    private static byte[] homeWindow() throws IOException {
        HomeWindowProto.HomeWindow.Builder b = HomeWindowProto.HomeWindow.newBuilder();
        for (String[] r : rows("home_window.txt")) {
            b.addItem(HomeWindowProto.HomeWindow.Item.newBuilder().setId(Integer.parseInt(r[0])).setTitle(r[1]).setCoverUrl(r[2]));
        }
        return b.build().toByteArray();
    }

    private static byte[] types() throws IOException {
        StringBuilder sb = new StringBuilder("[");
        for (String[] r : rows("types.txt")) {
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"id\":").append(r[0]).append(",\"name\":").append(str(r[1])).append(",\"icon\":").append(str(r[2])).append('}');
        }
        return json(sb);
    }

    private static byte[] group(int typeId, int start, int count) throws Exception {
        List<Integer> ids = typePkgs(typeId);
        StringBuilder sb = new StringBuilder("[");
        for (int i = start; i < ids.size() && i < start + count; i++) {
            Pkg p = pkg(ids.get(i));
            if (p == null) continue;
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"id\":").append(p.id).append(",\"name\":").append(str(p.name)).append(",\"cover\":").append(str(p.cover)).append('}');
        }
        return json(sb);
    }

    private static byte[] home() throws Exception {
        StringBuilder sb = new StringBuilder("[");
        for (String[] r : rows("types.txt")) {
            StringBuilder pkgs = new StringBuilder();
            Pkg first = null;
            for (int id : ids(r[3])) {
                Pkg p = pkg(id);
                if (p == null) continue;
                if (first == null) first = p;
                else pkgs.append(',');
                pkgs.append("{\"id\":").append(p.id).append(",\"cover\":").append(str(p.cover)).append(",\"name\":").append(str(p.name)).append('}');
            }
            if (first == null) continue;
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"id\":").append(r[0]).append(",\"name\":").append(str(r[1])).append(",\"pkgs\":[").append(pkgs)
                    .append("],\"banner\":{\"cover\":").append(str(first.cover)).append(",\"pkg_id\":").append(first.id).append("}}");
        }
        return json(sb);
    }

    private static byte[] tags() throws IOException {
        StringBuilder sb = new StringBuilder("[");
        for (String[] r : rows("tags.txt")) {
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"id\":").append(r[0]).append(",\"tag\":").append(str(r[1])).append(",\"emots\":").append(emots(r[2], null)).append('}');
        }
        return json(sb);
    }

    private static byte[] fashion(int date) throws IOException {
        StringBuilder sb = new StringBuilder("[");
        for (String[] r : rows("fashion.txt")) {
            if (date != 0 && date != Integer.parseInt(r[0])) continue;
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"date\":").append(r[0]).append(",\"emots\":").append(emots(r[2], r[1])).append('}');
        }
        return json(sb);
    }

    /** json [{"url","small_url"[,"owner"]}] for comma-separated image names */
    private static String emots(String csv, String owner) {
        StringBuilder sb = new StringBuilder("[");
        for (String url : csv.split(",")) {
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"url\":").append(str(url)).append(",\"small_url\":").append(str(url + "!small"));
            if (owner != null) sb.append(",\"owner\":").append(str(owner));
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    private static String small(String[] emot) {
        return emot[1].isEmpty() ? emot[0] + "!small" : emot[1];
    }

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static byte[] json(StringBuilder array) {
        return array.append(']').toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] zip(int id) throws IOException {
        File[] files = new File(DATA, "packages/" + id).listFiles();
        if (files == null) return null;
        Arrays.sort(files);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (File f : files) {
            zip.putNextEntry(new ZipEntry(f.getName()));
            zip.write(Files.readAllBytes(f.toPath()));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    /** An image file of data/images/ or of a package folder, by its name */
    private static File image(String name) {
        File f = new File(DATA, "images/" + name);
        if (f.isFile()) return f;
        File[] pkgs = new File(DATA, "packages").listFiles();
        if (pkgs != null) {
            for (File dir : pkgs) {
                f = new File(dir, name);
                if (f.isFile()) return f;
            }
        }
        return null;
    }
}
