// Replacement of the tigase jaxmpp client library: SASL failure conditions (the login itself is Smack's).
package tigase.jaxmpp.core.client.xmpp.modules.auth;

public class SaslModule {

    /** RFC 6120 SASL failure conditions; the names are the XML names with '-' written as '_'. */
    public enum SaslError {
        aborted, account_disabled, credentials_expired, encryption_required, incorrect_encoding,
        invalid_authzid, invalid_mechanism, malformed_request, mechanism_too_weak, not_authorized,
        server_not_trusted, temporary_auth_failure;

        /** The condition of an XML name such as "not-authorized"; not_authorized if unknown. */
        public static SaslError fromName(String name) {
            if (name != null) {
                try {
                    return valueOf(name.replace('-', '_'));
                } catch (IllegalArgumentException ignored) {
                }
            }
            return not_authorized;
        }
    }
}
