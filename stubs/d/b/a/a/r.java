// Stand-in for the Play billing client's result constants, with Play Billing's public response codes.
package d.b.a.a;

public final class r {
    public static final q b = a(-2, "Client does not support acknowledge (API version below 9).");
    public static final q c = a(3, "Billing service unavailable on device.");
    public static final q d_4 = a(5, "Client is already in the process of connecting to billing service.");
    public static final q e = a(6, "An internal error occurred.");
    public static final q f = a(5, "SKU type can't be empty.");
    public static final q g = a(-2, "Client does not support extra params.");
    public static final q h = a(-2, "Client does not support the feature.");
    public static final q i = a(5, "Invalid purchase token.");
    public static final q j = a(8, "Item is not owned by the user.");
    public static final q k = a(5, "SKU can't be null.");
    public static final q l = a(5, "SKU type can't be null.");
    public static final q m = a(0, "");
    public static final q n = a(-1, "Service disconnected.");
    public static final q o = a(-3, "Timeout communicating with service.");
    public static final q p = a(-2, "Client does not support subscriptions.");
    public static final q q_2 = a(-2, "Client does not support subscriptions update.");
    public static final q r = a(5, "Unknown feature.");

    private static q a(int code, String message) {
        q.b_2 builder = q.a();
        builder.a = code;
        builder.b = message;
        return builder.a();
    }
}
