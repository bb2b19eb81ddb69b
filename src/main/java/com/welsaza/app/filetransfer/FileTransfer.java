/*
 * Sends a chosen image file to an NFC tag in 64-byte blocks, with pause, resume and cancel on one
 * button. A tag touch moves the screen from BLANK to IDLE. A file picked from the app directory or
 * returned as an activity result goes to FileLoader, which splits it into blocks, shows a preview
 * and starts a TransferThread. Each step sends a block and reports progress, and reaching the byte
 * total ends in IDLE. State, views and progress live in static fields shared by the activity, its
 * inner helpers and background threads.
 */
package com.welsaza.app.filetransfer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welsaza.app.TagActivity;
import com.welsaza.demo.R;
import com.welsaza.demo.ui.NfcDetectionDialog;
import com.welsaza.sdk.nfc.activity.ForeverThread;
import com.welsaza.bootloader.FileType;
import com.welsaza.bootloader.FileUtils;
import com.welsaza.bootloader.Paths;
import com.welsaza.bootloader.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FilenameFilter;

public class FileTransfer extends TagActivity {

	/**
	 * Filled by session.divideFile; totalBytes and the progress figures are derived from its length
	 * and last block.
	 */
	static byte[][] fileChunks;
	private static long transferEndTime;
	static long transferStartTime;
	static long elapsedTime;
	static String filePath;
	static Button actionButton;
	static ProgressBar progressBar;
	static ImageView previewImage;
	static TextView nameText;
	static TextView progressText;
	/**
	 * The completion threshold, set by FileLoader and compared with chunkIndex * 64.
	 */
	static int totalBytes;
	/**
	 * Read by background threads and UI callbacks; setState writes it at once, before the UI
	 * change it posts.
	 */
	static TransferState state = TransferState.BLANK_STATE;
	/**
	 * Index of the next block to send. 0 means nothing has been sent, which setState uses to tell
	 * a first start from a resume.
	 */
	static int chunkIndex = 0;

	/**
	 * Set by a back key in the file list dialog and consumed by DialogWaiter to skip loading.
	 */
	static boolean cancelRequested = false;
	private static NfcDetectionDialog nfcHelper;

	private void bindViews() {
		actionButton = (Button) findViewById(R.id.btn_file_transfer);
		progressText = (TextView) findViewById(R.id.txt_progress);
		progressBar = (ProgressBar) findViewById(R.id.pgb_transfer);
		previewImage = (ImageView) findViewById(R.id.img_view);
		nameText = (TextView) findViewById(R.id.txt_name);
		/* Initial default state */
		progressText.setVisibility(View.INVISIBLE);
	}

