package com.global.foodpanda.android.utils.payment;

/**
 * A value could not be encrypted or decrypted by CryptoHelper.
 */
public class EncrypterException extends Exception {
    /**
     * The failure is kept as the cause, so its type and stack trace stay available.
     */
    public EncrypterException(Throwable cause) {
        super(cause);
    }
}
