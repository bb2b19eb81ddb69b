/*
 * Shows eight NDEF button slots as a list, saves and loads them as text files, and turns each
 * slot's records into chunked POSTER commands for the tag. Slot data lives in entries, which is
 * inherited and reached statically (SendAllRunnable reads NdefListFragment.entries).
 * buildButtonList pads entries to eight lists, and refreshList rebuilds the adapter after a load.
 * The dialogs reset dialogCancelled when they open, and the cancel listeners set it.
 * SendAllRunnable calls splitIntoChunks and sendChunks from a background thread.
 */
package com.welsaza.app.poster;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.welsaza.a.b.b.a.bootloader.Command;
import com.welsaza.app.filetransfer.FileChooser;
import com.welsaza.app.poster.tag.ButtonItem;
import com.welsaza.app.poster.tag.ButtonListAdapter;
import com.welsaza.app.poster.tag.NdefRecord2;
import com.welsaza.bootloader.FileType;
import com.welsaza.bootloader.FileUtils;
import com.welsaza.bootloader.Paths;
import com.welsaza.bootloader.Tools;
import com.welsaza.demo.R;

import java.io.File;
import java.util.ArrayList;

public class NdefListFragment extends PosterFragment {

	/**
	 * Host activity: the first constructor or onCreate sets it, and it serves as the dialog
	 * context and the sender of commands.
	 */
	MultiNDEFEditor editor;
	
	View rootView;
	ListView listView;
	Button sendButton;
	Button passButton;
	
	public NdefListFragment (MultiNDEFEditor editor) {
		super ();
		this.editor = editor;	
	}
	
	/**
	 * The system recreates the fragment through this one; onCreate then takes the new activity.
	 */
	public NdefListFragment () {
		super ();
	}
	
	/**
	 * Builds one row per slot. The title holds the 1-based slot number and the summed record
	 * sizes, and the summary holds each record's text in brackets, joined by commas. Example:
	 * records with texts a and b and sizes 10 and 20 give "Button 1 / 30 Bytes" and "[a],[b]".
	 */
	private ArrayList buildButtonList () {
		ArrayList items = new ArrayList<ButtonItem> ();
		// expand arraylist, we need 8 slots..
		while (entries.size () < 8) {
			entries.add (new ArrayList<NdefRecord2> ());
		}
		for (int i=0; i<MultiNDEFEditor.blockCount; i++) {
			ButtonItem item;
			String title, summary;
			if (entries.get (i).size () > 0) {
				int totalSize = 0;
				String joinedPayload = "";
				for (int j=0; j<entries.get (i).size (); j++) {
					joinedPayload += ",[" + entries.get(i).get(j).getText() + "]";
					totalSize += entries.get(i).get(j).getSize();
				}
				// Drops the comma added before the first bracket.
				joinedPayload = joinedPayload.substring(1);
				title = "Button " + (i + 1) + " / " + totalSize + " Bytes";
				summary = joinedPayload;
			} else {
				title = "Button " + (i + 1);
				summary = "empty";
			}
			item = new ButtonItem (null, title, summary);
			items.add (item);	
		}
		return items;
	}
	
	@SuppressLint("InflateParams")
	private void showSaveDialog (final ArrayList entries) {
		AlertDialog.Builder builder = new AlertDialog.Builder (editor);
		// get layout
		final View dialogView = getActivity ().getLayoutInflater ().inflate (R.layout.app_mndef_dialog_save_file, null);
		builder.setView (dialogView);
		final EditText input = (EditText) dialogView.findViewById (R.id.edt_file_name);
		dialogCancelled = false;
		builder.setCancelable (true);
		builder.setPositiveButton ("Save", new SaveFileClickListener(this, input, entries));
		builder.setNegativeButton ("Cancel", new CancelSaveClickListener(this));
		builder.show ();
	}
	
