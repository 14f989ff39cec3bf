package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
/**
 * Pushes reported together (command 3651).
 */
public final class ConchBatchRequest extends JceStruct {
    /**
     * The sample element gives the JCE reader the element type of the list.
     */
    static ArrayList template = new ArrayList();
    static {
        template.add(new ConchKey());
    }
    public ArrayList keys = null;

    @Override
    public JceStruct newInit() {
        return new ConchBatchRequest();
    }

    @Override
    public void readFrom(JceInputStream in) {
        keys = (ArrayList) in.read(template, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        // A null list is not written at all.
        if (keys != null)
            out.write(keys, 0);
    }
}
