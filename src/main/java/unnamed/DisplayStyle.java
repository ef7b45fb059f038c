package unnamed;

/**
 * How a landing page is shown; written to JSON by DisplayFormatConverter.
 */
public class DisplayStyle {
}
