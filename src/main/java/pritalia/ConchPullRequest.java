package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Asks the server for the pushes waiting for this client.
 */
public final class ConchPullRequest extends JceStruct {
    public int pullType = 0;

    @Override
    public JceStruct newInit() {
        return new ConchPullRequest();
    }

    @Override
    public void readFrom(JceInputStream in) {
        // Optional; an absent tag keeps 0.
        pullType = in.read(pullType, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(pullType, 0);
    }
}
