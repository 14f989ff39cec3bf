package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
/**
 * The pushes waiting for this client.
 */
public final class ConchPullResponse extends JceStruct {
    /**
     * The sample element gives the JCE reader the element type of the list.
     */
    static ArrayList template = new ArrayList();
    static {
        template.add(new ConchPushItem());
    }
    public ArrayList pushItems = null;

    @Override
    public JceStruct newInit() {
        return new ConchPullResponse();
    }

    @Override
    public void readFrom(JceInputStream in) {
        pushItems = (ArrayList) in.read(template, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        // A null list is not written at all.
        if (pushItems != null)
            out.write(pushItems, 0);
    }
}
