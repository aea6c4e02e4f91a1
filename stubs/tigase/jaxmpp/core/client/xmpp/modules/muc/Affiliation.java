// Replacement of the tigase jaxmpp client library: a room member's standing.
package tigase.jaxmpp.core.client.xmpp.modules.muc;

/**
 * The XEP-0045 affiliations, as this app uses them: {@link #outcast} is the app's "muted" user. On the
 * wire a muted occupant is one whose voice is revoked (MUC role visitor), since an XMPP outcast would be
 * banned from the room; occupants with role visitor are reported as outcast. {@link #temp} has no XMPP
 * counterpart (requests with it are answered feature-not-implemented).
 */
public enum Affiliation {
    owner, admin, member, none, outcast, temp
}
