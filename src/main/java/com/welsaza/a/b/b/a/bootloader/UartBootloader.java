/*
 * Sends bootloader commands to a target through the Sic431xDriver transport and tracks the
 * target's acknowledgement byte. Every public send and receive method funnels into dispatch, using
 * TXRU for sends and TRXRU for receives. Multi-step commands such as read, write and erase call
 * dispatch again for each step, and move on only while isAcked holds. The per-step codecs fall
 * into dispatch's plain branch. checkDataReceived records the second byte of received data in
 * lastAckByte, which isAcked then reads.
 */
package com.welsaza.a.b.b.a.bootloader;

import android.app.Activity;
import com.welsaza.a.b.b.a.codec.PayloadCodec;
import com.welsaza.reader.sic431x.Sic431xDriver;
import com.welsaza.bootloader.Checks;
import com.welsaza.bootloader.Logger;
import com.welsaza.bootloader.Tools;

/**
 * SIC431xForST communication class.
 */
public class UartBootloader extends Sic431xDriver {

	/**
	 * Static, so the acknowledgement state is shared by every UartBootloader instance. It is 0
	 * unless the last checked frame carried 0x79 or 0x1F.
	 */
	private static byte lastAckByte = 0;

	/**
	 * True only while the write-memory bytes step runs, so the nested dispatch call for that step
	 * sends its data in 63-byte parts.
	 */
	private static boolean writingMemory = false;

	public UartBootloader(Activity activity) {
		super(activity);
	}

	/**
	 * Returns the last reply buffer obtained, or null when the driver is not ready, in which case
	 * nothing is sent. mode applies only in the plain branch, and address is used only by the read
	 * and write memory sequences.
	 */
	private byte[] dispatch(
			com.welsaza.reader.sic431x.Command mode, 
			PayloadCodec codec, 
			byte[] address, 
			byte[] data) {

		byte[] buffer = null;

		if(!isReady()) {
			Logger.error("SIC431xForST$uartFullCommands", "Block data transmission");
		} else {

			try {

				// Encoding happens before branching, so an encoding failure goes straight to the
				// catch below.
				byte[] send = codec.encode(data);

				if(codec.equals(Command.BOOTLOADER_READ_MEMORY)) {

					//Bootloader Read Memory Command
					buffer = receiveCommand(Command.BOOTLOADER_READ_MEMORY_INIT);

				    if(isAcked()){

				    	// Each step is sent only if the previous one was acknowledged. On a
				    	// missing ack the sequence stops, and buffer holds that step's reply.
				    	buffer = receiveCommandWithData(Command.BOOTLOADER_READ_MEMORY_ADDRESS, address);

				        if(isAcked()){

				        	buffer = receiveCommandWithData(Command.BOOTLOADER_READ_MEMORY_BYTES, data);

						    if(!isAcked()) {

						    }
				        }
				    }
				} else if(codec.equals(Command.BOOTLOADER_GO)) {

					//Bootloader Go Command
					buffer = receiveCommand(Command.BOOTLOADER_GO_INIT);

				    if(isAcked()){

				    	buffer = receiveCommandWithData(Command.BOOTLOADER_GO_ADDRESS, data);

				        if(!isAcked()) {

				        }
				    }

				} else if(codec.equals(Command.BOOTLOADER_WRITE_MEMORY)) {

					//Bootloader Write Memory Command
					buffer = receiveCommand(Command.BOOTLOADER_WRITE_MEMORY_INIT);
					
					if(isAcked()){

				    	buffer = receiveCommandWithData(Command.BOOTLOADER_WRITE_MEMORY_ADDRESS, address);

				        if(isAcked()){

				        	writingMemory = true;

				        	buffer = receiveCommandWithData(Command.BOOTLOADER_WRITE_MEMORY_BYTES, data);

				        	// Cleared as soon as the step returns, so later plain dispatch calls
				        	// send their data whole.
				        	writingMemory = false;

						    if(!isAcked()) {

						    }
				        }
				    }
				} else if(codec.equals(Command.BOOTLOADER_ERASE_MEMORY)) {

					//Bootloader Erase Memory Command
					buffer = receiveCommand(Command.BOOTLOADER_ERASE_MEMORY_INIT);

					if(isAcked()){

				    	buffer = receiveCommandWithData(Command.BOOTLOADER_ERASE_MEMORY_ACTION, data);

				        if(!isAcked()) {

				        }
					}

				} else if(codec.equals(Command.BOOTLOADER_EXTENDED_ERASE_MEMORY)) {

					//Bootloader Extended Erase Memory Command
					buffer = receiveCommand(Command.BOOTLOADER_EXTENDED_ERASE_MEMORY_INIT);

					if(isAcked()){

				    	buffer = receiveCommandWithData(Command.BOOTLOADER_EXTENDED_ERASE_MEMORY_ACTION, data);

				        if(!isAcked()) {

				        }
					}

				} else if(codec.equals(Command.BOOTLOADER_WRITE_PROTECT_SECTORS)) {

					//Bootloader Write Protect Sectors Command
					buffer = receiveCommand(Command.BOOTLOADER_WRITE_PROTECT_SECTORS_INIT);
					
					if(isAcked()){

				    	buffer = sendCommandWithData(Command.BOOTLOADER_WRITE_PROTECT_SECTORS_NUMBER_OF_SECTORS, data);

				        if(isAcked()){

				        	buffer = sendCommandWithData(Command.BOOTLOADER_WRITE_PROTECT_SECTORS_SECTORS_CODES, data);

						    if(isAcked()){

						    	buffer = receiveCommandWithData(Command.BOOTLOADER_WRITE_PROTECT_SECTORS_CHECKSUM, data);

							    if(!isAcked()) {

							    }
						    }
				        }
				    }
				} else {

					if(writingMemory) {

						buffer = null;

						int start = 0;

						// Memory data is sent in parts of at most 63 bytes
						do {

							// Example: 130 encoded bytes go out as 63, 63 and 4. The first two use
							// TXRU and only the final part uses mode, so a TRXRU caller waits for
							// a single reply at the end.
							int part =  Math.min(send.length - start, 63);

							byte[] tosend = new byte[part];

							System.arraycopy(send, start, tosend, 0, tosend.length);

							start += part;

							if(send.length > start) {

								// The loop also stops early once isTagAvailable turns false,
								// leaving buffer with the reply to the last part sent.
								buffer = transceiveCommand(com.welsaza.reader.sic431x.Command.TXRU, tosend);

							} else {

								buffer = transceiveCommand(mode, tosend);
							}

						} while(isTagAvailable() && send.length > start);

					} else {

						buffer = transceiveCommand(mode, send);
					}
				}

			} catch(Exception e) {

				if(e != null) {

					Logger.error("SIC431xForST$uartFullCommands", "Command is " + codec.toString());

					Logger.error("SIC431xForST$uartFullCommands", "Address is " + Tools.bytesToHex(address));

					Logger.error("SIC431xForST$uartFullCommands", "Data is " + Tools.bytesToHex(data));
				}

				// buffer keeps whatever a completed step returned before the exception.
				resetState();
			}
		}

		return buffer;
	}

