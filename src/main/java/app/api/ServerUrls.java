package app.api;

/**
 * The one place that maps the code's own server URLs to another server. When the system property
 * "lonestar.server" is set (e.g. "http://127.0.0.1:8080"), every URL goes to that server with the
 * original host as the first path segment, so a stand-in server on this machine can tell the
 * services apart: "https://store.service.example/api/receipt/" becomes
 * "http://127.0.0.1:8080/store.service.example/api/receipt/". Unset, URLs stay as written.
 */
public final class ServerUrls {
    private static final String SERVER_PROPERTY = "lonestar.server";

    private ServerUrls() {
    }

    /**
     * url must contain "://". The property value is used as written, so a trailing slash there
     * gives "//" in the result.
     */
    public static String resolve(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null) {
            return url;
        }
        // Drops the scheme; host, path and query are kept as they are.
        return server + "/" + url.substring(url.indexOf("://") + 3);
    }
}
