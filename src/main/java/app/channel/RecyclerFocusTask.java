/*
 * Runnable that moves focus to the RecyclerView row whose adapter position is held in the shared
 * positionRef. The position is read when the task runs, not when it is built.
 */
package app.channel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seldenor.software.tvplaymain.PlayerActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class RecyclerFocusTask implements Runnable {
    public final int id;
    public final PlayerActivity activity;
    public final Ref.ObjectRef positionRef;

    public RecyclerFocusTask(PlayerActivity activity, Ref.ObjectRef positionRef, int id) {
        this.id = id;
        this.activity = activity;
        this.positionRef = positionRef;
    }

    @Override
    public final void run() {
        switch (id) {
            case 0:
                // Id 0 casts the value in positionRef to Number without a null check.
                RecyclerView.ViewHolder holder = this.activity.getRecyclerView().findViewHolderForAdapterPosition(((Number) this.positionRef.element).intValue());
                if (holder != null) {
                    View view = holder.itemView;
                    if (view != null) {
                        view.requestFocus();
                        break;
                    }
                }
                break;
            default:
                RecyclerView recycler = this.activity.getRecyclerView();
                Object position = this.positionRef.element;
                // Other ids check the value first, so a null position throws NullPointerException
                // here.
                Intrinsics.checkNotNull(position);
                RecyclerView.ViewHolder holder2 = recycler.findViewHolderForAdapterPosition(((Number) position).intValue());
                // A null holder means the row is not laid out yet, and focus stays where it is.
                if (holder2 != null) {
                    View view2 = holder2.itemView;
                    if (view2 != null) {
                        view2.requestFocus();
                        break;
                    }
                }
                break;
        }
    }
}