	@Override
	protected void checkDataReceived(byte[] data) {

		super.checkDataReceived(data);

		try {

			// A null frame or one shorter than two bytes throws inside this try. The exception is
			// swallowed and lastAckByte stays unchanged.
			Checks.checkNotNull(data);

			// 0x1F is stored, but only 0x79 makes isAcked return true.
			if(data[1] == (byte)0x79 || data[1] == (byte)0x1F)

				lastAckByte = data[1];

			else

				lastAckByte = 0;

		} catch(Exception e) {}
	}

	/**
	 * Send variants use TXRU and receive variants use TRXRU; that mode matters only when dispatch
	 * reaches its plain branch.
	 */
	public byte[] sendCommand(PayloadCodec cmd) {

		return dispatch(com.welsaza.reader.sic431x.Command.TXRU, cmd, null, null);
	}

	public byte[] sendCommandWithData(PayloadCodec cmd, byte[] data) {

		return dispatch(com.welsaza.reader.sic431x.Command.TXRU, cmd, null, data);
	}

	public byte[] sendCommandWithAddressData(PayloadCodec cmd, byte[] address, byte[] data) {

		return dispatch(com.welsaza.reader.sic431x.Command.TXRU, cmd, address, data);
	}

	public byte[] receiveCommand(PayloadCodec cmd) {

		return dispatch(com.welsaza.reader.sic431x.Command.TRXRU, cmd, null, null);
	}

	public byte[] receiveCommandWithData(PayloadCodec cmd, byte[] data) {

		return dispatch(com.welsaza.reader.sic431x.Command.TRXRU, cmd, null, data);
	}

	public byte[] receiveCommandWithAddressData(PayloadCodec cmd, byte[] address, byte[] data) {

		return dispatch(com.welsaza.reader.sic431x.Command.TRXRU, cmd, address, data);
	}

	public boolean isAcked() {

		// Needs both the stored byte 0x79 and a ready driver, so a stored 0x1F never counts.
		return lastAckByte == (byte)0x79 && isReady();
	}
}
