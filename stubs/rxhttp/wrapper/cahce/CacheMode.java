// Stand-in for RxHttp's CacheMode, which no registry serves here: only the mode the app sets.
package rxhttp.wrapper.cahce;

/**
 * RxHttp's CacheMode also has ONLY_NETWORK, ONLY_CACHE and READ_CACHE_FAILED_REQUEST_NETWORK.
 */
public enum CacheMode {
    /** Ask the network; when that fails, answer with the last stored body of the same request. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
