package com.melletix.k9.attendance;

import androidx.annotation.Keep;

public interface SimilarityClassifier {

/**
 * A recognition result: identifier, display name and distance.
 */
@Keep
class Recognition {

	/**
	 * Display name for the recognition.
	 */
	private final String title;

	/**
	 * Distance of the recognition.
	 */
	private final Float distance;

	/**
	 * Identifier of what has been recognized.
	 */
	private final String id;

	/**
	 * Extra data.
	 */
	private Object extra;

	public Recognition(final String id,
											final String title,
											final Float distance) {
		this.id = id;
		this.title = title;
		this.distance = distance;
		// extra starts null until setExtra is called.
		this.extra = null;
	}

	@Override
	public String toString() {
		String resultString = "";
		if (id != null) {
			resultString += "[" + id + "] ";
		}

		if (title != null) {
			resultString += title + " ";
		}


		if (distance != null) {
			// distance is scaled by 100 and shown with one decimal, so 0.123f prints as "(12.3%)".
			// Null fields are left out, and trim removes the trailing space.
			resultString += String.format("(%.1f%%) ", distance * 100.0f);
		}

		return resultString.trim();
	}



	public Object getExtra() {
		return this.extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}
}
}
