/*
 * Flashes a firmware image held in BootloaderBuffer into an NFC-connected board: the image is cut
 * into address-tagged blocks and sent through the reader with UART bootloader commands. Progress
 * lives in static fields (state, bootState, offset, the block arrays), shared by the UI thread and
 * the worker thread that startWorker starts. startBootloader configures the reader for the
 * detected board and calls runState(PREPARE) to enter bootloader mode. It then calls
 * runState(bootState) to erase, write, optionally read back and verify, and jump. A pause leaves
 * bootState and offset where they stopped, so the next run resumes there, while buttons move state
 * among IDLE, DOWNLOAD, READY, BOOTLOADER and PAUSE.
 */
package com.welsaza.app.bootloader;

import static android.R.layout.select_dialog_singlechoice;

import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welsaza.app.TagActivity;
import com.welsaza.app.filetransfer.FileChooser;
import com.welsaza.demo.R;
import com.welsaza.demo.ui.GraphHelper;
import com.welsaza.demo.ui.NfcDetectionDialog;
import com.welsaza.a.b.b.a.bootloader.Command;
import com.welsaza.a.b.b.a.bootloader.ControlBytes;
import com.welsaza.a.b.b.a.bootloader.UartBootloader;
import com.welsaza.bootloader.BootloaderBuffer;
import com.welsaza.bootloader.FileType;
import com.welsaza.bootloader.FileUtils;
import com.welsaza.bootloader.Paths;
import com.welsaza.bootloader.Logger;
import com.welsaza.bootloader.Tools;

import java.io.File;

public class Bootloader extends TagActivity {
	static Dialog bootDialog;
	private static NfcDetectionDialog bootHelper;
	/**
	 * During a transfer this is the index of the next block; the prepare methods use it briefly as
	 * a byte offset and then reset it to 0.
	 */
	static int offset;
	static int blockCount;
	static String fileName;
	static String label;
	static boolean verifyEnabled;
	static ProgressDialog downloadDialog;
	static FrameLayout graphLayout;
	static Button bootloaderButton;
	static Button resetButton;
	static Button chooseFileButton;
	static Button remoteButton;
	static TextView detailText;
	static TextView dialogDetailText;
	/**
	 * Volatile because the worker loops read it while buttons change it; any value other than
	 * BOOTLOADER makes the write, read and verify loops return after their current block.
	 */
	static volatile ProgramState state = ProgramState.IDLE;
	/**
	 * The stage runState resumes from; it is kept when a stage pauses.
	 */
	static BootloaderState bootState = BootloaderState.IDLE;
	/**
	 * Holds the write chunks after the erase stage, then is replaced by 60-byte read-back buffers
	 * before the read stage.
	 */
	static byte[][] dataBlocks = new byte[0][];
	private static byte[][] addressBlocks = new byte[0][];
	/**
	 * The initialize stage sets this to 128 or 256 from the length of the GET reply.
	 */
	static int blockSize = 128;
	private static int bootloaderVersion = 0;
	private static int addressBytes = 4;
	static int fileIndex = 0;
	/**
	 * Fixed capacity of 32; firmwareCount tells how many leading slots are filled.
	 */
	static FirmwareEntry[] firmwareEntries = new FirmwareEntry[32];
	static int firmwareCount = 0;

	private void checkAuthentication() {
		byte[] reply = sendAndReceive(Command.GET_AUTHEN);
		// Only checked for application id 68 while the reader is not busy.
		if (session.applicationId == 68 && !nfcReader.isBusyFrame()) {
			try {
				// An empty or null reply throws here and is caught and logged; a last byte of 31
				// opens the password dialog.
				int authCode = reply[reply.length - 1] & 255;
				if (authCode == 31) {
					showPasswordDialog(authCode);
				}
			} catch (Exception e) {
				Logger.error("cp", e.getMessage());
			}
		}
	}

