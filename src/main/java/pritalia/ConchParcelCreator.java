/*
 * Parcelable creator for ConchParcel that delegates reading to ConchParcel.readFromParcel and
 * builds typed arrays.
 */
package pritalia;

import android.os.Parcel;
import android.os.Parcelable;

final class ConchParcelCreator
  implements Parcelable.Creator
{
  public ConchParcel parseParcel(Parcel parcel)
  {
    return ConchParcel.readFromParcel(parcel);
  }

  public ConchParcel[] newArrayOf(int size)
  {
    return new ConchParcel[size];
  }

  /**
   * The untyped Parcelable.Creator entry points forward to the typed methods above.
   */
  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return parseParcel(parcel);
  }

  @Override
  public Object[] newArray(int size)
  {
    return newArrayOf(size);
  }
}
