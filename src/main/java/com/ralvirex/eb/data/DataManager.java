/*
 * Keeps the app's data in one SQLite database and also writes to-do due dates into the device
 * calendar. The constructor reads the mother row at once, so onCreate's seed rows (one mother, 40
 * empty weeks) exist before any getter runs. Each baby or mother change calls getAllBabyNames
 * again to refresh babyCount, babyGender, allBabyNames and dueDays. Tasks are cached in a list
 * read on first use; the task methods write the table first, then keep the list in TASK_ORDER. The
 * calendar methods store the event Uri back into the task and its row.
 */
package com.ralvirex.eb.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.text.format.DateUtils;

import com.ralvirex.eb.R;
import com.ralvirex.eb.utils.StorageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The app's one store: the mother and her babies, birth announcements, contractions, to-do tasks
 * (mirrored as calendar events) and the weekly answers, in SQLite.
 */
public class DataManager extends SQLiteOpenHelper
{

	/**
	 * onCreate runs only when this database file does not exist yet.
	 */
	private static final String DATABASE_NAME = "eb.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * This column order matches the cursor indexes 0 to 9 read in getBirthAnnouncements.
	 */
	private static final String[] BIRTH_COLUMNS =
	{ "id", "first_name", "time", "date", "length", "weight_pound", "weight_ounc", "description", "photo_url", "preview_path" };
	/**
	 * getTasks reads indexes 0 to 5 in this order; completed is stored as 1 or 0.
	 */
	private static final String[] TODO_COLUMNS =
	{ "id", "title", "note", "event_url", "due_date", "completed" };
	/**
	 * Format of the mother's due date, month first; onCreate writes it and getAllBabyNames parses
	 * it.
	 */
	private static final DateTimeFormatter DUE_DATE_FORMAT = DateTimeFormat.forPattern("MM/dd/yyyy");

	/**
	 * Tasks in list order: by due date, then id.
	 */
	private static final Comparator<TodoTask> TASK_ORDER = new Comparator<TodoTask>()
	{
		public int compare(TodoTask a, TodoTask b)
		{
			int byDate = a.getDueDate().compareTo(b.getDueDate());
			// Equal dates fall back to id, so the order matches the SQL ORDER BY due_date, id in
			// getTasks.
			return byDate != 0 ? byDate : Long.valueOf(a.getTaskId()).compareTo(b.getTaskId());
		}
	};

	// Expected babies, the first baby's gender, the stored babies' names and the days from today
	// to the due date, as stored.
	public int babyCount;
	public String babyGender;
	public ArrayList<String> allBabyNames;
	public int dueDays;

	private Context context;
	/**
	 * Null until getTasks first reads the table; after that the task methods change this list in
	 * place.
	 */
	private ArrayList<TodoTask> tasks = null;