	private void bindViews() {
		graphLayout = (FrameLayout) findViewById(R.id.lay_graph);
		chooseFileButton = (Button) findViewById(R.id.btn_choose_file);
		bootloaderButton = (Button) findViewById(R.id.btn_bootloader);
		resetButton = (Button) findViewById(R.id.btn_reset);
		remoteButton = (Button) findViewById(R.id.btn_remote);
		detailText = (TextView) findViewById(R.id.txt_detail);
		// Looked up inside bootDialog, so onCreate must build that dialog before calling this.
		dialogDetailText = (TextView) bootDialog.findViewById(R.id.txt_detail);
		GraphHelper.setViewport(0, 3000);
		GraphHelper.setTitle("data transfer ( speed : byte )");
		GraphHelper.setBaselineAligned(true);
		GraphHelper.setDrawBackground(true);
		GraphHelper.init(getApplicationContext(), graphLayout);
		graphLayout.addView(detailText);
	}

	private void bindDialogClick() {
		dialogDetailText.setOnClickListener(new DialogDismissListener(this));
	}

	private void prepareWriteBlocks() {
		offset = 0;
		// Example: a 300-byte image with blockSize 128 gives ceil(2.34) = 3 blocks.
		blockCount = (int) Math.ceil((double) BootloaderBuffer.getLength(fileIndex) / blockSize);
		dataBlocks = new byte[blockCount][];
		addressBlocks = new byte[blockCount][];
	
		for (int i = 0; i < blockCount; i++) {
			// The chunks are 128, 128 and 44 bytes; the last block keeps zero padding up to
			// blockSize because new arrays start zeroed.
			int chunk = Math.min(BootloaderBuffer.getLength(fileIndex) - offset, blockSize);
			dataBlocks[i] = new byte[blockSize];
			// Each address is the header value plus the byte offset, e.g. header 0x8000 gives
			// 0x8000, 0x8080 and 0x8100, each written as addressBytes bytes.
			int address = Tools.bytesToInt(BootloaderBuffer.getHeader(fileIndex)) + offset;
			addressBlocks[i] = Tools.intToBytesPadded(address, addressBytes);
			System.arraycopy(BootloaderBuffer.getData(fileIndex), offset, dataBlocks[i], 0, chunk);
			offset += chunk;
		}
		// Back to 0 so the write loop starts at block 0.
		offset = 0;
	}

	// Read-back blocks are 60 bytes each
	private void prepareVerifyBlocks() {
		offset = 0;
		// Dividing by 60.0 keeps the fraction, so 300 bytes give 5 blocks at header+0, +60 … +240;
		// their data arrays stay empty until the read stage fills them.
		blockCount = (int) Math.ceil(BootloaderBuffer.getLength(fileIndex) / 60.0);
		dataBlocks = new byte[blockCount][];
		addressBlocks = new byte[blockCount][];

		for (int i = 0; i < blockCount; i++) {
			dataBlocks[i] = new byte[60];
			int address = Tools.bytesToInt(BootloaderBuffer.getHeader(fileIndex)) + offset;
			addressBlocks[i] = Tools.intToBytesPadded(address, addressBytes);
			offset += 60;
		}
		offset = 0;
	}

	private void showBoardDialog() {
		Builder deviceBuilder = new Builder(this);
		deviceBuilder.setCancelable(false);
		deviceBuilder.setMessage("Unknown board, please select a kind of board.");
		deviceBuilder.setTitle("Select One Name:-");
		ArrayAdapter<String> deviceAdapter = new ArrayAdapter<>(this, select_dialog_singlechoice);
		deviceAdapter.add("SIC4310-FU");
		deviceAdapter.add("SIC4310-E-Ink");
		deviceAdapter.add("NFC Springboard");
		deviceAdapter.add("Interactive Smart Poster");
		deviceAdapter.add("STM32 baseboard");
		deviceAdapter.add("STM8L baseboard");
		deviceBuilder.setNeutralButton("cancel", new DismissClickListener(this));
		deviceBuilder.setAdapter(deviceAdapter, new DeviceSelectListener(this, deviceAdapter));
		deviceBuilder.setNegativeButton("STM32F0xx", new Stm32fSelectListener(this));
		deviceBuilder.setPositiveButton("STM8L15x", new Stm8lSelectListener(this));
		// Posted through runOnUiThread so this method can run off the UI thread.
		runOnUiThread(new ShowBoardDialog(this, deviceBuilder));
	}

