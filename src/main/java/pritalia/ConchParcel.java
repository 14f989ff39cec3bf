/*
 * Carries one conch (uin, seqNo, and the decoded ConchData) across a Parcel. The layout is uin,
 * seqNo, an int byte count, and then the Jce-encoded conch only when that count is above zero. A
 * null conch is written as count 0 and comes back as a null conch. Writing and reading must keep
 * this field order, or every later field is read from the wrong place.
 */
package pritalia;

import android.os.Parcel;
import android.os.Parcelable;

public class ConchParcel
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new ConchParcelCreator();
  public Object payload = null;
  public long uin;
  public long seqNo;
  public ConchData conch;

  public ConchParcel(long uin, long seqNo, ConchData conch)
  {
    this.uin = uin;
    this.seqNo = seqNo;
    this.conch = conch;
  }

  /**
   * Null or empty input returns null instead of calling the decoder, so a count of 0 always gives
   * a null conch.
   */
  private static ConchData decodeConch(byte[] conchBytes)
  {
    CoreLogger.log("ConchService", "byteArray2Conch");
    if ((conchBytes == null) || (conchBytes.length == 0))
    {
      CoreLogger.warn("ConchService", "(conchData == null) || (conchData.length == 0)");
      return null;
    }
    return (ConchData)JceCodec.decode(conchBytes, new ConchData(), false);
  }

  /**
   * Never returns null: a null conch gives an empty array, so writeToParcel can always read its
   * length.
   */
  private static byte[] encodeConch(ConchData conch)
  {
    byte[] conchBytes = new byte[0];
    if (conch == null)
      CoreLogger.warn("ConchService", "conch == null");
    else
      conchBytes = JceCodec.encode(conch);
    return conchBytes;
  }

  static ConchParcel readFromParcel(Parcel parcel)
  {
    long uin = parcel.readLong();
    long seqNo = parcel.readLong();
    // This count is written separately from the length that writeByteArray adds itself, so the
    // reader can size the array before readByteArray checks it.
    int length = parcel.readInt();
    CoreLogger.log("ConchService", "len:" + length);
    byte[] conchBytes;
    if (length > 0)
    {
      conchBytes = new byte[length];
      parcel.readByteArray(conchBytes);
      CoreLogger.log("ConchService", "after readByteArray");
    }
    else
    {
      conchBytes = null;
    }
    return new ConchParcel(uin, seqNo, decodeConch(conchBytes));
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeLong(this.uin);
    parcel.writeLong(this.seqNo);
    byte[] conchBytes = encodeConch(this.conch);
    parcel.writeInt(conchBytes.length);
    if (conchBytes.length > 0)
      parcel.writeByteArray(conchBytes);
  }
}
