/* Replacement for RxHttp's CacheMode (see rxhttp.wrapper.param.RxHttp). */
package rxhttp.wrapper.cahce;

public enum CacheMode {
    /** Ask the network; when it fails, answer from the cache. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
