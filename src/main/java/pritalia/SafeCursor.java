/*
 * Cursor wrapper that catches any throwable from close or getCount and prints it instead of
 * passing it on.
 */
package pritalia;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * 实现{@link SafeCursor}的安全查询
 * 
 */
public class SafeCursor extends CursorWrapper {
	/**
	 * 构造函数
	 * 
	 * @param cursor
	 *            游标
	 */
	public SafeCursor(Cursor cursor) {
		super(cursor);
	}

	@Override
	public void close() {
		try {
			super.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		try {
			return super.getCount();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// A count that could not be read is reported as 0, so callers see an empty cursor.
		return 0;
	}
}
