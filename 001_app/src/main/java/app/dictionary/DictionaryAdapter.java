/*
 * Backs a scrolling list of dictionary entries. It keeps a full copy of the entries and a visible
 * subset that filter rebuilds, and binds each visible entry to a recycled row with the query
 * highlighted and a favorite toggle. It also serves letter sections for fast scrolling. Toggling a
 * favorite writes to the dictionary database and the entry at once, and a selected entry is drawn
 * as one shared native ad view unless the app is ad-free.
 */
package app.dictionary;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ufo.disease.R;

import java.util.ArrayList;
import java.util.Locale;

import app.ads.AdsManager;
import common.AppUtils;

public class DictionaryAdapter extends BaseAdapter implements SectionIndexer {
	
	public static String ALPHABET = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Lowercased current query, kept for highlighting in getView; empty means no filter.
	 */
	String filter = "";
	Context context;
	Handler handler;
	/**
	 * Visible entries in display order; getCount, getItem and section lookup all read this list.
	 */
	ArrayList items;
	/**
	 * Full, unfiltered entries that filter always rebuilds from; setItems does not change it.
	 */
	ArrayList allItems;
	/**
	 * One ad row reused for every selected entry, inflated the first time it is needed.
	 */
	View nativeAdView;

	DictionaryDatabase dictionary;
	int itemLayout = 0;
	
	public DictionaryAdapter(Context context,int resId, ArrayList items,
			DictionaryDatabase dictionary) {
		this.context = context;
		this.dictionary = dictionary;
		this.itemLayout = resId;
		this.items = new ArrayList();
		this.allItems = new ArrayList();

		if (items != null && items.size() > 0) {
			this.items.addAll(items);
			this.allItems.addAll(items);
		}
		handler = new Handler(this.context.getMainLooper());
	}
	
	/**
	 * Prefix matches come first, then names that only contain the query, each group in original
	 * order; null entries and null names are dropped. For query "an" over Anemia, Mania and Bird
	 * the result is Anemia, Mania. An empty query restores every entry.
	 */
	public void filter(String filter) {
		filter = filter.toLowerCase();
		items.clear();
		if (filter.length() == 0) {
			items.addAll(allItems);
			this.filter = "";
		} else {
			this.filter = filter;
			// сначала поиск в начале строки, потом в середине
			for (int i = 0; i < allItems.size(); i++) {
				DictionaryEntry item = (DictionaryEntry) allItems.get(i);
				if (((item != null) && (item.getName() != null))
						&& (item.getName().toLowerCase().startsWith(filter)))
					items.add(item);
			}

			for (int i = 0; i < allItems.size(); i++) {
				DictionaryEntry item = (DictionaryEntry) allItems.get(i);
				if (((item != null) && (item.getName() != null))
						&& (!item.getName().toLowerCase().startsWith(filter))
						&& item.getName().toLowerCase().contains(filter))
					items.add(item);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public DictionaryEntry getItem(int index) {
		return (DictionaryEntry) items.get(index);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public String[] getSections() {
		String[] sections = new String[ALPHABET.length()];
		for (int i = 0; i < ALPHABET.length(); i++)
			sections[i] = "" + ALPHABET.charAt(i);
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns the first visible row whose name, in upper case, starts with the section letter,
		// or 0 when none match, so '#' finds only names beginning with that character.
		for (int i = 0; i < getCount(); i++) {
			DictionaryEntry item = (DictionaryEntry) items.get(i);
			if (((item != null) && (item.getName() != null))
					&& (item.getName().toUpperCase().charAt(0) == ALPHABET.charAt(section)))
				return i;
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	public void setItems(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// выбранная запись показывается как место для нативной рекламы
		if (this.getItem(position).isSelected() && !AppUtils.isAdFree(context)) {
			if(nativeAdView == null){
				nativeAdView = LayoutInflater.from(context).inflate(
					R.layout.item_native_ads, parent, false);
			}
			// The ad load is posted to the main-looper handler, so it runs later rather than
			// inside getView.
			handler.post(new Runnable() {
				@Override
				public void run() {
					AdsManager.loadNativeAdInto(context, parent, (ViewGroup) nativeAdView);
				}
			});
			return nativeAdView;
		}

		ViewHolder viewHolder;
		int index = 0;
		// A recycled view is reused only when its tag is a ViewHolder; otherwise a fresh row is
		// inflated.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();

			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(itemLayout, parent, false);

			viewHolder.textView = convertView.findViewById(R.id.text);
			viewHolder.imageView = convertView.findViewById(R.id.image);
			viewHolder.favoriteView = convertView.findViewById(R.id.favorite_image);
			
			// surviving tag
			convertView.setTag(viewHolder);
		}
		
		final DictionaryEntry item = getItem(position);
		String text = ((DictionaryEntry) items.get(position)).getName();
		if (text != null) {
			// The match is found in lowercase. For name Anemia and query em, index is 2 and end is
			// 4, so "em" is drawn bold cyan.
			index = text.toLowerCase(Locale.US).indexOf(filter.toLowerCase(Locale.US));
			int end = index + filter.length();
			if (index != -1) {
				Spannable highlightedText = new SpannableString(text);
				ColorStateList clrLstSpan = new ColorStateList(new int[][] {
						new int[] {} }, new int[] { Color.CYAN });
				TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null,
						Typeface.BOLD, -1, clrLstSpan, null);

				highlightedText.setSpan(highlightSpan, index, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				viewHolder.textView.setText(highlightedText);
			} else {
				viewHolder.textView.setText(text);
			}
		}

		ImageView favorite = viewHolder.favoriteView;
		if (null != favorite) {
			final int isFavoriteItem = item.getFavorite();
			final int idd = item.getId();
			if (isFavoriteItem == 1) {
				favorite.setSelected(true);
			} else {
				favorite.setSelected(false);
			}

            // The listener is set on every bind because recycled rows must point at the entry now
            // shown.
            favorite.setOnClickListener(v -> {
                toggleFavorite(favorite, idd, item, v);
            });
		}

		return convertView;
	}

	/**
	 * The view's selected state, not the entry field, decides the direction; then the database,
	 * the entry and the view are updated together so they agree.
	 */
	private void toggleFavorite(ImageView favoriteView, int idd, DictionaryEntry item, View v) {
		if (!favoriteView.isSelected()){
			dictionary.setFavorite(idd, 1);
			item.setFavorite(1);
			favoriteView.setSelected(true);
		} else {
			dictionary.setFavorite(idd, 0);
			item.setFavorite(0);
			favoriteView.setSelected(false);
		}
	}

	static class ViewHolder {
		TextView textView;
		ImageView imageView;
		ImageView favoriteView;
	}
}
