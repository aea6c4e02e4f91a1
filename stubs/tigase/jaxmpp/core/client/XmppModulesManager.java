// Replacement of the tigase jaxmpp client library: the modules registered with a client, by class.
package tigase.jaxmpp.core.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XmppModulesManager {
    private final Context context;
    private final Map<Class<?>, XmppModule> modules = new ConcurrentHashMap<>();

    public XmppModulesManager(Context context) {
        this.context = context;
    }

    /** Registers (or registers again) a module; a module of the same class is replaced. */
    public <T extends XmppModule> T register(T module) {
        module.setContext(context);
        modules.put(module.getClass(), module);
        return module;
    }

    @SuppressWarnings("unchecked")
    public <T extends XmppModule> T getModule(Class<T> moduleClass) {
        return (T) modules.get(moduleClass);
    }
}
