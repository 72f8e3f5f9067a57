package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The forum, news and course screens against the local stand-in server. */
abstract class CommunityTestBase extends MeTabTestBase {

    /** The items a list shows, without its header and footer rows. */
    static List<Object> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<Object> items = new ArrayList<>();
        if (adapter == null) return items;
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /** Taps the list's row at an item index (headers not counted). */
    static void tapRow(ListView list, int index) {
        int position = index + list.getHeaderViewsCount();
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        settle();
    }

    /** Picks an entry of the pop-up menu showing now (ListPopWindow). */
    static void pickMenu(int index) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(popup.getContentView(), ListView.class);
        tapRow(list, index);
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The screen that the given one started last, by class name (started by name or by class). */
    static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
