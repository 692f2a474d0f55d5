// Stand-in for the instant-messaging SDK's SQL helper (cn.jpush.im.android.message.SqlUtils): the WHERE
// clause matching each given column to a bound argument.
package cn.jpush.im.android.message;

public final class SqlUtils {
    private SqlUtils() {
    }

    public static String buildWhere(String[] columns) {
        StringBuilder where = new StringBuilder();
        for (String column : columns) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append(column).append(" = ?");
        }
        return where.toString();
    }
}
