package galvotia.yl.traffic.busmap.bus;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import java.util.concurrent.Callable;

import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.MainActivity;
import galvotia.yl.traffic.busmap.R;

/** Opens a home tile's page as a user does (guides already seen) and waits for lists to fill. */
public class BusPages {
	public static MainActivity open(Host host, int tile) throws Exception {
		// commit() writes synchronously, so both guide flags are stored before the tile opens and
		// reads them.
		host.app.getSharedPreferences("sp_guide", 0).edit().putBoolean("main_filp", true).putBoolean("bus_arrive", true)
				.commit();
		return host.openTile(tile);
	}

	/** Waits until the list shows rows, then returns the texts of row i. */
	public static java.util.List<String> row(Host host, Activity screen, int listId, final int i) throws Exception {
		final ListView list = (ListView) screen.findViewById(listId);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The count must exceed i, not just be above zero, or getView(i) could run past a
				// list that is still partly filled.
				return list.getAdapter() != null && list.getAdapter().getCount() > i;
			}
		});
		// Builds a fresh row with no recycled view, so the texts come from the adapter's data, not
		// the on-screen row.
		return texts(list.getAdapter().getView(i, null, list));
	}

	/** Taps row i of the list, once it shows. */
	public static void click(Host host, Activity screen, int listId, int i) throws Exception {
		// Called only for its wait; the texts are dropped.
		row(host, screen, listId, i);
		ListView list = (ListView) screen.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** Taps the link showing the given text in row i of the list. */
	public static void link(Host host, Activity screen, int listId, int i, String text) throws Exception {
		row(host, screen, listId, i);
		ListView list = (ListView) screen.findViewById(listId);
		// Needs a textInfo TextView holding Spanned text in the row layout, or the casts fail.
		TextView step = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textInfo);
		Spanned spanned = (Spanned) step.getText();
		for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
			// The whole span text must match exactly; the first matching span is tapped.
			if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(text)) {
				span.onClick(step);
				return;
			}
		}
		throw new AssertionError("no link " + text + " in " + spanned);
	}

	/**
	 * Depth first, a view's own text before its children's. Buttons are TextViews too, so the bike
	 * row yields [杭州大厦, 可借…, 路线].
	 */
	static java.util.List<String> texts(View view) {
		java.util.List<String> texts = new java.util.ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}
}
