package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Answer to a conch report.
 */
public final class ConchReportResponse extends JceStruct {
    public int result = 0;

    @Override
    public JceStruct newInit() {
        return new ConchReportResponse();
    }

    @Override
    public void readFrom(JceInputStream in) {
        // Optional; an absent tag keeps 0.
        result = in.read(result, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(result, 0);
    }
}
