package com.ralvirex.eb.controls;

/**
 * Handles the actions of a GroupedTable's rows.
 */
public interface GroupedTableAdapter {

	public void deleteRow(GroupedTable table, GroupedTableRow row);
}
