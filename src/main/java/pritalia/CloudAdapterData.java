package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One adapter of a cloud solution: its ids and its JCE-encoded SolutionMap.
 */
public final class CloudAdapterData extends JceStruct {
    public int adapterId = 0;
    public int modelId = 0;
    public int solutionId = 0;
    public int newCondId = 0;
    public byte[] solutionMapBytes = null;

    @Override
    public JceStruct newInit() {
        return new CloudAdapterData();
    }

    @Override
    public void readFrom(JceInputStream in) {
        // adapterId is the one required field; tags 1 to 4 may be absent.
        adapterId = in.read(adapterId, 0, true);
        modelId = in.read(modelId, 1, false);
        solutionId = in.read(solutionId, 2, false);
        newCondId = in.read(newCondId, 3, false);
        // An absent tag leaves the empty array passed as the default, not null.
        solutionMapBytes = in.read(new byte[0], 4, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(adapterId, 0);
        out.write(modelId, 1);
        out.write(solutionId, 2);
        out.write(newCondId, 3);
        // Null is left out of the stream rather than written as an empty array.
        if (solutionMapBytes != null)
            out.write(solutionMapBytes, 4);
    }
}