	private void showVerifyDialog() {
		Builder verifyBuilder = new Builder(getActivity());
		verifyBuilder.setCancelable(false);
		verifyBuilder.setMessage("Are you want to verify memory?");
		// Yes sits in the negative slot and No in the positive one; each listener follows its
		// label, not its slot.
		verifyBuilder.setNegativeButton("Yes", new ConfirmYesListener(this));
		verifyBuilder.setPositiveButton("No", new ConfirmNoListener(this));
		runOnUiThread(new ShowVerifyDialog(this, verifyBuilder));
	}

	final void showFirmwareList() {
		// Does nothing unless the download progress dialog is still open.
		if (downloadDialog.isShowing()) {
			// The version byte packs major in bits 7-6, minor in bits 5-3 and build in bits 2-0,
			// so 75 (0b01001011) reads as 1.1.3.
			int majorVersion = (session.firmwareVersion & 192) >> 6;
			int minorVersion = (session.firmwareVersion & 56) >> 3;
			int buildVersion = session.firmwareVersion & 7;
			String versionString = new StringBuilder(String.valueOf(majorVersion)).append(".").append(minorVersion).append(".").append(buildVersion).toString();
			ArrayAdapter<String> firmwareAdapter = new ArrayAdapter<>(this, select_dialog_singlechoice);
			Builder firmwareBuilder = new Builder(getActivity());
			firmwareBuilder.setCancelable(false);
			// A zero version byte lists every entry, and each index equals its array position.
			if (session.firmwareVersion == 0) {
				firmwareBuilder.setTitle("UNKNOWN Firmware");
				int i = 0;
				for (; i < firmwareCount; i++) {
					firmwareEntries[i].index = i;
					firmwareAdapter.add(firmwareEntries[i].title);
				}
			} else {
				firmwareBuilder.setTitle("Currrent Version: " + versionString);
				int j = 0;
				// Only list firmware matching the detected device; others get index -1
				for (int i = 0; i < firmwareCount; i++) {
					if (firmwareEntries[i].deviceType == session.boardId) {
						// Only the upper nibbles of the ids are compared, so 0x41 matches 0x44; j
						// numbers the listed entries by their adapter position.
						if ((firmwareEntries[i].appId & 240) == (session.applicationId & 240)) {
							firmwareAdapter.add(firmwareEntries[i].title);
							firmwareEntries[i].index = j++;
						} else {
							firmwareEntries[i].index = -1;
						}
					} else if (session.boardId == 0) {
						firmwareAdapter.add(firmwareEntries[i].title);
						firmwareEntries[i].index = j++;
					} else {
						firmwareEntries[i].index = -1;
					}
				}
			}
			firmwareBuilder.setNegativeButton("Cancel", new DismissAndIdleListener(this));
			firmwareBuilder.setAdapter(firmwareAdapter, new FirmwareSelectListener(this));
			runOnUiThread(new ShowFirmwareListDialog(this, firmwareBuilder));
		}
	}

	private void createProgressDialog() {
		downloadDialog = new ProgressDialog(getActivity());
		downloadDialog.setMessage("Please wait... \nDownloading file from server.");
		downloadDialog.setIndeterminate(false);
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setCancelable(true);
		downloadDialog.setCanceledOnTouchOutside(true);
		// Cancelling by back or by an outside touch goes to CancelIdleListener.
		downloadDialog.setOnCancelListener(new CancelIdleListener(this));
	}

	void reportElapsed(long elapsedMs) {
		runOnUiThread(new ProgressTextUpdater(this, elapsedMs));
	}

	final void showConfirmMessage(String message) {
		// Acts only while the progress dialog is open, and then locks it so it cannot be cancelled
		// while the question is pending.
		if (downloadDialog.isShowing()) {
			downloadDialog.setCancelable(false);
			downloadDialog.setCanceledOnTouchOutside(false);
			Builder confirmBuilder = new Builder(getActivity());
			confirmBuilder.setCancelable(false);
			confirmBuilder.setMessage(message);
			// As in showVerifyDialog, Yes is in the negative slot and No in the positive one.
			confirmBuilder.setNegativeButton("Yes", new StartDownloadListener(this));
			confirmBuilder.setPositiveButton("No", new DismissIdleListener(this));
			runOnUiThread(new ShowDownloadDialog(this, confirmBuilder));
		}
	}

