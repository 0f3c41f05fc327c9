package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in backend: one request as the endpoints see it. Its parameters come from the query string
 * and from the body, whichever way the app sent it: a JSON object (Retrofit), a multipart form
 * (Volley's FormRequest, Retrofit uploads) or a URL-encoded form. Form values arrive as strings.
 */
public final class Req {
    public final String method;
    /** The path without its leading slash, e.g. "v4/app/init". */
    public final String path;
    public final JsonObject params = new JsonObject();
    public final Map<String, Upload> files = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();
    private final String host;

    /** The caller's user id once the token check passed (endpoints that need a token). */
    String userId;
    /** The envelope's message on success; an endpoint may set it. */
    String message = "请求成功";

    /** A file part of a multipart form. */
    public static final class Upload {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        public Upload(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        /** A picture drawn here, as a PNG file. */
        static Upload png(String filename, java.awt.image.RenderedImage image) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return new Upload(filename, "image/png", out.toByteArray());
        }
    }

    private Req(String method, String path, String host) {
        this.method = method;
        this.path = path;
        this.host = host;
    }

    static Req parse(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        while (path.startsWith("/")) path = path.substring(1);
        while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        Req req = new Req(ex.getRequestMethod(), path, host);
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) req.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
        }
        req.parseUrlEncoded(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = req.header("content-type");
        if (body.length > 0) {
            String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
            if (lower.startsWith("multipart/")) {
                req.parseMultipart(body, boundaryOf(type));
            } else if (lower.startsWith("application/x-www-form-urlencoded")) {
                req.parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
            } else {
                req.parseJson(new String(body, StandardCharsets.UTF_8));
            }
        }
        return req;
    }

    /** A request header, by name in any case. */
    public String header(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    /** The token the app sends in its "token" header, or null. */
    public String token() {
        String t = header("token");
        return t == null || t.isEmpty() || t.equals("null") ? null : t;
    }

    public String userId() {
        return userId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean has(String key) {
        JsonElement e = params.get(key);
        return e != null && !e.isJsonNull();
    }

    /** A parameter as text, or null. */
    public String str(String key) {
        if (!has(key)) return null;
        JsonElement e = params.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A parameter as a whole number, or def when absent or not a number. */
    public int integer(String key, int def) {
        String s = str(key);
        if (s == null) return def;
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** True when the parameter is present and not 0, "", "0", "false" or "null". */
    public boolean flag(String key) {
        String s = str(key);
        if (s == null) return false;
        s = s.trim();
        return !(s.isEmpty() || s.equals("0") || s.equalsIgnoreCase("false") || s.equals("null"));
    }

    /** An absolute URL on this server for a path such as "files/splash_ad.png". */
    public String url(String relative) {
        if (relative == null || relative.isEmpty() || relative.startsWith("http://") || relative.startsWith("https://")) {
            return relative;
        }
        return "http://" + host + "/" + (relative.startsWith("/") ? relative.substring(1) : relative);
    }

    private void parseJson(String text) {
        if (text.trim().isEmpty()) return;
        JsonElement e;
        try {
            e = JsonParser.parseString(text);
        } catch (RuntimeException bad) {
            throw new Fail(Fail.TOAST, "请求参数格式错误");
        }
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> p : e.getAsJsonObject().entrySet()) params.add(p.getKey(), p.getValue());
        }
    }

    private void parseUrlEncoded(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.add(URLDecoder.decode(k, StandardCharsets.UTF_8), new JsonPrimitive(URLDecoder.decode(v, StandardCharsets.UTF_8)));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    private static String boundaryOf(String contentType) {
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                return b.startsWith("\"") && b.endsWith("\"") && b.length() > 1 ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw new Fail(Fail.TOAST, "表单缺少 boundary");
    }

    /** Splits a multipart body at its boundary; ISO-8859-1 keeps one char per byte for the search. */
    private void parseMultipart(byte[] body, String boundary) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = s.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (s.startsWith("--", start)) break;
            if (s.startsWith("\r\n", start)) start += 2;
            int next = s.indexOf(delimiter, start);
            if (next < 0) break;
            int headEnd = s.indexOf("\r\n\r\n", start);
            if (headEnd >= 0 && headEnd < next) {
                String head = new String(s.substring(start, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                int end = s.startsWith("\r\n", next - 2) ? next - 2 : next;
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
                addPart(head, content);
            }
            pos = next;
        }
    }

    private void addPart(String head, byte[] content) {
        String name = null;
        String filename = null;
        String type = null;
        for (String line : head.split("\r\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                String value = line.substring(line.indexOf(':') + 1);
                Matcher n = NAME.matcher(value);
                if (n.find()) name = n.group(1);
                Matcher f = FILENAME.matcher(value);
                if (f.find()) filename = f.group(1);
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(line.indexOf(':') + 1).trim();
            }
        }
        if (name == null) return;
        if (filename != null) {
            files.put(name, new Upload(filename, type, content));
        } else {
            params.add(name, new JsonPrimitive(new String(content, StandardCharsets.UTF_8)));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
