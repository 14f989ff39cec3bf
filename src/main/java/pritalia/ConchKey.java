package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Names one push (uin and sequence number) in a batch report.
 */
public final class ConchKey extends JceStruct {
    public long uin = 0;
    public long seqNo = 0;

    @Override
    public JceStruct newInit() {
        return new ConchKey();
    }

    @Override
    public void readFrom(JceInputStream in) {
        // Both tags are optional; an absent one keeps its 0.
        uin = in.read(uin, 0, false);
        seqNo = in.read(seqNo, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(uin, 0);
        out.write(seqNo, 1);
    }
}
