package com.ralvirex.eb.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of a GroupedTable. The table hands it its adapter when the row is added.
 */
public class GroupedTableRow extends LinearLayout {

	protected GroupedTableAdapter adapter = null;
	protected GroupedTable table = null;

	public GroupedTableRow(Context context) {
		super(context);
	}

	public GroupedTableRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
