/*
 * Stand-in for the chat SDK's footer toggle, which can't be had here: a feed row whose space below
 * the feed adapter shows or hides.
 */
package unnamed;

public interface FooterToggle {

    void hideFooter();

    void showFooter();
}
