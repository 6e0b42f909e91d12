package unnamed;

import android.view.View;

/**
 * Row events of the adapters: a tap (on the row or its more button, told apart by the view) and
 * a long press that starts selection mode.
 */
public interface ItemClickListener {

    void onItemClick(View view, int position);

    void onItemLongClick();
}
