/*
 * Stand-in for the payment browser SDK's HTTP client (in.dortarix.godel.core.RestClient): a plain
 * GET that returns the body, failing with a RuntimeException.
 */
package in.dortarix.godel.core;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RestClient {

    public static byte[] get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
