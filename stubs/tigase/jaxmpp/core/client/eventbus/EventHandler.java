// Replacement of the tigase jaxmpp client library: marker of event handler interfaces.
package tigase.jaxmpp.core.client.eventbus;

public interface EventHandler {
}
