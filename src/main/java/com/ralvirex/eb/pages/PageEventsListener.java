/*
 * Receives clicks on a page's add, edit and share memory buttons.
 */
package com.ralvirex.eb.pages;

import com.ralvirex.eb.data.Week;

public interface PageEventsListener
{

	void editMemoryForWeek( Week week );

	void addMemoryForWeek( Week week );

	void shareMemoryForWeek();
}
