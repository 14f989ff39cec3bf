package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
/**
 * One cloud command ("conch"): its id, sequence number, expiry time in seconds and text arguments.
 */
public final class ConchData extends JceStruct {
    static ArrayList template = new ArrayList();
    static {
        // A String sample makes the arguments read as a list of strings.
        template.add("");
    }
    public int cmdId = 0;
    public long conchSeqNo = 0;
    public long expireTime = 0;
    public ArrayList params = null;

    @Override
    public JceStruct newInit() {
        return new ConchData();
    }

    @Override
    public void readFrom(JceInputStream in) {
        // cmdId is the one required field; the others may be absent.
        cmdId = in.read(cmdId, 0, true);
        conchSeqNo = in.read(conchSeqNo, 1, false);
        expireTime = in.read(expireTime, 2, false);
        params = (ArrayList) in.read(template, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(cmdId, 0);
        out.write(conchSeqNo, 1);
        out.write(expireTime, 2);
        // Null arguments are left out rather than written as an empty list.
        if (params != null)
            out.write(params, 3);
    }
}
