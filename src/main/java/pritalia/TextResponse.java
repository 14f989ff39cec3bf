package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A one-text answer (the GUID, the phone number).
 */
public final class TextResponse extends JceStruct {
    public String text = "";

    @Override
    public JceStruct newInit() {
        return new TextResponse();
    }

    @Override
    public void readFrom(JceInputStream in) {
        text = in.read(text, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(text == null ? "" : text, 0);
    }
}
