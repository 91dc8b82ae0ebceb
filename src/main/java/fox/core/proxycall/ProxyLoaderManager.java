/*
 * Singleton holding a map from names to objects. getAll returns the live map itself, so callers
 * add and read entries directly, without synchronization.
 */
package fox.core.proxycall;

import java.util.HashMap;
import java.util.Map;

public class ProxyLoaderManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ProxyLoaderManager INSTANCE = new ProxyLoaderManager();
    private final Map<String, Object> proxies = new HashMap<>();

    public static ProxyLoaderManager getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> getAll() {
        return proxies;
    }
}
