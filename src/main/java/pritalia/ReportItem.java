package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;
/**
 * One report line: its fields by number.
 */
public final class ReportItem extends JceStruct {
    /**
     * The single 0 → "" entry tells the JCE reader the map's key and value types (Integer to
     * String).
     */
    static Map template = new HashMap();
    static {
        template.put(0, "");
    }
    public Map<Integer, String> fields = null;

    @Override
    public JceStruct newInit() {
        return new ReportItem();
    }

    @Override
    public void readFrom(JceInputStream in) {
        // Optional, so an absent map leaves fields null.
        fields = (Map<Integer, String>) in.read(template, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        // A null map writes nothing, so tag 0 is left out.
        if (fields != null)
            out.write(fields, 0);
    }
}
