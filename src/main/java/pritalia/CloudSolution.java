package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
/**
 * The dual-SIM adapter solutions the server holds for this device (answer of SolutionFetcher).
 */
public final class CloudSolution extends JceStruct {
    /**
     * One sample element gives the JCE reader the element type of the list.
     */
    static ArrayList template = new ArrayList();
    static {
        template.add(new CloudAdapterData());
    }
    public ArrayList<CloudAdapterData> adapters = null;
    public int timeStamp = 0;

    @Override
    public JceStruct newInit() {
        return new CloudSolution();
    }

    @Override
    public void readFrom(JceInputStream in) {
        adapters = (ArrayList<CloudAdapterData>) in.read(template, 0, false);
        timeStamp = in.read(timeStamp, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        // A null list is not written at all.
        if (adapters != null)
            out.write(adapters, 0);
        out.write(timeStamp, 1);
    }
}
