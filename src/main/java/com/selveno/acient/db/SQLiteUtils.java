/*
 * Keeps the app's local SQLite lookup tables and turns their rows into model objects. The tables
 * cover years, item categories, search types, auction houses, auctions, sessions, artists, a
 * three-level region tree, currencies, and a key/value table named Other. Every method that takes
 * a Context opens a connection through getDabase and closes it before returning. Batch writers run
 * one transaction per list and upsert each item by probing with the matching isExist helper on
 * that same open connection. Those helpers never close the database, so they must only be called
 * with a connection the caller already holds. Readers map columns by position, and lookups by id
 * or name return a fresh object, never null, when nothing matches.
 */
package com.selveno.acient.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.chen.lib.entity.VersionInfo;
import com.android.chen.lib.utils.PackageUtils;
import com.selveno.acient.model.resouce.AuthorType;
import com.selveno.acient.model.resouce.CategoryType;
import com.selveno.acient.model.resouce.CityType;
import com.selveno.acient.model.resouce.MoneyType;
import com.selveno.acient.model.resouce.OtherType;
import com.selveno.acient.model.resouce.SaleCompany;
import com.selveno.acient.model.resouce.SaleMeeting;
import com.selveno.acient.model.resouce.SalePlace;
import com.selveno.acient.model.resouce.SearchType;
import com.selveno.acient.model.resouce.YearType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 对SQLite的相关操作
 * 
 */
public class SQLiteUtils {

	/**
	 * Creates a new DBManager on every call. openDatabase must run before getDatabase is asked for
	 * the handle. The caller owns the returned handle and must close it, as every caller in this
	 * class does.
	 */
	private static SQLiteDatabase getDabase(Context context) {
		DBManager dbHelper = new DBManager(context);
		dbHelper.openDatabase();
		return dbHelper.getDatabase();
	}

