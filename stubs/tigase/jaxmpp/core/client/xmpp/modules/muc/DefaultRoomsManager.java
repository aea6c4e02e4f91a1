// Replacement of the tigase jaxmpp client library: the rooms of a client, by room JID.
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.xml.Element;

public class DefaultRoomsManager {
    /** Next room id. */
    protected long chatIds = 1;
    protected Context context;
    private final Map<BareJID, Room> rooms = new ConcurrentHashMap<>();

    void setContext(Context context) {
        this.context = context;
    }

    public Room createRoomInstance(BareJID roomJid, String nickname, Element extend, String password) {
        Room room = new Room(chatIds++, context, roomJid, nickname);
        room.setPassword(password);
        room.setExtend(extend);
        return room;
    }

    public Room get(BareJID roomJid) {
        return roomJid == null ? null : rooms.get(roomJid);
    }

    public void register(Room room) {
        rooms.put(room.getRoomJid(), room);
    }

    /** Forgets a room; null is ignored. */
    public boolean remove(Room room) {
        return room != null && rooms.remove(room.getRoomJid(), room);
    }
}
