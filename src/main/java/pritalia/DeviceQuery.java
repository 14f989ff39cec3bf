package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * What the client tells the server about itself for the GUID, order-check, phone-number and solution commands.
 */
public final class DeviceQuery extends JceStruct {
    /**
     * Field tags 0 to 5 fix the wire layout. All are read as optional, so a field the server
     * leaves out keeps its default empty string.
     */
    public String guid = "";
    public String imsi = "";
    public String phoneNumber = "";
    public String kcCode = "";
    public String kcKey = "";
    public String model = "";

    @Override
    public JceStruct newInit() {
        return new DeviceQuery();
    }

    @Override
    public void readFrom(JceInputStream in) {
        guid = in.read(guid, 0, false);
        imsi = in.read(imsi, 1, false);
        phoneNumber = in.read(phoneNumber, 2, false);
        kcCode = in.read(kcCode, 3, false);
        kcKey = in.read(kcKey, 4, false);
        model = in.read(model, 5, false);
    }

    /**
     * Every field is written, null ones as empty strings. Callers may leave a field null, as
     * checkNumber does with imsi.
     */
    @Override
    public void writeTo(JceOutputStream out) {
        out.write(nz(guid), 0);
        out.write(nz(imsi), 1);
        out.write(nz(phoneNumber), 2);
        out.write(nz(kcCode), 3);
        out.write(nz(kcKey), 4);
        out.write(nz(model), 5);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
