package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
/**
 * Conch results (command 21).
 */
public final class ConchReportRequest extends JceStruct {
    static ArrayList template = new ArrayList();
    static {
        // The sample element gives the JCE reader the element type of the list.
        template.add(new ConchReportItem());
    }
    public ArrayList items = null;

    @Override
    public JceStruct newInit() {
        return new ConchReportRequest();
    }

    @Override
    public void readFrom(JceInputStream in) {
        items = (ArrayList) in.read(template, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        // A null list is not written at all.
        if (items != null)
            out.write(items, 0);
    }
}