	final void startDownload(String url) {
		runOnUiThread(new StartDownloadRunnable(this, url));
	}

	protected void setDeviceState(ProgramState newState) {
		// The field is written first so the posted button refresh sees the new value.
		state = newState;
		runOnUiThread(new StateButtonUpdater(this));
	}

	// Each stage falls through to the next one until the jump to the new firmware
	protected boolean runState(BootloaderState newState) {
		byte[] bytes;
		Log.i("Bootloader$BootloaderState", newState.toString());
		switch (newState) {
		case IDLE:
			bootState = BootloaderState.IDLE;
			TransferStats.command = "nothing";
			return true;
		case PREPARE:
			TransferStats.command = "Preparing bootloader";
			Timings.operationStart = System.currentTimeMillis();
			// Only a fresh run moves IDLE to PREPARE; a paused run keeps its later stage.
			if (bootState.equals(BootloaderState.IDLE)) {
				bootState = BootloaderState.PREPARE;
			}
			// A board-specific sequence runs before the bootloader is entered; other boards need
			// none here.
			switch (session.boardId) {
			case 16:
				nfcReader.setGpioOutHigh(32);
				nfcReader.setGpioOutLow(-128);
				nfcReader.setGpioOutHigh(-128);
				break;
			case 20:
				session.interruptMcu();
				session.interruptMcu();
				break;
			default:
				break;
			}
		// This stage always returns, so a PREPARE call never reaches ERASE itself; on success the
		// caller goes on with runState(bootState).
		case INITIALIZE:
			TransferStats.command = "Initialize bootloader";
			if (bootState.equals(BootloaderState.PREPARE)) {
				bootState = BootloaderState.INITIALIZE;
			}
			Timings.operationStart = System.currentTimeMillis();
			sendAndReceive(Command.ENTER_BOOTLOADER);
			if (nfcReader.isAcked()) {
				bytes = sendAndReceive(Command.BOOTLOADER_GET);
				// The fourth reply byte is the bootloader version, later used to pick the erase
				// command.
				bootloaderVersion = bytes[3];
				Log.i("Bootloader$BootloaderState", "Bootloader Version : 0x" + Tools.byteToHex((byte) bootloaderVersion));
				// A reply of at most 10 bytes is treated as STM8L with 128-byte blocks, and a
				// longer one as STM32 with 256-byte blocks.
				if (bytes.length <= 10) {
					blockSize = 128;
					Log.i("Bootloader$BootloaderState", " STM8L ");
				} else {
					blockSize = 256;
					Log.i("Bootloader$BootloaderState", " STM32 ");
				}
				if (nfcReader.isAcked()) {
					setDeviceState(ProgramState.BOOTLOADER);
					Tools.showToast(this, "Enter to bootloader mode.");
					// Only a fresh run advances to ERASE; a resumed run keeps the stage it paused
					// in.
					if (bootState.equals(BootloaderState.INITIALIZE)) {
						bootState = BootloaderState.ERASE;
					}
					Timings.operationEnd = System.currentTimeMillis();
					TransferStats.prepareTime += Timings.operationEnd - Timings.operationStart;
					return true;
				}
				Tools.showToast(this, "Initialize Bootloader Failed\r\n(" + UartBootloader.describeStatus(nfcReader.getState()) + ")");
				Timings.operationEnd = System.currentTimeMillis();
				TransferStats.prepareTime += Timings.operationEnd - Timings.operationStart;
				return false;
			}
			Tools.showToast(this, "Bootloader Failed\r\n(" + UartBootloader.describeStatus(nfcReader.getState()) + ")");
			Timings.operationEnd = System.currentTimeMillis();
			TransferStats.prepareTime += Timings.operationEnd - Timings.operationStart;
			return false;
		case ERASE:

			TransferStats.command = "Erase memory";
			Timings.segmentStart = System.currentTimeMillis();
			bootState = BootloaderState.ERASE;
			// Versions above 32 use the extended erase commands; the rest use the plain erase.
			if (bootloaderVersion > 32) {
				sendAndReceive(Command.BOOTLOADER_EXTENDED_ERASE_MEMORY_INIT);
				if (nfcReader.isAcked()) {
					// The retry count is raised to 1023 only after the erase init was
					// acknowledged.
					setRetryCount(1023);
					sendAndReceive(Command.BOOTLOADER_EXTENDED_ERASE_MEMORY_ACTION, ControlBytes.massEraseFrame);
				}
			} else {
				sendAndReceive(Command.BOOTLOADER_ERASE_MEMORY_INIT);
				if (nfcReader.isAcked()) {
					setRetryCount(1023);
					sendAndReceive(Command.BOOTLOADER_ERASE_MEMORY_ACTION, ControlBytes.globalEraseFrame);
				}
			}
			if (!nfcReader.isAcked()) {
				Tools.showToast(this, "Erase memory failed.");
				setDeviceState(ProgramState.READY);
				return false;
			}
			Timings.operationEnd = System.currentTimeMillis();
			Timings.eraseElapsed = Timings.operationEnd - Timings.segmentStart;
			TransferStats.eraseTime = Timings.eraseElapsed;
			reportElapsed(Timings.eraseElapsed);
			// Blocks are built only after a successful erase, so a resumed WRITE reuses the
			// existing arrays and offset.
			prepareWriteBlocks();
			offset = 0;
			reportElapsed(0);
		case WRITE:

			TransferStats.command = "Write memory";
			Timings.operationStart = System.currentTimeMillis();
			bootState = BootloaderState.WRITE;
			// Writes get response time 4, reads below get 1.
			nfcReader.setResponseTime(4);
			// offset is a block index here and advances only on an ack; after a failed write,
			// PAUSE makes the check below return false with offset on that block and bootState
			// WRITE, so the next run retries it.
			while (offset < blockCount) {
				Timings.segmentStart = System.currentTimeMillis();
				sendAndReceive(Command.BOOTLOADER_WRITE_MEMORY, addressBlocks[offset], dataBlocks[offset]);
				Timings.operationEnd = System.currentTimeMillis();
				if (nfcReader.isAcked()) {
					Timings.writeElapsed = Timings.operationEnd - Timings.segmentStart;
					reportElapsed(Timings.writeElapsed);
					offset++;
				} else {
					Tools.showToast(this, "Write memory failed.");
					setDeviceState(ProgramState.PAUSE);
				}
				// This also catches a pause from the button, which ends the loop after the current
				// block.
				if (!state.equals(ProgramState.BOOTLOADER)) {
					TransferStats.writeTime += Timings.operationEnd - Timings.operationStart;
					return false;
				}
			}
			Timings.operationEnd = System.currentTimeMillis();
			TransferStats.writeTime += Timings.operationEnd - Timings.operationStart;
			// The 60-byte layout replaces the write blocks even when verify is off; in that case
			// READ and VERIFY are skipped and control reaches GO.
			prepareVerifyBlocks();
			offset = 0;
			reportElapsed(0);
		case READ:
			if (verifyEnabled) {

				TransferStats.command = "Read memory";
				Timings.operationStart = System.currentTimeMillis();
				bootState = BootloaderState.READ;
				nfcReader.setResponseTime(1);
				while (offset < blockCount) {
					Timings.segmentStart = System.currentTimeMillis();
					// Requests 60 bytes at the block address; bytes 2 to 61 of the reply are
					// copied into the block.
					byte[] receivedData = nfcReader.receiveCommandWithAddressData(Command.BOOTLOADER_READ_MEMORY, addressBlocks[offset], new byte[] { 60 });
					Timings.operationEnd = System.currentTimeMillis();
					if (nfcReader.isAcked()) {
						System.arraycopy(receivedData, 2, dataBlocks[offset], 0, 60);
					} else {
						Tools.showToast(this, "Read memory failed.");
						setDeviceState(ProgramState.PAUSE);
					}
					if (!state.equals(ProgramState.BOOTLOADER)) {
						TransferStats.readTime += Timings.operationEnd - Timings.operationStart;
						return false;
					}
					Timings.operationEnd = System.currentTimeMillis();
					Timings.readElapsed = Timings.operationEnd - Timings.segmentStart;
					reportElapsed(Timings.readElapsed);
					offset++;
				}
				TransferStats.readTime += Timings.operationEnd - Timings.operationStart;
				offset = 0;
				reportElapsed(0);
			}
		case VERIFY:

			if (verifyEnabled) {

				TransferStats.command = "Verify memory";
				Timings.operationStart = System.currentTimeMillis();
				bootState = BootloaderState.VERIFY;
				while (offset < blockCount) {
					// Compare the read-back block with the file and re-write the first mismatch
					for (int i = 0; i < dataBlocks[offset].length; i++) {
						// Block k covers file bytes k*60 to k*60+59; with a 300-byte file, block 4
						// covers 240 to 299, and the break stops at the file end.
						int index = (offset * 60) + i;
						if (index >= BootloaderBuffer.getLength(fileIndex)) {
							break;
						}
						// Both sides are signed bytes widened to int, so the comparison matches
						// byte for byte.
						int value = BootloaderBuffer.getData(fileIndex)[index];
						if (value != dataBlocks[offset][i]) {
							TransferStats.wrongBytes++;
							Log.i("BootloaderState$VerifyMemory", "Re-writring index:" + index + " from " + dataBlocks[offset][i] + " to " + value);
							Timings.segmentStart = System.currentTimeMillis();
							// Example: with a 300-byte file, a mismatch at 298 is clamped to 296,
							// so bytes 296 to 299 are re-written.
							index = Math.min(index, BootloaderBuffer.getLength(fileIndex) - 4);
							bytes = Tools.intToBytesPadded(Tools.bytesToInt(BootloaderBuffer.getHeader(fileIndex)) + index, addressBytes);
							// On a mismatch, 4 file bytes from the mismatching index (the last 4
							// when it is among the file's last 3) are re-written at the matching
							// target address. After a successful re-write, the rest of the block
							// is skipped.
							byte[] rewriteData = new byte[4];
							System.arraycopy(BootloaderBuffer.getData(fileIndex), index, rewriteData, 0, 4);
							sendAndReceive(Command.BOOTLOADER_WRITE_MEMORY, bytes, rewriteData);
							if (nfcReader.isAcked()) {
								break;
							}
							Tools.showToast(this, "Re-write memory failed.");
							setDeviceState(ProgramState.PAUSE);
							// With PAUSE just set, this returns false and a later run resumes
							// verify at this block.
							if (!state.equals(ProgramState.BOOTLOADER)) {
								TransferStats.verifyTime += Timings.operationEnd - Timings.operationStart;
								return false;
							}
						}
					}
					Timings.operationEnd = System.currentTimeMillis();
					Timings.verifyElapsed = Timings.operationEnd - Timings.segmentStart;
					reportElapsed(Timings.verifyElapsed);
					offset++;
				}
				TransferStats.verifyTime += Timings.operationEnd - Timings.operationStart;
				offset = 0;
			}
		// Reached directly from READ when verify is off.
		case GO:
			TransferStats.command = "Jump address";
			Timings.operationStart = System.currentTimeMillis();
			bootState = BootloaderState.GO;
			sendAndReceive(Command.BOOTLOADER_GO_INIT);
			if (nfcReader.isAcked()) {
				// The file footer bytes give the jump address, sent only after the GO init was
				// acknowledged.
				sendAndReceive(Command.BOOTLOADER_GO_ADDRESS, BootloaderBuffer.getFooter(fileIndex));
			}
			if (nfcReader.isAcked()) {
				// totalElapsed is summed before GO's own time is added to prepareTime.
				Timings.totalElapsed = (((TransferStats.prepareTime + TransferStats.eraseTime) + TransferStats.writeTime) + TransferStats.readTime) + TransferStats.verifyTime;
				// Even with an ack, a run paused in the meantime reports failure.
				if (state.equals(ProgramState.BOOTLOADER)) {
					Timings.operationEnd = System.currentTimeMillis();
					TransferStats.prepareTime += Timings.operationEnd - Timings.operationStart;
					return true;
				}
				return false;
			}
			Tools.showToast(this, "Jump address failed");
			setDeviceState(ProgramState.PAUSE);
			return false;
		default:
			return true;
		}
	}