	private void bindListeners() {
		actionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A short press picks a file when none is in use, pauses a running transfer, and
				// resumes from PAUSE or ACTIVE.
				switch (state) {
				case IDLE_STATE:
				case BLANK_STATE:
					chooseFile();
					break;
				case TRANSFER_STATE:
					setState(TransferState.PAUSE_STATE);
					break;
				case PAUSE_STATE:
					startTransferThread();
					break;
				case ACTIVE_STATE:
					startTransferThread();
				default:
					break;
				}
			}
		});
		actionButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				/* Cancel current selected file and change to idle state */
				switch (state) {
				case IDLE_STATE:
				case BLANK_STATE:
					chooseFile();
					break;
				// Cancelling resets only the state and the views; fileChunks and chunkIndex keep
				// their values until the next load resets them.
				case TRANSFER_STATE:
				case PAUSE_STATE:
					setState(TransferState.IDLE_STATE);
					Tools.showToast(getActivity(), "Cancel file.");
					nameText.setText("");
					progressText.setVisibility(View.INVISIBLE);
					progressBar.setProgress(0);
					previewImage.setImageDrawable(null);
					break;
				default:
					break;
				}
				// Returning true consumes the long press, so no click follows on release.
				return true;
			}
		});
	}

	final void chooseFile() {
		// Only names whose text contains an image-type extension are listed.
		FileChooser.scanDirectory(new ImageFileFilter());
		Dialog dialog = FileChooser.createDialog(FileChooser.DIALOG_FILE_LIST, this);
		dialog.setOnKeyListener(new BackKeyListener());
		dialog.show();
		// DialogWaiter watches the dialog on its own thread, so the UI thread is not blocked while
		// the user picks.
		new Thread(new DialogWaiter(dialog)).start();
	}

	public static Bitmap decodeSampledBitmap(File file, int width, int height) {
		Bitmap bitmap = null;
		int inSampleSize = 1;
		try {
			/* Decode bitmap with inSampleSize set. */
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass reads only the image size into options, without decoding pixels.
			options.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(file);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			/* Largest power of two that keeps both sides at or above the requested size */
			while (options.outWidth / inSampleSize / 2 >= width
					&& options.outHeight / inSampleSize / 2 >= height) {
				// For example, a 4000x3000 image asked for at 1024x768 gives 2, because the next
				// halving would make the width 1000, below 1024.
				inSampleSize *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = inSampleSize;
			in = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (IOException e) {
		}
		// Null when the file cannot be opened or read.
		return bitmap;
	}

	/**
	 * Falls back to the URI's own path when the resolver gives no cursor, no row or no DATA column;
	 * otherwise reads the DATA column of the first row.
	 */
	private String getPathFromUri(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		} else {
			int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			String path = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : uri.getPath();
			cursor.close();
			return path;
		}
	}

	/**
	 * The new state is stored on the calling thread right away; only the button text and name
	 * change is posted to the UI thread.
	 */
	protected void setState(TransferState state) {
		FileTransfer.state = state;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (FileTransfer.state) {
				case BLANK_STATE:
					actionButton.setText("Choose File");
					break;
				case IDLE_STATE:
					actionButton.setText("Choose File");
					break;
				case ACTIVE_STATE:
					actionButton.setText("Transfer");
					break;
				case TRANSFER_STATE:
					actionButton.setText("Pause/Stop");
					break;
				case PAUSE_STATE:
					// chunkIndex 0 means no block has been sent yet, so a pause here asks for a
					// tag touch rather than reporting a pause.
					if (chunkIndex == 0) {
						actionButton.setText("Transfer/Stop");
						Tools.showToast(getActivity(), "Please touch tag.");
					} else {
						actionButton.setText("Resume/Stop");
						Tools.showToast(getActivity(), "Pause.");
					}
					break;
				default:
					break;
				}
				nameText.setText(FileTransfer.filePath);
			}

		});
	}

	public void updateProgress(int current) {
		if (FileTransfer.progressBar != null) {
			// With a bar maximum of 100, 64 of 139 bytes gives 100 * 64 / 139 = 46.
			int progress = FileTransfer.progressBar.getMax() * current / totalBytes;
			if (current >= totalBytes) {
				transferEndTime = System.currentTimeMillis();
				elapsedTime = transferEndTime - transferStartTime;
				// BLANK_STATE makes TransferThread.isRunning report false; ProgressUpdater then
				// shows the totals and moves to IDLE.
				setState(TransferState.BLANK_STATE);
				Tools.showToast(FileTransfer.this, "File transfer complete.");
			}
			runOnUiThread(new ProgressUpdater(progress, current));
		}
	}

	@Override
	protected void onNfcUnavailable() {
		/* Nothing to handle on this screen */
	}

	@Override
	protected void onTagDetected() {
		super.onTagDetected();
		// Any tag touch closes the detection dialog shown in onCreate.
		nfcHelper.dismissDialog();
		try {
			switch (state) {
			// The first touch only enables choosing a file; ACTIVE and PAUSE restart sending at
			// the saved chunkIndex.
			case BLANK_STATE:
				setState(TransferState.IDLE_STATE);
				break;
			case ACTIVE_STATE:
				startTransferThread();
				break;
			case PAUSE_STATE:
				startTransferThread();
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	protected void startTransferThread() {
		// Replaces the worker field inherited from TagActivity with a new TransferThread.
		worker = new TransferThread();
	}

	protected void showPreview() {
		runOnUiThread(new PreviewLoader());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				String filepath = getPathFromUri(data.getData());
				Log.i("FileTransfer$filepath", filepath);
				// The loader runs on a new thread here, whereas DialogWaiter runs it on its own
				// waiting thread.
				new Thread(new FileLoader(filepath)).start();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		switch (state) {
		case TRANSFER_STATE:
			// Leaving the screen is refused while blocks are being sent; in any other state back
			// behaves normally.
			Tools.showToast(FileTransfer.this, "File is sending.\nPlease wait just a moment.");
			break;

		default:
			super.onBackPressed();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_file_activity);
		nfcReader.enableDispatch();
		nfcHelper = new NfcDetectionDialog(this);
		nfcHelper.showDialog();
		// These fields are static and outlive an activity instance, so each new screen starts them
		// over.
		state = TransferState.BLANK_STATE;
		cancelRequested = false;
		chunkIndex = 0;
		bindViews();
		bindListeners();
	}

	class DialogWaiter implements Runnable {
		private final Dialog dialog;

		DialogWaiter(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void run() {
			/* Wait until the file list dialog is closed */
			while (dialog.isShowing()) {
				// The call makes each pass read the flag again; an empty loop may never see it change.
				Thread.yield();
			}
			if (cancelRequested) {
				cancelRequested = false;
			} else {
				// currentPath holds a bare name from the listing, which is joined to the app
				// directory.
				new FileLoader(Paths.appDir + FileChooser.getCurrentPath()).run();
			}
		}
	}

	class BackKeyListener implements DialogInterface.OnKeyListener {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				cancelRequested = true;
			}
			// Returning false leaves the key unconsumed, so the dialog still closes on back.
			return false;
		}
	}

	class ProgressUpdater implements Runnable {
		private final int progress;
		private final int current;

		ProgressUpdater(int progress, int current) {
			this.progress = progress;
			this.current = current;
		}

		@Override
		public void run() {
			// IDLE here follows a long-press cancel, so the bar, text and preview are cleared
			// instead of updated.
			if (state.equals(TransferState.IDLE_STATE)) {
				progressText.setVisibility(View.INVISIBLE);
				progressBar.setProgress(0);
				previewImage.setImageDrawable(null);
				FileTransfer.filePath = "";
				nameText.setText(FileUtils.getFileName(FileTransfer.filePath));
			} else {
				progressBar.setProgress(progress);
				progressText.setVisibility(View.VISIBLE);
				// After completion, updateProgress has set BLANK, so this branch runs: it prints
				// the totals and time, resets chunkIndex and moves to IDLE.
				if (current >= totalBytes) {
					progressText.setText(totalBytes + " Bytes.  Time spent : " + (double) elapsedTime
							/ 1000 + " sec.");
					chunkIndex = 0;
					setState(TransferState.IDLE_STATE);
				} else {
					progressText.setText(current + "/" + totalBytes + " Bytes.");
				}
			}
		}
	}

	class TransferThread extends ForeverThread {
		@Override
		protected void onStart() {
			setState(TransferState.TRANSFER_STATE);
			// The start time is kept for elapsedTime, which updateProgress fills in at completion.
			transferStartTime = System.currentTimeMillis();
		}

		@Override
		protected void onStop() {
			try {
				nfcReader.closeTag();
			} catch (Exception e) {
				Log.d("FileTransfer$TransferThread", "NFC service exception");
			}
		}

		@Override
		protected boolean isRunning() {
			// A pause, cancel or completion changes state, and this then reports false.
			return state.equals(TransferState.TRANSFER_STATE);
		}

		@Override
		protected void step() {
			try {
				// sendBlock returns the next index to send.
				chunkIndex = session.sendBlock(fileChunks, chunkIndex);
			} catch (Exception e) {
				if (nfcReader.isTagAvailable()) {
					// Still connected: chunkIndex stays, so the failing block is sent again on the
					// next step. Disconnected: the transfer pauses, and a new tag touch resumes it
					// through onTagDetected.
				} else {
					setState(TransferState.PAUSE_STATE);
				}
			}
			// Bytes sent are counted in whole blocks; index 3 gives 192, even if the last block is
			// shorter.
			int current = chunkIndex * 64;
			updateProgress(current);
		}
	}

	class FileLoader implements Runnable {
		private final String path;

		FileLoader(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			filePath = path;
			fileChunks = session.divideFile(filePath);
			// An empty result is treated as a missing file, so no transfer starts.
			if (fileChunks.length == 0) {
				Tools.showToast(getActivity(),
						"File is not found, Please select image file from local storage.");
			} else {
				// Full 64-byte blocks plus the last block
				totalBytes = (fileChunks.length - 1) * 64
						+ fileChunks[fileChunks.length - 1].length + 1;
				// With three blocks and a 10-byte last block, totalBytes is 2 * 64 + 10 + 1 = 139,
				// so the transfer is done when chunkIndex reaches 3 (192 bytes). Resetting the
				// index makes a new file start at its first block.
				chunkIndex = 0;
				showPreview();
				startTransferThread();
			}
		}
	}

	class PreviewLoader implements Runnable {

		@Override
		public void run() {
			File file = new File(filePath);
			if (file.exists()) {
				// The image is decoded on the UI thread at a sample size that keeps it at least
				// 1024x768. A missing file leaves the previous preview and name.
				Bitmap bitmap = decodeSampledBitmap(file, 1024, 768);
				previewImage.setImageBitmap(bitmap);
				nameText.setText(FileUtils.getFileName(filePath));
			}
		}
	}

	class ImageFileFilter implements FilenameFilter {

		@Override
		public boolean accept(File dir, String filename) {
			boolean result = false;
			// A name that matches a non-image type is still accepted if another, image type also
			// matches.
			for (FileType type : FileType.values()) {
				// The extension is matched anywhere in the name, and the type's category must
				// be in the Image group (high nibble 0x10).
				if (filename.contains(type.getExtension())) {
					if ((type.getCategory() & 0xF0) == FileType.Image.getCategory()) {
						result = true;
						break;
					}
				}
			}
			return result;
		}
	}
}
