// Replacement of the tigase jaxmpp client library: XMPP stanza error, with the RFC 6120 conditions.
package tigase.jaxmpp.core.client;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;

public class XMPPException extends JaxmppException {

    /** Stanza error conditions; the names are the XML names with '-' written as '_'. */
    public enum ErrorCondition {
        bad_request, conflict, feature_not_implemented, forbidden, gone, internal_server_error,
        item_not_found, jid_malformed, not_acceptable, not_allowed, not_authorized, payment_required,
        policy_violation, recipient_unavailable, redirect, registration_required, remote_server_not_found,
        remote_server_timeout, resource_constraint, service_unavailable, subscription_required,
        undefined_condition, unexpected_request;

        /** The condition of an XML element name such as "item-not-found"; undefined_condition if unknown. */
        public static ErrorCondition fromName(String name) {
            if (name != null) {
                try {
                    return valueOf(name.replace('-', '_'));
                } catch (IllegalArgumentException ignored) {
                }
            }
            return undefined_condition;
        }
    }

    private final ErrorCondition condition;

    public XMPPException(ErrorCondition condition, String message) {
        super(message == null ? String.valueOf(condition) : condition + ": " + message);
        this.condition = condition;
    }

    public ErrorCondition getCondition() {
        return condition;
    }
}
