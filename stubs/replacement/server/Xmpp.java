// Plain stand-in (no library replaced): where the replacement server's XMPP details point (the local
// prosody of stubs/prosody) and how it makes the accounts it hands out.
package replacement.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Settings (system properties): replacement.xmpp.host (default: the server's host), replacement.xmpp.port
 * (5222), replacement.xmpp.domain (localhost), replacement.xmpp.muc (conference.DOMAIN) and
 * replacement.prosody.script (default stubs/prosody/start.sh).
 */
final class Xmpp {
    private Xmpp() {
    }

    static String host() {
        return System.getProperty("replacement.xmpp.host", ReplacementServer.host());
    }

    static int port() {
        return Integer.getInteger("replacement.xmpp.port", 5222);
    }

    static String domain() {
        return System.getProperty("replacement.xmpp.domain", "localhost");
    }

    static String muc() {
        return System.getProperty("replacement.xmpp.muc", "conference." + domain());
    }

    static String room(int anchorUid) {
        return "live" + anchorUid;
    }

    static File script() {
        String p = System.getProperty("replacement.prosody.script");
        File f = new File(p != null ? p : "stubs/prosody/start.sh");
        if (!f.isFile() && p == null) {
            f = new File(System.getProperty("user.dir"), "../stubs/prosody/start.sh");
        }
        return f;
    }

    /**
     * Runs "SCRIPT register NAME PASSWORD" with PROSODY_PORT and PROSODY_DOMAIN set from the settings
     * above (stubs/prosody/start.sh starts the chat server if needed, then registers the account through
     * prosodyctl with its own config), when the script exists and offers "register"; otherwise the
     * account is left to the chat server. Returns whether the script reported success.
     */
    static boolean register(String name, String password) {
        File f = script();
        try {
            if (!f.isFile() || !new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains("register")) {
                return false;
            }
            List<String> cmd = new ArrayList<>();
            cmd.add("bash");
            cmd.add(f.getPath());
            cmd.add("register");
            cmd.add(name);
            cmd.add(password);
            ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD);
            pb.environment().put("PROSODY_PORT", String.valueOf(port()));
            pb.environment().put("PROSODY_DOMAIN", domain());
            Process p = pb.start();
            if (!p.waitFor(20, TimeUnit.SECONDS)) {
                p.destroy();
                return false;
            }
            return p.exitValue() == 0;
        } catch (Exception e) {
            System.out.println("[replacement server] XMPP account " + name + " not registered: " + e);
            return false;
        }
    }
}
