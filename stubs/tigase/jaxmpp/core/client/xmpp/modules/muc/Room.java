// Replacement of the tigase jaxmpp client library: a joined (or joining) multi-user chat room.
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

public class Room {
    private final long id;
    private final Context context;
    private final BareJID roomJid;
    private final String nickname;
    private String password;
    private Element extend;
    private volatile boolean joined;
    private final Map<String, Occupant> occupants = new ConcurrentHashMap<>();

    public Room(long id, Context context, BareJID roomJid, String nickname) {
        this.id = id;
        this.context = context;
        this.roomJid = roomJid;
        this.nickname = nickname;
    }

    public BareJID getRoomJid() {
        return roomJid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** The app's "extend" element sent with the join presence. */
    public Element getExtend() {
        return extend;
    }

    public void setExtend(Element extend) {
        this.extend = extend;
    }

    /** True once the server confirmed our own presence in the room. */
    public boolean isJoined() {
        return joined;
    }

    void setJoined(boolean joined) {
        this.joined = joined;
    }

    /** Occupants by nickname. */
    public Map<String, Occupant> getOccupants() {
        return occupants;
    }

    /** Adds a known user; an occupant already seen in the room under that nickname is kept. */
    public void add(Occupant occupant) throws XMLException {
        String nick = occupant.getNickname();
        if (nick == null) {
            throw new XMLException("occupant has no nickname");
        }
        Occupant present = occupants.get(nick);
        if (present == null || present.getPresence() == null) {
            occupants.put(nick, occupant);
        }
    }
}