	@Override
	protected void onTagRead() {
		// Closes the detection dialog; an unknown board (id 0) then opens the board chooser.
		super.onTagRead();
		bootHelper.dismissDialog();
		if (session.boardId == 0) {
			showBoardDialog();
		}
	}

	@Override
	protected void onTagReady() {
		// Queries the board, application and firmware version ids in that order with 63 retries.
		setRetryCount(63);
		session.checkBoardId();
		session.checkApplicationId();
		session.checkVersion();
		// Ids 32, 17 and 18 are announced but flagged unsupported; only id 20 goes on to the
		// authentication check, and any unlisted id is reset to 0.
		switch (session.boardId) {
		case 32:
			Tools.showToast(getActivity(), "found C8051F30x");
			Tools.showToast(getActivity(), "unsopported");
			break;
		case 16:
			Tools.showToast(getActivity(), "found STM32F0xx");
			break;
		case 17:
			Tools.showToast(getActivity(), "found STM32L15x");
			Tools.showToast(getActivity(), "unsopported");
			break;
		case 18:
			Tools.showToast(getActivity(), "found STM32F4xx");
			Tools.showToast(getActivity(), "unsopported");
			break;
		case 20:
			Tools.showToast(getActivity(), "found STM8L15x");
			checkAuthentication();
			break;
		default:
			session.boardId = 0;
			break;
		}
	}