	public DataManager(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		// Reading here opens the database, which runs onCreate on first use, and fills the public
		// fields before any screen reads them.
		getAllBabyNames();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Only one mother row is ever inserted, and updateUser updates every row, so getMom's
		// first row is the mother.
		db.execSQL("CREATE TABLE mom (id INTEGER PRIMARY KEY, name TEXT, due_date TEXT, partner TEXT, baby_last_name TEXT, total_baby INTEGER)");
		db.execSQL("CREATE TABLE baby (id INTEGER PRIMARY KEY, first_name TEXT, gender TEXT)");
		db.execSQL("CREATE TABLE birth_announcement (id INTEGER PRIMARY KEY, first_name TEXT, time TEXT, date TEXT, length INTEGER, "
				+ "weight_pound INTEGER, weight_ounc INTEGER, description TEXT, photo_url TEXT, preview_path TEXT)");
		// No primary key here: id holds the contraction's start time, and updatecontractiondata
		// matches on it.
		db.execSQL("CREATE TABLE contraction (id INTEGER, time INTEGER, interval INTEGER)");
		db.execSQL("CREATE TABLE todo (id INTEGER PRIMARY KEY, title TEXT, note TEXT, event_url TEXT, due_date TEXT, completed INTEGER)");
		// One row per week number; updateAnswer only updates, so the rows seeded below must exist.
		db.execSQL("CREATE TABLE week (week_number INTEGER PRIMARY KEY, answer TEXT, answer_type INTEGER, answer_id INTEGER)");
		// A fresh install expects one baby, due 280 days from today.
		db.execSQL("INSERT INTO mom (name, due_date, partner, baby_last_name, total_baby) VALUES ('', ?, '', '', 1)",
				new Object[]
				{ LocalDate.now().plusDays(280).toString(DUE_DATE_FORMAT) });
		// Seeds weeks 1 to 40 with an empty text answer (type 0, id 0), so getWeek always finds
		// its row.
		for (int i = 1; i <= 40; i++)
		{
			db.execSQL("INSERT INTO week (week_number, answer, answer_type, answer_id) VALUES (?, '', 0, 0)", new Object[]
			{ i });
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	// Mom and babies

	public MomAndBaby getMom()
	{
		Cursor c = getReadableDatabase().rawQuery("SELECT name, due_date, partner, baby_last_name, total_baby FROM mom", null);
		// Reads only the first row; onCreate guarantees there is one.
		c.moveToFirst();
		MomAndBaby mom = new MomAndBaby(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4));
		c.close();
		return mom;
	}

	/**
	 * Replaces the babies of mom with the stored ones, in stored order.
	 */
	public void getAllBaby(MomAndBaby mom)
	{
		// Clearing first keeps a repeated call from listing the babies twice.
		mom.babies.clear();
		// This is the same id order deleteAllBabies uses to decide which babies come first.
		Cursor c = getReadableDatabase().rawQuery("SELECT first_name, gender FROM baby ORDER BY id", null);
		while (c.moveToNext())
		{
			mom.babies.add(new Baby(c.getString(0), c.getString(1)));
		}
		c.close();
	}

	/**
	 * Reads the stored names again, and with them babyCount, babyGender and dueDays.
	 */
	public ArrayList<String> getAllBabyNames()
	{
		MomAndBaby mom = getMom();
		getAllBaby(mom);
		// babyCount is the mother's expected total, not the number of stored baby rows.
		babyCount = mom.getTotalBaby();
		// With no stored baby the gender is "", which Week's text filling treats as no gender.
		babyGender = mom.babyCount() > 0 ? mom.getBabyAtIndex(0).getBabyGender() : "";
		allBabyNames = new ArrayList<String>();
		for (int i = 0; i < mom.babyCount(); i++)
		{
			allBabyNames.add(mom.getBabyAtIndex(i).getBabyFirstName());
		}
		// Counts whole days from today to the due date: a date 10 days ahead gives 10, and a date
		// already passed gives a negative number.
		dueDays = Days.daysBetween(LocalDate.now(), DUE_DATE_FORMAT.parseLocalDate(mom.getDueDate())).getDays();
		return allBabyNames;
	}

	public void updateUser(String name, String date, String partner, String babyLast, int noOfBaby)
	{
		ContentValues values = new ContentValues();
		values.put("name", name);
		// The screen's date may end in a space.
		values.put("due_date", date.trim());
		values.put("partner", partner);
		values.put("baby_last_name", babyLast);
		values.put("total_baby", noOfBaby);
		// A null where clause updates every row of mom, which is the single mother row.
		getWritableDatabase().update("mom", values, null, null);
		// Refreshing here makes dueDays and babyCount follow the new values.
		getAllBabyNames();
	}

	public void insertBaby(String firstName, String gender)
	{
		ContentValues values = new ContentValues();
		values.put("first_name", firstName);
		values.put("gender", gender);
		getWritableDatabase().insert("baby", null, values);
		// Refreshing here puts the new baby into allBabyNames and, if it is the first, into
		// babyGender.
		getAllBabyNames();
	}

	/**
	 * Keeps the first count stored babies and deletes the rest; 0 deletes all.
	 */
	public void deleteAllBabies(int count)
	{
		// Example: stored ids 3, 5 and 9 with count 2 keep 3 and 5 and delete 9.
		getWritableDatabase().execSQL("DELETE FROM baby WHERE id NOT IN (SELECT id FROM baby ORDER BY id LIMIT ?)", new Object[]
		{ count });
		getAllBabyNames();
	}

	// Birth announcements

	public void insertBirthBabyDetails(long id, String firstName, String time, String date, int length, int weightPound,
			int weightOunc, String description, String photoUrl, String previewPath)
	{
		ContentValues values = birthValues(firstName, time, date, length, weightPound, weightOunc, description, photoUrl, previewPath);
		// The caller chooses the id; the same id later selects the row in updateBirthBabyDetails
		// and removeBirthAnnouncement.
		values.put("id", id);
		getWritableDatabase().insert("birth_announcement", null, values);
	}

	public void updateBirthBabyDetails(long id, String firstName, String time, String date, int length, int weightPound,
			int weightOunc, String description, String photoUrl, String previewPath)
	{
		ContentValues values = birthValues(firstName, time, date, length, weightPound, weightOunc, description, photoUrl, previewPath);
		// Every column but id is overwritten; an unknown id changes no row.
		getWritableDatabase().update("birth_announcement", values, "id = ?", new String[]
		{ String.valueOf(id) });
	}

	private ContentValues birthValues(String firstName, String time, String date, int length, int weightPound, int weightOunc,
			String description, String photoUrl, String previewPath)
	{
		ContentValues values = new ContentValues();
		values.put("first_name", firstName);
		values.put("time", time);
		values.put("date", date);
		values.put("length", length);
		values.put("weight_pound", weightPound);
		values.put("weight_ounc", weightOunc);
		values.put("description", description);
		values.put("photo_url", photoUrl);
		values.put("preview_path", previewPath);
		return values;
	}

	/**
	 * Id 0 gives every announcement in the order they were made; another id gives that one.
	 */
	public ArrayList<BirthAnnouncementData> getBirthAnnouncements(long id)
	{
		Cursor c;
		if (id == 0)
		{
			c = getReadableDatabase().query("birth_announcement", BIRTH_COLUMNS, null, null, null, null, "id");
		}
		else
		{
			// An unknown id gives an empty list rather than null.
			c = getReadableDatabase().query("birth_announcement", BIRTH_COLUMNS, "id = ?", new String[]
			{ String.valueOf(id) }, null, null, null);
		}
		ArrayList<BirthAnnouncementData> list = new ArrayList<BirthAnnouncementData>();
		while (c.moveToNext())
		{
			// The cursor indexes follow BIRTH_COLUMNS.
			list.add(new BirthAnnouncementData(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4), c.getInt(5),
					c.getInt(6), c.getString(7), c.getString(8), c.getString(9)));
		}
		c.close();
		return list;
	}

