package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Acknowledgement of one pushed conch (result 1 delivered, 3 empty push).
 */
public final class ConchItem extends JceStruct {
    public long uin = 0;
    public long seqNo = 0;
    public int cmdId = 0;
    public long conchSeqNo = 0;
    public int result = 0;

    @Override
    public JceStruct newInit() {
        return new ConchItem();
    }

    @Override
    public void readFrom(JceInputStream in) {
        // Every tag is optional; an absent one keeps its 0.
        uin = in.read(uin, 0, false);
        seqNo = in.read(seqNo, 1, false);
        cmdId = in.read(cmdId, 2, false);
        conchSeqNo = in.read(conchSeqNo, 3, false);
        result = in.read(result, 4, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        // All five fields are written, zeros included.
        out.write(uin, 0);
        out.write(seqNo, 1);
        out.write(cmdId, 2);
        out.write(conchSeqNo, 3);
        out.write(result, 4);
    }
}
