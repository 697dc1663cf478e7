/*
 * Stand-in for the gone photo-album service (Picasa Web Albums data API) under /picasa: lists and
 * creates the albums of user "default" and adds photos (multipart Atom entry + JPEG) to
 * /albumid/ID; a request without an "Authorization: OAuth TOKEN" header gets 401 (the app sends
 * "OAuth null" when it has no token). Keeps what it receives for the tests.
 */
package eu.selveza.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Unlike the real photo-album service, which checked each OAuth token against the user's account,
 * this stub accepts any "OAuth" token except an empty one or "null". It keeps albums and photos
 * only in memory, so they are lost when the server stops. From each photo's Atom entry it reads
 * only the title and summary. Its replies carry just a title and a gphoto:id, where the real
 * service answered with full Atom entries that included links and photo metadata.
 */
public final class PicasaStub implements HttpHandler {
    private static final String FEED = "/picasa/data/feed/api/user/default";
    private static final String NS = " xmlns='http://www.w3.org/2005/Atom' xmlns:gphoto='http://schemas.google.com/photos/2007'";

    /** A received photo: its title, its summary (the notes) and the image bytes. */
    public static final class Photo {
        public final String title;
        public final String summary;
        public final byte[] bytes;

        Photo(String title, String summary, byte[] bytes) {
            this.title = title;
            this.summary = summary;
            this.bytes = bytes;
        }
    }

    private final Map<String, String> albums = new LinkedHashMap<>();
    private final Map<String, List<Photo>> photos = new LinkedHashMap<>();
    private int nextId = 1000;

    public PicasaStub() {
    }

    /** Album id to title, in creation order. */
    public synchronized Map<String, String> albums() {
        return new LinkedHashMap<>(albums);
    }

    public synchronized List<Photo> photos(String albumId) {
        return new ArrayList<>(photos.getOrDefault(albumId, new ArrayList<>()));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] body = StubServer.readAll(exchange.getRequestBody());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("OAuth ") || auth.substring(6).trim().isEmpty()
                || auth.substring(6).trim().equals("null")) {
            send(exchange, 401, "Token invalid");
            return;
        }
        try {
            synchronized (this) {
                if (path.equals(FEED) && method.equals("GET")) {
                    StringBuilder feed = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><feed" + NS + ">");
                    for (Map.Entry<String, String> album : albums.entrySet()) {
                        feed.append(albumEntry(album.getKey(), album.getValue(), ""));
                    }
                    send(exchange, 200, feed.append("</feed>").toString());
                } else if (path.equals(FEED) && method.equals("POST")) {
                    String title = text(xml(body), "title");
                    String id = String.valueOf(nextId++);
                    albums.put(id, title);
                    photos.put(id, new ArrayList<>());
                    send(exchange, 201, "<?xml version='1.0' encoding='UTF-8'?>" + albumEntry(id, title, NS));
                } else if (path.startsWith(FEED + "/albumid/") && method.equals("POST")) {
                    List<Photo> album = photos.get(path.substring((FEED + "/albumid/").length()));
                    List<byte[]> parts = parts(body, exchange.getRequestHeaders().getFirst("Content-Type"));
                    if (album == null) {
                        send(exchange, 404, "No album");
                    } else if (parts.size() != 2) {
                        send(exchange, 400, "Expected an Atom entry and the image");
                    } else {
                        Document entry = xml(parts.get(0));
                        Photo photo = new Photo(text(entry, "title"), text(entry, "summary"), parts.get(1));
                        album.add(photo);
                        send(exchange, 201, "<?xml version='1.0' encoding='UTF-8'?><entry" + NS + "><title>"
                                + escape(photo.title) + "</title><gphoto:id>" + (nextId++) + "</gphoto:id></entry>");
                    }
                } else {
                    send(exchange, 404, "Not found");
                }
            }
        } catch (Exception e) {
            send(exchange, 400, "Bad request: " + e);
        }
    }

    private static String albumEntry(String id, String title, String ns) {
        return "<entry" + ns + "><title type='text'>" + escape(title) + "</title><gphoto:id>" + id + "</gphoto:id></entry>";
    }

    /** The bodies of a multipart body: each part after its headers' blank line, up to the CRLF before the next boundary. */
    private static List<byte[]> parts(byte[] body, String contentType) {
        List<byte[]> parts = new ArrayList<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0 && !(at + delimiter.length + 1 < body.length && body[at + delimiter.length] == '-' && body[at + delimiter.length + 1] == '-')) {
            int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at) + 4;
            int next = indexOf(body, delimiter, start);
            if (start < 4 || next < 0) {
                break;
            }
            parts.add(Arrays.copyOfRange(body, start, next - 2));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Document xml(byte[] data) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(data));
    }

    private static String text(Document doc, String tag) {
        NodeList nodes = doc.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status < 300 ? "application/atom+xml; charset=UTF-8" : "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