	protected void startWorker() {
		new Thread(new MainLoopRunnable(this)).start();
	}

	protected void notifyComplete() {
		runOnUiThread(new ShowSummaryRunnable(this));
	}

	public void startBootloader() {
		// Any exception, including an interrupted sleep, skips the reader restore at the end and
		// is only logged.
		try {
			nfcReader.initDefault();
			nfcReader.setTimeout(Timings.timeoutMs);
			nfcReader.clearFlags();
			nfcReader.writeRegisterPair((byte) 4, (byte) 6);
			// Boards 32, 16, 17 and 18 share one reader setup; board 20 is reset and sent
			// SET_BOOTLOADER_ON twice, with a 64 ms pause between.
			switch (session.boardId) {
			case 32:
			case 16:
			case 17:
			case 18:
				nfcReader.setByteConfigLow((byte) 89);
				nfcReader.setModeFlags((byte) -96);
				break;
			case 20:
				session.resetMcu();

				nfcReader.sendCommand(Command.SET_BOOTLOADER_ON);
				Thread.sleep(64);
				session.resetMcu();
				nfcReader.sendCommand(Command.SET_BOOTLOADER_ON);
				Log.i("data", Tools.bytesToHex(nfcReader.readRxBuffer()));
				nfcReader.setByteConfigLow((byte) -39);
				break;
			default:
				break;
			}
			// PREPARE enters bootloader mode; the second call continues from bootState, which is
			// ERASE on a fresh run or the paused stage on a resume.
			if (runState(BootloaderState.PREPARE)) {
				if (runState(bootState)) {
					notifyComplete();
					Tools.showToast(this, "Bootloader Complete!!");
				} else if (bootState.equals(BootloaderState.IDLE)) {
					onClickResetMethod(null);
				}
			}
			// After the run, whether it succeeded or failed, the same board groups undo their
			// setup and the reader returns to defaults.
			switch (session.boardId) {
			case 32:
			case 16:
			case 17:
			case 18:
				nfcReader.setGpioOutLow(32);
				nfcReader.setByteConfigLow((byte) -128);
				break;
			case 20:
				session.interruptMcu();

				break;
			default:
				break;
			}
			nfcReader.writeRegisterPair((byte) 4, (byte) 0);
			nfcReader.setGpioOpenDrain(1);
			nfcReader.initDefault();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("Bootloader$startBootloader", "NFC service exception");
		}
	}

