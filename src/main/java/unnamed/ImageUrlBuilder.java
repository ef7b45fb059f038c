package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.IllegalFormatException;

/**
 * Builds sized image URLs. Width and height go either into %s placeholders in the template or into
 * width and height query parameters.
 */
public class ImageUrlBuilder {
    public static int imageWidth = 360;
    public static int imageHeight = 200;
    public static String imageBaseUrl = "http://ir0.mobify.com/jpg/360/200/";
    private int height;
    private String template;
    private int width;


    public String resolveUrl(Context context, String str, int i, int i2, ViewGroup.LayoutParams layoutParams) {
        if (str != null) {
            boolean z;
            boolean z2 = false;
            if (layoutParams != null) {
                // A wrap-content (-2) side is replaced by the screen size in pixels on that axis.
                boolean z3 = layoutParams.width == -2;
                if (layoutParams.height == -2) {
                    z2 = true;
                }
                z = z2;
                z2 = z3;
            } else {
                z = false;
            }
            if (z2) {
                i = context.getResources().getDisplayMetrics().widthPixels;
            }
            if (z) {
                i2 = context.getResources().getDisplayMetrics().heightPixels;
            }
            // If either side is still 0, both sides are replaced by the display size. For example,
            // 300x0 becomes the full display width and height.
            if (i == 0 || i2 == 0) {
                Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point point = new Point();
                defaultDisplay.getSize(point);
                return buildUrl(str, point.x, point.y);
            }
            return buildUrl(str, i, i2);
        }
        return null;
    }


    /**
     * Uses the static default size, not this instance's width and height, and always starts a new
     * query with "?".
     */
    public String withSizeParams(String str) {
        String str2 = "?width=";
        String str3 = "&height=";
        return str + str2 + imageWidth + str3 + imageHeight;
    }


    // True when the template carries two %s placeholders for width and height
    private boolean hasTwoFormatSpecifiers() {
        // Also true for three or more placeholders. Positional forms such as %1$s also count.
        return template.matches("(.*%(\\d\\$)?s.*){2}");
    }


    private String formatOrFallback() {
        try {
            return formatTemplate();
        } catch (IllegalFormatException e) {
            Logger.logException(e.getMessage(), e);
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
        // Only the path part is formatted, so % signs in an embedded source URL never reach
        // String.format. Width fills the first placeholder and height the second.
        parse.setPath(String.format(parse.getPath(), new Object[]{Integer.valueOf(width), Integer.valueOf(height)}));
        return parse.getFullUrl();
    }


    private boolean hasQuery() {
        return template.contains("?");
    }


    /**
     * Used only when the template already contains '?'.
     */
    private String appendToExistingQuery() {
        return template + "&width=" + width + "&height=" + height;
    }


    private String appendAsNewQuery() {
        return template + "?width=" + width + "&height=" + height;
    }


    public static class UrlTemplate {
        private String path;
        private String query;


        public UrlTemplate(String str, String str2) {
            this.path = str;
            this.query = str2;
        }


        // Splits off an embedded source URL (starting after "/") so only the prefix gets formatted
        public static UrlTemplate parse(String str) {
            String normalize = HashHelper.nullToEmpty(str);
            String str2 = "";
            if (hasHttpSegment(normalize)) {
                int indexOfHttp = indexOfHttp(normalize);
                String substring = normalize.substring(0, indexOfHttp);
                str2 = normalize.substring(indexOfHttp, normalize.length());
                normalize = substring;
            }
            return new UrlTemplate(normalize, str2);
        }


        private static boolean hasHttpSegment(String str) {
            // indexOfHttp returns 0 for "absent", because indexOf gives -1 and one is added.
            return indexOfHttp(str) != 0;
        }


        private static int indexOfHttp(String str) {
            String str2 = "/http";
            return str.indexOf(str2) + 1;
        }


        public String getPath() {
            return path;
        }


        public void setPath(String str) {
            path = str;
        }


        public String getFullUrl() {
            return path + query;
        }
    }


    /**
     * Synchronized because the inputs are kept in fields that the helpers read. A null or empty
     * template gives "".
     */
    public synchronized String buildUrl(String str, int i, int i2) {
        if (str != null) {
            if (!str.isEmpty()) {
                template = str;
                width = i;
                height = i2;
                if (hasTwoFormatSpecifiers()) {
                    return formatOrFallback();
                }
                return buildWithDimensions();
            }
        }
        return "";
    }
}