	/**
	 * Sends the chunks in order and stops at the first one that gets no reply or an error frame,
	 * so no chunk after a failed one is sent. Returns true only if every chunk succeeded; an empty
	 * array also returns true.
	 */
	boolean sendChunks (byte[][] chunks) {
		for (int m=0; m<chunks.length; m++) {
			byte[] result = editor.sendAndReceive (Command.POSTER, chunks [m]);
			if (result == null || MultiNDEFEditor.nfcReader.isErrorFrame ()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Cuts data into 60-byte pieces, each behind two header bytes. The first byte puts the slot
	 * number in the high nibble. The second holds the piece length in its low six bits, plus 0x40
	 * on the last piece and 0x80 on the first piece of record 0. Example: 130 bytes for block 2,
	 * record 0 give three commands with address 0x20 and flags 0xBC, 0x3C and 0x4A (lengths 60, 60
	 * and 10).
	 */
	byte[][] splitIntoChunks (int blockNumber, int recordNumber, byte[] data) {
		final byte MSG_BEGIN = (byte) 0x80;
		final byte MSG_END = (byte) 0x40;
		final int chunkLength = 60;
		// Ceiling division; empty data gives zero commands.
		int numChunks = (data.length + chunkLength - 1) / chunkLength;
		byte[][] commands = new byte [numChunks][];
		for (int j=0; j<numChunks; j++) {
			byte addr = (byte) (blockNumber << 4);
			byte len;
			byte flags;
			if (j == (numChunks - 1)) {
				len = (byte) (data.length - j * chunkLength);
				flags = MSG_END;
				flags = (byte) (flags | len);
			} else {
				len = (byte) chunkLength;
				flags = len;
			}
			if (j == 0 && recordNumber == 0) {
				flags = (byte) (MSG_BEGIN | flags);
			}
			// The low six bits of flags equal len, because a piece is at most 60 bytes and 60 fits
			// in six bits.
			commands [j] = new byte [2 + (flags & 0x3F)];
			commands [j][0] = addr;
			commands [j][1] = flags;
			System.arraycopy (data, j * chunkLength, commands [j], 2, len);
		}
		return commands;
	}
	
	/**
	 * Opens the file chooser only when appDir holds at least one name containing the ndef
	 * extension; otherwise it only shows a toast.
	 */
	public void showLoadDialog () {
		
		boolean hasFile = false;
		// does mndef file exist?
		String fileNames[] = new File (Paths.appDir).list ();
		// Reset here, so a cancel left over from an earlier dialog does not block this load.
		dialogCancelled = false;
		for (int i=0; i<fileNames.length; i++) {
			if (fileNames [i].contains(FileType.ndef.getExtension())) {
				hasFile = true;
				break;
			}
		}
		
		if (hasFile) {
		
			// open file dialog
			FileChooser.scanDirectory(new NdefFileFilter(this));
			Dialog dialog = FileChooser.createDialog (FileChooser.DIALOG_FILE_LIST, getActivity ());	
			dialog.setCancelable (true);
			// The dismiss listener does the loading; the cancel listener sets dialogCancelled, so
			// a cancelled dialog loads nothing.
			dialog.setOnCancelListener (new LoadCancelListener (this));
			dialog.setOnDismissListener (new LoadFileDismissListener (this));
			
		} else {
			Tools.showToast (getActivity (), "please save data, first.");
		}
	}
	
	/**
	 * Inflates the layout and keeps the list and buttons, which the control runnables toggle. It
	 * fills the list through buildButtonList, which also publishes the rows as
	 * MultiNDEFEditor.blocks.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		getActivity ().setTitle ("Multi-NDEFEditor");
		((MultiNDEFEditor) getActivity ()).setBackHandler (null);
		
		// initialize view
		rootView = inflater.inflate(R.layout.app_mndef_ii_fragment, container, false);
		
		listView = (ListView) rootView.findViewById (R.id.lst_panel);
		sendButton = (Button) rootView.findViewById (R.id.btn_send);
		passButton = (Button) rootView.findViewById (R.id.btn_pass);
		
		MultiNDEFEditor.blocks = buildButtonList ();
		ButtonListAdapter adapter = new ButtonListAdapter (getActivity (), MultiNDEFEditor.blocks, entries);
		listView.setAdapter (adapter);
		listView.setClickable (true);
		
		// Tapping a row opens that slot's record editor; the send button starts the tag check and
		// upload.
		listView.setOnItemClickListener (new OpenButtonDetailListener(this));
		
		sendButton.setOnClickListener (new SendClickListener(this));
		
		return rootView;
	}
	
	/**
	 * Rebuilds the rows and sets a fresh adapter; the load listener calls it after every load
	 * attempt, whether or not the load succeeded.
	 */
	public void refreshList (Activity activity, ListView list) {
		MultiNDEFEditor.blocks = buildButtonList ();
		list.setAdapter (new ButtonListAdapter (activity, MultiNDEFEditor.blocks, entries));
	}
	
	@Override
	public void onCreateOptionsMenu (final Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.findItem(R.id.action_save).setVisible (true);
		menu.findItem(R.id.action_load).setVisible (true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId ()) {
		case R.id.action_save:
			showSaveDialog (entries);
			break;
		case R.id.action_load:
			showLoadDialog ();
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		editor = (MultiNDEFEditor) getActivity ();
		this.setHasOptionsMenu (true);
	}
	
	/**
	 * Shared by the dialogs and their listeners: cleared when a dialog opens, set on cancel, and
	 * read by LoadFileDismissListener.
	 */
	boolean dialogCancelled = false;

}
