package velvavio.doggore;

/**
 * The app server's base URL: the system property doggore.server, read at each request.
 */
class Server {

    static String base() {
        // Read on each call so a test can set the property before an activity starts; the value
        // must end with "/".
        return System.getProperty("doggore.server", "https://dogs.example/db/");
    }
}
