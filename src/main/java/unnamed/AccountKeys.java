/*
 * Public, non-final string keys naming the account email, code and newsletter-subscription fields.
 */
package unnamed;

public class AccountKeys {
    public static String emailKey = "email";
    public static String codeKey = "code";
    public static String newsletterKey = "newsletter_subscribed";
}
