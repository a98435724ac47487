// Stand-in for the Play billing client's result constants, with Play Billing's public response codes.
package com.android.billingclient.api;

public final class BillingResults {
    public static final BillingResult API_VERSION_NOT_V9 = newBillingResult(-2, "Client does not support acknowledge (API version below 9).");
    public static final BillingResult BILLING_UNAVAILABLE = newBillingResult(3, "Billing service unavailable on device.");
    public static final BillingResult CLIENT_CONNECTING = newBillingResult(5, "Client is already in the process of connecting to billing service.");
    public static final BillingResult INTERNAL_ERROR = newBillingResult(6, "An internal error occurred.");
    public static final BillingResult EMPTY_SKU_TYPE = newBillingResult(5, "SKU type can't be empty.");
    public static final BillingResult EXTRA_PARAMS_NOT_SUPPORTED = newBillingResult(-2, "Client does not support extra params.");
    public static final BillingResult FEATURE_NOT_SUPPORTED = newBillingResult(-2, "Client does not support the feature.");
    public static final BillingResult INVALID_PURCHASE_TOKEN = newBillingResult(5, "Invalid purchase token.");
    public static final BillingResult ITEM_NOT_OWNED = newBillingResult(8, "Item is not owned by the user.");
    public static final BillingResult NULL_SKU = newBillingResult(5, "SKU can't be null.");
    public static final BillingResult NULL_SKU_TYPE = newBillingResult(5, "SKU type can't be null.");
    public static final BillingResult OK = newBillingResult(0, "");
    public static final BillingResult SERVICE_DISCONNECTED = newBillingResult(-1, "Service disconnected.");
    public static final BillingResult SERVICE_TIMEOUT = newBillingResult(-3, "Timeout communicating with service.");
    public static final BillingResult SUBSCRIPTIONS_NOT_SUPPORTED = newBillingResult(-2, "Client does not support subscriptions.");
    public static final BillingResult SUBSCRIPTIONS_UPDATE_NOT_SUPPORTED = newBillingResult(-2, "Client does not support subscriptions update.");
    public static final BillingResult UNKNOWN_FEATURE = newBillingResult(5, "Unknown feature.");

    private static BillingResult newBillingResult(int code, String message) {
        BillingResult.Builder builder = BillingResult.newBuilder();
        builder.responseCode = code;
        builder.debugMessage = message;
        return builder.build();
    }
}