	@Override
	public void onBackPressed() {
		// Back is refused while flashing; during a download it aborts to IDLE and stays on this
		// screen.
		switch (state) {
		case BOOTLOADER:
			Tools.showToast(this, "Bootloader is running.\nPlease wait just a moment.");
			break;
		case DOWNLOAD:
			Tools.showToast(this, "Abort command.");
			setDeviceState(ProgramState.IDLE);
			break;
		default:
			super.onBackPressed();
			break;
		}
	}

	public void onClickChooseFileMethod(View view) {
		// DOWNLOAD is set first and dropped back to IDLE when no file qualifies.
		setDeviceState(ProgramState.DOWNLOAD);
		String[] _files = new File(Paths.appDir).list();
		// list() returns null when the directory is missing or unreadable, and that is treated as
		// empty.
		if (_files == null) {
			_files = new String[0];
		}
		int len = 0;

		for (int x = 0; x < _files.length; x++) {
			// A name counts if it contains the hex extension anywhere, not only at its end.
			if (_files[x].contains(FileType.hex.getExtension())) {
				len++;
			}
		}
		if (len == 0) {
			Tools.showToast(this, "please input hex file into path : " + Paths.appDir + ".");
			setDeviceState(ProgramState.IDLE);
			return;
		}
		FileChooser.scanDirectory(new HexFileFilter(this));
		Dialog fileDialog = FileChooser.createDialog(1000, this);
		fileDialog.setCancelable(true);
		fileDialog.setOnCancelListener(new CancelReadyListener(this));
		fileDialog.setOnDismissListener(new DownloadDismissListener(this));
	}

