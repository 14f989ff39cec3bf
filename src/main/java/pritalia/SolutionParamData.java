package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One solution parameter: value (hex when flag is 1), and an optional text.
 */
public final class SolutionParamData extends JceStruct {
    public String value = "";
    public int flag = 0;
    public String text = null;

    @Override
    public JceStruct newInit() {
        return new SolutionParamData();
    }

    @Override
    public void readFrom(JceInputStream in) {
        value = in.read(value, 0, false);
        flag = in.read(flag, 1, false);
        text = in.read((String) null, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (value != null)
            out.write(value, 0);
        out.write(flag, 1);
        if (text != null)
            out.write(text, 2);
    }
}
