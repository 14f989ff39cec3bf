package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;
/**
 * Parameters of one adapter solution by key.
 */
public final class SolutionMap extends JceStruct {
    static Map template = new HashMap();
    static {
        template.put("", new SolutionParamData());
    }
    public Map solutions = null;

    @Override
    public JceStruct newInit() {
        return new SolutionMap();
    }

    @Override
    public void readFrom(JceInputStream in) {
        solutions = (Map) in.read(template, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (solutions != null)
            out.write(solutions, 0);
    }
}
