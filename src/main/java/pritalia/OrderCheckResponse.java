package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The server's answer to an order check: whether the card has a King Card plan, and the signed activity parameters.
 */
public final class OrderCheckResponse extends JceStruct {
    /**
     * Tags 0 to 7 must match the server's layout. Every field is optional, so missing ones keep
     * these defaults. kingCard 1 means a King Card plan.
     */
    public int kingCard = 0;
    public String orderNumber = "";
    public int freeType = 0;
    public int requestParamType = 0;
    public String requestParamValue = "";
    public String detailInfo = "";
    public String sign = "";
    public long signTimestamp = 0;

    @Override
    public JceStruct newInit() {
        return new OrderCheckResponse();
    }

    @Override
    public void readFrom(JceInputStream in) {
        kingCard = in.read(kingCard, 0, false);
        orderNumber = in.read(orderNumber, 1, false);
        freeType = in.read(freeType, 2, false);
        requestParamType = in.read(requestParamType, 3, false);
        requestParamValue = in.read(requestParamValue, 4, false);
        detailInfo = in.read(detailInfo, 5, false);
        sign = in.read(sign, 6, false);
        signTimestamp = in.read(signTimestamp, 7, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(kingCard, 0);
        out.write(orderNumber, 1);
        out.write(freeType, 2);
        out.write(requestParamType, 3);
        out.write(requestParamValue, 4);
        out.write(detailInfo, 5);
        out.write(sign, 6);
        out.write(signTimestamp, 7);
    }
}
