// Stand-in for the Branch link attribution SDK's error: its message.
package io.branch.referral;

public class BranchError {
    public String message;

    public String getMessage() {
        return message;
    }
}