	/**
	 * @param context
	 *            清空年份、种类、币种、其他及搜索类型数据
	 */
	public static void clearData(Context context) {
		// Empties PYear, PType, MenoyType, Other and SearchType together. City, Artist and the
		// auction house, auction and session tables are not touched here; clearCity handles City.
		SQLiteDatabase database = getDabase(context);
		database.beginTransaction();
		try {
			database.execSQL("delete from PYear");
			database.execSQL("delete from PType");
			database.execSQL("delete from MenoyType");
			database.execSQL("delete from Other");
			database.execSQL("delete from SearchType");
			// Reached only when all five deletes succeed. If any delete throws, the empty catch
			// swallows the exception and this call is skipped, so endTransaction rolls back every
			// delete. The tables end up either all cleared or all kept, and the caller gets no
			// signal either way.
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
		// The database is closed only after endTransaction has committed or rolled back the work.
		database.close();
	}

	/**
	 * 清空城市信息
	 * 
	 * @param context
	 */
	public static void clearCity(Context context) {
		// Same transaction pattern as clearData, but for City alone; a failing delete is swallowed
		// and rolled back.
		SQLiteDatabase database = getDabase(context);
		database.beginTransaction();
		try {
			database.execSQL("delete from City");
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * 插入多个年份
	 * 
	 * @param yearTypes
	 */
	public static void insertYear(Context context, List<YearType> yearTypes) {
		// Upserts each year by GSID. The existence check runs on this same connection inside the
		// open transaction, so it sees rows inserted earlier in the same batch. For example, a
		// list holding id "5" twice inserts on the first pass and updates on the second, leaving
		// the second title. Any exception inside the loop skips setTransactionSuccessful, so none
		// of the list is kept.
		SQLiteDatabase database = getDabase(context);
		database.beginTransaction();
		try {
			for (YearType yearType : yearTypes) {
				if (!isExistYear(database, yearType.id)) {
					ContentValues values = new ContentValues();
					values.put("GSID", yearType.id);
					values.put("TITLE", yearType.title);
					database.insert("PYear", null, values);
				} else {
					ContentValues values = new ContentValues();
					values.put("GSID", yearType.id);
					values.put("TITLE", yearType.title);
					database.update("PYear", values, "GSID=?", new String[] { String.valueOf(yearType.id) });
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * Reports whether any PYear row has this GSID by checking the row count. It does not close the
	 * database, which keeps the caller's connection and transaction usable. String.valueOf turns a
	 * null id into the text "null", which is then matched like any other value.
	 */
	public static boolean isExistYear(SQLiteDatabase database, String id) {
		boolean isExist = false;
		Cursor cursor = database.query("PYear", null, "GSID=?", new String[] { String.valueOf(id) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			isExist = true;
		}
		cursor.close();
		return isExist;
	}

	/**
	 * Returns every PYear row in cursor order, reading position 0 as id and 1 as title. It
	 * therefore depends on GSID and TITLE being the table's first two columns. An empty table
	 * yields an empty list.
	 */
	public static List<YearType> getYear(Context context) {
		List<YearType> yearTypes = new ArrayList<>();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("PYear", null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				YearType yearType = new YearType();
				yearType.id = cursor.getString(0);
				yearType.title = cursor.getString(1);
				yearTypes.add(yearType);
			}
		}
		cursor.close();
		database.close();
		return yearTypes;
	}

	/**
	 * Uses only the first matching row. When no row matches, id stays unset.
	 */
	public static YearType getYear(Context context, String id) {
		YearType year = new YearType();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("PYear", null, "GSID=?", new String[] { id }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			year.id = cursor.getString(0);
			year.title = cursor.getString(1);
		}
		cursor.close();
		database.close();
		// A missing row, or a stored NULL title, is turned into "" so the returned title is never
		// null.
		if (year.title == null) {
			year.title = "";
		}
		return year;
	}

	/**
	 * 插入多种拍品种类
	 * 
	 * @param categoryTypes
	 */
	public static void insertType(Context context, List<CategoryType> categoryTypes) {
		// Same per-item upsert as insertYear, with the IMG column written as well. Here the update
		// branch runs when the GSID already exists.
		SQLiteDatabase database = getDabase(context);
		database.beginTransaction();
		try {
			for (CategoryType categoryType : categoryTypes) {
				if (isExistType(database, categoryType.id)) {
					ContentValues values = new ContentValues();
					values.put("GSID", categoryType.id);
					values.put("TITLE", categoryType.title);
					values.put("IMG", categoryType.img);
					database.update("PType", values, "GSID=?", new String[] { String.valueOf(categoryType.id) });
				} else {
					ContentValues values = new ContentValues();
					values.put("GSID", categoryType.id);
					values.put("TITLE", categoryType.title);
					values.put("IMG", categoryType.img);
					database.insert("PType", null, values);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * Same row-count probe as isExistYear, applied to PType; the connection is left open for the
	 * caller's loop.
	 */
	public static boolean isExistType(SQLiteDatabase database, String id) {
		boolean isExist = false;
		Cursor cursor = database.query("PType", null, "GSID=?", new String[] { String.valueOf(id) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			isExist = true;
		}
		cursor.close();
		return isExist;
	}

	/**
	 * Lists all PType rows, reading positions 0, 1 and 2 as id, title and img.
	 */
	public static List<CategoryType> getTypes(Context context) {
		List<CategoryType> categoryTypes = new ArrayList<>();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("PType", null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				CategoryType categoryType = new CategoryType();
				categoryType.id = cursor.getString(0);
				categoryType.title = cursor.getString(1);
				categoryType.img = cursor.getString(2);
				categoryTypes.add(categoryType);
			}
		}
		cursor.close();
		database.close();
		return categoryTypes;
	}

	/**
	 * Like getTypes, but keeps only rows with a non-empty IMG. For rows whose IMG is "a.png", ""
	 * and NULL, only the first is returned.
	 */
	public static List<CategoryType> getPicType(Context context) {
		List<CategoryType> categoryTypes = new ArrayList<>();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("PType", null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				CategoryType categoryType = new CategoryType();
				categoryType.id = cursor.getString(0);
				categoryType.title = cursor.getString(1);
				categoryType.img = cursor.getString(2);
				if (categoryType.img != null && !categoryType.img.equals(""))
					categoryTypes.add(categoryType);
			}
		}
		cursor.close();
		database.close();
		return categoryTypes;
	}

	/**
	 * Looks up one PType row by GSID. When it is missing, title becomes "" while id and img stay
	 * unset.
	 */
	public static CategoryType getTypes(Context context, String id) {
		CategoryType categoryType = new CategoryType();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("PType", null, "GSID=?", new String[] { String.valueOf(id) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			categoryType.id = cursor.getString(0);
			categoryType.title = cursor.getString(1);
			categoryType.img = cursor.getString(2);
		}
		cursor.close();
		database.close();
		if (categoryType.title == null) {
			categoryType.title = "";
		}
		return categoryType;
	}

	/**
	 * Returns whichever PType row the unordered query yields first, with no filter applied. On an
	 * empty table only title is set, to "".
	 */
	public static CategoryType getType(Context context) {
		CategoryType categoryType = new CategoryType();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("PType", null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			categoryType.id = cursor.getString(0);
			categoryType.title = cursor.getString(1);
			categoryType.img = cursor.getString(2);
		}
		cursor.close();
		database.close();
		if (categoryType.title == null) {
			categoryType.title = "";
		}
		return categoryType;
	}

	/**
	 * Upserts search types by GSID with TITLE and IMG, using the same transaction and
	 * all-or-nothing behaviour as insertYear.
	 */
	public static void insertSearchType(Context context, List<SearchType> searchTypes) {
		SQLiteDatabase database = getDabase(context);
		database.beginTransaction();
		try {
			for (SearchType searchType : searchTypes) {
				if (isExistSearchType(database, searchType.id)) {
					ContentValues values = new ContentValues();
					values.put("GSID", searchType.id);
					values.put("TITLE", searchType.title);
					values.put("IMG", searchType.img);
					database.update("SearchType", values, "GSID=?", new String[] { String.valueOf(searchType.id) });
				} else {
					ContentValues values = new ContentValues();
					values.put("GSID", searchType.id);
					values.put("TITLE", searchType.title);
					values.put("IMG", searchType.img);
					database.insert("SearchType", null, values);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * Row-count probe on SearchType by GSID. It reuses the caller's open connection and does not
	 * close it.
	 */
	public static boolean isExistSearchType(SQLiteDatabase database, String id) {
		boolean isExist = false;
		Cursor cursor = database.query("SearchType", null, "GSID=?", new String[] { String.valueOf(id) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			isExist = true;
		}
		cursor.close();
		return isExist;
	}

	/**
	 * Lists all SearchType rows in cursor order, with position 2 read as img.
	 */
	public static List<SearchType> getSearchTypes(Context context) {
		List<SearchType> searchTypes = new ArrayList<>();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("SearchType", null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				SearchType searchType = new SearchType();
				searchType.id = cursor.getString(0);
				searchType.title = cursor.getString(1);
				searchType.img = cursor.getString(2);
				searchTypes.add(searchType);
			}
		}
		cursor.close();
		database.close();
		return searchTypes;
	}

	/**
	 * Upserts auction houses by GSID into X_AuctionHouse_AuctionHouseName, storing only GSID and
	 * TITLE.
	 */
	public static void insertCompay(Context context, List<SaleCompany> companies) {
		SQLiteDatabase database = getDabase(context);
		database.beginTransaction();
		try {
			for (SaleCompany saleCompany : companies) {
				if (isExistCompany(database, saleCompany.id)) {
					ContentValues values = new ContentValues();
					values.put("GSID", saleCompany.id);
					values.put("TITLE", saleCompany.title);
					database.update("X_AuctionHouse_AuctionHouseName", values, "GSID=?", new String[] { String.valueOf(saleCompany.id) });
				} else {
					ContentValues values = new ContentValues();
					values.put("GSID", saleCompany.id);
					values.put("TITLE", saleCompany.title);
					database.insert("X_AuctionHouse_AuctionHouseName", null, values);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * Row-count probe on the auction house table. It must run on the connection insertCompay
	 * already holds.
	 */
	public static boolean isExistCompany(SQLiteDatabase database, String id) {
		boolean isExist = false;
		Cursor cursor = database.query("X_AuctionHouse_AuctionHouseName", null, "GSID=?", new String[] { String.valueOf(id) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			isExist = true;
		}
		cursor.close();
		return isExist;
	}

	/**
	 * Skips rows whose TITLE is NULL or empty, so the list can be shorter than the table.
	 */
	public static List<SaleCompany> getCompay(Context context) {
		List<SaleCompany> saleCompanies = new ArrayList<>();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("X_AuctionHouse_AuctionHouseName", null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				SaleCompany saleCompany = new SaleCompany();
				saleCompany.id = cursor.getString(0);
				saleCompany.title = cursor.getString(1);
				if (saleCompany.title != null && !saleCompany.title.equals(""))
					saleCompanies.add(saleCompany);
			}
		}
		cursor.close();
		database.close();
		return saleCompanies;
	}

	/**
	 * Looks up one auction house by GSID. The title falls back to "" when no row matches or the
	 * stored title is NULL.
	 */
	public static SaleCompany getCompay(Context context, String id) {
		SaleCompany saleCompanies = new SaleCompany();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("X_AuctionHouse_AuctionHouseName", null, "GSID=?", new String[] { String.valueOf(id) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			saleCompanies.id = cursor.getString(0);
			saleCompanies.title = cursor.getString(1);
		}
		cursor.close();
		database.close();
		if (saleCompanies.title == null) {
			saleCompanies.title = "";
		}
		return saleCompanies;
	}

	/**
	 * The ContentValues are built once before the existence check, because both branches write the
	 * same GSID, TITLE and BELONG columns. BELONG is the value getMeetings later filters on.
	 */
	public static void insertMeeting(Context context, List<SaleMeeting> meetings) {
		SQLiteDatabase database = getDabase(context);
		database.beginTransaction();
		try {
			for (SaleMeeting saleMeeting : meetings) {
				ContentValues values = new ContentValues();
				values.put("GSID", saleMeeting.id);
				values.put("TITLE", saleMeeting.title);
				values.put("BELONG", saleMeeting.belong);
				if (isExistMeeting(database, saleMeeting.id)) {
					database.update("X_Auction_AuctionName", values, "GSID=?", new String[] { String.valueOf(saleMeeting.id) });
				} else {
					database.insert("X_Auction_AuctionName", null, values);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * Row-count probe on X_Auction_AuctionName by GSID; it leaves the connection open.
	 */
	public static boolean isExistMeeting(SQLiteDatabase database, String id) {
		boolean isExist = false;
		Cursor cursor = database.query("X_Auction_AuctionName", null, "GSID=?", new String[] { String.valueOf(id) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			isExist = true;
		}
		cursor.close();
		return isExist;
	}

	/**
	 * Returns the rows whose BELONG equals the argument exactly. For example, belong "12" returns
	 * only rows stored with BELONG "12", and position 2 is read back as belong.
	 */
	public static List<SaleMeeting> getMeetings(Context context, String belong) {
		List<SaleMeeting> saleMeetings = new ArrayList<>();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("X_Auction_AuctionName", null, "BELONG=?", new String[] { String.valueOf(belong) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				SaleMeeting saleMeeting = new SaleMeeting();
				saleMeeting.id = cursor.getString(0);
				saleMeeting.title = cursor.getString(1);
				saleMeeting.belong = cursor.getString(2);
				saleMeetings.add(saleMeeting);
			}
		}
		cursor.close();
		database.close();
		return saleMeetings;
	}

	/**
	 * Looks up one auction by GSID. Title defaults to "" while id and belong stay unset on a miss.
	 */
	public static SaleMeeting getMeeting(Context context, String id) {
		SaleMeeting saleMeetings = new SaleMeeting();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("X_Auction_AuctionName", null, "GSID=?", new String[] { String.valueOf(id) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			saleMeetings.id = cursor.getString(0);
			saleMeetings.title = cursor.getString(1);
			saleMeetings.belong = cursor.getString(2);
		}
		cursor.close();
		database.close();
		if (saleMeetings.title == null) {
			saleMeetings.title = "";
		}
		return saleMeetings;
	}

	/**
	 * Upserts sessions by GSID into X_Auction_Screening_AuctionScreeningName, with BELONG stored
	 * for getSalePlaces. It follows the same all-or-nothing transaction as the other writers.
	 */
	public static void insertSalePlace(Context context, List<SalePlace> places) {
		SQLiteDatabase database = getDabase(context);
		database.beginTransaction();
		try {
			for (SalePlace salePlace : places) {
				ContentValues values = new ContentValues();
				values.put("GSID", salePlace.id);
				values.put("TITLE", salePlace.title);
				values.put("BELONG", salePlace.belong);
				if (isExistPlace(database, salePlace.id)) {
					database.update("X_Auction_Screening_AuctionScreeningName", values, "GSID=?", new String[] { String.valueOf(salePlace.id) });
				} else {
					database.insert("X_Auction_Screening_AuctionScreeningName", null, values);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * Row-count probe on the session table by GSID; the caller keeps ownership of the connection.
	 */
	public static boolean isExistPlace(SQLiteDatabase database, String id) {
		boolean isExist = false;
		Cursor cursor = database.query("X_Auction_Screening_AuctionScreeningName", null, "GSID=?", new String[] { String.valueOf(id) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			isExist = true;
		}
		cursor.close();
		return isExist;
	}

	/**
	 * Returns the sessions whose BELONG matches the argument, in cursor order.
	 */
	public static List<SalePlace> getSalePlaces(Context context, String belong) {
		List<SalePlace> salePlaces = new ArrayList<>();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("X_Auction_Screening_AuctionScreeningName", null, "BELONG=?", new String[] { String.valueOf(belong) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				SalePlace salePlace = new SalePlace();
				salePlace.id = cursor.getString(0);
				salePlace.title = cursor.getString(1);
				salePlace.belong = cursor.getString(2);
				salePlaces.add(salePlace);
			}
		}
		cursor.close();
		database.close();
		return salePlaces;
	}

	/**
	 * Looks up one session by GSID, with title defaulting to "" when nothing matches.
	 */
	public static SalePlace getSalePlace(Context context, String id) {
		SalePlace salePlace = new SalePlace();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("X_Auction_Screening_AuctionScreeningName", null, "GSID=?", new String[] { String.valueOf(id) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			salePlace.id = cursor.getString(0);
			salePlace.title = cursor.getString(1);
			salePlace.belong = cursor.getString(2);
		}
		cursor.close();
		database.close();
		if (salePlace.title == null) {
			salePlace.title = "";
		}
		return salePlace;
	}

	/**
	 * Upserts artists by GSID with TITLE only. It uses the same transaction pattern, so one
	 * exception drops the whole list.
	 */
	public static void insertArtist(Context context, List<AuthorType> AuthorTypes) {
		SQLiteDatabase database = getDabase(context);
		database.beginTransaction();
		try {
			for (AuthorType auTypeType : AuthorTypes) {
				ContentValues values = new ContentValues();
				values.put("GSID", auTypeType.id);
				values.put("TITLE", auTypeType.title);
				if (isExistAuthor(database, auTypeType.id)) {
					database.update("Artist", values, "GSID=?", new String[] { String.valueOf(auTypeType.id) });
				} else {
					database.insert("Artist", null, values);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * Row-count probe on Artist by GSID. It does not close the connection it was given.
	 */
	public static boolean isExistAuthor(SQLiteDatabase database, String id) {
		boolean isExist = false;
		Cursor cursor = database.query("Artist", null, "GSID=?", new String[] { String.valueOf(id) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			isExist = true;
		}
		cursor.close();
		return isExist;
	}

	/**
	 * Lists every Artist row in cursor order, using positions 0 and 1.
	 */
	public static List<AuthorType> getArtists(Context context) {
		List<AuthorType> AuthorTypes = new ArrayList<>();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("Artist", null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				AuthorType auTypeType = new AuthorType();
				auTypeType.id = cursor.getString(0);
				auTypeType.title = cursor.getString(1);
				AuthorTypes.add(auTypeType);
			}
		}
		cursor.close();
		database.close();
		return AuthorTypes;
	}

	/**
	 * Substring search on TITLE. The key "Li" becomes the pattern "%Li%" and matches any title
	 * containing it. The pattern is bound as an argument, but % or _ inside key still act as LIKE
	 * wildcards. An empty key matches every non-NULL title. Because only GSID and TITLE are
	 * selected, positions 0 and 1 are fixed by this query, not by the table layout.
	 */
	public static List<AuthorType> getArtists(Context context, String key) {
		List<AuthorType> AuthorTypes = new ArrayList<>();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("Artist", new String[]{"GSID", "TITLE"}, "TITLE  LIKE ? ",
				new String[]{"%" + key + "%"}, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				AuthorType auTypeType = new AuthorType();
				auTypeType.id = cursor.getString(0);
				auTypeType.title = cursor.getString(1);
				AuthorTypes.add(auTypeType);
			}
		}
		cursor.close();
		database.close();
		return AuthorTypes;
	}

	/**
	 * Looks up one artist by GSID, with title defaulting to "" on a miss.
	 */
	public static AuthorType getArtist(Context context, String id) {
		AuthorType auTypeTypes = new AuthorType();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("Artist", null, "GSID=?", new String[] { String.valueOf(id) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			auTypeTypes.id = cursor.getString(0);
			auTypeTypes.title = cursor.getString(1);
		}
		cursor.close();
		database.close();
		if (auTypeTypes.title == null) {
			auTypeTypes.title = "";
		}
		return auTypeTypes;
	}

	/**
	 * Exact-title lookup. Unlike getArtist, it leaves title unset when nothing matches. When
	 * several artists share a title, only the first row returned is used.
	 */
	public static AuthorType getArtistByName(Context context, String name) {
		AuthorType auTypeTypes = new AuthorType();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("Artist", null, "TITLE=?", new String[] { String.valueOf(name) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			auTypeTypes.id = cursor.getString(0);
			auTypeTypes.title = cursor.getString(1);
		}
		cursor.close();
		database.close();
		return auTypeTypes;
	}

	/**
	 * Upserts regions keyed by AREA_ID together with AREA_LEVEL. For example, id "7" at level 1
	 * and id "7" at level 2 are kept as two separate rows. ContentValues binds by column name, so
	 * the put order here has no effect on the readers, which take position 2 as parent_id and
	 * position 3 as area_level.
	 */
	public static void insertCity(Context context, List<CityType> cityTypes) {
		SQLiteDatabase database = getDabase(context);
		database.beginTransaction();
		try {
			for (CityType cityType : cityTypes) {
				ContentValues values = new ContentValues();
				values.put("AREA_ID", cityType.area_id);
				values.put("AREA_NAME", cityType.area_name);
				values.put("AREA_LEVEL", cityType.area_level);
				values.put("PARENT_ID", cityType.parent_id);
				if (isExistCity(database, cityType.area_id, cityType.area_level)) {
					database.update("City", values, "AREA_ID=? and AREA_LEVEL=?", new String[] { cityType.area_id,
							cityType.area_level });
				} else {
					database.insert("City", null, values);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * A region exists only when both AREA_ID and AREA_LEVEL match. The id and level are bound as
	 * given, without String.valueOf.
	 */
	public static boolean isExistCity(SQLiteDatabase database, String id, String level) {
		boolean isExist = false;
		Cursor cursor = database
				.query("City", null, "AREA_ID=? and AREA_LEVEL=?", new String[] { id, level }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			isExist = true;
		}
		cursor.close();
		return isExist;
	}

	/**
	 * Returns level-1 rows. DISTINCT applies across all columns, so only rows identical in every
	 * column collapse into one.
	 */
	public static List<CityType> getProvices(Context context) {
		List<CityType> cityTypes = new ArrayList<>();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query(true, "City", null, "AREA_LEVEL=1", null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				CityType cityType = new CityType();
				cityType.area_id = cursor.getString(0);
				cityType.area_name = cursor.getString(1);
				cityType.parent_id = cursor.getString(2);
				cityType.area_level = cursor.getString(3);
				cityTypes.add(cityType);
			}
		}
		cursor.close();
		database.close();
		return cityTypes;
	}

	/**
	 * Fetches one level-1 row by AREA_ID. On a miss, every field of the returned CityType stays
	 * unset, with no "" default.
	 */
	public static CityType getProvice(Context context, String id) {
		CityType cityType = new CityType();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database
				.query(true, "City", null, "AREA_LEVEL=1 and AREA_ID=?", new String[] { String.valueOf(id) }, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			cityType.area_id = cursor.getString(0);
			cityType.area_name = cursor.getString(1);
			cityType.parent_id = cursor.getString(2);
			cityType.area_level = cursor.getString(3);
		}
		cursor.close();
		database.close();
		return cityType;
	}

	/**
	 * Returns level-2 rows whose PARENT_ID equals id. Passing an area_id taken from getProvices
	 * lists that entry's children.
	 */
	public static List<CityType> getCity(Context context, String id) {
		List<CityType> cityTypes = new ArrayList<>();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("City", null, "AREA_LEVEL=2 and PARENT_ID=?", new String[] { String.valueOf(id) }, null, null,
				null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				CityType cityType = new CityType();
				cityType.area_id = cursor.getString(0);
				cityType.area_name = cursor.getString(1);
				cityType.parent_id = cursor.getString(2);
				cityType.area_level = cursor.getString(3);
				cityTypes.add(cityType);
			}
		}
		cursor.close();
		database.close();
		return cityTypes;
	}

	/**
	 * Fetches one level-2 row by AREA_ID. A matching id stored only at another level is not found.
	 */
	public static CityType getCityById(Context context, String id) {
		CityType cityType = new CityType();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("City", null, "AREA_LEVEL=2 and AREA_ID=?", new String[] { String.valueOf(id) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			cityType.area_id = cursor.getString(0);
			cityType.area_name = cursor.getString(1);
			cityType.parent_id = cursor.getString(2);
			cityType.area_level = cursor.getString(3);
		}
		cursor.close();
		database.close();
		return cityType;
	}

	/**
	 * Returns level-3 rows whose PARENT_ID equals id, so it takes an area_id from getCity.
	 * Together with getProvices and getCity, this walks the region tree one level at a time.
	 */
	public static List<CityType> getArea(Context context, String id) {
		List<CityType> cityTypes = new ArrayList<>();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("City", null, "AREA_LEVEL=3 and PARENT_ID=?", new String[] { String.valueOf(id) }, null, null,
				null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				CityType cityType = new CityType();
				cityType.area_id = cursor.getString(0);
				cityType.area_name = cursor.getString(1);
				cityType.parent_id = cursor.getString(2);
				cityType.area_level = cursor.getString(3);
				cityTypes.add(cityType);
			}
		}
		cursor.close();
		database.close();
		return cityTypes;
	}

	/**
	 * Fetches one level-3 row by AREA_ID, with all fields unset on a miss.
	 */
	public static CityType getAreaById(Context context, String id) {
		CityType cityType = new CityType();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("City", null, "AREA_LEVEL=3 and AREA_ID=?", new String[] { String.valueOf(id) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			cityType.area_id = cursor.getString(0);
			cityType.area_name = cursor.getString(1);
			cityType.parent_id = cursor.getString(2);
			cityType.area_level = cursor.getString(3);
		}
		cursor.close();
		database.close();
		return cityType;
	}

	/**
	 * Upserts currencies by GSID into MenoyType, the same table clearData empties.
	 */
	public static void insertMoneyType(Context context, List<MoneyType> moneyType) {
		SQLiteDatabase database = getDabase(context);
		database.beginTransaction();
		try {
			for (MoneyType money : moneyType) {
				ContentValues values = new ContentValues();
				values.put("GSID", money.id);
				values.put("TITLE", money.title);
				if (isExistMoneyType(database, money.id)) {
					database.update("MenoyType", values, "GSID=?", new String[] { String.valueOf(money.id) });
				} else {
					database.insert("MenoyType", null, values);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * Row-count probe on MenoyType. The id is bound directly, with no String.valueOf conversion.
	 */
	public static boolean isExistMoneyType(SQLiteDatabase database, String id) {
		boolean isExist = false;
		Cursor cursor = database.query("MenoyType", null, "GSID=?", new String[] { id }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			isExist = true;
		}
		cursor.close();
		return isExist;
	}

	/**
	 * Lists all currencies in cursor order, reading positions 0 and 1.
	 */
	public static List<MoneyType> getMoneyTypes(Context context) {
		List<MoneyType> moneyTypes = new ArrayList<>();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("MenoyType", null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				MoneyType type = new MoneyType();
				type.id = cursor.getString(0);
				type.title = cursor.getString(1);
				moneyTypes.add(type);
			}
		}
		cursor.close();
		database.close();
		return moneyTypes;
	}

	/**
	 * Looks up one currency by GSID, with title falling back to "".
	 */
	public static MoneyType getMoneyType(Context context, String id) {
		MoneyType moneyTypes = new MoneyType();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("MenoyType", null, "GSID=?", new String[] { id }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			moneyTypes.id = cursor.getString(0);
			moneyTypes.title = cursor.getString(1);
		}
		cursor.close();
		database.close();
		if (moneyTypes.title == null) {
			moneyTypes.title = "";
		}
		return moneyTypes;
	}

	/**
	 * Plain inserts with no existence check. Calling this twice without clearData in between
	 * stores each KEY twice. The single-key readers below then return the last matching row the
	 * cursor yields.
	 */
	public static void insertOther(Context context, List<OtherType> otherTypes) {
		SQLiteDatabase database = getDabase(context);
		database.beginTransaction();
		try {
			for (OtherType type : otherTypes) {
				ContentValues values = new ContentValues();
				values.put("KEY", type.key);
				values.put("CONTENT", type.value);
				database.insert("Other", null, values);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * Keeps only rows whose KEY contains "Content" anywhere; the match is case-sensitive. It
	 * relies on KEY being column 0 and CONTENT column 1.
	 */
	public static List<OtherType> getMainContent(Context context) {
		List<OtherType> otherTypes = new ArrayList<>();
		SQLiteDatabase database = getDabase(context);
		Cursor cursor = database.query("Other", null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				if (cursor.getString(0).indexOf("Content") > -1) {
					OtherType type = new OtherType();
					type.key = cursor.getString(0);
					type.value = cursor.getString(1);
					// The null check protects indexOf. replace then turns every "|" into a line
					// break, so "a|b|c" becomes three lines.
					if (type.value != null && type.value.indexOf("|") > -1) {
						type.value = type.value.replace("|", "\n");
					}
					otherTypes.add(type);
				}
			}
		}
		cursor.close();
		database.close();

		// Sorting works on the copied list after the database is closed. String.compareTo orders
		// keys character by character, so "Content10" sorts before "Content2".
		Collections.sort(otherTypes, new Comparator<OtherType>() {

			@Override
			public int compare(OtherType o1, OtherType o2) {
				return o1.key.compareTo(o2.key);
			}
		});
		return otherTypes;
	}

	/**
	 * Returns null when the Other table is empty. Otherwise newVer and apkUrl come from the rows
	 * keyed exactly "Androidversion" and "DownAndroid", and each stays unset when its key is
	 * absent.
	 */
	public static VersionInfo getVersion(Context context) {
		SQLiteDatabase database = getDabase(context);
		VersionInfo info = null;
		Cursor cursor = database.query("Other", null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			info = new VersionInfo();
			// oldVer is filled from PackageUtils.getVersionName, and only when the table has at
			// least one row.
			info.oldVer = PackageUtils.getVersionName(context);
			while (cursor.moveToNext()) {
				String key = cursor.getString(0);
				if (key.equals("Androidversion")) {
					info.newVer = cursor.getString(1);
				}
				if (key.equals("DownAndroid")) {
					info.apkUrl = cursor.getString(1);
				}
			}
		}
		cursor.close();
		database.close();
		return info;
	}

	/**
	 * Scans every Other row and returns the CONTENT stored under the key "About", or null when
	 * that key is absent. With duplicate keys, the last row read wins.
	 */
	public static String getAboutUs(Context context) {
		SQLiteDatabase database = getDabase(context);
		String value = null;
		Cursor cursor = database.query("Other", null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				if (cursor.getString(0).equals("About")) {
					value = cursor.getString(1);
				}
			}
		}
		cursor.close();
		database.close();
		return value;
	}

	/**
	 * Same full scan as getAboutUs, but for the key "CoinAbout". It returns null when the key is
	 * missing.
	 */
	public static String getCoinDes(Context context) {
		SQLiteDatabase database = getDabase(context);
		String value = null;
		Cursor cursor = database.query("Other", null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				if (cursor.getString(0).equals("CoinAbout")) {
					value = cursor.getString(1);
				}
			}
		}
		cursor.close();
		database.close();
		return value;
	}

	/**
	 * Same full scan, but for the key "Resources". The comparison is exact and case-sensitive, and
	 * the result is null when the key is absent.
	 */
	public static String getProtocol(Context context) {
		SQLiteDatabase database = getDabase(context);
		String value = null;
		Cursor cursor = database.query("Other", null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				if (cursor.getString(0).equals("Resources")) {
					value = cursor.getString(1);
				}
			}
		}
		cursor.close();
		database.close();
		return value;
	}
}
