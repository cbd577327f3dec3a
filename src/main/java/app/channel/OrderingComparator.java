/*
 * A comparator whose rule is chosen by kind. Kind 0 refines a MultiKeyComparator with an id
 * tiebreak over TileItems, and every other kind orders the buttons of a toggle group.
 */
package app.channel;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

import com.seldenor.software.tvplaymain.TileItem;
import kotlin.comparisons.ComparisonsKt;

public final class OrderingComparator implements Comparator {
    public final Object target;
    public final int kind;

    public OrderingComparator(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public int compare(Object o1, Object o2) {
        switch (this.kind) {

            case 0:
            {
                int res = ((MultiKeyComparator) this.target).compare(o1, o2);
                if (res == 0) {
                    // compareValues puts a null id before any non-null one, so two items tie fully
                    // only when both ids are equal or both are null.
                    res = ComparisonsKt.compareValues(((TileItem) o1).getId(), ((TileItem) o2).getId());
                }
                return res;
            }

            default:
            {
                // Orders by checked state, then pressed state, then position in the group
                MaterialButton buttonFirst = (MaterialButton) o1;
                MaterialButton buttonSecond = (MaterialButton) o2;
                MaterialButtonToggleGroup group = (MaterialButtonToggleGroup) this.target;
                // Boolean compareTo puts false before true, so unchecked buttons sort before
                // checked ones, and unpressed before pressed.
                int res = Boolean.valueOf(buttonFirst.isChecked()).compareTo(Boolean.valueOf(buttonSecond.isChecked()));
                if (res == 0) {
                    res = Boolean.valueOf(buttonFirst.isPressed()).compareTo(Boolean.valueOf(buttonSecond.isPressed()));
                    if (res == 0) {
                        // indexOfChild gives -1 for a button that is not in the group, which
                        // places it before every child.
                        int indexFirst = group.indexOfChild(buttonFirst);
                        int indexSecond = group.indexOfChild(buttonSecond);
                        res = Integer.valueOf(indexFirst).compareTo(Integer.valueOf(indexSecond));
                    }
                }
                return res;
            }
        }
    }
}
