/*
 * Stand-in for the payment browser SDK's payment details (what the merchant hands the browser):
 * here only the issuing bank, read from the browser fragment's "bank" argument.
 */
package in.dortarix.godel.ui;

public class PaymentDetails {

    private final String bank;

    public PaymentDetails(String bank) {
        this.bank = bank;
    }

    public String getBank() {
        return bank;
    }
}
