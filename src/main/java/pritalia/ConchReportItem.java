package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The result of one conch as the client handled it.
 */
public final class ConchReportItem extends JceStruct {
    public long uin = 0;
    public long seqNo = 0;
    public int resultCode = 0;
    public int actionCode = 0;
    public int reportType = 0;
    public int firstValue = 0;
    public int secondValue = 0;
    public int defaultValue = 0;

    @Override
    public JceStruct newInit() {
        return new ConchReportItem();
    }

    @Override
    public void readFrom(JceInputStream in) {
        // Tags identify the fields on the wire, so renumbering one breaks reading by the other
        // side.
        uin = in.read(uin, 0, false);
        seqNo = in.read(seqNo, 1, false);
        resultCode = in.read(resultCode, 2, false);
        actionCode = in.read(actionCode, 3, false);
        reportType = in.read(reportType, 4, false);
        firstValue = in.read(firstValue, 5, false);
        secondValue = in.read(secondValue, 6, false);
        defaultValue = in.read(defaultValue, 7, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        // Every field is written, zeros included, with the same tags readFrom uses.
        out.write(uin, 0);
        out.write(seqNo, 1);
        out.write(resultCode, 2);
        out.write(actionCode, 3);
        out.write(reportType, 4);
        out.write(firstValue, 5);
        out.write(secondValue, 6);
        out.write(defaultValue, 7);
    }
}
