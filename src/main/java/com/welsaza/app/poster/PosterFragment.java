/*
 * Base fragment for the poster editor screens. It keeps the soft keyboard hidden when its view is
 * created and hides the save and load menu items. As a Callback, its completion pops the fragment
 * back stack. entries is a static list of record lists shared by every instance.
 */
package com.welsaza.app.poster;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.welsaza.app.poster.tag.Callback;
import com.welsaza.app.poster.tag.NdefRecord2;
import com.welsaza.demo.R;

import java.util.ArrayList;

public class PosterFragment extends Fragment implements Callback
{
	public static ArrayList<ArrayList<NdefRecord2>> entries = new ArrayList<ArrayList<NdefRecord2>>();

	public void hideKeyboard(EditText et)
	{
		// Closes the keyboard tied to the given field's window. The fragment must be attached for
		// getActivity to return an activity.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	@Override
	public void onComplete()
	{
		getFragmentManager().popBackStack();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// No view of its own; the subclasses inflate theirs.
		return null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		// Both items must exist in the inflated menu, because findItem returns null for an id it
		// does not find.
		menu.findItem(R.id.action_save).setVisible(false);
		menu.findItem(R.id.action_load).setVisible(false);
	}
}
