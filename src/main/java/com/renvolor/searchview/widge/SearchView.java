package com.renvolor.searchview.widge;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvolor.R;

/**
 * A search box: every change of the text asks the listener to refresh its hints, and the
 * keyboard's search key asks it to search. The clear button empties the text.
 */
public class SearchView extends LinearLayout {
	private EditText etInput;
	private View ivDelete;
	private SearchViewListener mListener;

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.search_layout, this);
		etInput = (EditText) findViewById(R.id.search_et_input);
		ivDelete = findViewById(R.id.search_iv_delete);
		etInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button shows only while there is text.
				ivDelete.setVisibility(s.length() > 0 ? VISIBLE : GONE);
				// Text changes made before setSearchViewListener are not reported to anyone.
				if (mListener != null)
					mListener.onRefreshAutoComplete(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Other actions return false, which leaves them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH && mListener != null) {
					mListener.onSearch(etInput.getText().toString());
					return true;
				}
				return false;
			}
		});
		ivDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text goes through onTextChanged, so the button hides and the
				// listener refreshes its hints for "".
				etInput.setText("");
			}
		});
	}

	public void setSearchViewListener(SearchViewListener listener) {
		mListener = listener;
	}

	public interface SearchViewListener {
		/** The text changed: refresh the hints for it. */
		void onRefreshAutoComplete(String text);

		/** The user asked to search for the text. */
		void onSearch(String text);
	}
}
