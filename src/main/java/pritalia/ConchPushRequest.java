/*
 * JCE message that carries a list of ConchItem records at tag 0.
 */
package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ConchPushRequest extends JceStruct {
	/**
	 * The one-element template list tells the JCE reader to decode list elements as ConchItem.
	 */
	static ArrayList itemTemplate;
	static {
		itemTemplate = new ArrayList();
		ConchItem item = new ConchItem();
		itemTemplate.add(item);
	}

	@Override
	public JceStruct newInit() {
		return new ConchPushRequest();
	}

	@Override
	public void readFrom(JceInputStream in) {
		// The false argument marks tag 0 as not required.
		this.items = ((ArrayList) in.read(itemTemplate, 0, false));
	}

	@Override
	public void writeTo(JceOutputStream out) {

		// A null list is left out of the output rather than written empty.
		if (this.items != null)
			out.write(this.items, 0);
	}

	public ArrayList items = null;
}
