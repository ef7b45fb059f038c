/*
 * Plain mutable holder for a card's number, name, CVV and expiry strings; setters store values as
 * given with no checks, and unset fields stay null.
 */
package unnamed;

public class CardDetails {
    private String number, name, cvv, expiry;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

}