	public void removeBirthAnnouncement(long id)
	{
		getWritableDatabase().delete("birth_announcement", "id = ?", new String[]
		{ String.valueOf(id) });
	}

	// Contractions

	public void addcontractiondata(ContractionData data)
	{
		ContentValues values = new ContentValues();
		values.put("id", data.getId());
		values.put("time", data.getTime());
		values.put("interval", data.getInterval());
		getWritableDatabase().insert("contraction", null, values);
	}

	public void updatecontractiondata(ContractionData data)
	{
		ContentValues values = new ContentValues();
		values.put("time", data.getTime());
		values.put("interval", data.getInterval());
		// Matches by start time, so every stored contraction with that id is updated.
		getWritableDatabase().update("contraction", values, "id = ?", new String[]
		{ String.valueOf(data.getId()) });
	}

	// To-do tasks

	/**
	 * Every task, read once, by due date and then id.
	 */
	public ArrayList<TodoTask> getTasks()
	{
		// The table is read only once; later calls return the same list object.
		if (tasks == null)
		{
			tasks = new ArrayList<TodoTask>();
			Cursor c = getReadableDatabase().query("todo", TODO_COLUMNS, null, null, null, null, "due_date, id");
			while (c.moveToNext())
			{
				// Every task read in this pass gets the same base date, today's midnight at the
				// time of reading, so isDue measures against the day the list was read.
				tasks.add(new TodoTask(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5) == 1,
						getTodoBaseDate(), false));
			}
			c.close();
		}
		return tasks;
	}

	/**
	 * Linear search over the cached list; because it loads the list, callers can use tasks
	 * afterwards without a null check.
	 */
	private int indexOfTask(long id)
	{
		ArrayList<TodoTask> list = getTasks();
		for (int i = 0; i < list.size(); i++)
		{
			if (list.get(i).getTaskId() == id)
			{
				return i;
			}
		}
		return -1;
	}

	public TodoTask getTaskWithId(long id)
	{
		int index = indexOfTask(id);
		return index == -1 ? null : tasks.get(index);
	}

	public TodoTask getPreviousTask(long id)
	{
		int index = indexOfTask(id);
		// Both the first task (index 0) and an unknown id (-1) give null.
		return index > 0 ? tasks.get(index - 1) : null;
	}

	public TodoTask getNextTask(long id)
	{
		int index = indexOfTask(id);
		// Both the last task and an unknown id give null.
		return index != -1 && index < tasks.size() - 1 ? tasks.get(index + 1) : null;
	}

	/**
	 * Stores a new task; gives its row id, or -1 when the insert failed.
	 */
	public long addNewTask(long id, String title, String note, boolean completed, String date)
	{
		ContentValues values = taskValues(title, note, completed, date);
		// The caller supplies the id; a duplicate id makes the insert fail and return -1.
		values.put("id", id);
		return getWritableDatabase().insert("todo", null, values);
	}

	/**
	 * Puts a task stored by addNewTask into the list; a list not read yet will read it.
	 */
	public void addTask(TodoTask task)
	{
		// With no cached list nothing is done here; the next getTasks reads the new row from the
		// table.
		if (tasks != null)
		{
			tasks.add(task);
			// Sorting after the add keeps previous and next navigation in due-date order.
			Collections.sort(tasks, TASK_ORDER);
		}
	}

	/**
	 * Stores the task's new values and moves the listed task to its place; gives the rows changed.
	 */
	public int updateTask(long id, String title, String note, boolean completed, String date)
	{
		// The cached task changes only when a row was updated and the task is in the list.
		int rows = getWritableDatabase().update("todo", taskValues(title, note, completed, date), "id = ?", new String[]
		{ String.valueOf(id) });
		TodoTask task = getTaskWithId(id);
		if (rows > 0 && task != null)
		{
			task.setTitle(title);
			task.setNote(note);
			task.setCompleted(completed);
			task.setDate(date);
			// A new due date can move the task, so the list is sorted again.
			Collections.sort(tasks, TASK_ORDER);
		}
		return rows;
	}

	private ContentValues taskValues(String title, String note, boolean completed, String date)
	{
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("note", note);
		values.put("completed", completed ? 1 : 0);
		values.put("due_date", date);
		return values;
	}

	public boolean recordTaskCompleted(boolean completed, long id)
	{
		ContentValues values = new ContentValues();
		values.put("completed", completed ? 1 : 0);
		return getWritableDatabase().update("todo", values, "id = ?", new String[]
		{ String.valueOf(id) }) > 0;
	}

	public boolean deleteTaskById(long id)
	{
		int rows = getWritableDatabase().delete("todo", "id = ?", new String[]
		{ String.valueOf(id) });
		// When the list was not cached yet, this reads the table without the deleted row, finds -1
		// and removes nothing.
		int index = indexOfTask(id);
		if (index != -1)
		{
			tasks.remove(index);
		}
		return rows > 0;
	}

	/**
	 * Today at midnight: tasks due on or before it are due.
	 */
	public Date getTodoBaseDate()
	{
		// This is midnight at the start of today in the default time zone.
		return LocalDate.now().toDate();
	}

	// Calendar events of tasks; a task without a due date has none.

	public void addTaskToCalendar(TodoTask task)
	{
		// A task with no due date gives null values, and then no event is inserted.
		ContentValues values = eventValues(task);
		if (values != null)
		{
			Uri uri = context.getContentResolver().insert(Events.CONTENT_URI, values);
			// The inserted event's Uri, or null when the insert returned none, is kept on the task
			// and in its row.
			storeEventUrl(task, uri == null ? null : uri.toString());
		}
	}

	public void updateTaskAtCalendar(TodoTask task)
	{
		ContentValues values = eventValues(task);
		if (values == null)
		{
			// A task that lost its due date also loses its event.
			deleteTaskFromCalendar(task);
		}
		else
		{
			// The event is found by the Uri stored when it was added.
			context.getContentResolver().update(Uri.parse(task.getEventUrl()), values, null, null);
		}
	}

	public void deleteTaskFromCalendar(TodoTask task)
	{
		if (task.getEventUrl() != null && !task.getEventUrl().equals(""))
		{
			context.getContentResolver().delete(Uri.parse(task.getEventUrl()), null, null);
			// With the stored Uri cleared, a later delete does nothing for this task.
			storeEventUrl(task, null);
		}
	}

	/**
	 * The task as an all-day event on its due date, or null when it has no due date.
	 */
	private ContentValues eventValues(TodoTask task)
	{
		Date date = task.getDate();
		if (date == null)
		{
			return null;
		}
		// Uses the due day's midnight in UTC, because the calendar keeps all-day events in UTC;
		// the event then runs from 00:00 UTC to 86,400,000 ms later.
		long start = new LocalDate(date).toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis();
		ContentValues values = new ContentValues();
		values.put(Events.CALENDAR_ID, 1);
		values.put(Events.TITLE, task.getTitle());
		values.put(Events.DESCRIPTION, task.getNote());
		values.put(Events.DTSTART, start);
		values.put(Events.DTEND, start + DateUtils.DAY_IN_MILLIS);
		values.put(Events.ALL_DAY, 1);
		values.put(Events.EVENT_TIMEZONE, "UTC");
		return values;
	}

	private void storeEventUrl(TodoTask task, String url)
	{
		task.setEventUrl(url);
		ContentValues values = new ContentValues();
		values.put("event_url", url);
		getWritableDatabase().update("todo", values, "id = ?", new String[]
		{ String.valueOf(task.getTaskId()) });
	}

	// Weeks

	/**
	 * The week that is running: week 1 starts 280 days before the due date.
	 */
	public Week getCurrentWeek()
	{
		// Refreshes dueDays first, so the week follows today's date and the stored due date.
		getAllBabyNames();
		// Example: dueDays 280 gives 0/7+1 = week 1, and 140 gives week 21. dueDays 0 gives 41,
		// which is clamped to 40, so past-due dates also stay at week 40. Any date more than 280
		// days ahead gives week 1.
		return getWeek(Math.max(1, Math.min(40, (280 - dueDays) / 7 + 1)));
	}

	public Week getWeek(int weekNumber)
	{
		Cursor c = getReadableDatabase().rawQuery("SELECT answer, answer_type, answer_id FROM week WHERE week_number = ?", new String[]
		{ String.valueOf(weekNumber) });
		c.moveToFirst();
		// CoverFlow passes this same file name to the photo picker, so a picked photo shows up
		// here.
		String photoName = "week_" + weekNumber + ".png";
		String photoUrl = null;
		if (StorageUtils.hasInternalStoragePrivateFile(context, photoName))
		{
			photoUrl = StorageUtils.getPathForInternalStoragePrivateFile(context, photoName);
		}
		// Week N reads entry N-1 of the tip and question arrays.
		Week week = new Week(weekNumber, context.getResources().getStringArray(R.array.week_tips)[weekNumber - 1],
				context.getResources().getStringArray(R.array.week_questions)[weekNumber - 1], c.getString(0), c.getInt(1), c.getInt(2),
				photoUrl);
		c.close();
		return week;
	}

	/**
	 * Stores a text answer for the week.
	 */
	public void updateAnswer(int weekNumber, String answer)
	{
		ContentValues values = new ContentValues();
		values.put("answer", answer);
		// answer_type 0 marks a text answer; answer_id is left as it was.
		values.put("answer_type", 0);
		getWritableDatabase().update("week", values, "week_number = ?", new String[]
		{ String.valueOf(weekNumber) });
	}
}
