package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
/**
 * One push: its uin, sequence number and conchs.
 */
public final class ConchPushItem extends JceStruct {
    /**
     * The sample element gives the JCE reader the element type of the conch list.
     */
    static ArrayList template = new ArrayList();
    static {
        template.add(new ConchData());
    }
    public long uin = 0;
    public long seqNo = 0;
    public ArrayList conchList = null;

    @Override
    public JceStruct newInit() {
        return new ConchPushItem();
    }

    @Override
    public void readFrom(JceInputStream in) {
        uin = in.read(uin, 0, false);
        seqNo = in.read(seqNo, 1, false);
        // Tags 0 to 2 are optional; an absent list keeps the default passed to read.
        conchList = (ArrayList) in.read(template, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(uin, 0);
        out.write(seqNo, 1);
        // A null conch list is not written at all.
        if (conchList != null)
            out.write(conchList, 2);
    }
}
