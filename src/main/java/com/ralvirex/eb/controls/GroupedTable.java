/*
 * Stacks GroupedTableRows vertically and hands each added row the table's current adapter and a
 * back-reference to this table.
 */
package com.ralvirex.eb.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical table of GroupedTableRows that share one adapter.
 */
public class GroupedTable extends LinearLayout {

	private GroupedTableAdapter adapter = null;

	public GroupedTable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(GroupedTableAdapter adapter) {
		this.adapter = adapter;
	}

	public void addRow(GroupedTableRow row) {
		// A row added before setAdapter keeps a null adapter, since setAdapter does not update
		// rows already added.
		row.adapter = adapter;
		row.table = this;
		addView(row);
	}
}
