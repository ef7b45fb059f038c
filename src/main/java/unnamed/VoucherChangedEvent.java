package unnamed;

/**
 * Posted on the event bus when the saved vouchers change.
 */
public class VoucherChangedEvent {
}
