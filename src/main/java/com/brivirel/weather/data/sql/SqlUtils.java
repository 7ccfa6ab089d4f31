/*
 * Builds SQL text from arrays of names or values, and moves optional values between Java and
 * SQLite, with NaN standing for a missing double and null for a missing string. A double bound as
 * NULL by bindOptionalDouble reads back as NaN through readOptionalDouble.
 */
package com.brivirel.weather.data.sql;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;

public final class SqlUtils {
	
    /**
     * Wraps each name in backticks and puts the separator between them, so {"a","b"} with ", "
     * gives "`a`, `b`"; an empty array gives "".
     */
    public static String quoteJoin(String separator, String[] names) {
        if(0 == names.length) {
            return "";
        } else {
            StringBuilder b = new StringBuilder();
            int i;
            for(i=0; i < names.length - 1; ++i) {
                b.append("`").append(names[i]).append("`").append(separator);
            }
            // After the loop, i equals names.length - 1, so the last name is added without a
            // trailing separator.
            b.append("`").append(names[i]).append("`");
            return b.toString();
        }
    }
    
    /**
     * Turns each value into an SQL string literal and writes a null entry as the bare keyword
     * NULL, so {"it's", null} with "," gives 'it''s',NULL.
     */
    public static String escapeJoin(String separator, String[] names) {
        if(0 == names.length) {
            return "";
        } else {
            StringBuilder b = new StringBuilder();
            int i;
            for(i=0; i < names.length; ++i) {
                if(null == names[i]) {
                    b.append("NULL");
                } else {
                    b.append(DatabaseUtils.sqlEscapeString(names[i]));
                }
                if(i < names.length - 1) {
                    b.append(separator);
                }
            }
            return b.toString();
        }
    }
    
	/**
	 * Joins tableName, a dot and each name with commas, without spaces or quoting, so ("w",
	 * {"id","t"}) gives "w.id,w.t"; an empty array gives "".
	 */
	public static final String qualifyColumns(String tableName, String[] names) {
		StringBuilder builder = new StringBuilder(100);
		boolean first = true;
		for(int i=0; i<names.length; ++i) {
			if(!first) {
				builder.append(",");
			} else {
				first = false;
			}
			builder.append(tableName).append(".").append(names[i]);
		}
		return builder.toString();
	}
	
    public static void bindOptionalDouble(SQLiteStatement statement, int col, double value) {
        if(Double.isNaN(value)) {
            statement.bindNull(col);
        } else {
            statement.bindDouble(col, value);
        }
    }
    
    public static double readOptionalDouble(Cursor cur, int col) {
        return cur.isNull(col) ? Double.NaN : cur.getDouble(col);
    }
    
    public static void bindOptionalString(SQLiteStatement statement, int col, String value) {
        if(null == value) {
            statement.bindNull(col);
        } else {
            statement.bindString(col, value);
        }
    }
}
