/*
 * Carries one int field as JCE tag 0, and readFrom treats that tag as optional.
 */
package pritalia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ConchPushResponse extends JceStruct
{
  public int value = 0;

  public final JceStruct newInit()
  {
    return new ConchPushResponse();
  }

  public final void readFrom(JceInputStream stream)
  {
    this.value = stream.read(this.value, 0, false);
  }

  public final void writeTo(JceOutputStream stream)
  {
    // A zero value is not written, so a reader sees no tag and keeps its own default.
    if (this.value != 0)
      stream.write(this.value, 0);
  }
}
