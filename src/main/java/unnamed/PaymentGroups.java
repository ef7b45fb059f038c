package unnamed;

/**
 * The two payment tabs of the checkout: methods paid now and methods paid on delivery.
 */
public class PaymentGroups {
    /**
     * Each group has its own fixed int, and callers compare against these values.
     */
    public static final int PAY_NOW = 0;
    public static final int PAY_ON_DELIVERY = 1;
}
