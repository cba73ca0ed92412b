/*
 * Base list adapter over a generic container T. It counts rows from an ArrayList or HashMap and
 * leaves the row views to subclasses.
 */
package com.valnono.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class BasicAdapter<T> extends BaseAdapter {
	protected T list;
	protected Context context;

	public BasicAdapter(Context context, T list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Any other type, including a null list, counts as zero rows, because instanceof is false
		// for null.
		if (list instanceof ArrayList) {
			return list == null ? 0 : ((ArrayList<?>) list).size();
		} else if (list instanceof HashMap) {
			return list == null ? 0 : ((HashMap<?, ?>) list).size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the element stored there.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
