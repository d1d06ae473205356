/*
 * Builds a share message from a stored birth announcement and hands it, with the announcement's
 * preview image path, to the share screen through an EBShareAdapter. The announcement is the one
 * at the "babyIndex" extra in the list the data manager gives for 0L, or the first one when the
 * extra is absent. Date, time, weight and length go into the text only when they are set.
 */
package com.ralvirex.eb.share;

import android.os.Bundle;

import com.ralvirex.eb.data.BirthAnnouncementData;
import com.ralvirex.eb.data.EBApplication;

/**
 * Shares the birth announcement at the "babyIndex" position of the list, with its preview image.
 */
public class BirthAnnouncementShareActivity extends ShareActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EBApplication ebApp = (EBApplication) getApplicationContext();
		int index = getIntent().getIntExtra("babyIndex", 0);
		BirthAnnouncementData data = ebApp.dataManager.getBirthAnnouncements(0L).get(index);

		StringBuilder text = new StringBuilder(data.getFirstName()).append(" was born");
		if (!data.getDate().equals("")) {
			text.append(" on ").append(data.getDate());
		}
		if (!data.getTime().equals("")) {
			text.append(" at ").append(data.getTime());
		}
		// Weight is shown when either part is positive. With date and time empty, weight 0/5,
		// length 0 and no description, the text is "Lily was born, 0 pounds, 5 ounces. ".
		if (data.getWeightPound() > 0 || data.getWeightOunc() > 0) {
			text.append(", ").append(data.getWeightPound()).append(" pounds, ")
					.append(data.getWeightOunc()).append(" ounces");
		}
		if (data.getLength() > 0) {
			text.append(", ").append(data.getLength()).append(" inches");
		}
		text.append(". ");
		if (data.getDescription() != null) {
			text.append(data.getDescription());
		}

		// trim removes the space left after the period when there is no description, so the
		// example above ends at "ounces.".
		setAdapter(new EBShareAdapter("Birth announcement: " + data.getFirstName(), text.toString().trim(),
				data.getPreviewPath(), "birthannouncement"));
	}
}
