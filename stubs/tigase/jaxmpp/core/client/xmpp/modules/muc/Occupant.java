// Replacement of the tigase jaxmpp client library: a user in (or known to) a room.
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;

public class Occupant {
    private final String nickname;
    private JID jid;
    private Affiliation affiliation;
    private Role role;
    private Element extend;
    private Presence presence;

    /** A user known from an affiliation list, not (yet) seen in the room. */
    public Occupant(JID jid, String name, Affiliation affiliation, Element extend) {
        this.nickname = name;
        this.jid = jid;
        this.affiliation = affiliation;
        this.extend = extend;
    }

    Occupant(String nickname, Presence presence, Affiliation affiliation, Role role, JID jid, Element extend) {
        this.nickname = nickname;
        update(presence, affiliation, role, jid, extend);
    }

    final void update(Presence presence, Affiliation affiliation, Role role, JID jid, Element extend) {
        this.presence = presence;
        this.affiliation = affiliation;
        this.role = role;
        if (jid != null) {
            this.jid = jid;
        }
        if (extend != null) {
            this.extend = extend;
        }
    }

    /** The affiliation as the app sees it: an occupant without voice (role visitor) is outcast (muted). */
    public Affiliation getAffiliation() {
        // Unlike jaxmpp, which reports the affiliation from the occupant's presence, this stub
        // returns outcast for any visitor.
        if (role == Role.visitor) {
            return Affiliation.outcast;
        }
        return affiliation == null ? Affiliation.none : affiliation;
    }

    /** The XMPP affiliation, without the muted mapping. */
    Affiliation getXmppAffiliation() {
        return affiliation == null ? Affiliation.none : affiliation;
    }

    public Role getRole() {
        return role;
    }

    public String getNickname() {
        return nickname;
    }

    /** The occupant's real JID when the room shows it (to moderators), else null. */
    public JID getJid() {
        return jid;
    }

    /** The app's "extend" element from the occupant's presence, or null. */
    public Element getExtend() {
        return extend;
    }

    /** The last presence received from the occupant; null when the occupant was never seen in the room. */
    public Presence getPresence() {
        return presence;
    }
}
