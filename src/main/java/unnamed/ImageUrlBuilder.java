/*
 * Turns an image URL template into a sized URL. resolveUrl picks the pixel size from the given
 * values, the layout params or the display, then calls buildUrl. buildUrl stores the template and
 * size in instance fields that the private helpers read. A template with two string specifiers is
 * filled in with String.format on its part before an embedded http URL; any other template gets
 * width and height appended as query parameters. buildUrl is synchronized because those fields are
 * shared between calls.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.IllegalFormatException;

public class ImageUrlBuilder {
    /**
     * Public defaults used by withSizeParams.
     */
    public static int imageWidth = 360;
    public static int imageHeight = 200;
    public static String imageBaseUrl = "http://ir0.mobify.com/jpg/360/200/";
    private int height;
    private String template;
    private int width;


    public String resolveUrl(Context context, String url, int width, int height, ViewGroup.LayoutParams layoutParams) {
        if (url != null) {
            // A wrap-content side is replaced by the screen size in pixels on that axis.
            boolean wrapsWidth = layoutParams != null && layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT;
            boolean wrapsHeight = layoutParams != null && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT;
            if (wrapsWidth) {
                width = context.getResources().getDisplayMetrics().widthPixels;
            }
            if (wrapsHeight) {
                height = context.getResources().getDisplayMetrics().heightPixels;
            }
            // If either side is still 0, both sides are replaced by the whole display size. For
            // example, width 0 and height 150 on a 1080x1920 display give 1080 and 1920.
            if (width == 0 || height == 0) {
                Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point point = new Point();
                defaultDisplay.getSize(point);
                return buildUrl(url, point.x, point.y);
            }
            return buildUrl(url, width, height);
        }
        return null;
    }


    public String withSizeParams(String url) {
        // Always starts a new query with the static defaults: "u" gives "u?width=360&height=200".
        return url + "?width=" + imageWidth + "&height=" + imageHeight;
    }


    // True when the template carries two %s placeholders for width and height
    private boolean hasTwoFormatSpecifiers() {
        // Also accepts positional forms with one digit such as %1$s, and more than two matches
        // still pass.
        return template.matches("(.*%(\\d\\$)?s.*){2}");
    }


    private String formatOrFallback() {
        try {
            return formatTemplate();
        } catch (IllegalFormatException e) {
            Logger.logException(e.getMessage(), e);
            // On a bad format the stored template is returned unformatted.
            return template;
        }
    }


    private String buildWithDimensions() {
        if (hasQuery()) {
            return appendToExistingQuery();
        }
        return appendAsNewQuery();
    }


    private String formatTemplate() throws IllegalFormatException {
        UrlTemplate parse = UrlTemplate.parse(template);
        // Only the prefix before an embedded http URL is formatted, so % signs in that URL never
        // reach String.format. Width fills the first specifier and height the second.
        parse.setPath(String.format(parse.getPath(), width, height));
        return parse.getFullUrl();
    }


    private boolean hasQuery() {
        return template.contains("?");
    }


    private String appendToExistingQuery() {
        // Example: "a/b?x=1" with 100 and 50 gives "a/b?x=1&width=100&height=50".
        return template + "&width=" + width + "&height=" + height;
    }


    private String appendAsNewQuery() {
        return template + "?width=" + width + "&height=" + height;
    }


    public static class UrlTemplate {
        private String path;
        private String query;


        public UrlTemplate(String path, String query) {
            this.path = path;
            this.query = query;
        }


        // Splits off an embedded source URL (starting after "/") so only the prefix gets formatted
        public static UrlTemplate parse(String template) {
            String path = HashHelper.nullToEmpty(template);
            String query = "";
            if (hasHttpSegment(path)) {
                int indexOfHttp = indexOfHttp(path);
                query = path.substring(indexOfHttp);
                path = path.substring(0, indexOfHttp);
            }
            return new UrlTemplate(path, query);
        }


        private static boolean hasHttpSegment(String url) {
            return indexOfHttp(url) != 0;
        }


        private static int indexOfHttp(String url) {
            // indexOf gives -1 when "/http" is absent, so this returns 0 then. Otherwise it points
            // just past the slash.
            return url.indexOf("/http") + 1;
        }


        public String getPath() {
            return path;
        }


        public void setPath(String path) {
            this.path = path;
        }


        public String getFullUrl() {
            return path + query;
        }
    }


    public synchronized String buildUrl(String template, int width, int height) {
        if (template != null) {
            if (!template.isEmpty()) {
                this.template = template;
                this.width = width;
                this.height = height;
                if (hasTwoFormatSpecifiers()) {
                    return formatOrFallback();
                }
                return buildWithDimensions();
            }
        }
        // Null or empty templates give an empty string, not null.
        return "";
    }
}
