package pritalia;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 实现{@link SafeContentQuery}的安全查询功能
 * 
 */
public class SafeContentQuery {
	private static final String LOG_TAG = "pritalia.ek";

	private final Context context;
	private final ContentResolver resolver;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @throws IllegalArgumentException
	 *             异常
	 */
	public SafeContentQuery(Context context) {
		// A null context is rejected here rather than later, on first query.
		this.context = context;
		if (this.context == null) {
			throw new IllegalArgumentException();
		}
		resolver = this.context.getContentResolver();
	}

	/**
	 * 实现安全查询数据库的功能
	 * 
	 * @param uri
	 *            Uri对象
	 * @param projection
	 *            列project
	 * @param selection
	 *            查询selection 命令
	 * @param selectionArgs
	 *            查询selection 命令参数
	 * @param sortOrder
	 *            排序命令
	 * @return 返回安全查询得到的游标对象
	 */
	public final SafeCursor query(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		// Any error, or a null cursor, gives null, so callers must check. The caller owns the
		// returned cursor and must close it.
		try {
			Cursor cursor = resolver.query(
					uri,
					projection,
					selection,
					selectionArgs,
					sortOrder);
			if (cursor != null) {
				return new SafeCursor(cursor);
			}
		} catch (Throwable e) {
		}
		return null;
	}

}
