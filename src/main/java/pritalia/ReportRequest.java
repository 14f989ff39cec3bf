package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
/**
 * A statistics report (command 4060) of one type with its items.
 */
public final class ReportRequest extends JceStruct {
    /**
     * The single element gives the JCE reader the list's element type.
     */
    static ArrayList template = new ArrayList();
    static {
        template.add(new ReportItem());
    }
    public int type = 0;
    public ArrayList<ReportItem> items = null;

    @Override
    public JceStruct newInit() {
        return new ReportRequest();
    }

    @Override
    public void readFrom(JceInputStream in) {
        // The type is required: reading throws when tag 0 is missing, and JceCodec then returns
        // null.
        type = in.read(type, 0, true);
        items = (ArrayList<ReportItem>) in.read(template, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(type, 0);
        if (items != null)
            out.write(items, 1);
    }
}
