package dualsim.common;

/**
 * Result of a phone-number fetch; errCode 0 is success, -1 a failed fetch.
 */
public class PhoneGetResult {
    public int errCode;
    public String phoneNumber;

    /**
     * phoneNumber stays null until set, even when errCode is 0.
     */
    public PhoneGetResult(int errCode) {
        this.errCode = errCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
