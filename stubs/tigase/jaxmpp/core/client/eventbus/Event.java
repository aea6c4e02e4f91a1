// Replacement of the tigase jaxmpp client library: an event delivered to the handlers of its class.
package tigase.jaxmpp.core.client.eventbus;

public abstract class Event<H extends EventHandler> {

    protected abstract void dispatch(H handler) throws Exception;
}