	public void onClickDownloadMethod(View view) {
		// READY starts a run through the verify question, BOOTLOADER pauses it, PAUSE starts a new
		// worker that resumes from bootState and offset, and other states ignore the click.
		switch (state) {
		case READY:
			// Stats and start time are reset only for a fresh run, not on a resume.
			TransferStats.reset();
			Timings.startDateTime = Tools.currentDateTime();
			showVerifyDialog();
			return;
		case BOOTLOADER:
			setDeviceState(ProgramState.PAUSE);
			return;
		case PAUSE:
			startWorker();
			break;
		default:
			return;
		}
	}

	public void onClickRemoteMethod(View view) {
		// A remote fetch starts from a full reset.
		onClickResetMethod(null);
		setDeviceState(ProgramState.DOWNLOAD);
		createProgressDialog();
		// Shown before the list is fetched, as showFirmwareList drops a list that comes first.
		downloadDialog.show();
		// One thread refreshes the statistics while the other fetches the firmware list.
		new Thread(new RefreshStatsRunnable(this)).start();
		new Thread(new FetchFirmwareListRunnable(this)).start();
	}

	public void onClickResetMethod(View view) {
		// Clears the file selection, counters and buffer, and returns to IDLE; bootState is not
		// changed here.
		fileName = "";
		offset = 0;
		blockCount = 0;
		fileIndex = 0;
		TransferStats.reset();
		setDeviceState(ProgramState.IDLE);
		BootloaderBuffer.reset();
		TransferStats.percentComplete = 0;
		reportElapsed(0);
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.app_boot_activity);
		// Dispatch is enabled and the detection dialog is shown before the transfer state is
		// reset.
		nfcReader.enableDispatch();
		bootHelper = new NfcDetectionDialog(this);
		bootHelper.showDialog();
		// Static fields outlive the activity, so they are reset on each creation.
		state = ProgramState.IDLE;
		bootState = BootloaderState.IDLE;
		dataBlocks = new byte[0][];
		addressBlocks = new byte[0][];
		// Built before bindViews, which looks up a view inside it.
		bootDialog = new Dialog(this);
		bootDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bootDialog.setContentView(R.layout.app_boot_dialog);
		bootDialog.setCanceledOnTouchOutside(true);
		bindViews();
		bindDialogClick();
		// Runs after the views are bound and puts the transfer state back to its start values.
		onClickResetMethod(null);
	}
}
