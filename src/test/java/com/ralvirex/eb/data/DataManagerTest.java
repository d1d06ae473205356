/*
 * Exercises the DataManager held by EBApplication under Robolectric. The tests cover fresh-install
 * defaults, mapping a due date to a week, deleting babies, task order and neighbours, due checks,
 * calendar links and week texts. Several tests build a second DataManager on the same application
 * to prove that a change was stored, and close it afterwards.
 */
package com.ralvirex.eb.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest
{

	private DataManager dm;

	@Before
	public void setUp()
	{
		dm = ((EBApplication) RuntimeEnvironment.getApplication()).dataManager;
	}

	/**
	 * Dates are computed from today, so the expected due days and weeks hold on any day the test
	 * runs.
	 */
	private static String day(int fromToday, String pattern)
	{
		return LocalDate.now().plusDays(fromToday).toString(pattern);
	}

	@Test
	public void freshInstallExpectsOneBabyIn280DaysAndTheWeekFollowsTheDueDate()
	{
		MomAndBaby mom = dm.getMom();
		assertEquals("", mom.getMomName());
		assertEquals(1, mom.getTotalBaby());
		assertEquals(day(280, "MM/dd/yyyy"), mom.getDueDate());
		// A fresh install has its due date 280 days ahead, and the current week is 1.
		assertEquals(280, dm.dueDays);
		assertEquals(1, dm.getCurrentWeek().getWeekNumber());

		// The screen's date ends in a space.
		dm.updateUser("Eve", day(10, "MM/dd/yyyy") + " ", "Tom", "Lee", 2);
		// The trailing space from the screen is tolerated: 10 days ahead gives 10 due days and
		// week 39.
		assertEquals(10, dm.dueDays);
		assertEquals(2, dm.babyCount);
		assertEquals(39, dm.getCurrentWeek().getWeekNumber());
		dm.updateUser("Eve", day(-3, "MM/dd/yyyy"), "Tom", "Lee", 2);
		// A due date three days past also gives week 40.
		assertEquals(40, dm.getCurrentWeek().getWeekNumber());
	}

	@Test
	public void deleteAllBabiesKeepsTheFirstStored()
	{
		dm.insertBaby("Ann", "Female");
		dm.insertBaby("Bo", "Male");
		dm.insertBaby("Cy", "Unknown");
		// deleteAllBabies(2) keeps the first two stored, Ann and Bo. The gender then follows the
		// first baby, Female, and 0 leaves no names.
		dm.deleteAllBabies(2);
		MomAndBaby mom = dm.getMom();
		// getAllBaby fills the mom object passed in, so the count is read only after this call.
		dm.getAllBaby(mom);
		assertEquals(2, mom.babyCount());
		assertEquals("Bo", mom.getBabyAtIndex(1).getBabyFirstName());
		assertEquals(Arrays.asList("Ann", "Bo"), dm.allBabyNames);
		assertEquals("Female", dm.babyGender);
		dm.deleteAllBabies(0);
		assertTrue(dm.getAllBabyNames().isEmpty());
	}

	private void addTask(long id, String date)
	{
		dm.addNewTask(id, "Task " + id, "", false, date);
		dm.addTask(new TodoTask(id, "Task " + id, "", null, date, false, dm.getTodoBaseDate(), false));
	}

	@Test
	public void tasksRunByDueDateThenIdWithNoNeighbourAtTheEnds()
	{
		addTask(3, "2030-01-02");
		addTask(2, "2030-01-01");
		addTask(1, "2030-01-02");
		// Order is by due date, then id: 2 (Jan 1), then 1 and 3 (both Jan 2, so 1 comes before
		// 3). That leaves 2 with no previous task and 3 with no next.
		assertNull(dm.getPreviousTask(2));
		assertEquals(1, dm.getNextTask(2).getTaskId());
		assertEquals(1, dm.getPreviousTask(3).getTaskId());
		assertNull(dm.getNextTask(3));
		// A new manager reads the stored tasks in the same order.
		DataManager stored = new DataManager(RuntimeEnvironment.getApplication());
		assertEquals(2, stored.getTasks().get(0).getTaskId());
		assertEquals(3, stored.getTasks().get(2).getTaskId());
		stored.close();

		// updateTask returns 1 here. Moving 3 to 2029-12-31 puts it first.
		assertEquals(1, dm.updateTask(3, "Early", "", true, "2029-12-31"));
		assertNull(dm.getPreviousTask(3));
		assertTrue(dm.deleteTaskById(2));
		assertNull(dm.getTaskWithId(2));
		// Once 2 is gone, 3 is followed by 1, and deleting 2 again reports false.
		assertEquals(1, dm.getNextTask(3).getTaskId());
		assertFalse(dm.deleteTaskById(2));
	}

	@Test
	public void taskIsDueUpToTheBaseDate()
	{
		Date base = dm.getTodoBaseDate();
		// A task dated today, the base date, is due; tomorrow is not, and a task with an empty
		// date is not due.
		assertTrue(new TodoTask(1, "", "", null, day(0, "yyyy-MM-dd"), false, base, false).isDue());
		assertFalse(new TodoTask(1, "", "", null, day(1, "yyyy-MM-dd"), false, base, false).isDue());
		assertFalse(new TodoTask(1, "", "", null, "", false, base, false).isDue());
	}

	@Test
	public void calendarEventIsKeptWithTheTaskAndADatelessTaskHasNone()
	{
		addTask(5, "2030-05-01");
		addTask(6, "");
		// Only the dated task gets a calendar event. Its content URI is kept with the task, a
		// fresh manager reads it back, and deleteTaskFromCalendar clears it from storage.
		dm.addTaskToCalendar(dm.getTaskWithId(5));
		dm.addTaskToCalendar(dm.getTaskWithId(6));
		String url = dm.getTaskWithId(5).getEventUrl();
		assertTrue(url.startsWith("content://com.android.calendar/events/"));
		assertNull(dm.getTaskWithId(6).getEventUrl());
		DataManager stored = new DataManager(RuntimeEnvironment.getApplication());
		assertEquals(url, stored.getTaskWithId(5).getEventUrl());
		stored.close();
		dm.deleteTaskFromCalendar(dm.getTaskWithId(5));
		stored = new DataManager(RuntimeEnvironment.getApplication());
		assertNull(stored.getTaskWithId(5).getEventUrl());
		stored.close();
	}

	@Test
	public void weekTextsReadForOneOrMoreBabiesAndTheGender()
	{
		Week week = dm.getWeek(11);
		// The tip depends on the gender for one baby only. With two babies it switches to the
		// plural whatever the gender.
		assertEquals("Your baby can now open and close its hands.", week.getTip(1, "Unknown"));
		assertEquals("Your baby girl can now open and close her hands.", week.getTip(1, "Female"));
		assertEquals("Your babies can now open and close their hands.", week.getTip(2, "Male"));
		assertEquals("Who will be with you when your baby is born?", dm.getWeek(31).getQuestion(1));
		assertEquals("Who will be with you when your babies are born?", dm.getWeek(31).getQuestion(2));

		dm.updateAnswer(11, "Tired");
		assertEquals("Tired", dm.getWeek(11).getAnswer(1));
		// An unanswered week reads "", and a week with no photo gives null.
		assertEquals("", dm.getWeek(12).getAnswer(1));
		assertNull(week.getPhotoUrl());
	}
}
