/*
 * Unchecked exception that carries a numeric billing error code with its message.
 */
package billing;

public class BillingException extends RuntimeException {
    public int errorCode;

    public BillingException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }
}
