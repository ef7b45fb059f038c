/*
 * Stand-in for the marketing SDK's URL query parameter, which can't be had here: a name and a
 * value that UrlUtils appends to a URL.
 */
package unnamed;

public class QueryParameter {
    final String name;
    final String value;

    public QueryParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
