// Replacement of the tigase jaxmpp client library: an occupant's XEP-0045 role in the room.
package tigase.jaxmpp.core.client.xmpp.modules.muc;

public enum Role {
    moderator, participant, visitor, none
}
