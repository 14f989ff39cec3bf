package dualsim.common;

/**
 * Result of a King Card order check; errCode 0 is success, -1 a failed check.
 */
public class OrderCheckResult {
    public int errCode;
    public int subErrCode;
    public boolean isKingCard;
    public String orderNumber;
    public int freeType;
    public int requestParamType;
    public String requestParamValue;
    public String detailInfo;

    /**
     * Only errCode is set; every other field keeps its Java default (false, 0 or null) until
     * filled.
     */
    public OrderCheckResult(int errCode) {
        this.errCode = errCode;
    }

    public boolean isKingCard() {
        return isKingCard;
    }

    /**
     * The card's plan as one line, "kingCard;freeType;requestParamType;requestParamValue".
     */
    public String getKingCardInfo() {
        // E.g. true, freeType 2, requestParamType 1, value "abc" gives "1;2;1;abc"; a null value
        // prints as "null".
        return (isKingCard ? 1 : 0) + ";" + freeType + ";" + requestParamType + ";" + requestParamValue;
    }
}
