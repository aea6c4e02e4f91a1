// Replacement of the tigase jaxmpp client library: a JID without resource (localpart@domain or domain).
package tigase.jaxmpp.core.client;

import java.io.Serializable;

public class BareJID implements Comparable<BareJID>, Serializable {
    private static final long serialVersionUID = 1L;

    private final String localpart;
    private final String domain;

    protected BareJID(String localpart, String domain) {
        this.localpart = localpart == null || localpart.isEmpty() ? null : localpart;
        this.domain = domain == null ? null : domain.toLowerCase();
    }

    /** Parses "local@domain", "domain" or a full JID (the resource is dropped). */
    public static BareJID bareJIDInstance(String jid) {
        if (jid == null) {
            throw new IllegalArgumentException("JID is null");
        }
        int slash = jid.indexOf('/');
        String bare = slash >= 0 ? jid.substring(0, slash) : jid;
        int at = bare.indexOf('@');
        if (at >= 0) {
            return bareJIDInstance(bare.substring(0, at), bare.substring(at + 1));
        }
        return bareJIDInstance(null, bare);
    }

    public static BareJID bareJIDInstance(String localpart, String domain) {
        if (domain == null || domain.isEmpty()) {
            throw new IllegalArgumentException("JID has no domain");
        }
        return new BareJID(localpart, domain);
    }

    public String getLocalpart() {
        return localpart;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return localpart == null ? domain : localpart + "@" + domain;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BareJID && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public int compareTo(BareJID o) {
        return toString().compareTo(o.toString());
    }
}
