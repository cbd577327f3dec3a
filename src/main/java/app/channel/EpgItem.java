/*
 * Immutable programme entry with a title and a start and end Date, compared by all three fields.
 */
package app.channel;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class EpgItem {
	public final Date start;
	public final Date end;
	public final String title;

	/**
	 * Arguments come as title, start, end; nothing is null-checked, and the Date objects are
	 * stored as they were passed.
	 */
	public EpgItem(String title, Date start, Date end) {
		this.start = start;
		this.end = end;
		this.title = title;
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (!(other instanceof EpgItem)) {
			return false;
		} else {
			EpgItem that = (EpgItem) other;
			if (!Intrinsics.areEqual(this.start, that.start)) {
				return false;
			} else if (!Intrinsics.areEqual(this.end, that.end)) {
				return false;
			} else {
				return Intrinsics.areEqual(this.title, that.title);
			}
		}
	}

	@Override
	public final int hashCode() {
		// hashCode dereferences start, end and title, so an item with any null field throws here,
		// even though equals accepts nulls.
		int startHash = this.start.hashCode();
		int endHash = this.end.hashCode();
		return this.title.hashCode() + (startHash * 31 + endHash) * 31;
	}

	@Override
	public final String toString() {
		return "EpgItem(start=" + this.start + ", end=" + this.end + ", title=" + this.title + ")";
	}
}
