/*
 * Stand-in for the payment browser SDK's browser states (in.dortarix.godel.core.EventType): the
 * states its OTP screens report.
 */
package in.dortarix.godel.core;

public enum EventType {
    REACHED_SEND_SMS_STATE, REACHED_MANUAL_OTP_STATE, RECEIVED_OTP
}
