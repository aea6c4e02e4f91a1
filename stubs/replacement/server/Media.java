// Plain stand-in (no library replaced): the image side of the replacement server: placeholder PNGs for
// the seed's image URLs, and the upload host of the Qiniu SDK (form upload) with the images it keeps.
package replacement.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Media {
    private Media() {
    }

    private static final int[] COLOURS = {
        0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x90A4AE
    };

    /** GET /img/NAME: an uploaded image, or a placeholder for an image the seed names; else 404. */
    static ReplacementServer.Reply image(State s, String path) {
        String key = path.substring("/img/".length());
        State.Upload up = s.uploads.get(key);
        if (up != null) {
            return new ReplacementServer.Reply(200, up.type, up.data);
        }
        if (s.seedImages.contains(path) && path.endsWith(".gif")) {
            return new ReplacementServer.Reply(200, "image/gif", gif(32, 32, COLOURS[Math.floorMod(key.hashCode(), COLOURS.length)]));
        }
        if (s.seedImages.contains(path)) {
            return new ReplacementServer.Reply(200, "image/png", png(64, 64, COLOURS[Math.floorMod(key.hashCode(), COLOURS.length)]));
        }
        return ReplacementServer.Reply.text(404, "no such image");
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** A solid-colour GIF89a of one frame shown for 0.3 s (a gift animation's placeholder). */
    static byte[] gif(int w, int h, int rgb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {'G', 'I', 'F', '8', '9', 'a', (byte) w, (byte) (w >> 8), (byte) h, (byte) (h >> 8),
            (byte) 0x80, 0, 0, (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, 0, 0, 0,
            0x21, (byte) 0xF9, 4, 0, 30, 0, 0, 0,
            0x2C, 0, 0, 0, 0, (byte) w, (byte) (w >> 8), (byte) h, (byte) (h >> 8), 0, 2}, 0, 38);
        // LZW with 3-bit codes: a clear code before every two pixels keeps the code table from growing
        ByteArrayOutputStream codes = new ByteArrayOutputStream();
        int bits = 0;
        int nbits = 0;
        for (int i = 0, n = 3 * w * h / 2 + 1; i < n; i++) {
            bits |= (i == n - 1 ? 5 : i % 3 == 0 ? 4 : 0) << nbits;    // clear, pixel, pixel, ..., end
            nbits += 3;
            while (nbits >= 8) {
                codes.write(bits & 0xFF);
                bits >>>= 8;
                nbits -= 8;
            }
        }
        if (nbits > 0) {
            codes.write(bits & 0xFF);
        }
        byte[] data = codes.toByteArray();
        for (int p = 0; p < data.length; p += 255) {
            int len = Math.min(255, data.length - p);
            out.write(len);
            out.write(data, p, len);
        }
        out.write(0);
        out.write(0x3B);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    // ------------------------------------------------------------------ Qiniu form upload

    /** An upload token as Qiniu issues it: accessKey:urlsafeBase64(hmacSha1(secretKey, policy)):policy. */
    static String uploadToken(State s, int deadline) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", s.seed.qiniu_bucket);
        policy.addProperty("deadline", deadline);
        String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return s.qiniuAccessKey + ":" + b64(hmac(s.qiniuSecretKey, encoded)) + ":" + encoded;
    }

    /**
     * POST multipart/form-data with the fields token, key and file (what UploadManager.put sends).
     * Keeps the file under its key (served at /img/KEY) and answers {"key":..,"hash":..}; a bad or
     * expired token gets 401, a missing file 400, as the upload host does.
     */
    static ReplacementServer.Reply upload(State s, String contentType, byte[] body) {
        Map<String, Part> parts = multipart(contentType, body);
        Part tokenPart = parts.get("token");
        String error = tokenPart == null ? "token not specified" : checkToken(s, tokenPart.text());
        if (error != null) {
            return qiniu(401, error(error));
        }
        Part file = parts.get("file");
        if (file == null || file.data.length == 0) {
            return qiniu(400, error("file is empty"));
        }
        String hash = etag(file.data);
        Part keyPart = parts.get("key");
        String key = keyPart == null ? hash : keyPart.text();
        State.Upload up = new State.Upload();
        up.data = file.data;
        up.type = file.type != null && file.type.startsWith("image/") ? file.type : sniff(file.data);
        // An upload under a key already kept replaces the earlier file in this stub. Qiniu's
        // upload host instead refuses a token whose scope names only the bucket when a different
        // file already sits under that key.
        s.uploads.put(key, up);
        JsonObject r = new JsonObject();
        r.addProperty("key", key);
        r.addProperty("hash", hash);
        return qiniu(200, r);
    }

    private static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", msg);
        return o;
    }

    private static ReplacementServer.Reply qiniu(int status, JsonObject o) {
        ReplacementServer.Reply r = new ReplacementServer.Reply(status, "application/json",
                o.toString().getBytes(StandardCharsets.UTF_8));
        r.headers.put("X-Reqid", Long.toHexString(System.nanoTime()));
        r.headers.put("X-Log", "replacement");
        return r;
    }

    private static String checkToken(State s, String token) {
        String[] p = token.split(":");
        if (p.length != 3 || !p[0].equals(s.qiniuAccessKey) || !p[1].equals(b64(hmac(s.qiniuSecretKey, p[2])))) {
            return "bad token";
        }
        try {
            JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[2]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            // Only the access key, the signature and the deadline are checked here; the scope in
            // the policy is never read. Qiniu's host also limits the upload to the bucket, and to
            // the key when the scope names one.
            if (policy.get("deadline").getAsLong() < State.now()) {
                return "expired token";
            }
        } catch (Exception e) {
            return "bad token";
        }
        return null;
    }

    private static String sniff(byte[] d) {
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P') {
            return "image/png";
        }
        if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') {
            return "image/gif";
        }
        return "application/octet-stream";
    }

    /** Qiniu's hash of a file below 4 MB: urlsafeBase64(0x16 + sha1(data)). */
    static String etag(byte[] data) {
        try {
            // This stub uses the small-file form (0x16 followed by the SHA-1 of the data) at every
            // size. Qiniu hashes files over 4 MB block by block and marks the result with a
            // different first byte.
            byte[] sha = MessageDigest.getInstance("SHA-1").digest(data);
            byte[] r = new byte[sha.length + 1];
            r[0] = 0x16;
            System.arraycopy(sha, 0, r, 1, sha.length);
            return b64(r);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    static final class Part {
        byte[] data;
        String type;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static final java.util.regex.Pattern NAME = java.util.regex.Pattern.compile("[;\\s]name=\"([^\"]*)\"");

    /** The parts of a multipart/form-data body by field name. */
    static Map<String, Part> multipart(String contentType, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        int bi = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (bi < 0) {
            return parts;
        }
        String boundary = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2;            // the CRLF before the delimiter
            Part p = new Part();
            p.data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            String name = null;
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition")) {
                    java.util.regex.Matcher m = NAME.matcher(line);
                    if (m.find()) {
                        name = m.group(1);
                    }
                } else if (lower.startsWith("content-type:")) {
                    p.type = line.substring(13).trim();
                }
            }
            if (name != null) {
                parts.put(name, p);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
